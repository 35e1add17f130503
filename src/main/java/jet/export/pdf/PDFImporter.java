package jet.export.pdf;

import com.jinfonet.util.JRLog;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jet.bean.PDFParameter;
import jet.export.ExpException;

/**
 * Copies a range of pages of a source pdf file into a new pdf file.
 * The new file can be set with encryption.
 */
public class PDFImporter{
    private PdfReader reader;
    private int addPage;
    private PDFParameter parameter;
    PdfCopy encrypt;
    Document document;
    
    public PDFImporter(PDFParameter parameter){
        this.parameter=parameter;
    }
    
    /**
    * Open a source pdf file whose pages will be copied
    * @param sourcefileName its full name
    * @return true when the file is opened
    * @throws ExpException
    */
    public boolean openSourcePDFFile(String sourcefileName) throws ExpException {
        try{
            
            // With encryption the owner password is preferred. The user password is used only when
            // the owner password is null or empty.
            if( this.parameter.hasEncryption()) {
                String pass;
                pass = this.parameter.getOwnerPassword();
                if( pass == null || pass.length() == 0 )
                    pass = this.parameter.getUserPassword();
                // getBytes encodes the password with the platform default charset.
                reader = new PdfReader(sourcefileName, pass.getBytes());
            }
            else
                this.reader = new PdfReader(sourcefileName);
            // The page count is cached here and survives closeSourcePDFFile.
            this.addPage=this.reader.getNumberOfPages();
            return true;
        }
        catch (FileNotFoundException ex) {
            if(JRLog.isError(2))
                JRLog.error(2,2401013,ex);
            throw new ExpException(401021, ex);
        }
        catch (IOException ex) {
            if(JRLog.isError(2))
                JRLog.error(2,2401014,ex);
            throw new ExpException(401021, ex);
        }
    }
    
    /**
    * close the source pdf file opened
    */
    public void closeSourcePDFFile(){
        // Only the reader reference is dropped; getTotalPagesNumberOfSourcePDF keeps returning the
        // old count.
        this.reader = null;
    }
    
    /**
    * get the total number of the pages in the opened source pdf file
    * @return total number
    */
    public int getTotalPagesNumberOfSourcePDF(){
        return this.addPage;
    }
    
    void openOutput(String exportFileName) throws ExpException {
        // The output page size comes from page 1 of the source, rotation included, so a source
        // must already be open.
        this.document = new Document(this.reader.getPageSizeWithRotation(1));
        try {
            // creation of the copy stream
            this.encrypt = new PdfCopy(this.document, new FileOutputStream(exportFileName));
            // Encryption is set up before importPDFFile calls document.open(), because iText
            // applies encryption settings only before the document is opened.
            PDFWriter.encrypt(this.encrypt, this.parameter);
        }
        catch(FileNotFoundException ex){
            if(JRLog.isError(2))
                JRLog.error(2,2401015,ex);
            throw new ExpException(401021, ex);
        }
        catch (DocumentException de) {
            if(JRLog.isError(2))
                JRLog.error(2,2401016,de);
            throw new ExpException(401021, de);
        }
    }
    
    /**
    * Import a given part of the opened source pdf to export pdf file
    * @param fileName the export file name
    * @param startPageNo which page (of the source file) being inserted as first page of export pdf
    * @param endPageNo which page (of the source file) being inserted as last page of export pdf
    * @throws ExpException
    */
    public void importPDFFile(String fileName, int startPageNo, int endPageNo) throws ExpException {
        // When endPageNo exceeds the source page count, nothing is written and no file is created.
        if( this.addPage < endPageNo )
            return;
        openOutput(fileName);
        this.document.open();
        //import each pages of the source file
        try{
            PdfImportedPage page;
            // Source pages are 1-based, and the range includes both ends.
            for(int i=startPageNo; i<=endPageNo; i++) {
                page = this.encrypt.getImportedPage(this.reader, i);
                this.encrypt.addPage(page);
            }
        }catch(Exception e){
            if(JRLog.isError(2))
                JRLog.error(2,2401017,e);
            throw new ExpException(401001, e);
        }finally{
            // The document is closed even on failure so the output stream is released. The
            // references are cleared so the next import opens a fresh output.
            document.close();
            document = null;
            encrypt = null;
        }
        
    }
    
}

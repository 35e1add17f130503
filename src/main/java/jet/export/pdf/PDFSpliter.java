package jet.export.pdf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jet.bean.PDFParameter;
import jet.export.ExpException;

/**
 * A class to split a large pdf file and make each of the files smaller than the given length.
 * The pages of the source pdf file are divided into several parts, then a pdf file is built
 * from each part by importing its pages, then small adjustments are made until the new file
 * fits the given length.
 *
 * Before split there will be only one source pdf file, after split there will be several files.
 * All parts are named by "file name part i", "file name" is the name of the source pdf file,
 * "i" is a number indicating a part, the number starts from 1. <p>
 * Keep in mind: <p>
 * a.The final part number is uncertain (may be 1 to many), not a number supplied outside <p>
 * b.After splitting there are "file name part i" (one or more) in the directory that all are
 *	  the result parts of the source pdf file. The old source file is deleted. <p>
 */
public class PDFSpliter{
    PDFParameter  parameter;
    private int step;         //number of pages per parts
    private PDFImporter importer;
    private long maxSize;     //unit is byte
    private int totalPages;   //total pages in source pdf
    private List sourceFiles; //input pdf file list
    private String sourceFile;//input pdf file
    private String tempFile;

    /**
     * Create a new instance of PDFSpliter
     */
    public PDFSpliter(List sourceFiles, PDFParameter param){
        this.parameter = param;
        this.sourceFiles = sourceFiles;
    }
    
    /*
     * Open source pdf file, calculate limits
     */
    void prepare() throws ExpException{
        this.importer =null;
        // Only the first file in the list is split. renameParts later replaces that entry with the
        // part names.
        sourceFile =(String)this.sourceFiles.get(0);
        long size = fileLength(sourceFile);
        // For a missing or empty file nothing is opened, and importer stays null.
        if(size>0){
            this.maxSize =toBytes(this.parameter.getMaxSizeOfOneFile());
            //One PDFImporter for importPDFFile multi-times, share one file handle.
            this.importer = new PDFImporter(this.parameter);
            this.importer.openSourcePDFFile(sourceFile);
            this.totalPages = this.importer.getTotalPagesNumberOfSourcePDF();
            computePagesPerFile(size);
        }
    }
    /*
     * evaluate the limited page number of one pdf file
    */
    void computePagesPerFile(long totalSize){
        // Average bytes per page, then how many such pages fit in maxSize. For example, 5,000,000
        // bytes over 100 pages gives 50,000 per page; with maxSize 1,000,000 that makes step 20.
        // Step is at least 1.
        long size = totalSize/this.totalPages;
        this.step = (int)(this.maxSize/size);
        if(this.step ==0)
            this.step =1;
    }
    /**
     * split the source pdf file to many parts
     * @return true if the file was split into parts
     * @throws ExpException
     */
    public boolean split() throws ExpException{
        boolean done =false;
        prepare();
        if(this.importer ==null)
            return false;
        String newName =null;
        int start =1;
        long partLength =0;
        int fileCount =0;
        List fileNames = new ArrayList();
        do{
            fileCount++;
            int end = nextEnd(start);
            newName = partName(fileCount);
            // Removes a part left over from an earlier run before writing the new one.
            deleteFile(newName);
            this.importer.importPDFFile(newName,start, end);
            partLength = fileLength(newName);
            // The estimate is corrected by trial: too large shrinks the range, too small grows it,
            // and exactly maxSize is kept as is.
            if( partLength>this.maxSize)//big more
                end = shrinkToFit(newName, start, end);
            else if( partLength<this.maxSize)//small more
                end = growToFit(newName, start, end);
            //that's one part finished
            if(end == this.totalPages){//arrived the end of source ?
                done =true;
                fileNames.add(newName);
                break;
            }
            else if(end ==-1){//big even only one page, nothing will be done .
                done =false;
                break;
            }
            //next
            start = end+1;
            fileNames.add(newName);
        }while(true);
        this.importer.closeSourcePDFFile();
        // Parts are renamed and the source is deleted only after the last source page has been
        // placed in a part.
        if(done){
            //rename all part names to indicate how many in together
            renameParts(this.sourceFiles,fileNames);
            //delete the source file
            deleteFile(this.sourceFile);
        }
        return done;
    }
    /**
     * Converts the maximum size to bytes (times 1000); -1 gives 0
     */
     static int toBytes(int maxSize){
        int size =0;
        if( maxSize !=-1)
            size = ( ( maxSize *1000) *1);
        return size;
    }
    /*
     * Try to reduce the last page at first, then try the next smaller number, until fit or no more.
     */
    int shrinkToFit(String file, int start, int end) throws ExpException{
        long size =0;
        while( start !=end){
            end--;
            deleteFile(file);
            this.importer.importPDFFile(file,start, end);
            size = fileLength(file);
            if( size <= this.maxSize)
                break;
        }
        return end;
    }
    /*
     * Try to add next page at first, then try next pages until fit or arrive the end.
     * @return the number of last page, start ~ end ,
     * when return the end may mean only go through to end but still do
     * not fit.
     */
    int growToFit(String file, int start, int end) throws ExpException{
        // Each round renames the last fitting file to a .temp backup, then exports one more page.
        // If the result is too large, the backup is restored and end steps back one page. Reaching
        // totalPages keeps the last export.
        while( end !=this.totalPages){
            backupTemp(file);
            if(start == end){
                //can not augment anymore
                finishTemp(file);
                break;
            }
            end++;
            this.importer.importPDFFile(file,start, end);
            if(fileLength(file)> this.maxSize ){
                finishTemp(file);
                end--;
                break;
            }
            
        }//go through to the end
        restoreTemp();
        return end;
    }
    /*
     * select the arranged last page number for one part, One page at least
     * this may be exceed the total page, using totalPages replace the exceed.
     */
    int nextEnd(int start){
        // end is inclusive, so a part spans step+1 pages. For example, start 1 with step 20 gives
        // pages 1..21.
        int end = start + this.step;
        if(end > this.totalPages)
            end =this.totalPages;
        return end;
    }
    /*
     * backup the given file before augment the file to make it fit
     */
    void backupTemp(String file){
        if( tempFile != null )
            deleteFile(tempFile);
        // Any earlier backup is deleted first, so at most one .temp file exists.
        tempFile = file +".temp";
        renameFile(file, tempFile);
    }
    /*
     * delete the backup temp file if any
     */
    void restoreTemp(){
        if( tempFile !=null )
            deleteFile(tempFile);
    }
    /*
     * replace the destination file by backup file
     */
    void finishTemp(String file){
        // Does nothing when there is no backup.
        if(tempFile != null) {
            deleteFile(file);
            renameFile(tempFile, file);
            tempFile = null;
        }
    }
    /**
    * new split part name like file name part i, every destination part is named by it.
    */
    String partName(int fileCount){
        // Part numbers start at 1, and the suffix passed is "_" plus the count, e.g. "_2" for the
        // second part.
        String newName = ExportToPDF.fileNameWithSuffix(sourceFile, "_"+ fileCount );
        return newName;
    }
    /**
     * new split part name like file name part i of x , rename all pdf file parts
     */
    static void  renameParts(List sourceFiles, List destFiles){
        String sourceFile;
        String destFile;
        int destCount =destFiles.size();
        // The suffix carries the total number of parts, e.g. "of3" for three parts.
        String numStr = "of"+ String.valueOf(destCount);
        //remove reference of source file
        sourceFiles.remove(0);
        int i =0;
        //rename every part to its final name
        for(i=0;i<destCount;i++){
            sourceFile = (String)destFiles.get(i);
            destFile = ExportToPDF.fileNameWithSuffix(sourceFile, numStr);
            renameFile(sourceFile, destFile);
            sourceFiles.add(destFile);
        }
        destFiles.clear();
    }
    /**
     * get length of a file
     */
     static long fileLength(String fileName){
        // Returns 0 for a missing file or a directory, so a part that was never written counts as
        // 0 bytes.
        File f = new File(fileName);
        long size =0;
        if(f.isFile())
            size =f.length();
        f =null;
        return size;
    }
    /**
     * delete a file
     */
     static boolean deleteFile(String sourceFile){
        boolean done =false;
        File s =new File(sourceFile);
        // Returns false when the path is not a regular file or the delete fails.
        if(s.isFile())
            done=s.delete();
        s =null;
        return done;
    }
    /**
     * rename a file from source name to dest name
     */
     static boolean renameFile(String sourceFile, String destFile){
        boolean done =false;
        File s =new File(sourceFile);
        File d =new File(destFile);
        if( s !=null && d !=null)
            if(s.isFile())
                done = s.renameTo(d);
        s =null;
        d =null;
        return done;
    }
    //end of class PDFSpliter
}

/*
 * Holds mail export settings as shared static state: integer codes for export formats, a table
 * that maps a displayed position to a format code, setting keys, and mutable values for the sender
 * address, SMTP server and port, default format and compression. getTrueFormat reads the table and
 * falls back to DefaultFormat when the index is out of range.
 */
package jet.export.mail;

import jet.JResource;

public class mailconfig{
    //Formats
    public static final int HTMLMAIL=0; //HTML Document (Email)
    public static final int PLAINTXT=1; //txt
    public static final int HTMLFILE=2; //HTML Document (Attachment)
    public static final int PDFFILE=3;  //PDF
    public static final int RSTFILE=4;  //RST
    public static final int SDFTEXT=5;  //SDF
    public static final int PSFILE =6;  //PostScript
    public static final int XLSFILE=7;  //Microsoft Excel
    public static final int RTFFILE=8;  //RTF File
    public static final int XMLFILE=9;  //XML File
    public static final int DHTMLFILE=10;//DHTML Document (Attachment)
    public static final int TXTMAIL  =11;//Plain text in body

    /**
     * Count of format codes 0 through 11; getTrueFormat uses it as the exclusive upper bound of
     * valid indexes.
     */
    public static final int LENGTH=12;

    //maps a displayed index to its format constant
    private static int[] formatOrder={HTMLMAIL,TXTMAIL,RSTFILE,HTMLFILE,PDFFILE,XLSFILE,
        PLAINTXT,RTFFILE,XMLFILE,PSFILE,DHTMLFILE,SDFTEXT};
    /**
     * Index 2 returns formatOrder[2], which is RSTFILE (4); index -1 or 12 returns whatever
     * DefaultFormat holds at call time, which is HTMLMAIL (0) unless reassigned.
     */
    public static final int getTrueFormat(int i)
    {
        if(i>=0 && i<LENGTH)
            return formatOrder[i];
        else return DefaultFormat;
    }
    
    public static final String[] mailformat={
        JResource.getMessage("mailconfig_fmt1"),
        JResource.getMessage("mailconfig_fmt11"),
        JResource.getMessage("mailconfig_fmt5"),
        JResource.getMessage("mailconfig_fmt3"),
        JResource.getMessage("mailconfig_fmt4"),
        JResource.getMessage("mailconfig_fmt8"),
        JResource.getMessage("mailconfig_fmt2"),
        JResource.getMessage("mailconfig_fmt9"),
        JResource.getMessage("mailconfig_fmt10"),
        JResource.getMessage("mailconfig_fmt7")
    };
    
    public static final String TAG_SMTP_SERVER="smtp.server";
    
    public static final String TAG_SMTP_PORT="smtp.server.port";
    
    public static final String TAG_MAILBOX="mailbox";
    
    public static final String TAG_DEFAULT_FORMAT="default.format";

    public static final String TAG_COMPRESS="compress.mail";

    //sending out email attributes
    public static String MyMailAddress = "";
    public static String SMTPServerIP = "";
    /**
     * Port 25 is the standard SMTP port and stays in use until another value is assigned.
     */
    public static int SMTPServerPort = 25;
    /**
     * Also the fallback of getTrueFormat, so assigning a new value changes what out-of-range
     * indexes return.
     */
    public static int DefaultFormat = HTMLMAIL;
    public static int defaultIndex = PDFFILE;
    public static boolean CompressMail=false;
    public static boolean NoMargin=false;
    public static String TAG_MAXMAILSIZE = "Tag_MaxMailSize";
    public static int maxMailSize = -1;
}

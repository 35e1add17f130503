/*
 * Reads a script file of tag-delimited sections, collects them in a Hashtable keyed by tag name,
 * and submits each "task" section to the report server through JRClient. Sections named do
 * followed by another section's name are replaced inline by that section's body before a task is
 * parsed into Properties. The constructor does the whole read, parse and run sequence; the
 * instance shares the valid flag, taskCount and outMessage among its methods, and the caller reads
 * the accumulated per-task report through getOutMessage.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.JCliResource;
import jet.client.api.JRClient;
import jet.cs.CSUtil;

/**
 * <p>Title: JR</p>
 * <pre>
 * Support Submit script file to different location
 * Implemented import jet.client.api.JRClient;
 * submitTask(String url,Properties task);
 * </pre>
 *
 */
public class ScriptFileSubmitView{

    //Constants
    public static final String TASK_START="task";
    /**
     * Prefix of a closing tag, so a task's end is found by searching for "</" + name + ">".
     */
    public static final String TASK_END = "/";
    //for tag
    public static final String TAG_START = "<";
    public static final String TAG_END = ">";
    /**
     * Prefix marking an include tag: "<doheader>" in a task body is replaced by the stored body of
     * the section named "header".
     */
    public static final String DO_ADD = "do";

    //Vars
    private static String fileContent="";
    /**
     * Incremented once per executeTask call and used as n in the "Task[n]" lines of the report.
     */
    int taskCount=0;
    //Constant
    public static final String COMPART_STR = "/:;,?|";
    //Base URL
    String baseUrl = null;
    //login user
    String userName = null;
    //out put mesage
    String outMessage = null;
    //path of file loading
    String filePath = null;

    //validator
    boolean valid = true;

    public ScriptFileSubmitView(File f,String name, String url) {
        baseUrl = url;
        if(!url.endsWith("/"))
            url = url+ "/" ;
        userName = name;
        filePath = f.toString();
        Hashtable tasks = new Hashtable();
        // If parsing finds an unmatched opening tag, valid becomes false and no task runs; the
        // report is then just the CS_MSG_177 message.
        fileContent = readFile(f);
        tasks = parseTasks(fileContent);
        if(valid)
            runTasks(tasks,fileContent);
        else
            outMessage = JCliResource.getMessage("CS_MSG_177");
    }// end of method

    /**
     * read File
     * @param f File
     */
    private String readFile(File f) {
        // Bytes are read one at a time and each is widened to a char, so text is taken byte by
        // byte without charset decoding; reading stops at end of file or at the first zero byte.
        String content = "";
        int a = 0;
        InputStream in ;
        try {
            in = new FileInputStream(f);
            a = in.read();
            while (a > 0) {
                content = content + (char) a;
                a = in.read();
            }
        } catch (IOException ex) {
            // A missing file or read error is logged, and the content read so far (possibly "") is
            // returned.
            JDebug.WARNING(ex);
        }
        return content;
    }

    /**
     * Returns the index of the first "<", or -1 for null, blank or tagless content.
     */
    private int findTagStart(String content){
        String tagStart = "";
        if(content == null || content.trim().length() < 1)
            return -1;
        int tagStartIndex = content.indexOf(TAG_START);
        if(tagStartIndex >= 0 && tagStartIndex < content.length())
            return tagStartIndex;
        else
            return -1;
    }

    /**
     * Find the index of the tag end character in given string.
     * @param content String
     * @return int
     */
    private int findTagEnd(String content){
        // Returns the index of the first ">", or -1 for null, blank or content with no ">".
        String tagEnd = "";
        if(content == null || content.trim().length() < 1)
            return -1;
        int tagEndIndex = content.indexOf(TAG_END);
        if(tagEndIndex >= 0 )
            return tagEndIndex;
        else
            return -1;
    }

    /**
     * Parse all tasks from file content string
     * and add them into hashtable.
     * @param content String
     *
     */
    private Hashtable parseTasks(String content){
        //var:
        String restString = content;
        // Each pass takes the next tag name and skips past "<name>" plus one following character.
        // For "<task>\nA=1\n</task>", the rest becomes "A=1\n</task>", "</task>" is found at 4,
        // the body is "A=1" (the character before the closing tag is dropped), the key becomes
        // task0, and the cut at 4+1+5+1 leaves "".
        String tmpTaskName = null;
        String tmpTaskBody = null;
        int taskId = 0;
        //hashtable will save all task information
        Hashtable ht = new Hashtable();
        int taskStart = 0;
        int taskEnd = 0;
        //loop while contains tag
        while(getTagName(restString)!=null){
            tmpTaskName = getTagName(restString);
            taskStart = this.indexOfTag(restString,tmpTaskName);
            if(taskStart >= 0 ){
                restString = restString.substring(taskStart+tmpTaskName.trim().length()+2+1);
                // Include tags outside a task are skipped; their text stays in the rest string.
                if(tmpTaskName.startsWith(DO_ADD)){
                   continue;
                }
                taskEnd = indexOfTag(restString,TASK_END+tmpTaskName);
                // A missing closing tag marks the file invalid, but parsing continues from just
                // after the opening tag.
                if(taskEnd > 0 ){
                    tmpTaskBody = restString.substring(0,taskEnd-1);
                    if(tmpTaskName.equalsIgnoreCase(TASK_START)){
                        // Plain "task" sections are numbered task0, task1, and so on in file
                        // order, so several can coexist in the table.
                        tmpTaskName = tmpTaskName + Integer.toString(taskId);
                        taskId++;
                    }
                    // Mail section bodies have their newlines turned into '&' before storage.
                    if(tmpTaskName.toLowerCase().startsWith("email")||tmpTaskName.toLowerCase().startsWith("mail"))
                        tmpTaskBody = tmpTaskBody.replace('\n','&');
                    // A later section with the same name (other than task) replaces the earlier
                    // one.
                    ht.put(tmpTaskName,tmpTaskBody);
                    //cut rest string
                    restString = restString.substring(taskEnd+TASK_END.length()+tmpTaskName.length()+1);
                }
                else
                    valid = false;
            }else{
                // Clearing the rest string ends the loop, and the file is marked invalid.
                restString = null;
                valid = false;
            }
        }
        return ht;
    }// end of method

    /**
     * Find the index of the given tag in the string, ignoring case.
     * @param fileString String
     * @param taskName String
     */
    private int indexOfTag(String fileString,String taskName){
        // Case-insensitive search for "<taskName>"; returns its index in the original string, or
        // -1.
        int tasknameIndex = -1;
        if(fileString.toLowerCase().indexOf((TAG_START+taskName+TAG_END).toLowerCase())>=0)
            tasknameIndex = fileString.toLowerCase().indexOf((TAG_START+taskName+TAG_END).toLowerCase());
        return tasknameIndex;
    }// End of method

    //check tag name
    private String getTagName(String content) {
        // Returns the text between the first "<" and the next ">", for example "doHead" from "x
        // <doHead> y"; it returns null when there is no "<", no later ">", or the name is empty as
        // in "<>".
        String tmpTagStr = null;
        if(content == null || content.trim().length() <= 0)
            return null;
        int tmpTagStart = findTagStart(content);
        int tmpTagEnd = -1;
        if(tmpTagStart >= 0){
            tmpTagStr = content.substring(tmpTagStart+1);
            tmpTagEnd = findTagEnd(tmpTagStr);
            if(tmpTagEnd > 0 && tmpTagEnd <= tmpTagStr.length())
                tmpTagStr = tmpTagStr.substring(0,tmpTagEnd);
            else
                tmpTagStr = null;
        }
        return tmpTagStr;
    }// end of method

    /**
     * run all tasks comes from file
     * @param ht Hashtable
     */
    private void runTasks(Hashtable ht,String content){
        // Keys are enumerated only to count task entries; for the n-th key starting with "task",
        // the body of "task"+n is fetched, so tasks run in file order task0, task1, and so on, not
        // in Hashtable order.
        int idCount = 0;
        String id = null;
        Enumeration ee = ht.keys();
        //Task Name
        String taskName = null;
        //Add Task Name
        String addTaskName = null;
        boolean validTask = false;
        //loop whll keys in hashtable
        while(ee.hasMoreElements()){
            taskName = (String)ee.nextElement();
            if(taskName.toLowerCase().startsWith(TASK_START.toLowerCase())){
                validTask = true;
                addTaskName = expandTaskBody(ht,(String)ht.get(taskName.substring(0,TASK_START.length())+Integer.toString(idCount)));
                executeTask(addTaskName);
                idCount++;
            }
        }
        // With no task section at all, the report is replaced by CS_MSG_177.
        if(!validTask)
            outMessage = JCliResource.getMessage("CS_MSG_177");
    }// End of method

    /**
     * replace do addd statements by task source.
     * add whll task content into statement
     * @param ht Hashtable
     * @param body String
     */
    private String expandTaskBody(Hashtable ht, String body){
        // Copies the body, removing every "<name>" tag but keeping the text around it, and appends
        // the stored section body after each do tag whose name is found in the table. For example,
        // "a<dohead>b" with head="H" gives "a", then "aH", then "aHb". The lookup key is the tag
        // text after "do", matched case-sensitively; a null or blank body returns null.
        String restStr = body;
        String returnStr = null;
        String tmpTagName = null;
        int nextIndex = -1;
        String oldContent = null;
        if(restStr == null || restStr.trim().length() < 1)
            return null;
        while(getTagName(restStr)!=null){
            tmpTagName = getTagName(restStr);
            nextIndex =  indexOfTag(restStr,tmpTagName);
            if(restStr.substring(0,nextIndex) != null){
                if(returnStr != null){
                    returnStr = returnStr + restStr.substring(0,nextIndex);
                }
                else
                    returnStr = restStr.substring(0,nextIndex);
            }
            restStr = restStr.substring(nextIndex+tmpTagName.trim().length()+2);
            if( tmpTagName.toLowerCase().startsWith(DO_ADD.toLowerCase()) &&
            (String)ht.get(tmpTagName.substring(DO_ADD.length())) != null)
                 returnStr = returnStr + (String)ht.get(tmpTagName.substring(DO_ADD.length()));
        }//End of while
        if(restStr != null){
            if(returnStr != null)
                returnStr = returnStr + restStr;
            else
                returnStr = restStr;
        }
        return returnStr;
    }// End of method

    /**
     * execute task via string
     * @param str String
     */
    private void executeTask(String str) {
        // The expanded body is parsed into properties by CSUtil.parseQueryWithTag with
        // CSUtil.LINE. Any jrs.task_id from the file is removed, and jrs.uid is set to the login
        // user.
        taskCount++;
        String catalog = null;
        String report = null;
        int taskRemain = 0;
        Properties tasksProps = new Properties();
        tasksProps = CSUtil.parseQueryWithTag(str,CSUtil.LINE);
        tasksProps.remove("jrs.task_id");
        tasksProps.put("jrs.uid",userName);
        String tmpTaskClass = (String) tasksProps.get("jrs.task_class");
        catalog = (String) tasksProps.get("jrs.catalog");
        // Spaces in catalog and report become %20 because both are concatenated into the submit
        // URL.
        catalog = CSUtil.replaceSubstrings(catalog," ","%20");
        report = (String) tasksProps.get("jrs.report");
        report = CSUtil.replaceSubstrings(report," ","%20");
        String launch_Type = (String) tasksProps.get("jrs.launch_type");
        // Task class, catalog, report and launch type are required; if one is absent, the task
        // gets a CS_MSG_177 line and nothing is submitted.
        if(tmpTaskClass == null || tmpTaskClass.trim().length() <= 0 || catalog == null || catalog.trim().length() <= 0 ||
        report == null || tmpTaskClass.trim().length() <= 0 || launch_Type == null || launch_Type.trim().length() <= 0){
            if(outMessage == null){
                outMessage = "Task["+taskCount+"] "+JCliResource.getMessage("CS_MSG_177")+"\n";
            }
            else{
                outMessage = outMessage +"Task["+taskCount+"] "+JCliResource.getMessage("CS_MSG_177")+"\n";
            }
            return;
        }//end of if
        // Only these seven task classes, compared case-insensitively, are submitted; any other
        // class gets a CS_MSG_177 line.
        if(tmpTaskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.UpdateRptTask") || tmpTaskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PublishToDiskTask") ||
        tmpTaskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.SendJRMailTask") || tmpTaskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PrintRptTask") || tmpTaskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.ValueTriggerTask")
        || tmpTaskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.SendMailTask") || tmpTaskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PublishRptTask")){
            boolean permOk = false;
            try{
                // An exception from the permission check leaves permOk false, so it is reported
                // the same way as a denial (CS_MSG_178).
                permOk = JRClient.hasPermissionOk(null,baseUrl,catalog,report);
            }catch(Exception e){
                //do nothing;
            }
            if(permOk){
                try{
                    // Ensures exactly one separator between catalog and report, for example
                    // catalog "/rpt" and report "a.cls" become the path "/rpt/a.cls" after
                    // baseUrl.
                    if(!catalog.endsWith("/"))
                        catalog = catalog+"/";
                    String taskId = JRClient.submitTask(null,baseUrl+catalog+report,tasksProps);
                    if(outMessage == null){
                        outMessage = "Task["+taskCount+"] "+"Task ID:"+taskId+"\n";
                    }
                    else{
                        outMessage = outMessage + "Task["+taskCount+"] "+"Task ID:"+taskId+"\n";
                    }
                    // An empty returned task ID is reported as not loaded; an exception thrown by
                    // submitTask gives the same line through the catch block.
                    if(taskId.trim().length() > 0)
                        outMessage = outMessage + "Task["+taskCount+"] "+"in "+filePath+" has been loaded successful."+"\n";
                    else
                        outMessage = outMessage + "Task["+taskCount+"] "+"in "+filePath+" has not been loaded ."+"\n";
                }catch(Exception e){
                    if(outMessage == null)
                        outMessage = "Task["+taskCount+"] "+"in "+filePath+" has not been loaded ."+"\n";
                    else
                        outMessage = outMessage + "Task["+taskCount+"] "+"in "+filePath+" has not been loaded ."+"\n";
                }
            }
            else{
                if(outMessage==null){
                    outMessage = "Task["+taskCount+"] "+"in "+filePath+"\n";
                    outMessage = outMessage + JCliResource.getMessage("CS_MSG_178")+"\n";
                }
                else {
                    outMessage = outMessage + "Task["+taskCount+"] "+"in "+filePath+"\n";
                    outMessage = outMessage + JCliResource.getMessage("CS_MSG_178")+"\n";
                }
                return;
            }
        }
        else{
            if(outMessage == null){
                outMessage = "Task["+taskCount+"] "+JCliResource.getMessage("CS_MSG_177")+"\n";
            }
            else{
                outMessage = outMessage + "Task["+taskCount+"] "+JCliResource.getMessage("CS_MSG_177")+"\n";
            }
            return;
        }//end of else
    }// End of method

    /**
     * Returns the accumulated report text, one or more lines per task, or CS_MSG_177 when the file
     * was invalid or contained no task section.
     */
    public String getOutMessage(){
        return outMessage;
    }
}

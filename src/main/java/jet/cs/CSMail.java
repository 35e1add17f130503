/*
 * Turns a task's flat "key#i" table into JRMail objects and back, leaving the numbering to
 * CSUtil.getList and CSUtil.toProperties under "jrs.mail_count".
 */
package jet.cs;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The mail targets of a task: each kept in the task as "key#i", their count in "jrs.mail_count".
 */
public class CSMail {

    public static Vector getMails(Hashtable task) {
        Vector list = CSUtil.getList(task, "jrs.mail_count");
        Vector mails = new Vector();
        for (int i = 0; i < list.size(); i++) {
            Properties p = new Properties();
            // Each entry table is copied into a Properties, which JRMail copies again, so no mail
            // shares a table with the task.
            p.putAll((Hashtable) list.elementAt(i));
            mails.addElement(new JRMail(p));
        }
        return mails;
    }

    public static Properties toProperties(Vector mails, Properties props) {
        Vector list = new Vector();
        for (int i = 0; i < mails.size(); i++) {
            // Passing null gives each mail a fresh table, which CSUtil then suffixes with "#i".
            list.addElement(((JRMail) mails.elementAt(i)).toProperties(null));
        }
        return CSUtil.toProperties(list, props, "jrs.mail_count");
    }
}

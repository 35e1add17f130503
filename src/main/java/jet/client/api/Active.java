package jet.client.api;

import java.util.Hashtable;

/**
 * An active task as the server lists it: its "jrs." properties.
 */
public class Active {
    private Hashtable props;

    public Active(Hashtable props) {
        this.props = props;
    }

    public String getTaskId() {
        return (String) props.get("jrs.task_id");
    }

    public String getProperty(String key) {
        return (String) props.get(key);
    }
}

package jet.client.api;

import java.util.Hashtable;

/**
 * A completed task as the server lists it: its "jrs." properties.
 */
public class Completed {
    private Hashtable props;

    public Completed(Hashtable props) {
        this.props = props;
    }

    public String getTaskId() {
        return (String) props.get("jrs.task_id");
    }

    public String getProperty(String key) {
        return (String) props.get(key);
    }
}

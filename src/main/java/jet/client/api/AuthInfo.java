package jet.client.api;

import java.awt.Frame;

/**
 * What JRAuth needs to know of a connection while it is sent: the frame owning the login dialog,
 * whether the request is sent, and whether the saved credentials are used without asking.
 */
class AuthInfo {
    Frame frame;
    boolean doSend;
    boolean useSavedAuthKey;
    int tries;

    AuthInfo(Frame frame, boolean doSend, boolean useSavedAuthKey) {
        this.frame = frame;
        this.doSend = doSend;
        this.useSavedAuthKey = useSavedAuthKey;
    }
}

package jet.client.api;

import java.awt.Frame;
import java.net.PasswordAuthentication;

import jet.JCliResource;
import jet.client.api.misc.Password;
import jet.net2.Authenticator;

/**
 * Answers the server's 401 with the saved user and password first, then, unless the login dialog
 * is off or the request must use the saved credentials, with what the user gives in the Password
 * dialog; a proxy's 407 with the saved proxy user and password.
 */
class JRAuth extends Authenticator {

    protected PasswordAuthentication getPasswordAuthentication() {
        if (isProxy()) {
            return new PasswordAuthentication(JRClient.proxyUser, JRClient.proxyPassword.toCharArray());
        }
        AuthInfo info = (AuthInfo) JRClient.authInfos.get(getRequestingConnection());
        int tries = info == null ? 0 : info.tries++;
        if (tries == 0 && JRClient.user.length() > 0) {
            JRClient.authKey = getRequestingKey();
            return new PasswordAuthentication(JRClient.user, JRClient.password.toCharArray());
        }
        if (JRClient.isNoLoginDialog() || (info != null && info.useSavedAuthKey)) {
            return null;
        }
        Frame owner = info == null || info.frame == null ? new Frame() : info.frame;
        Password dlg = new Password(owner, getRequestingPrompt(), JRClient.user, "", JCliResource.getDlgText("Password", "title"));
        dlg.setVisible(true);
        if (owner != (info == null ? null : info.frame)) {
            owner.dispose();
        }
        if (!dlg.isOK()) {
            return null;
        }
        JRClient.setUser(dlg.getUser());
        JRClient.setPassword(dlg.getPswd());
        JRClient.authKey = getRequestingKey();
        return new PasswordAuthentication(JRClient.user, JRClient.password.toCharArray());
    }
}

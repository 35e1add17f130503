/*
 * Passes credential requests from this package's connections to one process-wide instance set with
 * setDefault. requestPasswordAuthentication copies the request details into that instance's fields
 * and then calls its getPasswordAuthentication. A subclass overrides that method and reads the
 * details through the protected getters; the base implementation gives null.
 */
package jet.net2;

import java.net.PasswordAuthentication;
import java.net.URLConnection;

/**
 * Asked by the connections of this package for the credentials of a server (401) or proxy (407).
 * Unlike java.net.Authenticator it is told the connection that asks.
 */
public abstract class Authenticator {
    private static Authenticator theAuthenticator;

    private URLConnection connection;
    private String host;
    private int port;
    private String prompt;
    private String scheme;
    private String key;
    private boolean proxy;

    public static synchronized void setDefault(Authenticator a) {
        theAuthenticator = a;
    }

    /**
     * Asks the default authenticator; null when there is none or it gives nothing.
     */
    public static synchronized PasswordAuthentication requestPasswordAuthentication(URLConnection connection,
            String host, int port, String prompt, String scheme, String key, boolean proxy) {
        // Copying the fields and the call to getPasswordAuthentication both run under the class
        // lock, so two concurrent requests cannot overwrite each other's details before the
        // subclass reads them.
        Authenticator a = theAuthenticator;
        if (a == null) {
            return null;
        }
        a.connection = connection;
        a.host = host;
        a.port = port;
        a.prompt = prompt;
        a.scheme = scheme;
        a.key = key;
        a.proxy = proxy;
        return a.getPasswordAuthentication();
    }

    protected URLConnection getRequestingConnection() {
        return connection;
    }

    protected String getRequestingHost() {
        return host;
    }

    protected int getRequestingPort() {
        return port;
    }

    /** The realm. */
    protected String getRequestingPrompt() {
        return prompt;
    }

    protected String getRequestingScheme() {
        return scheme;
    }

    /** The key the credentials given are cached under. */
    protected String getRequestingKey() {
        return key;
    }

    protected boolean isProxy() {
        return proxy;
    }

    /**
     * Returning null makes the caller go on without credentials.
     */
    protected PasswordAuthentication getPasswordAuthentication() {
        return null;
    }
}

/*
 * Wraps a java.net.URL and picks the connection for it. http and https, matched without regard to
 * case, get HttpURLConnection with the read timeout current at that moment; any other protocol
 * goes to the JDK's own handler.
 */
package jet.net2;

import java.io.IOException;
import java.net.URLConnection;

import jet.net2.www.protocol.http.HttpURLConnection;

/**
 * Opens http and https URLs through this package's connection, which asks jet.net2.Authenticator
 * and sends https through SSLClient; other protocols are opened by the JDK.
 */
public class URL {
    /**
     * Static and shared by all instances; a change applies only to connections opened after it.
     */
    private static int soTimeout = 0;

    private java.net.URL url;

    public URL(java.net.URL url) {
        this.url = url;
    }

    public URLConnection openConnection() throws IOException {
        String protocol = url.getProtocol();
        if ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)) {
            return new HttpURLConnection(url, soTimeout);
        }
        return url.openConnection();
    }

    /**
     * Read timeout of the sockets opened from now on, in ms; 0 waits forever.
     */
    public static void setSoTimeout(int timeout) {
        soTimeout = timeout;
    }

    public static int getSoTimeout() {
        return soTimeout;
    }
}

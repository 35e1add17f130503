/*
 * Connects the socket for HttpURLConnection.send and reports, through a one-element array, whether
 * the request line must carry the full URL.
 */
package jet.net2.www.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens the socket of a request: to the server or to the proxy set in the system properties
 * (http.proxyHost/https.proxyHost), an https one wrapped by SSLClient, through a proxy's tunnel.
 */
public class HttpClient {

    /**
     * @return the socket, and whether the request goes to a plain http proxy in proxied[0]
     */
    public static Socket openSocket(String protocol, String host, int port, int timeout, boolean[] proxied)
            throws IOException {
        boolean https = "https".equalsIgnoreCase(protocol);
        String proxyHost = System.getProperty(https ? "https.proxyHost" : "http.proxyHost");
        int proxyPort = -1;
        try {
            // A missing or non-numeric port property makes parseInt throw; proxyPort then stays -1
            // and the connect falls back to port 80.
            proxyPort = Integer.parseInt(System.getProperty(https ? "https.proxyPort" : "http.proxyPort"));
        } catch (Exception e) {
        }
        boolean viaProxy = proxyHost != null && proxyHost.length() > 0;
        Socket s = new Socket();
        // The same timeout bounds both the connect and each later read.
        s.setSoTimeout(timeout);
        if (viaProxy) {
            s.connect(new InetSocketAddress(proxyHost, proxyPort > 0 ? proxyPort : 80), timeout);
        } else {
            s.connect(new InetSocketAddress(host, port), timeout);
        }
        // Only a plain http request through a proxy is marked: an https request reaches the server
        // through the tunnel and sends the path alone.
        proxied[0] = viaProxy && !https;
        if (https) {
            SSLClient client = new SSLClient(s, host, port);
            s = viaProxy ? client.getProxied() : client.getSocket();
            // The read timeout is set again because the socket returned may be a different object
            // from s.
            s.setSoTimeout(timeout);
        }
        return s;
    }
}

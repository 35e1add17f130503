/*
 * Implements an HTTP/1.1 client connection that opens one socket per request, writes the request
 * by hand and parses the status line and headers itself. connect drives send in a loop. On a 401
 * or 407 reply it asks Authenticator for Basic credentials, stores them in the two static tables
 * shared by every connection, closes the socket and sends again. send fills the parallel keys and
 * values vectors, sets responseCode and wraps the socket stream in Bounded or Chunked, so readers
 * see only the body. The header and stream getters call connect first, so the request goes out on
 * first use, and a failed connect is remembered and rethrown.
 */
package jet.net2.www.protocol.http;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.PasswordAuthentication;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.net2.Authenticator;
import jet.net2.www.http.CookiePool;
import jet.net2.www.http.HttpClient;

/**
 * An HTTP/1.1 connection of its own over a socket (https through SSLClient). It sends the body
 * with its Content-Length, answers 401 and 407 with Basic credentials from jet.net2.Authenticator
 * and keeps them in a cache by server and realm, so later requests send them at once. Request
 * cookies come from CookiePool.
 */
public class HttpURLConnection extends java.net.HttpURLConnection {
    /** auth key -> Authorization value */
    private static Hashtable authCache = new Hashtable();
    /** server (or "proxy:" + server) -> auth key last used there */
    private static Hashtable serverKeys = new Hashtable();

    /**
     * Passed unchanged to HttpClient.openSocket for every socket this connection opens.
     */
    private int timeout;
    /**
     * Request body buffered in memory until connect, so its exact size can be sent as
     * Content-Length.
     */
    private ByteArrayOutputStream body;
    private Socket socket;
    /**
     * Body stream of the last reply, already wrapped to stop at the body's end when the reply
     * gives a length or uses chunks.
     */
    private InputStream in;
    private boolean proxied;
    /**
     * The first IOException from connect; later calls rethrow it instead of sending again.
     */
    private IOException failure;
    /**
     * Cache key of the Authorization value this connection last sent; proxy credentials are not
     * recorded here.
     */
    private String sentKey;
    /**
     * Parallel to values: index 0 holds a null key with the status line as its value, then one
     * entry per header line in the order received.
     */
    private Vector keys = new Vector();
    private Vector values = new Vector();

    public HttpURLConnection(URL url, int timeout) {
        super(url);
        this.timeout = timeout;
    }

    /**
     * Drops the credentials cached under key (null: those this connection sent), so the next
     * request to that server is asked again.
     */
    public void removeAuthInfoFromCache(String key) {
        // With no key given, fall back to the credentials this connection itself sent.
        if (key == null) {
            key = sentKey;
        }
        if (key == null) {
            return;
        }
        authCache.remove(key);
        // Also drop every server entry pointing at this key, or send would keep finding the server
        // but no cached value.
        Iterator it = serverKeys.values().iterator();
        while (it.hasNext()) {
            if (key.equals(it.next())) {
                it.remove();
            }
        }
    }

    public OutputStream getOutputStream() throws IOException {
        if (!doOutput) {
            throw new ProtocolException("cannot write to a URLConnection if doOutput=false");
        }
        if (connected) {
            throw new ProtocolException("already connected");
        }
        // Writing a body turns a GET into a POST; any other method is kept as set.
        if ("GET".equals(method)) {
            method = "POST";
        }
        // Reused across calls, so repeated getOutputStream calls append to one buffer.
        if (body == null) {
            body = new ByteArrayOutputStream();
        }
        return body;
    }

    private String server(boolean proxy) {
        return (proxy ? "proxy:" : "") + url.getProtocol() + "://" + url.getHost() + ":" + port();
    }

    private int port() {
        return url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
    }

    public synchronized void connect() throws IOException {
        if (failure != null) {
            throw failure;
        }
        if (connected) {
            return;
        }
        try {
            // Each pass sends a fresh request; only tries 0 to 2 may retry with credentials, so at
            // most four requests go out.
            for (int tries = 0; ; tries++) {
                send();
                if ((responseCode == HTTP_UNAUTHORIZED || responseCode == HTTP_PROXY_AUTH) && tries < 3) {
                    boolean proxy = responseCode == HTTP_PROXY_AUTH;
                    // The realm comes from the challenge header that matches the reply code.
                    String realm = realm(getField(proxy ? "Proxy-Authenticate" : "WWW-Authenticate"));
                    String key = server(proxy) + "/" + realm;
                    PasswordAuthentication pa = Authenticator.requestPasswordAuthentication(this,
                        url.getHost(), port(), realm, "Basic", key, proxy);
                    // A null answer leaves the loop with the 401 or 407 reply as the result.
                    if (pa != null) {
                        String auth = pa.getUserName() + ":" + new String(pa.getPassword());
                        // Basic scheme: "user:password" in UTF-8, Base64-encoded, prefixed with
                        // "Basic ".
                        authCache.put(key, "Basic " + java.util.Base64.getEncoder().encodeToString(auth.getBytes("UTF-8")));
                        // Lets send find the key for this server on the next pass and add the
                        // header.
                        serverKeys.put(server(proxy), key);
                        // Every request asks for Connection: close, so the retry needs a new
                        // socket, which send opens.
                        socket.close();
                        continue;
                    }
                }
                break;
            }
            connected = true;
        } catch (IOException e) {
            // Remembered so a second connect after a failure throws the same exception without
            // touching the network.
            failure = e;
            if (socket != null) {
                socket.close();
            }
            throw e;
        }
    }

    /**
     * Example: the challenge Basic realm="Files" gives Files; the 7 skipped characters are realm="
     * itself. With no closing quote, the rest of the string is taken. A missing header or a
     * missing realm gives "".
     */
    private static String realm(String challenge) {
        if (challenge == null) {
            return "";
        }
        int pos = challenge.indexOf("realm=\"");
        if (pos < 0) {
            return "";
        }
        int end = challenge.indexOf('"', pos + 7);
        return end < 0 ? challenge.substring(pos + 7) : challenge.substring(pos + 7, end);
    }

    private void send() throws IOException {
        // One-element array serving as an out parameter: openSocket reports in it whether the
        // socket goes through a proxy.
        boolean[] p = new boolean[1];
        socket = HttpClient.openSocket(url.getProtocol(), url.getHost(), port(), timeout, p);
        proxied = p[0];
        String file = url.getFile().length() == 0 ? "/" : url.getFile();
        StringBuffer req = new StringBuffer();
        // Through a proxy the request line carries the full URL; directly, only the path and
        // query.
        req.append(method).append(' ').append(proxied ? url.toExternalForm() : file).append(" HTTP/1.1\r\n");
        // The port appears in Host only when the URL names one explicitly.
        req.append("Host: ").append(url.getHost()).append(url.getPort() == -1 ? "" : ":" + url.getPort()).append("\r\n");
        Map props = getRequestProperties();
        Iterator it = props.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            Iterator v = ((List) e.getValue()).iterator();
            while (v.hasNext()) {
                req.append(e.getKey()).append(": ").append(v.next()).append("\r\n");
            }
        }
        String[] auth = {"Authorization", "Proxy-Authorization"};
        // Pass 0 adds the server's Authorization, pass 1 the proxy's Proxy-Authorization, each
        // only if both the server key and its cached value exist.
        for (int i = 0; i < 2; i++) {
            Object key = serverKeys.get(server(i == 1));
            Object value = key == null ? null : authCache.get(key);
            if (value != null) {
                sentKey = i == 0 ? (String) key : sentKey;
                req.append(auth[i]).append(": ").append(value).append("\r\n");
            }
        }
        String cookies = CookiePool.getCookies(url.getHost(), url.getPort(), file);
        if (cookies != null) {
            req.append("Cookie: ").append(cookies).append("\r\n");
        }
        // A POST with no body still sends Content-Length: 0.
        if (body != null || "POST".equals(method)) {
            req.append("Content-Length: ").append(body == null ? 0 : body.size()).append("\r\n");
        }
        // Connection: close means a reply with neither length nor chunks ends when the server
        // closes the socket.
        req.append("Connection: close\r\n\r\n");
        OutputStream out = socket.getOutputStream();
        out.write(req.toString().getBytes("ISO-8859-1"));
        if (body != null) {
            body.writeTo(out);
        }
        out.flush();

        in = new BufferedInputStream(socket.getInputStream());
        // Cleared because a retry in connect reuses this object for a new reply.
        keys.removeAllElements();
        values.removeAllElements();
        String status = readLine(in);
        if (status == null || !status.startsWith("HTTP/")) {
            throw new IOException("Invalid Http response");
        }
        keys.addElement(null);
        values.addElement(status);
        int sp = status.indexOf(' ');
        String rest = status.substring(sp + 1);
        int sp2 = rest.indexOf(' ');
        // Example: "HTTP/1.1 404 Not Found" gives rest "404 Not Found", code 404 and message "Not
        // Found"; "HTTP/1.1 200" has no second space, so the code is the trimmed rest and the
        // message is "".
        responseCode = Integer.parseInt(sp2 < 0 ? rest.trim() : rest.substring(0, sp2));
        responseMessage = sp2 < 0 ? "" : rest.substring(sp2 + 1);
        String line;
        // Headers end at the first empty line or at end of stream; lines with no colon after the
        // first character are skipped.
        while ((line = readLine(in)) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                keys.addElement(line.substring(0, colon).trim());
                values.addElement(line.substring(colon + 1).trim());
            }
        }
        String length = getField("Content-Length");
        // A HEAD reply has no body, so it is bounded to 0 bytes whatever length it declares; the
        // length is parsed only for other methods.
        if (length != null || "HEAD".equals(method)) {
            in = new Bounded(in, "HEAD".equals(method) ? 0 : Long.parseLong(length.trim()));
        } else if ("chunked".equalsIgnoreCase(getField("Transfer-Encoding"))) {
            in = new Chunked(in);
        }
    }

    /**
     * Reads up to LF and drops every CR. It returns null only when the stream ends before any
     * character, so an unterminated last line is still returned.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuffer buf = new StringBuffer();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                buf.append((char) c);
            }
        }
        return (c == -1 && buf.length() == 0) ? null : buf.toString();
    }

    /**
     * Searches from the last header back, skipping the status line at index 0, so a repeated
     * header yields its last value; names match without regard to case.
     */
    private String getField(String name) {
        for (int i = keys.size() - 1; i > 0; i--) {
            if (name.equalsIgnoreCase((String) keys.elementAt(i))) {
                return (String) values.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Used by the header getters, which cannot throw; a failed connect makes them return null.
     */
    private boolean tryConnect() {
        try {
            connect();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public String getHeaderField(String name) {
        return tryConnect() ? getField(name) : null;
    }

    /**
     * Index 0 is the status line; its key from getHeaderFieldKey is null.
     */
    public String getHeaderField(int n) {
        return tryConnect() && n < values.size() ? (String) values.elementAt(n) : null;
    }

    public String getHeaderFieldKey(int n) {
        return tryConnect() && n < keys.size() ? (String) keys.elementAt(n) : null;
    }

    public int getResponseCode() throws IOException {
        connect();
        return responseCode;
    }

    public String getResponseMessage() throws IOException {
        connect();
        return responseMessage;
    }

    public InputStream getInputStream() throws IOException {
        connect();
        // Replies of 400 and above are reachable only through getErrorStream.
        if (responseCode >= 400) {
            throw new IOException("Server returned HTTP response code: " + responseCode + " for URL: " + url);
        }
        return in;
    }

    public InputStream getErrorStream() {
        // Never connects by itself: before connect, or on a reply under 400, it gives null.
        return connected && responseCode >= 400 ? in : null;
    }

    public void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
    }

    public boolean usingProxy() {
        return proxied;
    }

    /** The body of a reply with a Content-Length: ends there. */
    static class Bounded extends FilterInputStream {
        /**
         * Bytes of the body still to be read; at 0 every read reports end of stream.
         */
        long left;

        Bounded(InputStream in, long length) {
            super(in);
            left = length;
        }

        public int read() throws IOException {
            if (left <= 0) {
                return -1;
            }
            int c = in.read();
            if (c >= 0) {
                left--;
            }
            return c;
        }

        public int read(byte[] b, int off, int len) throws IOException {
            if (left <= 0) {
                return -1;
            }
            // Caps the request at what is left, so the read never runs past the body into the next
            // data on the socket.
            int n = in.read(b, off, (int) Math.min(len, left));
            if (n > 0) {
                left -= n;
            }
            return n;
        }

        public int available() throws IOException {
            return (int) Math.min(in.available(), left);
        }
    }

    /** The body of a chunked reply: the data of its chunks, without their size lines and trailer. */
    static class Chunked extends Bounded {
        /**
         * Set once the zero-size chunk and the trailer are read; after that left stays 0 and reads
         * return -1.
         */
        private boolean last;

        Chunked(InputStream in) {
            // Starts with 0 left, so the first read pulls the first size line.
            super(in, 0);
        }

        /** Reads the size line of the next chunk when this one is used up. */
        private void more() throws IOException {
            // For every chunk after the first, the first line read is the empty line that closes
            // the previous chunk's data, so a second read is needed to get the size.
            if (left == 0 && !last) {
                String line = readLine(in);
                if (line != null && line.length() == 0) {
                    line = readLine(in); // the line end after a chunk's data
                }
                int ext = line == null ? -1 : line.indexOf(';');
                // The size is hex and may carry extensions after ';': "1a;name=v" gives 26. End of
                // stream counts as size 0.
                left = line == null ? 0 : Long.parseLong((ext < 0 ? line : line.substring(0, ext)).trim(), 16);
                if (left == 0) {
                    last = true;
                    // Lines up to the blank line after the last chunk are read and discarded so
                    // they never reach the caller.
                    while ((line = readLine(in)) != null && line.length() > 0) {
                        // the trailer
                    }
                }
            }
        }

        public int read() throws IOException {
            more();
            return super.read();
        }

        public int read(byte[] b, int off, int len) throws IOException {
            more();
            return super.read(b, off, len);
        }
    }
}

/*
 * Wraps an existing socket in SSL and can first ask an HTTP proxy to open a tunnel with CONNECT.
 * getSocket wraps the socket directly, while getProxied sends CONNECT, checks for a 200 status and
 * only then wraps. Wrapping picks a trust manager and SSL context by the static isInApplet flag,
 * layers an SSLSocket over the plain one, turns on HTTPS hostname checking and starts the
 * handshake. Static fields shared by all instances hold the host and port of the last constructed
 * client.
 */
package jet.net2.www.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import sun.net.www.protocol.http.HttpURLConnection;

public class SSLClient {
    
    private Socket socket;
    
    private String host;
    private int port;
    
    private static String lastHost = null;
    private static int lastPort = -1;
    
    public static boolean isInApplet = false;
    
    /** Creates a new instance of SSLClient */
    SSLClient(Socket s, String host, int port) {
        // Skipped for the first instance, because nothing has been recorded yet. Because the state
        // is static, the comparison is with whichever instance was constructed last, not with this
        // one.
        if(!isInApplet && lastHost != null && lastPort != -1) {
            if(!host.equals(lastHost) || port != lastPort) { //on a different host/port use, ask for the certificate again
                Properties props = System.getProperties();
                props.put("RelaxedX509TrustManager", "false");
                System.setProperties(props);
            }
        }
        this.socket = s;        
        this.host = host;
        this.port = port;
        
        // Recorded after the comparison, so the next constructor compares against this client.
        lastHost = host;
        lastPort =  port;
    }
    
    protected Socket getSocket() throws IOException {
        this.wrapWithSsl();
        return this.socket;
    }
    
    /**
     * The tunnel must be opened over the plain socket first, because the proxy speaks plain HTTP
     * until it answers 200.
     */
    protected Socket getProxied() throws IOException {
        this.openTunnel(this.socket, this.host, this.port);
        this.wrapWithSsl();
        
        return this.socket;
    }

    private void wrapWithSsl() throws IOException {        
        try {
            SSLSocketFactory fact = null;
            
            // Both branches use the "SSL" protocol with no key managers, so no client certificate
            // is offered. They differ only in API package and trust manager.
            if(isInApplet) {
                TrustManager[] tm = new TrustManager[1];
                tm[0] = new FreeX509TrustManager();
                
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, tm, new SecureRandom());

                fact = sslContext.getSocketFactory();
            } else {
                com.sun.net.ssl.TrustManager[] tm = new com.sun.net.ssl.TrustManager[1];
                tm[0] = new RelaxedX509TrustManager();
                
                com.sun.net.ssl.SSLContext sslContext = com.sun.net.ssl.SSLContext.getInstance("SSL");
                sslContext.init(null, tm, new SecureRandom());

                fact = sslContext.getSocketFactory();
            }
            createSslSocket(fact);
        }catch(Exception e) {
            // Any failure, including a failed handshake, becomes this generic message, and the
            // original exception is not attached.
            throw new IOException("Error when connecting with SSL");
        }
    }
    
    private void createSslSocket(SSLSocketFactory fact) throws IOException {
        // With autoClose true, closing the SSL socket also closes the underlying plain socket.
        this.socket = (SSLSocket)fact.createSocket(this.socket, this.host, this.port, true);
        // the certificate must name the host, as for any https address
        SSLParameters params = ((SSLSocket)this.socket).getSSLParameters();
        // Set before the handshake so that the hostname check applies to it.
        params.setEndpointIdentificationAlgorithm("HTTPS");
        ((SSLSocket)this.socket).setSSLParameters(params);
        
        ((SSLSocket)this.socket).startHandshake();
    }
    
    private void openTunnel(Socket s, String host, int port) throws IOException {
        //:::::::::::::::   CONNECT host:port HTTP/1.0

        OutputStream out = s.getOutputStream();
        
        String      request;
        
        request = "CONNECT " + host + ":" + port + " HTTP/1.0\n"
                 + "User-Agent: " + HttpURLConnection.userAgent
                 + "\r\n\r\n";
        
        byte[] req;
        try {
            // If the "ASCII7" name is not supported, the platform default encoding is used
            // instead.
            req = request.getBytes("ASCII7");
        } catch (UnsupportedEncodingException uee) { 
            req = request.getBytes(); 
        }
        out.write(req);
        out.flush();
        // :::::::::::::  
        // :::::::::::::  HTTP/1.0 200 Connection Established

        byte[] res = new byte[200];
        // Bytes of the first line beyond the 200 that fit in res are silently dropped.
        int offset = 0;
        // Becomes true at the first newline, so only the status line is saved.
        boolean gotEol = false;

        // :::: READ HEADER LINES
        InputStream in = s.getInputStream();
        int b;
        int lineCount = 0;
        // Ends at the blank line closing the headers. For "...OK\r\n\r\n", the first \n gives a
        // count of 1, the \r is skipped, and the second \n gives 2.
        while (lineCount < 2) {
            if ( (b = in.read()) < 0) {
                throw new IOException("Unexpected EOF from proxy");
            }
            switch (b) {
              case '\r':
                continue;
              case '\n':
                gotEol = true;
                lineCount++;
                continue;
            }
            // Any ordinary byte means the line was not blank, so the count restarts.
            lineCount = 0;
            if (!gotEol && offset < res.length) {
                //:::: only save if room in buf
                res[offset++] = (byte)b;
            }
        }

        String status;
        try {
            status = new String(res, 0, offset, "ASCII7");
        } catch (UnsupportedEncodingException uee) { 
            status = new String(res, 0, offset);
        }

        // ::::  ONLY 200 is success.
        if (!status.startsWith("HTTP/1.0 200") && !status.startsWith("HTTP/1.1 200")) {
            throw new IOException(
              "Unable to tunnel through.  Proxy returns \"" + status + "\""
            );
        }
    }
    
}

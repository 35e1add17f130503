/*
 * Implements X509TrustManager with checks that return without throwing for any chain and with an
 * empty array of accepted issuers, so a TLS handshake using it never fails on the server's
 * certificate.
 */
package jet.net2.www.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts every certificate; used in applets, where the browser has judged the server.
 */
class FreeX509TrustManager implements X509TrustManager {

    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}

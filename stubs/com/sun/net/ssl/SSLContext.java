package com.sun.net.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSocketFactory;

/**
 * Stands for the removed JDK class com.sun.net.ssl.SSLContext: hands on to javax.net.ssl.SSLContext;
 * an old-form X509TrustManager is asked through a javax.net.ssl one.
 */
public class SSLContext {
    private javax.net.ssl.SSLContext context;

    private SSLContext(javax.net.ssl.SSLContext context) {
        this.context = context;
    }

    public static SSLContext getInstance(String protocol) throws NoSuchAlgorithmException {
        // A request for SSL is made as TLS here; the JDK class gave an SSL context itself.
        return new SSLContext(javax.net.ssl.SSLContext.getInstance(protocol.equals("SSL") ? "TLS" : protocol));
    }

    /**
     * Key managers are ignored here (null goes on to javax.net.ssl), unlike the JDK class, which
     * used them for the local credentials.
     */
    public void init(KeyManager[] km, TrustManager[] tm, SecureRandom random) throws KeyManagementException {
        javax.net.ssl.TrustManager[] tms = null;
        if (tm != null) {
            tms = new javax.net.ssl.TrustManager[tm.length];
            for (int i = 0; i < tm.length; i++) {
                final X509TrustManager t = (X509TrustManager) tm[i];
                tms[i] = new javax.net.ssl.X509TrustManager() {
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        if (!t.isClientTrusted(chain)) {
                            throw new CertificateException("Client certificate not trusted");
                        }
                    }

                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        if (!t.isServerTrusted(chain)) {
                            throw new CertificateException("Server certificate not trusted");
                        }
                    }

                    public X509Certificate[] getAcceptedIssuers() {
                        return t.getAcceptedIssuers();
                    }
                };
            }
        }
        context.init(null, tms, random);
    }

    public SSLSocketFactory getSocketFactory() {
        return context.getSocketFactory();
    }
}

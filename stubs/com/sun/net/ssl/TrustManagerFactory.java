/*
 * Adapts a javax.net.ssl.TrustManagerFactory: each trust manager it gives is cast to
 * X509TrustManager and wrapped so that a CertificateException from a check becomes false. Unlike
 * the removed JDK class, the stub offers only getInstance by provider name, init with a KeyStore
 * and getTrustManagers.
 */
package com.sun.net.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Stands for the removed JDK class com.sun.net.ssl.TrustManagerFactory: hands on to
 * javax.net.ssl.TrustManagerFactory and gives its X509 trust managers in the old form.
 */
public class TrustManagerFactory {
    private javax.net.ssl.TrustManagerFactory factory;

    private TrustManagerFactory(javax.net.ssl.TrustManagerFactory factory) {
        this.factory = factory;
    }

    public static TrustManagerFactory getInstance(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        return new TrustManagerFactory(javax.net.ssl.TrustManagerFactory.getInstance(algorithm, provider));
    }

    public void init(KeyStore ks) throws KeyStoreException {
        factory.init(ks);
    }

    public TrustManager[] getTrustManagers() {
        javax.net.ssl.TrustManager[] tms = factory.getTrustManagers();
        TrustManager[] result = new TrustManager[tms.length];
        for (int i = 0; i < tms.length; i++) {
            final javax.net.ssl.X509TrustManager tm = (javax.net.ssl.X509TrustManager) tms[i];
            result[i] = new X509TrustManager() {
                public boolean isClientTrusted(X509Certificate[] chain) {
                    try {
                        tm.checkClientTrusted(chain, chain[0].getPublicKey().getAlgorithm());
                        return true;
                    } catch (CertificateException e) {
                        return false;
                    }
                }

                public boolean isServerTrusted(X509Certificate[] chain) {
                    try {
                        tm.checkServerTrusted(chain, chain[0].getPublicKey().getAlgorithm());
                        return true;
                    } catch (CertificateException e) {
                        return false;
                    }
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return tm.getAcceptedIssuers();
                }
            };
        }
        return result;
    }
}

package com.sun.net.ssl;

import java.security.cert.X509Certificate;

/**
 * Stands for the removed JDK interface com.sun.net.ssl.X509TrustManager: a trust manager that
 * answers yes or no; SSLContext hands it to javax.net.ssl.
 */
public interface X509TrustManager extends TrustManager {
    public boolean isClientTrusted(X509Certificate[] chain);

    public boolean isServerTrusted(X509Certificate[] chain);

    public X509Certificate[] getAcceptedIssuers();
}

package com.sun.net.ssl;

/**
 * Stands for the removed JDK interface com.sun.net.ssl.TrustManager (now javax.net.ssl).
 */
public interface TrustManager {
}

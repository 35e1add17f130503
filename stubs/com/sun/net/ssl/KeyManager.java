package com.sun.net.ssl;

/**
 * Stands for the removed JDK interface com.sun.net.ssl.KeyManager (now javax.net.ssl).
 */
public interface KeyManager {
}

package com.sun.net.ssl.internal.ssl;

/**
 * Stands for the removed JDK security provider that once brought TLS; the JDK's own TLS is built
 * in now, so this provider adds nothing.
 */
public final class Provider extends java.security.Provider {
    /**
     * Registers no services, unlike the JDK's SunJSSE provider of this class, which brought the
     * TLS implementation.
     */
    public Provider() {
        super("SSLCompat", "1.0", "Empty: TLS is built into the JDK");
    }
}

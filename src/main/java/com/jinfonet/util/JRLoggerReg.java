/*
 * Holds one static flag, false until setAppletEnv changes it, that tells whether the code runs in
 * an applet.
 */
package com.jinfonet.util;

/**
 * Registers where the log runs. In an applet no log file may be opened, so the log keeps to the
 * console.
 */
public class JRLoggerReg {
    private static boolean appletEnv = false;

    public static void setAppletEnv(boolean inApplet) {
        appletEnv = inApplet;
    }

    public static boolean isAppletEnv() {
        return appletEnv;
    }
}

package com.jinfonet.reg;

import java.io.IOException;

/**
 * Stand-in for the product registration service. There is no registration service here, so
 * every installation counts as unregistered: getLeftDays always answers -1.
 */
public class RegisterAPI {
    private String installRoot;
    private String isv;

    public void setInstallRoot(String installRoot) {
        this.installRoot = installRoot;
    }

    public void setISV(String isv) {
        this.isv = isv;
    }

    /** Days left before registration is required; negative means not registered. */
    public int getLeftDays() throws IOException {
        return -1;
    }
}

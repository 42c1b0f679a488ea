package com.bralano.middleware.interfaces;

/**
 * Device model name and system build version, returned as strings.
 */
public interface ISystemInfo {
    /**
     * get model name
     */
    String getModelName();

    /**
     * get system version
     */
    String getSystemVersion();
}

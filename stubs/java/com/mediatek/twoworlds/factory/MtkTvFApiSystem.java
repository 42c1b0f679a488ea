package com.mediatek.twoworlds.factory;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's MediaTek factory system API: the eMMC environment variables are held
 * in memory, so what is set reads back. An unset variable reads as "".
 */
public class MtkTvFApiSystem {
    private static MtkTvFApiSystem mInstance;
    private final Map<String, String> mEmmcEnv = new HashMap<>();

    public static synchronized MtkTvFApiSystem getInstance() {
        if (mInstance == null) {
            mInstance = new MtkTvFApiSystem();
        }
        return mInstance;
    }

    public synchronized void setEmmcEnvVar(String name, String value) {
        mEmmcEnv.put(name, value);
    }

    public synchronized String getEmmcEnvVar(String name) {
        String value = mEmmcEnv.get(name);
        return value == null ? "" : value;
    }
}

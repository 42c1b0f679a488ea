package com.mediatek.twoworlds.tv;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's MediaTek TV config service (the projector's hardware settings): it
 * holds each config value in memory, so what is set reads back. Unset values read as 0.
 */
public class MtkTvConfig {
    private static MtkTvConfig mInstance;
    private final Map<String, Integer> mValues = new HashMap<>();

    public static synchronized MtkTvConfig getInstance() {
        if (mInstance == null) {
            mInstance = new MtkTvConfig();
        }
        return mInstance;
    }

    public synchronized void setConfigValue(String name, int value) {
        mValues.put(name, value);
    }

    public synchronized int getConfigValue(String name) {
        Integer value = mValues.get(name);
        return value == null ? 0 : value;
    }
}

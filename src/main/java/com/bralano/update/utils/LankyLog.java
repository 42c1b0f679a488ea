package com.bralano.update.utils;

import android.util.Log;

/**
 * The app's log. Whether it writes is kept in a persistent property, which DevActivity's switch
 * sets; unset counts as on.
 */
public class LankyLog {
    private static final String TAG = "LankySystemUpdate";
    private static final String PROP_LOG_ENABLE = "persist.bralano.ota.log";

    public static boolean isLogEnabled() {
        return PropUtil.getProp(PROP_LOG_ENABLE, 1) == 1;
    }

    public static void setLogEnable(boolean isEnable) {
        PropUtil.setProp(PROP_LOG_ENABLE, isEnable ? 1 : 0);
    }

    public static void i(String msg) {
        if (isLogEnabled()) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (isLogEnabled()) {
            Log.e(TAG, msg, tr);
        }
    }
}

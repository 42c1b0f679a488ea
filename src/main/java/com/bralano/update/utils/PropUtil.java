package com.bralano.update.utils;

import com.bralano.middleware.common.Utils;

/**
 * System properties as the app uses them, through the middleware's Utils.
 */
public class PropUtil {
    public static void setProp(String key, String value) {
        Utils.setProp(key, value);
    }

    public static void setProp(String key, int value) {
        Utils.setProp(key, String.valueOf(value));
    }

    /**
     * An unset or non-numeric property reads as defValue.
     */
    public static int getProp(String key, int defValue) {
        try {
            return Integer.parseInt(Utils.getProp(key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}

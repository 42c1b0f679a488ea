package com.mediatek.twoworlds.tv;

/**
 * Stand-in for the device's MediaTek system property writer: it sets the property through
 * android.os.SystemProperties, where the code's reads find it.
 */
public class SystemProperties {
    public static void set(String key, String val) {
        android.os.SystemProperties.set(key, val);
    }
}

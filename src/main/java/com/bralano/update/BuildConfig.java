package com.bralano.update;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.bralano.update";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 20231110;
    public static final String VERSION_NAME = "V23-11-10-154134";
}

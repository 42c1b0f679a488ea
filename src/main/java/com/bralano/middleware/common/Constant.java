/*
 * Shared constants: a log tag, four projector mode values and two Android system property keys.
 */
package com.bralano.middleware.common;

public class Constant {
    public static final String TAG = "LankyBralanoMiddleware";

    public static final int PROJECTOR_MODE_0 = 0;
    public static final int PROJECTOR_MODE_1 = 1;
    public static final int PROJECTOR_MODE_2 = 2;
    public static final int PROJECTOR_MODE_3 = 3;

    /**
     * Both keys are read-only properties, as the ro. prefix marks.
     */
    public static final String PROP_MODEL_NAME = "ro.product.model";
    public static final String PROP_SYSTEM_VERSION = "ro.vendor.build.svnversion";
}

/*
 * Reports the model name and system version by reading two properties whose keys come from
 * Constant, through Utils.getProp with " - " as the second argument; the class holds no state
 * beyond its lazily created shared instance.
 */
package com.bralano.middleware.reality;

import android.util.Log;

import com.bralano.middleware.common.Constant;
import com.bralano.middleware.common.Utils;
import com.bralano.middleware.interfaces.ISystemInfo;

public class SystemInfo implements ISystemInfo {
    private static SystemInfo mSystemInfo;

    public static SystemInfo getInstance() {
        if (mSystemInfo == null) {
            mSystemInfo = new SystemInfo();
        }
        return mSystemInfo;
    }

    @Override
    public String getModelName() {
        Log.d("SampleMiddleware", "getModelName: ");
        return Utils.getProp(Constant.PROP_MODEL_NAME, " - ");
    }

    @Override
    public String getSystemVersion() {
        Log.d("SampleMiddleware", "getSystemVersion: ");
        return Utils.getProp(Constant.PROP_SYSTEM_VERSION, " - ");
    }
}

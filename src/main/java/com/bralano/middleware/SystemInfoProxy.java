/*
 * Reads the model name and system version strings from the reality SystemInfo through one lazily
 * created proxy, adding no caching and no defaults.
 */
package com.bralano.middleware;

import com.bralano.middleware.interfaces.ISystemInfo;
import com.bralano.middleware.reality.SystemInfo;

public class SystemInfoProxy implements ISystemInfo {
    private static SystemInfoProxy mSystemInfo;

    public static SystemInfoProxy getInstance(){
        if(mSystemInfo == null){
            mSystemInfo = new SystemInfoProxy();
        }
        return mSystemInfo;
    }

    @Override
    public String getModelName() {
        return SystemInfo.getInstance().getModelName();
    }

    @Override
    public String getSystemVersion() {
        return SystemInfo.getInstance().getSystemVersion();
    }
}

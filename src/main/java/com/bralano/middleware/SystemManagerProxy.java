/*
 * Forwards boot, language, USB update and reset operations to the reality SystemManager through
 * one lazily created proxy that holds no state, so each result comes straight from the reality
 * side.
 */
package com.bralano.middleware;

import android.content.Context;

import com.bralano.middleware.interfaces.ISystemManager;
import com.bralano.middleware.reality.SystemManager;

import java.util.Locale;

public class SystemManagerProxy implements ISystemManager {
    private static SystemManagerProxy mSystemManager;

    public static SystemManagerProxy getInstance(){
        if(mSystemManager == null){
            mSystemManager = new SystemManagerProxy();
        }
        return mSystemManager;
    }

    @Override
    public void setElectricityBoot(boolean state) {
        SystemManager.getInstance().setElectricityBoot(state);
    }

    @Override
    public boolean isElectricityBoot() {
        return SystemManager.getInstance().isElectricityBoot();
    }

    /**
     * setLanguage takes no Context while getCurrentLanguage needs one; each argument is passed on
     * as given.
     */
    @Override
    public void setLanguage(Locale locale) {
        SystemManager.getInstance().setLanguage(locale);
    }

    @Override
    public Locale getCurrentLanguage(Context context) {
        return SystemManager.getInstance().getCurrentLanguage(context);
    }

    /**
     * The path is not checked here, and the reality side's boolean is returned unchanged.
     */
    @Override
    public boolean updateSystemByUSB(String path) {
        return SystemManager.getInstance().updateSystemByUSB(path);
    }

    @Override
    public void resetSystem(Context context) {
        SystemManager.getInstance().resetSystem(context);
    }
}

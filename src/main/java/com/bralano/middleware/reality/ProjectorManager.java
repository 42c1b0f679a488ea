/*
 * Sets and reads the projection orientation. Each mode writes a flip flag and a mirror flag to the
 * TV config and records the mode as a numeral in an eMMC environment variable, which is what
 * getProjectorMode reads back. One shared instance is created lazily.
 */
package com.bralano.middleware.reality;

import android.util.Log;

import com.mediatek.twoworlds.factory.MtkTvFApiDisplay;
import com.mediatek.twoworlds.factory.MtkTvFApiSystem;
import com.mediatek.twoworlds.tv.MtkTvConfig;
import com.bralano.middleware.common.Constant;
import com.bralano.middleware.interfaces.IProjectorManager;

public class ProjectorManager implements IProjectorManager {
    private final MtkTvConfig mTvConfig = MtkTvConfig.getInstance();
    private final MtkTvFApiDisplay mTvFApiDisplay = MtkTvFApiDisplay.getInstance();
    private static ProjectorManager mProjectorManager;

    public static ProjectorManager getInstance() {
        if(mProjectorManager == null) {
            mProjectorManager = new ProjectorManager();
        }
        return mProjectorManager;
    }

    @Override
    public void setProjectorMode(int mode) {
        Log.d("SampleMiddleware", "setProjectorMode: "+mode);
        // Modes 1, 2 and 3 give flip/mirror of 0/1, 1/0 and 1/1 with db_table "1" to "3"; any
        // other value clears both flags and stores "0".
        switch (mode){
            case Constant.PROJECTOR_MODE_1:
                mTvConfig.setConfigValue("g_misc__flip", 0);
                mTvConfig.setConfigValue("g_misc__mirror", 1);
                MtkTvFApiSystem.getInstance().setEmmcEnvVar("db_table", "1");
                break;
            case Constant.PROJECTOR_MODE_2:
                mTvConfig.setConfigValue("g_misc__flip", 1);
                mTvConfig.setConfigValue("g_misc__mirror", 0);
                MtkTvFApiSystem.getInstance().setEmmcEnvVar("db_table", "2");
                break;
            case Constant.PROJECTOR_MODE_3:
                mTvConfig.setConfigValue("g_misc__flip", 1);
                mTvConfig.setConfigValue("g_misc__mirror", 1);
                MtkTvFApiSystem.getInstance().setEmmcEnvVar("db_table", "3");
                break;
            default:
                mTvConfig.setConfigValue("g_misc__flip", 0);
                mTvConfig.setConfigValue("g_misc__mirror", 0);
                MtkTvFApiSystem.getInstance().setEmmcEnvVar("db_table", "0");
                break;
        }
    }

    @Override
    public int getProjectorMode() {
        Log.d("SampleMiddleware", "getProjectorMode");
        // Returns the numeral stored by setProjectorMode, so after PROJECTOR_MODE_3 it gives 3; a
        // stored value that is not a decimal integer makes Integer.parseInt throw
        // NumberFormatException.
        return Integer.parseInt(MtkTvFApiSystem.getInstance().getEmmcEnvVar("db_table"));
    }
}

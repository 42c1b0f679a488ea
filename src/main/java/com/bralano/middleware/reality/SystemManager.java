/*
 * Groups device-level controls. Power-on behaviour and USB upgrade requests are written as eMMC
 * environment variables, the locale is changed through the activity manager reached by reflection,
 * and factory reset is requested by broadcast. A USB upgrade picks a volume under /mnt/media_rw
 * and looks for the named file before setting the upgrade variables.
 */
package com.bralano.middleware.reality;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.mediatek.twoworlds.factory.MtkTvFApiSystem;
import com.bralano.middleware.common.Constant;
import com.bralano.middleware.interfaces.ISystemManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

public class SystemManager implements ISystemManager {
    private static SystemManager mSystemManager;

    public static SystemManager getInstance() {
        if (mSystemManager == null) {
            mSystemManager = new SystemManager();
        }
        return mSystemManager;
    }

    @Override
    public void setElectricityBoot(boolean isAuto) {
        Log.d("SampleMiddleware", "setElectricityBoot: " + isAuto);
        if (isAuto) {
            MtkTvFApiSystem.getInstance().setEmmcEnvVar("factory_poweron_mode", "direct");
        } else {
            MtkTvFApiSystem.getInstance().setEmmcEnvVar("factory_poweron_mode", "secondary");
        }
    }

    @Override
    public boolean isElectricityBoot() {
        Log.d("SampleMiddleware", "isElectricityBoot: ");
        // Only the exact value "direct" counts as on; "secondary", any other text or null reads as
        // false.
        return "direct".equals(MtkTvFApiSystem.getInstance().getEmmcEnvVar("factory_poweron_mode"));
    }

    @Override
    public void setLanguage(Locale locale) {
        if (locale != null) {
            Log.d("SampleMiddleware", "setLanguage: " + locale.getLanguage());
            // Reads the current global Configuration from the activity manager, sets the locale
            // and marks it as user-set, pushes it back with updateConfiguration, then tells the
            // backup service that settings changed. Any exception along the way is caught and
            // logged instead of thrown.
            try {
                Class<?> activityManagerNative = Class.forName("android.app.ActivityManagerNative");
                Object am = activityManagerNative.getDeclaredMethod("getDefault").invoke(activityManagerNative);
                Class<?> activityManager = Class.forName("android.app.IActivityManager");
                Configuration config = (Configuration) activityManager.getDeclaredMethod("getConfiguration").invoke(am);
                config.setLocale(locale);
                Class<?> clzConfig = Class.forName("android.content.res.Configuration");
                Field userSetLocale = clzConfig.getField("userSetLocale");
                userSetLocale.set(config, true);
                activityManager.getDeclaredMethod("updateConfiguration", android.content.res.Configuration.class).invoke(am, config);
                BackupManager.dataChanged("com.android.providers.settings");
            } catch (Exception e) {
                Log.d("SampleMiddleware", "setLanguage: " + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public Locale getCurrentLanguage(Context context) {
        Log.d("SampleMiddleware", "getCurrentLanguage: ");
        return context.getResources().getConfiguration().locale;
    }

    @Override
    public boolean updateSystemByUSB(String updateFileName) {
        // Example: if getUdiskPath returns "sda1", the search covers only the top level of
        // /mnt/media_rw/sda1.
        File file = new File("/mnt/media_rw/" + getUdiskPath());

        if (file.exists()) {
            File[] names = file.listFiles();
            if (names == null) {
                return false;
            }
            if (names.length > 0) {
                for (File filedir : names
                        ) {
                    // The name must match exactly, case included; a directory with that name also
                    // counts.
                    if (updateFileName.equals(filedir.getName())) {
                        Log.d("SampleMiddleware", "updateFlie=" + filedir);
                        upgradeSystemBurn();
                        // true means only that the file was found and the upgrade variables were
                        // requested; exceptions inside upgradeSystemBurn are caught there, so this
                        // still returns true.
                        return true;
                    }
                }
                Log.d("SampleMiddleware", " " + updateFileName + " is not exist ");
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Sets upgrade_mode to usb and then force_upgrade; it starts no reboot itself, and any
     * exception is printed rather than passed up.
     */
    private void upgradeSystemBurn() {
        Log.d("SampleMiddleware", "update: SoftWare Update Begin!");
        try {
            Log.d("SampleMiddleware", "setEnvironmentupgrade_mode usb");
            MtkTvFApiSystem.getInstance().setEmmcEnvVar("upgrade_mode", "usb");
            MtkTvFApiSystem.getInstance().setEmmcEnvVar("force_upgrade", "0x08");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getUdiskPath() {
        String strUdiskPath = "/mnt/media_rw";
        File mFile = new File(strUdiskPath);
        File[] files = mFile.listFiles();
        if (files == null) {
            return "sda1";
        }
        // Takes the first entry whose name does not start with "sdcard", in listing order, which
        // File.listFiles leaves unspecified; with entries sdcard and sdb1 it returns "sdb1". An
        // unreadable directory or one holding only sdcard entries gives "sda1".
        for (File file : files
                ) {
            Log.d("SampleMiddleware", "udisk name is " + file.getName());
            if (!file.getName().startsWith("sdcard"))
                return file.getName();
        }
        return "sda1";
    }

    @Override
    public void resetSystem(Context context) {
        Log.d("SampleMiddleware", "resetSystem: ");
        // Writes PROJECTOR_MODE_0 through setProjectorMode before the master-clear request is
        // sent.
        ProjectorManager.getInstance().setProjectorMode(Constant.PROJECTOR_MODE_0);
        Intent intent = new Intent("android.intent.action.MASTER_CLEAR");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Limiting the broadcast to the android package directs it to the framework; the extras
        // give the reason string and keep external storage unwiped.
        intent.setPackage("android");
        intent.putExtra("android.intent.extra.REASON", "MasterClearConfirm");
        intent.putExtra("android.intent.extra.WIPE_EXTERNAL_STORAGE", false);
        context.sendBroadcast(intent);
    }
}

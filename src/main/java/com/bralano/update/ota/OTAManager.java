/*
 * Wraps android.os.RecoverySystem and a factory-reset broadcast behind one process-wide instance.
 * getInstance creates the instance on the first call with that caller's context and returns the
 * same object afterwards, ignoring later contexts. verifyPackage and installPackage are
 * synchronized on the instance, so a check and an install never run at the same time. Each method
 * turns exceptions into a false return instead of throwing.
 */
package com.bralano.update.ota;

import android.content.Context;
import android.content.Intent;
import android.os.RecoverySystem;

import com.bralano.update.utils.LankyLog;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

public class OTAManager {
    private static OTAManager mOTAManager = null;
    private Context mContext;
    /**
     * RecoverySystem.verifyPackage takes a progress listener; this one discards the percentages.
     */
    private RecoverySystem.ProgressListener listener = new RecoverySystem.ProgressListener() {
        @Override
        public void onProgress(int progress) {
        }
    };

    private OTAManager(Context context) {
        this.mContext = context;
    }

    public static OTAManager getInstance(Context context) {
        if (mOTAManager == null) {
            mOTAManager = new OTAManager(context);
        }
        return mOTAManager;
    }

    /**
     * 升级包校验
     */
    public synchronized boolean verifyPackage(String packagePath) {
        if (packagePath == null) {
            return false;
        }
        LankyLog.i("verifyPackage file name " + packagePath);
        try {
            // A null certificate file makes RecoverySystem check the signature against the
            // system's default OTA certificates.
            RecoverySystem.verifyPackage(new File(packagePath), listener, null);
        } catch (GeneralSecurityException e) {
            e.printStackTrace(); //签名校验失败
            return false;
        } catch (IOException e) {
            e.printStackTrace(); //升级包找不到
            return false;
        }
        return true;
    }

    /**
     * 升级安装主动升级包安装
     */
    public synchronized boolean installPackage(String packagePath) {
        if (packagePath == null) {
            return false;
        }
        LankyLog.i("[OTAManager]: Install Package.");
        try {
            LankyLog.i("installPackage file name " + packagePath);
            // On success the framework call reboots the device into recovery to apply the file; an
            // IOException becomes false.
            RecoverySystem.installPackage(mContext, new File(packagePath));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 重启并清除缓存分区
     *
     * @return 成功与否
     */
    public boolean wipeCache() {
        try {
            // Reboots into recovery to wipe the cache partition; true is returned only if the call
            // did not throw.
            RecoverySystem.rebootWipeCache(mContext);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除用户数据
     *
     * @return 成功与否
     */
    public boolean wipeUserData() {
        LankyLog.i("start wipe userdata");
        // The return value does not reflect whether any receiver acted on the broadcast; it is
        // true as soon as the intent is sent.
        mContext.sendBroadcast(new Intent("android.intent.action.MASTER_CLEAR"));
        return true;
    }
}

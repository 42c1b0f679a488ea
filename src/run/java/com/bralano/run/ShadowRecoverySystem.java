package com.bralano.run;

import android.content.Context;
import android.os.PowerManager;
import android.os.RecoverySystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * Stand-in for the device's recovery, which Robolectric lacks: the package to install is kept in
 * installedPackage, and the reboot into recovery goes to PowerManager, whose reasons Robolectric
 * records.
 */
@Implements(RecoverySystem.class)
public class ShadowRecoverySystem {
    public static File installedPackage;

    @Implementation
    protected static void installPackage(Context context, File packageFile) {
        installedPackage = packageFile;
        ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).reboot(PowerManager.REBOOT_RECOVERY_UPDATE);
    }
}

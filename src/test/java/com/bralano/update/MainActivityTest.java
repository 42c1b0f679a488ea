/*
 * Tests MainActivity's version display, version log and local USB update. start builds and sets up
 * the activity, then runs 100 ms so posted work settles. CloudUpdateTest also uses start, text and
 * clickInDialog. The USB tests create the /mnt/media_rw/usb0 mount and put files under
 * /storage/usb0. The USB button shows icon_usb_on when the upgrade file is there and icon_usb_off
 * when it is not.
 */
package com.bralano.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemProperties;
import android.view.View;
import android.widget.TextView;

import com.bralano.middleware.common.Utils;
import com.bralano.run.Host;
import com.mediatek.twoworlds.factory.MtkTvFApiSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void tearDown() throws Exception {
        Host.removeCreated();
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.runFor(100);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view in the most recent dialog, then runs 100 ms so the click's posted work happens
     * before the asserts.
     */
    static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Host.runFor(100);
    }

    @Test
    public void showsTheDeviceVersionsAndTheMcuLineOnlyWithAnMcu() {
        SystemProperties.set("ro.product.model", "PJ-100");
        SystemProperties.set("ro.vendor.build.svnversion", "V1.0.0");
        MainActivity activity = start();
        assertEquals("Model ID: PJ-100", text(activity, R.id.tv_model_id));
        assertEquals("Android version: 15", text(activity, R.id.tv_android_version));
        assertEquals(BuildConfig.VERSION_NAME, text(activity, R.id.tv_app_version));
        // The main system version is shown in the view that opens its version log.
        assertEquals("V1.0.0", text(activity, R.id.view_record_info));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_mcu_version).getVisibility());

        // The MCU line only appears after a new activity is started with vendor.mcu.version set.
        SystemProperties.set("vendor.mcu.version", "MCU-1.0");
        activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_mcu_version).getVisibility());
        assertEquals("MCU version: MCU-1.0", text(activity, R.id.tv_mcu_version));
    }

    @Test
    public void usbUpdateWithTheMainFileSetsTheUpgradeEnvAndReboots() throws Exception {
        Host.mkdirs("/mnt/media_rw/usb0");
        Files.writeString(new File(Host.mkdirs("/storage/usb0"), "MstarUpgrade.bin").toPath(), "package");
        // The log file is deleted first so that its existence later proves a reboot ran during
        // this test.
        File rebootLog = new File(System.getenv("REBOOT_STUB_LOG"));
        rebootLog.delete();
        // The device's reboot must be the stand-in's, first on PATH, never this machine's.
        assertTrue(System.getenv("PATH").split(":")[0].endsWith("stubs/bin"));
        MainActivity activity = start();
        TextView usb = activity.findViewById(R.id.btn_local_update);
        assertEquals(R.mipmap.icon_usb_on, shadowOf(usb.getCompoundDrawables()[1]).getCreatedFromResId());

        usb.performClick();
        clickInDialog(R.id.btn_confirm);
        // Confirming the USB update writes the same upgrade variables as
        // SystemManagerProxy.updateSystemByUSB, then triggers the reboot that creates the log
        // within 5000 ms.
        assertEquals("usb", MtkTvFApiSystem.getInstance().getEmmcEnvVar("upgrade_mode"));
        assertEquals("0x08", MtkTvFApiSystem.getInstance().getEmmcEnvVar("force_upgrade"));
        assertTrue(Host.runUntil(rebootLog::exists, 5000));
    }

    @Test
    public void usbMcuUpdateStartsOnlyOnceItsFileIsCopiedToTheCache() throws Exception {
        SystemProperties.set("vendor.mcu.version", "MCU-1.0");
        Host.mkdirs("/mnt/media_rw/usb0");
        Files.writeString(new File(Host.mkdirs("/storage/usb0"), "McuUpgrade.bin").toPath(), "mcu package");
        MainActivity activity = start();
        // No /cache to copy into: the copy fails, so the MCU must not update.
        activity.findViewById(R.id.btn_local_update).performClick();
        clickInDialog(R.id.btn_confirm);
        // The 500 ms give the failing copy time to finish, after which vendor.mcu.update.start
        // must still be empty.
        Host.runFor(500);
        assertEquals("", SystemProperties.get("vendor.mcu.update.start"));

        // Once /cache exists, the same steps copy the file and set the start property to "1".
        Host.mkdirs("/cache");
        activity.findViewById(R.id.btn_local_update).performClick();
        clickInDialog(R.id.btn_confirm);
        assertTrue(Host.runUntil(() -> "1".equals(SystemProperties.get("vendor.mcu.update.start")), 5000));
        assertEquals("mcu package", Files.readString(new File("/cache/McuUpgrade.bin").toPath()));
    }

    @Test
    public void usbUpdateWithoutAFileShowsAToast() {
        MainActivity activity = start();
        TextView usb = activity.findViewById(R.id.btn_local_update);
        assertEquals(R.mipmap.icon_usb_off, shadowOf(usb.getCompoundDrawables()[1]).getCreatedFromResId());
        usb.performClick();
        clickInDialog(R.id.btn_confirm);
        assertEquals("No upgrade file found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionLogShowsTheRecordSavedForTheRunningVersion() {
        SystemProperties.set("ro.vendor.build.svnversion", "V1.0.1");
        SystemProperties.set("vendor.mcu.version", "MCU-1.1");
        // Records use the "Main" and "Mcu" plus version keys that the cloud check saves, and
        // MainActivity shows those that match the running versions.
        Utils.SharedPreferenceUtil records = Utils.SharedPreferenceUtil.getInstance(Robolectric.buildActivity(Activity.class).get());
        records.setStringSharedPreference("MainV1.0.1", "Faster start-up");
        records.setStringSharedPreference("McuMCU-1.1", "Quieter fan");
        MainActivity activity = start();
        String[][] lines = {{"V1.0.1", "Faster start-up"}, {"MCU-1.1", "Quieter fan"}};
        int[] views = {R.id.view_record_info, R.id.ll_mcu_version};
        // Clicking the main version view, then the MCU line, opens a dialog titled with that
        // version and showing its record.
        for (int i = 0; i < views.length; i++) {
            activity.findViewById(views[i]).performClick();
            Host.runFor(100);
            assertEquals(lines[i][0], ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_title)).getText().toString());
            assertEquals(lines[i][1], ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_info)).getText().toString());
        }
    }
}

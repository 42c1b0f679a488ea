/*
 * Drives the cloud update on MainActivity against a local OtaServer that serves the packages in a
 * temporary folder. The JVM's HTTP proxy properties send the app's plain HTTP requests to it. Each
 * package is a file plus a .properties file whose model, customer id and version must match what
 * serveDevice sets on the device. check and download click a button and poll the screen until the
 * expected text appears, then assert it, so a timeout fails showing the actual text. Downloads
 * land in /cache, which setUp creates. The helpers are static so that BackgroundCheckTest reuses
 * serveDevice, addPackage and stop.
 */
package com.bralano.update;

import static com.bralano.update.MainActivityTest.clickInDialog;
import static com.bralano.update.MainActivityTest.start;
import static com.bralano.update.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.view.View;
import android.widget.ProgressBar;

import com.bralano.middleware.common.Utils;
import com.bralano.run.Host;
import com.bralano.run.ShadowRecoverySystem;
import com.bralano.update.utils.LankyLog;
import com.mediatek.twoworlds.factory.MtkTvFApiSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import otaserver.OtaServer;

/**
 * The cloud update on the main screen against the OTA server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private OtaServer mServer;
    private File mPackages;

    @Before
    public void setUp() throws Exception {
        mPackages = folder.newFolder();
        addPackage(mPackages, "Main-V1.0.1.zip", "V1.0.1", "main package");
        mServer = serveDevice(mPackages);
        Host.mkdirs("/cache");
    }

    @After
    public void tearDown() throws Exception {
        stop(mServer);
    }

    /**
     * Starts the OTA server stand-in where the app's requests go, for a device PJ-100 of
     * customer C001 running V1.0.0.
     */
    static OtaServer serveDevice(File packages) throws Exception {
        OtaServer server = new OtaServer(packages);
        // http.proxyHost and http.proxyPort are the standard Java proxy properties, so requests to
        // any host reach this server. The port returned by start becomes the proxy port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        SystemProperties.set("ro.product.model", "PJ-100");
        SystemProperties.set("ro.vendor.customer.id", "C001");
        SystemProperties.set("ro.vendor.build.svnversion", "V1.0.0");
        // The ethaddr variable must be a full address. eachFailedCheckShowsItsMessage shows that
        // "00:11" is rejected and an empty value makes the request incomplete.
        MtkTvFApiSystem.getInstance().setEmmcEnvVar("ethaddr", "00:11:22:33:44:55");
        return server;
    }

    /**
     * Clearing the proxy properties stops later tests in the same JVM from sending requests to a
     * server that is gone.
     */
    static void stop(OtaServer server) throws Exception {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        Host.removeCreated();
    }

    /**
     * For example, "Main-V1.0.1.zip" gets "Main-V1.0.1.zip.properties" containing ModelId=PJ-100,
     * Id=C001, VersionName=V1.0.1 and UpdateRecord=Record of V1.0.1.
     */
    static void addPackage(File packages, String name, String version, String content) throws Exception {
        Files.writeString(new File(packages, name).toPath(), content);
        Files.writeString(new File(packages, name + ".properties").toPath(),
                "ModelId=PJ-100\nId=C001\nVersionName=" + version + "\nUpdateRecord=Record of " + version + "\n");
    }

    /**
     * Clicks the check and waits for the answer that the message names.
     */
    private static MainActivity check(String expectedMessage) {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_cloud_update).performClick();
        Host.runUntil(() -> text(activity, R.id.tv_update_msg).equals(expectedMessage), 10000);
        // The assert follows the poll so that a timed-out wait fails with the text the screen
        // shows instead of silently passing.
        assertEquals(expectedMessage, text(activity, R.id.tv_update_msg));
        return activity;
    }

    private static void download(MainActivity activity, String expectedButton) {
        activity.findViewById(R.id.btn_download).performClick();
        Host.runUntil(() -> text(activity, R.id.btn_download).equals(expectedButton), 10000);
        assertEquals(expectedButton, text(activity, R.id.btn_download));
    }

    @Test
    public void checkTellsOfNoUpdateOrOffersTheNewerPackage() {
        // A device already at the newest version gets the up-to-date message, and the download
        // button stays hidden.
        SystemProperties.set("ro.vendor.build.svnversion", "V1.0.1");
        assertEquals(View.GONE, check("Your system is up to date.").findViewById(R.id.btn_download).getVisibility());

        SystemProperties.set("ro.vendor.build.svnversion", "V1.0.0");
        MainActivity activity = check("New version found: V1.0.1");
        assertEquals("Record of V1.0.1", text(activity, R.id.tv_update_record));
        // The check stores the record under "Main" plus the version, and MainActivityTest reads it
        // back under that key.
        assertEquals("Record of V1.0.1", Utils.SharedPreferenceUtil.getInstance(activity).getStringSharedPreference("MainV1.0.1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_download).getVisibility());
    }

    @Test
    public void downloadFetchesThePackageOnceThenTrustsItsMd5() throws Exception {
        MainActivity activity = check("New version found: V1.0.1");
        download(activity, "Download complete");
        // The main package is saved as /cache/Main.zip whatever its name on the server.
        assertEquals("main package", Files.readString(new File("/cache/Main.zip").toPath()));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pb_download)).getProgress());
        assertEquals("100%", text(activity, R.id.tv_download_progress));

        activity = check("New version found: V1.0.1");
        // Gone from the server, the package can only complete from the copy already downloaded.
        new File(mPackages, "Main-V1.0.1.zip").delete();
        download(activity, "Download complete");
    }

    @Test
    public void downloadErrorOffersARetry() {
        MainActivity activity = check("New version found: V1.0.1");
        // With the package removed from the server before downloading, the button offers a retry.
        new File(mPackages, "Main-V1.0.1.zip").delete();
        download(activity, "Download failed, retry");
    }

    @Test
    public void confirmedInstallRebootsIntoRecoveryWithThePackage() {
        MainActivity activity = check("New version found: V1.0.1");
        download(activity, "Download complete");
        // Clicking the button again once the download is complete asks for confirmation.
        // Confirming installs /cache/Main.zip through the recovery system and reboots with the
        // recovery-update reason.
        activity.findViewById(R.id.btn_download).performClick();
        clickInDialog(R.id.btn_confirm);
        assertEquals(new File("/cache/Main.zip"), ShadowRecoverySystem.installedPackage);
        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        assertEquals(PowerManager.REBOOT_RECOVERY_UPDATE, shadowOf(power).getRebootReasons().get(0));
    }

    @Test
    public void newerMcuPackageIsDownloadedAndItsUpdateStarted() throws Exception {
        // The main version is already current, so only the MCU package, compared with
        // vendor.mcu.version, counts as newer. Its record key is "Mcu" plus the version.
        SystemProperties.set("ro.vendor.build.svnversion", "V1.0.1");
        SystemProperties.set("vendor.mcu.version", "MCU-1.0");
        addPackage(mPackages, "Mcu-MCU-1.1.bin", "MCU-1.1", "mcu package");
        MainActivity activity = check("New version found: MCU-1.1");
        assertEquals("Record of MCU-1.1", Utils.SharedPreferenceUtil.getInstance(activity).getStringSharedPreference("McuMCU-1.1"));
        download(activity, "Download complete");
        assertEquals("mcu package", Files.readString(new File("/cache/McuUpgrade.bin").toPath()));

        activity.findViewById(R.id.btn_download).performClick();
        clickInDialog(R.id.btn_confirm);
        // Confirming sets vendor.mcu.update.start to "1" and shows the MCU loading dialog. Once
        // the progress property reads 100 and 600 ms have run, that dialog is no longer showing.
        assertEquals("1", SystemProperties.get("vendor.mcu.update.start"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof McuUpdateLoadingDialog);
        SystemProperties.set("vendor.mcu.update.progress", "100");
        Host.runFor(600);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void devScreenSwitchesDecideLoggingAndTheMcuCheck() throws Exception {
        SystemProperties.set("ro.vendor.build.svnversion", "V1.0.1");
        SystemProperties.set("vendor.mcu.version", "MCU-1.0");
        addPackage(mPackages, "Mcu-MCU-1.1.bin", "MCU-1.1", "mcu package");
        DevActivity dev = Robolectric.buildActivity(DevActivity.class).setup().get();
        // As the asserts show, one click on each switch turns logging and the MCU check off, and a
        // second click turns them back on.
        dev.findViewById(R.id.swt_log).performClick();
        dev.findViewById(R.id.swt_mcu_check_enable).performClick();
        ShadowLog.clear();
        LankyLog.i("written?");
        assertTrue(ShadowLog.getLogsForTag("LankySystemUpdate").isEmpty());
        MainActivity activity = check("Your system is up to date.");
        // Running another second proves that no later MCU result replaces the up-to-date message.
        Host.runFor(1000);
        assertEquals("Your system is up to date.", text(activity, R.id.tv_update_msg));

        dev.findViewById(R.id.swt_log).performClick();
        dev.findViewById(R.id.swt_mcu_check_enable).performClick();
        LankyLog.i("written?");
        assertEquals("written?", ShadowLog.getLogsForTag("LankySystemUpdate").get(0).msg);
        check("New version found: MCU-1.1");
    }

    @Test
    public void eachFailedCheckShowsItsMessage() throws Exception {
        // The missing MAC, the request, the authorisation and the lookup each fail with their own
        // message. Versions the server cannot handle, "unknown" or one over 5000 characters long,
        // fail with codes 203 and 204.
        String[][] cases = {
                // eMMC ethaddr, customer id, model, version, expected message
                {"00:11", "C001", "PJ-100", "V1.0.0", "The device MAC address is not recognised."},
                {"", "C001", "PJ-100", "V1.0.0", "The update request was incomplete."},
                {"00:11:22:33:44:55", "C002", "PJ-100", "V1.0.0", "This device is not authorised for updates."},
                {"00:11:22:33:44:55", "C001", "PJ-200", "V1.0.0", "No update information was found for this device."},
                {"00:11:22:33:44:55", "C001", "PJ-100", "X1.0", "No update information was found for this device."},
                {"00:11:22:33:44:55", "C001", "PJ-100", "unknown", "The update server could not be reached or gave an unreadable answer. (203)"},
                {"00:11:22:33:44:55", "C001", "PJ-100", "V1." + "0".repeat(5000), "The update server could not be reached or gave an unreadable answer. (204)"},
        };
        for (String[] c : cases) {
            MtkTvFApiSystem.getInstance().setEmmcEnvVar("ethaddr", c[0]);
            SystemProperties.set("ro.vendor.customer.id", c[1]);
            SystemProperties.set("ro.product.model", c[2]);
            SystemProperties.set("ro.vendor.build.svnversion", c[3]);
            // Every case starts a new activity, so each message comes from a fresh check.
            check(c[4]);
        }
    }

    @Test
    public void checkWithoutAnAnswerSaysWhy() {
        // With the server stopped but a network present, the failure carries code 300.
        mServer.stop();
        check("The update server could not be reached or gave an unreadable answer. (300)");

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, the check reports no connection instead of a server failure.
        shadowOf(cm).setActiveNetworkInfo(null);
        check("No network connection. Please connect to the internet first.");
    }
}

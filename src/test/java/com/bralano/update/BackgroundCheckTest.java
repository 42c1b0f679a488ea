/*
 * Tests the update check that a connectivity broadcast starts, following the settings file. setUp
 * publishes one V1.0.1 package through CloudUpdateTest.serveDevice, which sets the device itself
 * to V1.0.0. writeSettings writes the settings JSON and refreshes JsonConfig before any broadcast
 * is sent. connect sends CONNECTIVITY_ACTION, polls with Host.runUntil (limit 3000) for a dialog,
 * and returns the latest dialog or null.
 */
package com.bralano.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemProperties;
import android.widget.TextView;

import com.bralano.run.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import otaserver.OtaServer;

/**
 * The check that the connectivity broadcast starts, as the settings file allows it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundCheckTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private OtaServer mServer;

    @Before
    public void setUp() throws Exception {
        File packages = folder.newFolder();
        CloudUpdateTest.addPackage(packages, "Main-V1.0.1.zip", "V1.0.1", "main package");
        mServer = CloudUpdateTest.serveDevice(packages);
    }

    @After
    public void tearDown() throws Exception {
        CloudUpdateTest.stop(mServer);
    }

    /**
     * With true and the two file names, the file reads
     * {"background_check_after_net_connected":true,"update_filename":{"local_main":"MstarUpgrade.bin","local_mcu":"McuUpgrade.bin"}}.
     */
    static void writeSettings(boolean backgroundCheck, String mainFile, String mcuFile) throws Exception {
        Files.writeString(new File(Host.mkdirs("/system/etc"), "bralano_system_update_config.json").toPath(),
                "{\"background_check_after_net_connected\":" + backgroundCheck + ",\"update_filename\":"
                        + "{\"local_main\":\"" + mainFile + "\",\"local_mcu\":\"" + mcuFile + "\"}}");
        JsonConfig.getInstance().refreshConfig();
    }

    private static Dialog connect() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 3000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void connectingShowsTheNewerVersionWhoseConfirmOpensTheApp() throws Exception {
        writeSettings(true, "MstarUpgrade.bin", "McuUpgrade.bin");
        Dialog dialog = connect();
        assertEquals("New version found: V1.0.1", ((TextView) dialog.findViewById(R.id.tv_new_version_tips)).getText().toString());
        // The confirm button opens MainActivity rather than starting a download itself.
        dialog.findViewById(R.id.btn_confirm).performClick();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nothingShowsWhenTheSettingIsOffOrNoNewerPackage() throws Exception {
        // With the setting off, no dialog appears, even though a newer package exists.
        writeSettings(false, "MstarUpgrade.bin", "McuUpgrade.bin");
        assertNull(connect());

        // With the setting on but the device raised to V1.0.1, matching the only package, no
        // dialog appears either. This null is meaningful because the first connect showed none.
        writeSettings(true, "MstarUpgrade.bin", "McuUpgrade.bin");
        SystemProperties.set("ro.vendor.build.svnversion", "V1.0.1");
        assertNull(connect());
    }
}

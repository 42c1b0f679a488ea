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
import com.mediatek.twoworlds.factory.MtkTvFApiSystem;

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
        Files.writeString(new File(packages, "Main-V1.0.1.zip").toPath(), "main package");
        Files.writeString(new File(packages, "Main-V1.0.1.zip.properties").toPath(),
                "ModelId=PJ-100\nId=C001\nVersionName=V1.0.1\nUpdateRecord=Faster start-up\n");
        mServer = new OtaServer(packages);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.start(0)));
        SystemProperties.set("ro.product.model", "PJ-100");
        SystemProperties.set("ro.vendor.customer.id", "C001");
        SystemProperties.set("ro.vendor.build.svnversion", "V1.0.0");
        MtkTvFApiSystem.getInstance().setEmmcEnvVar("ethaddr", "00:11:22:33:44:55");
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        Host.removeCreated();
    }

    static void writeSettings(String json) throws Exception {
        Files.writeString(new File(Host.mkdirs("/system/etc"), "bralano_system_update_config.json").toPath(), json);
        JsonConfig.getInstance().refreshConfig();
    }

    private static Dialog connect() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 3000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void connectingShowsTheNewerVersionWhoseConfirmOpensTheApp() throws Exception {
        writeSettings("{\"background_check_after_net_connected\":true,"
                + "\"update_filename\":{\"local_main\":\"MstarUpgrade.bin\",\"local_mcu\":\"McuUpgrade.bin\"}}");
        Dialog dialog = connect();
        assertEquals("New version found: V1.0.1", ((TextView) dialog.findViewById(R.id.tv_new_version_tips)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nothingShowsWhenTheSettingIsOffOrNoNewerPackage() throws Exception {
        writeSettings("{\"background_check_after_net_connected\":false,"
                + "\"update_filename\":{\"local_main\":\"MstarUpgrade.bin\",\"local_mcu\":\"McuUpgrade.bin\"}}");
        assertNull(connect());

        writeSettings("{\"background_check_after_net_connected\":true,"
                + "\"update_filename\":{\"local_main\":\"MstarUpgrade.bin\",\"local_mcu\":\"McuUpgrade.bin\"}}");
        SystemProperties.set("ro.vendor.build.svnversion", "V1.0.1");
        assertNull(connect());
    }
}

package com.bralano.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralano.run.Host;
import com.bralano.update.local.LocalUpdateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @After
    public void tearDown() throws Exception {
        Host.removeCreated();
    }

    @Test
    public void theSettingsFileNamesTheUsbUpdateFiles() throws Exception {
        BackgroundCheckTest.writeSettings(true, "Main.bin", "Mcu.bin");
        Host.mkdirs("/mnt/media_rw/usb0");
        File usb = Host.mkdirs("/storage/usb0");
        Files.writeString(new File(usb, "MstarUpgrade.bin").toPath(), "package");
        assertFalse(LocalUpdateManager.isMainFileExist());
        Files.writeString(new File(usb, "Main.bin").toPath(), "package");
        Files.writeString(new File(usb, "Mcu.bin").toPath(), "package");
        assertTrue(LocalUpdateManager.isMainFileExist());
        assertTrue(LocalUpdateManager.isMcuFileExist());
        assertTrue(JsonConfig.getInstance().backgroundCheckAfterNetConnectedEnable);
    }

    @Test
    public void aMissingEmptyOrMalformedFileKeepsTheDefaults() throws Exception {
        File settings = new File(Host.mkdirs("/system/etc"), "bralano_system_update_config.json");
        for (String content : new String[]{null, "", "{\"update_filename\":{}}", "not json"}) {
            if (content != null) {
                Files.writeString(settings.toPath(), content);
            }
            JsonConfig config = new JsonConfig();
            assertFalse(config.backgroundCheckAfterNetConnectedEnable);
            assertEquals("MstarUpgrade.bin", config.local_filename_main);
            assertEquals("McuUpgrade.bin", config.local_filename_mcu);
        }
    }
}

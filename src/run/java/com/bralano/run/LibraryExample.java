/*
 * Calls each middleware proxy under Robolectric as a client app would, and after every setter
 * prints what the matching getter returns, so the output shows which values each proxy keeps.
 * Started activities and broadcasts are read back from the application's Robolectric shadow. Files
 * under absolute paths go through Host so they are removed again.
 */
package com.bralano.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemProperties;

import com.bralano.middleware.InputSourceEntranceProxy;
import com.bralano.middleware.ProjectorManagerProxy;
import com.bralano.middleware.SoundManagerProxy;
import com.bralano.middleware.SystemInfoProxy;
import com.bralano.middleware.SystemManagerProxy;
import com.bralano.middleware.TrapezoidManagerProxy;
import com.mediatek.twoworlds.factory.MtkTvFApiSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/**
 * The middleware library as another app on the projector calls it, through its proxies
 * (README: mvn -q test -Dtest=LibraryExample).
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    @Test
    public void callEachProxy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        InputSourceEntranceProxy.getInstance(app).startSource("com.example.tv/.HdmiInput/HW2");
        // Prints the first activity the application was asked to start, or null when startSource
        // started none.
        System.out.println("startSource: " + shadowOf(app).getNextStartedActivity());

        ProjectorManagerProxy projector = ProjectorManagerProxy.getInstance();
        // Each mode is set and read back in turn, so a getter that keeps only certain values shows
        // it in the printed pairs.
        for (int mode : new int[]{3, 1, 7}) {
            projector.setProjectorMode(mode);
            System.out.println("setProjectorMode(" + mode + ") -> getProjectorMode: " + projector.getProjectorMode());
        }

        SoundManagerProxy sound = SoundManagerProxy.getInstance();
        for (int mode : new int[]{2, 4, 9}) {
            sound.setSPDif(mode);
            System.out.println("setSPDif(" + mode + ") -> getSPDif: " + sound.getSPDif());
        }
        // Both states are set and read back, so a getter that ignores the setter would print the
        // same value twice.
        sound.setSoundEffects(app, true);
        System.out.println("setSoundEffects(true) -> " + sound.getSoundEffects(app));
        sound.setSoundEffects(app, false);
        System.out.println("setSoundEffects(false) -> " + sound.getSoundEffects(app));

        // The property is set before the query, so the printed system version is what the proxy
        // gives once that property holds a value.
        SystemProperties.set("ro.vendor.build.svnversion", "V1.0.0");
        System.out.println("getModelName: " + SystemInfoProxy.getInstance().getModelName()
                + ", getSystemVersion: " + SystemInfoProxy.getInstance().getSystemVersion());

        SystemManagerProxy system = SystemManagerProxy.getInstance();
        // Read before any setter so the default shows, then again after setElectricityBoot next to
        // the eMMC variable printed with it.
        System.out.println("isElectricityBoot before any set: " + system.isElectricityBoot());
        system.setElectricityBoot(true);
        System.out.println("setElectricityBoot(true) -> " + system.isElectricityBoot()
                + " (factory_poweron_mode=" + MtkTvFApiSystem.getInstance().getEmmcEnvVar("factory_poweron_mode") + ")");
        system.setLanguage(Locale.FRANCE);
        System.out.println("setLanguage(fr_FR) -> getCurrentLanguage: " + system.getCurrentLanguage(app));

        // Host.mkdirs records the topmost folder it creates, and the finally block removes it even
        // when a write or update call throws.
        File usb = Host.mkdirs("/mnt/media_rw/usb0");
        try {
            Files.writeString(new File(usb, "MstarUpgrade.bin").toPath(), "update package\n");
            System.out.println("updateSystemByUSB(MstarUpgrade.bin): " + system.updateSystemByUSB("MstarUpgrade.bin")
                    + " (upgrade_mode=" + MtkTvFApiSystem.getInstance().getEmmcEnvVar("upgrade_mode")
                    + ", force_upgrade=" + MtkTvFApiSystem.getInstance().getEmmcEnvVar("force_upgrade") + ")");
            // A name with no such file on the disk, to show the other outcome next to the one
            // above.
            System.out.println("updateSystemByUSB(Other.bin): " + system.updateSystemByUSB("Other.bin"));
        } finally {
            Host.removeCreated();
        }
        system.resetSystem(app);
        // get(0) takes the first broadcast the application recorded in this test; if none was sent
        // it throws IndexOutOfBoundsException.
        Intent reset = shadowOf(app).getBroadcastIntents().get(0);
        System.out.println("resetSystem broadcast: " + reset + " reason=" + reset.getStringExtra("android.intent.extra.REASON")
                + ", projector mode now " + projector.getProjectorMode());

        TrapezoidManagerProxy keystone = TrapezoidManagerProxy.getInstance(app);
        keystone.setLeftTopOffset(10, 20);
        keystone.setRightTopOffset(30, 40);
        keystone.setLeftBottomOffset(50, 60);
        keystone.setRightBottomOffset(70, 80);
        // Corners are printed after each stage: the four set offsets, then step, maximum and one
        // zoom-in, then two zoom-outs, then the reset.
        printCorners("corners set", keystone);
        keystone.setStep(10);
        keystone.setOffsetValueMax(100);
        keystone.setZoomIn();
        printCorners("setStep(10), setOffsetValueMax(100), setZoomIn", keystone);
        keystone.setZoomOut();
        keystone.setZoomOut();
        printCorners("setZoomOut twice", keystone);
        keystone.resetTrapezoid();
        printCorners("resetTrapezoid", keystone);

        TrapezoidManagerProxy.TrapezoidVerticalAdjuster vertical = TrapezoidManagerProxy.TrapezoidVerticalAdjuster.getInstance(app);
        vertical.adjustByProgress(-10);
        // Prints every entry of the "bralano_middleware" preferences, showing what
        // adjustByProgress stored.
        System.out.println("adjustByProgress(-10) saved: " + app.getSharedPreferences("bralano_middleware", 0).getAll());
        vertical.setAutoCorrect(true);
        System.out.println("setAutoCorrect(true) -> getAutoCorrectState: " + vertical.getAutoCorrectState());
    }

    /**
     * Prints the four corners as X,Y pairs in the order left-top, right-top, left-bottom,
     * right-bottom.
     */
    private static void printCorners(String step, TrapezoidManagerProxy keystone) {
        System.out.println(step + " -> LT(" + keystone.getValue_trapezoid_LT_X() + "," + keystone.getValue_trapezoid_LT_Y()
                + ") RT(" + keystone.getValue_trapezoid_RT_X() + "," + keystone.getValue_trapezoid_RT_Y()
                + ") LB(" + keystone.getValue_trapezoid_LB_X() + "," + keystone.getValue_trapezoid_LB_Y()
                + ") RB(" + keystone.getValue_trapezoid_RB_X() + "," + keystone.getValue_trapezoid_RB_Y() + ")");
    }
}

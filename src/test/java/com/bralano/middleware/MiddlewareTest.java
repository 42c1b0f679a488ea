/*
 * Tests the middleware proxies under Robolectric by calling them the way client apps do and
 * checking what they leave behind. The checks look at started intents and broadcasts, MtkTvConfig
 * values, eMMC environment variables, system properties, and the integer preferences named
 * "com.bralano.trapezoid.4d." plus a corner key. Keystone scenarios obtain the shared
 * TrapezoidManagerProxy through the keystone helper, which resets the corners and then sets the
 * step and limit. After each test, tearDown calls Host.removeCreated, which pairs with the
 * Host.mkdirs calls some tests use for device paths.
 */
package com.bralano.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.tv.TvContract;
import android.os.SystemProperties;

import com.bralano.middleware.common.Utils;
import com.bralano.middleware.reality.TrapezoidManager;
import com.bralano.run.Host;
import com.mediatek.twoworlds.factory.MtkTvFApiSystem;
import com.mediatek.twoworlds.tv.MtkTvConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * The library's calls as other apps make them, through the proxies.
 */
@RunWith(RobolectricTestRunner.class)
public class MiddlewareTest {
    /**
     * Robolectric's application is the context given to the proxies, and shadowOf(mApp) exposes
     * the activities it started and the broadcasts it sent.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        Host.removeCreated();
    }

    /**
     * Reads one persisted corner value, so "lt_x" reads the preference
     * "com.bralano.trapezoid.4d.lt_x".
     */
    private static int saved(String corner) {
        return Utils.SharedPreferenceUtil.getInstance(null).getIntSharedPreference("com.bralano.trapezoid.4d." + corner);
    }

    /**
     * Reset comes before step and limit so that a scenario never starts from corners left by an
     * earlier one. For example, calling keystone(9, 20) again after the corners reached 48/27
     * brings the next zoom-in back to 16/9.
     */
    private TrapezoidManagerProxy keystone(int step, int max) {
        TrapezoidManagerProxy keystone = TrapezoidManagerProxy.getInstance(mApp);
        keystone.resetTrapezoid();
        keystone.setStep(step);
        keystone.setOffsetValueMax(max);
        return keystone;
    }

    /**
     * The order is LT, RT, LB, RB, each as X then Y, which matches the key order of the persisted
     * values checked in cornersAreSetPersistedAndReadBackByANewManager.
     */
    private static int[] corners(TrapezoidManagerProxy k) {
        return new int[]{k.getValue_trapezoid_LT_X(), k.getValue_trapezoid_LT_Y(), k.getValue_trapezoid_RT_X(), k.getValue_trapezoid_RT_Y(),
                k.getValue_trapezoid_LB_X(), k.getValue_trapezoid_LB_Y(), k.getValue_trapezoid_RB_X(), k.getValue_trapezoid_RB_Y()};
    }

    @Test
    public void startSourceOpensThePassthroughInput() {
        InputSourceEntranceProxy.getInstance(mApp).startSource("com.example.tv/.Hdmi/HW2");
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(TvContract.buildChannelUriForPassthroughInput("com.example.tv/.Hdmi/HW2"), intent.getData());
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context
        // such as the application.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void projectorModesSetFlipAndMirrorAndUnknownModesClearBoth() {
        ProjectorManagerProxy projector = ProjectorManagerProxy.getInstance();
        // Each row is the mode set, the mode read back, the expected flip, and the expected
        // mirror. Mode 1 mirrors only, 2 flips only, 3 does both, and 0 does neither. The unknown
        // mode 9 reads back as 0 with both cleared.
        int[][] modes = {{1, 1, 0, 1}, {2, 2, 1, 0}, {3, 3, 1, 1}, {0, 0, 0, 0}, {9, 0, 0, 0}};
        for (int[] m : modes) {
            projector.setProjectorMode(m[0]);
            assertEquals(m[1], projector.getProjectorMode());
            assertEquals(m[2], MtkTvConfig.getInstance().getConfigValue("g_misc__flip"));
            assertEquals(m[3], MtkTvConfig.getInstance().getConfigValue("g_misc__mirror"));
        }
    }

    @Test
    public void spdifModesMapToTheDeviceValuesAndUnknownModesReadAsZero() {
        SoundManagerProxy sound = SoundManagerProxy.getInstance();
        // Each row is the mode set, the mode read back, and the device value in g_audio__spdif.
        // The unknown mode -1 reads back as 0 and writes 7, exactly as mode 0 does.
        int[][] modes = {{0, 0, 7}, {1, 1, 4}, {2, 2, 2}, {3, 3, 5}, {4, 4, 1}, {-1, 0, 7}};
        for (int[] m : modes) {
            sound.setSPDif(m[0]);
            assertEquals(m[1], sound.getSPDif());
            assertEquals(m[2], MtkTvConfig.getInstance().getConfigValue("g_audio__spdif"));
        }
    }

    @Test
    public void soundEffectsFollowTheSystemSetting() {
        SoundManagerProxy sound = SoundManagerProxy.getInstance();
        // A fresh Robolectric environment reports sound effects as off before anything sets them.
        assertFalse(sound.getSoundEffects(mApp));
        sound.setSoundEffects(mApp, true);
        assertTrue(sound.getSoundEffects(mApp));
        sound.setSoundEffects(mApp, false);
        assertFalse(sound.getSoundEffects(mApp));
    }

    @Test
    public void systemInfoReadsTheModelAndVersionProperties() {
        SystemProperties.set("ro.product.model", "PJ-100");
        SystemProperties.set("ro.vendor.build.svnversion", "V1.0.0");
        assertEquals("PJ-100", SystemInfoProxy.getInstance().getModelName());
        assertEquals("V1.0.0", SystemInfoProxy.getInstance().getSystemVersion());
    }

    @Test
    public void powerOnModeIsDirectOnlyWhenSetSo() {
        SystemManagerProxy system = SystemManagerProxy.getInstance();
        // Clearing the variable first keeps the start state independent of earlier tests. An empty
        // value does not count as direct power-on.
        MtkTvFApiSystem.getInstance().setEmmcEnvVar("factory_poweron_mode", "");
        assertFalse(system.isElectricityBoot());
        system.setElectricityBoot(true);
        assertTrue(system.isElectricityBoot());
        system.setElectricityBoot(false);
        // Switching direct power-on off writes "secondary" rather than clearing the variable.
        assertEquals("secondary", MtkTvFApiSystem.getInstance().getEmmcEnvVar("factory_poweron_mode"));
        assertFalse(system.isElectricityBoot());
    }

    @Test
    public void languageIsSetForTheSystemAndANullOneIsIgnored() {
        SystemManagerProxy system = SystemManagerProxy.getInstance();
        system.setLanguage(Locale.GERMANY);
        assertEquals(Locale.GERMANY, system.getCurrentLanguage(mApp));
        // A null locale is ignored, so the German locale set just before stays current.
        system.setLanguage(null);
        assertEquals(Locale.GERMANY, system.getCurrentLanguage(mApp));
    }

    @Test
    public void usbUpgradeFindsTheNamedFileAndSetsTheUpgradeEnv() throws Exception {
        // The mount directory exists but is empty, so the first call returns false. Once the named
        // file is created there, the call succeeds and writes the two upgrade variables.
        File usb = Host.mkdirs("/mnt/media_rw/usb0");
        SystemManagerProxy system = SystemManagerProxy.getInstance();
        assertFalse(system.updateSystemByUSB("MstarUpgrade.bin"));
        assertTrue(new File(usb, "MstarUpgrade.bin").createNewFile());
        assertTrue(system.updateSystemByUSB("MstarUpgrade.bin"));
        assertEquals("usb", MtkTvFApiSystem.getInstance().getEmmcEnvVar("upgrade_mode"));
        assertEquals("0x08", MtkTvFApiSystem.getInstance().getEmmcEnvVar("force_upgrade"));
    }

    @Test
    public void resetSystemSendsTheMasterClearAfterResettingTheProjectorMode() {
        // Mode 3 is set first so the reset's return of the projector mode to 0 shows in the last
        // assert.
        ProjectorManagerProxy.getInstance().setProjectorMode(3);
        SystemManagerProxy.getInstance().resetSystem(mApp);
        Intent intent = shadowOf(mApp).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MASTER_CLEAR", intent.getAction());
        assertEquals("android", intent.getPackage());
        assertEquals("MasterClearConfirm", intent.getStringExtra("android.intent.extra.REASON"));
        assertEquals(0, ProjectorManagerProxy.getInstance().getProjectorMode());
    }

    @Test
    public void cornersAreSetPersistedAndReadBackByANewManager() {
        // With the step at 1 and the limit at 200, the offsets 1 to 8 are stored as given, in the
        // same order as the keys below.
        TrapezoidManagerProxy keystone = keystone(1, 200);
        keystone.setLeftTopOffset(1, 2);
        keystone.setRightTopOffset(3, 4);
        keystone.setLeftBottomOffset(5, 6);
        keystone.setRightBottomOffset(7, 8);
        String[] keys = {"lt_x", "lt_y", "rt_x", "rt_y", "lb_x", "lb_y", "rb_x", "rb_y"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(i + 1, saved(keys[i]));
        }
        // Writing 60 straight into the preference and then building a new TrapezoidManager shows
        // that the proxy's getters return the reloaded values, not the ones it set.
        Utils.SharedPreferenceUtil.getInstance(null).setIntSharedPreference("com.bralano.trapezoid.4d.lb_y", 60);
        new TrapezoidManager(mApp);
        assertEquals("[1, 2, 3, 4, 5, 60, 7, 8]", Arrays.toString(corners(keystone)));
    }

    @Test
    public void zoomMovesXByTheAspectRatioAndOnlyWhileEveryCornerIsWithinItsLimit() {
        TrapezoidManagerProxy keystone = keystone(9, 20);
        // Zooming out from all zeros leaves every corner at 0; no corner goes negative.
        keystone.setZoomOut();
        assertEquals("[0, 0, 0, 0, 0, 0, 0, 0]", Arrays.toString(corners(keystone)));
        keystone.setZoomIn();
        // 960x540: each step moves X by 9 * 16 / 9 = 16 and Y by 9.
        assertEquals("[16, 9, 16, 9, 16, 9, 16, 9]", Arrays.toString(corners(keystone)));
        assertEquals(16, saved("rt_x"));
        // The three zoom-ins go 16/9, then 32/18, then 48/27. The last one is taken because Y was
        // 18 before it. The fourth is refused because Y is 27.
        keystone.setZoomIn();
        keystone.setZoomIn();
        keystone.setZoomIn();
        // Y passes its limit of 20 by less than one step, then zooming in stops.
        assertEquals("[48, 27, 48, 27, 48, 27, 48, 27]", Arrays.toString(corners(keystone)));

        // RB set to 40/30 is already past the limit of 20, so the next zoom-in moves no corner.
        // The first zoom-out moves every corner by 16/9, taking RB to 24/21 and the others to 0/0.
        // The second moves nothing once a corner sits at 0.
        keystone = keystone(9, 20);
        keystone.setZoomIn();
        keystone.setRightBottomOffset(40, 30);
        keystone.setZoomIn();
        assertEquals("[16, 9, 16, 9, 16, 9, 40, 30]", Arrays.toString(corners(keystone)));
        keystone.setZoomOut();
        keystone.setZoomOut();
        assertEquals("[0, 0, 0, 0, 0, 0, 24, 21]", Arrays.toString(corners(keystone)));
    }

    @Test
    public void verticalAdjusterMovesOneEdgeAndIgnoresProgressOutOfRange() {
        // Positive progress moves lt_x and rt_y, and negative progress moves rb_x and lb_y, by
        // four per unit: 10 gives 40 and -45 gives 180.
        TrapezoidManagerProxy.TrapezoidVerticalAdjuster vertical = TrapezoidManagerProxy.TrapezoidVerticalAdjuster.getInstance(mApp);
        vertical.adjustByProgress(10);
        assertEquals(40, saved("lt_x"));
        assertEquals(40, saved("rt_y"));
        assertEquals(0, saved("lb_x"));
        vertical.adjustByProgress(-45);
        assertEquals(180, saved("rb_x"));
        assertEquals(0, saved("lt_y"));
        // Progress 46 is ignored while 45 was accepted, so lb_y keeps the 180 set by -45 and rt_x
        // stays 0.
        vertical.adjustByProgress(46);
        assertEquals(180, saved("lb_y"));
        assertEquals(0, saved("rt_x"));

        // Auto correction starts off, and turning it on writes "1" to persist.sys.auto.keystone.
        assertFalse(vertical.getAutoCorrectState());
        vertical.setAutoCorrect(true);
        assertTrue(vertical.getAutoCorrectState());
        assertEquals("1", SystemProperties.get("persist.sys.auto.keystone"));
    }
}

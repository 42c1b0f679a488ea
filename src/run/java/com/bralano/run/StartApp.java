/*
 * Runs one scripted session of the app under Robolectric and prints what a user and the device
 * would see. It first applies the -D options as device state, then starts the activity. Host runs
 * the main looper and started services for the wait time after the start, the broadcast and each
 * click. Afterwards it reports recovery installs, started activities, reboot calls, toasts and
 * every visible text, and saves a screenshot. It then copies preferences back to the data folder.
 * Folders made through Host are removed in the finally block whatever fails.
 */
package com.bralano.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.QueuedWork;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemProperties;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mediatek.twoworlds.factory.MtkTvFApiSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android would (README: mvn -q test -Dtest=StartApp). Options, each a -D:
 * activity (default MainActivity), clicks (view id names, comma-separated), wait (ms of host time
 * after each step, default 2000), screenshot (default target/screen.png), ota.proxy (host:port of
 * the OTA server stand-in), usb (file names put on a USB disk), settings (a file put in the place
 * of /system/etc/bralano_system_update_config.json), broadcast (an action sent once the activity
 * runs), data (a folder that keeps the app's saved preferences across runs, as the device keeps
 * them across a reboot), prop.KEY (a system property) and emmc.NAME (an eMMC environment variable)
 * as the device would hold them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("prop.")) {
                // Both prefixes are five characters long, so -Dprop.vendor.mcu.version=1.2 sets
                // vendor.mcu.version and -Demmc.ethaddr=... sets ethaddr.
                SystemProperties.set(key.substring(5), System.getProperty(key));
            } else if (key.startsWith("emmc.")) {
                MtkTvFApiSystem.getInstance().setEmmcEnvVar(key.substring(5), System.getProperty(key));
            }
        }
        String proxy = System.getProperty("ota.proxy", "");
        if (!proxy.isEmpty()) {
            // Split at the last colon: "localhost:8080" gives host "localhost" and port "8080"; a
            // value without a colon makes substring throw.
            System.setProperty("http.proxyHost", proxy.substring(0, proxy.lastIndexOf(':')));
            System.setProperty("http.proxyPort", proxy.substring(proxy.lastIndexOf(':') + 1));
        }
        // REBOOT_STUB_LOG must name a file; it is deleted first so the lines reported at the end
        // come only from this run.
        File rebootLog = new File(System.getenv("REBOOT_STUB_LOG"));
        rebootLog.delete();
        String data = System.getProperty("data", "");
        File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
        // Preferences are restored before the activity is built, so the app reads them at start as
        // it would after a reboot.
        if (!data.isEmpty()) {
            copyFiles(new File(data, "shared_prefs"), prefs);
        }
        try {
            Host.mkdirs("/cache");
            // With no usb option the split gives one empty name, which is skipped, so no USB
            // folders are made.
            for (String name : System.getProperty("usb", "").split(",")) {
                if (!name.isEmpty()) {
                    Host.mkdirs("/mnt/media_rw/usb0");
                    Files.writeString(new File(Host.mkdirs("/storage/usb0"), name).toPath(), "update package\n");
                }
            }
            String settings = System.getProperty("settings", "");
            if (!settings.isEmpty()) {
                // Files.copy without REPLACE_EXISTING throws if the target file already exists.
                Files.copy(new File(settings).toPath(), new File(Host.mkdirs("/system/etc"), "bralano_system_update_config.json").toPath());
            }
            long wait = Long.parseLong(System.getProperty("wait", "2000"));
            // The name is relative to com.bralano.update, e.g. -Dactivity=DevActivity; a class
            // that is not an Activity fails asSubclass with ClassCastException.
            Class<? extends Activity> activity = Class.forName("com.bralano.update."
                    + System.getProperty("activity", "MainActivity")).asSubclass(Activity.class);
            Activity app = Robolectric.buildActivity(activity).setup().get();
            // setup takes the activity to resumed and visible; runFor then gives the app's own
            // threads and posted messages the wait time to finish.
            Host.runFor(wait);
            String broadcast = System.getProperty("broadcast", "");
            if (!broadcast.isEmpty()) {
                System.out.println("> broadcast " + broadcast);
                app.sendBroadcast(new Intent(broadcast));
                Host.runFor(wait);
            }
            for (String click : System.getProperty("clicks", "").split(",")) {
                if (click.isEmpty()) {
                    continue;
                }
                // The id is looked up by its resource name, e.g. btn_cloud_update; an unknown name
                // gives 0, which findView can't find, so the run stops with the exception below.
                View view = findView(app.getResources().getIdentifier(click, "id", app.getPackageName()));
                if (view == null) {
                    throw new IllegalArgumentException("No view shown with id " + click);
                }
                System.out.println("> click " + click);
                view.performClick();
                // Each click gets the full wait before the next, so a network answer or a dialog
                // it opens is in place when the next click looks up its view.
                Host.runFor(wait);
            }
            if (ShadowRecoverySystem.installedPackage != null) {
                System.out.println("Host: rebooting into recovery to install " + ShadowRecoverySystem.installedPackage);
            }
            Intent started;
            // Drains every activity the app asked Android to start, in order.
            while ((started = shadowOf(app.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("Host: starting " + started.getComponent().getClassName());
            }
            if (rebootLog.exists()) {
                for (String call : Files.readAllLines(rebootLog.toPath())) {
                    System.out.println("Host: " + call.strip());
                }
            }
            for (Toast toast : shadowOf(app.getApplication()).getShownToasts()) {
                // The toast's text is read from the shadow's field by reflection.
                System.out.println("Toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
            }
            List<View> roots = roots();
            for (View root : roots) {
                printTexts(root);
            }
            File screenshot = new File(System.getProperty("screenshot", "target/screen.png"));
            saveScreenshot(roots, screenshot);
            System.out.println("Screenshot: " + screenshot.getAbsolutePath());
            if (!data.isEmpty()) {
                // QueuedWork.waitToFinish completes pending SharedPreferences writes first, so the
                // copied files hold the last values.
                QueuedWork.waitToFinish();
                copyFiles(prefs, new File(data, "shared_prefs"));
            }
        } finally {
            Host.removeCreated();
        }
    }

    private static void copyFiles(File from, File to) throws Exception {
        File[] files = from.listFiles();
        // A missing source folder gives null, so nothing is copied and the target is not created;
        // existing files are replaced.
        if (files != null) {
            to.mkdirs();
            for (File file : files) {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * The windows on the screen, bottom first: the activity, then any dialog.
     */
    private static List<View> roots() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root.isShown()) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static View findView(int id) {
        List<View> roots = roots();
        // Searches from the top window down, so a dialog's view wins over an activity view with
        // the same id.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Empty texts are skipped above, and checkable views get [on] or [off] after their
            // text.
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [on]" : " [off]") : "";
            System.out.println(((TextView) view).getText() + state);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Draws the windows in order; a window smaller than the screen is drawn at its centre.
     */
    private static void saveScreenshot(List<View> roots, File file) throws Exception {
        // The bottom window, the activity, sets the bitmap size, and with no window shown get(0)
        // throws. For a 1920×1080 screen and an 800×400 dialog, the dialog is drawn translated by
        // (560, 340).
        View screen = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            // save and restoreToCount undo each window's translation before the next is drawn.
            int save = canvas.save();
            canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

package com.bralano.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The part that Android plays on the device: it runs the main looper and starts the services that
 * the app asks for, while the app's own threads run in real time.
 */
public class Host {
    private static final List<File> sCreated = new ArrayList<>();

    /**
     * Makes a folder under the code's absolute paths (/cache, /mnt/media_rw, ...) and remembers
     * the topmost folder it made, which removeCreated takes away again.
     */
    public static File mkdirs(String path) {
        File top = new File(path);
        while (top.getParentFile() != null && !top.getParentFile().exists()) {
            top = top.getParentFile();
        }
        if (!top.exists()) {
            sCreated.add(top);
        }
        File dir = new File(path);
        dir.mkdirs();
        return dir;
    }

    public static void removeCreated() throws IOException {
        for (File top : sCreated) {
            try (var paths = Files.walk(top.toPath())) {
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        sCreated.clear();
    }

    public static boolean runUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step();
        }
        return true;
    }

    public static void runFor(long ms) {
        runUntil(() -> false, ms);
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

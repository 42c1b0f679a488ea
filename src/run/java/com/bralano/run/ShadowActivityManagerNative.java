package com.bralano.run;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * Stand-in for the system's activity manager, which the system server runs on the device and
 * Robolectric answers with nulls: getConfiguration gives a copy of the system's configuration, and
 * updateConfiguration applies a configuration to the system's and the application's resources.
 * Every other call answers as Robolectric's own.
 */
@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
public class ShadowActivityManagerNative {
    @Implementation
    protected static IActivityManager getDefault() {
        return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                new Class<?>[]{IActivityManager.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getConfiguration":
                            return new Configuration(Resources.getSystem().getConfiguration());
                        case "updateConfiguration":
                            Resources.getSystem().updateConfiguration((Configuration) args[0], null);
                            Resources app = RuntimeEnvironment.getApplication().getResources();
                            app.updateConfiguration((Configuration) args[0], app.getDisplayMetrics());
                            return true;
                        default:
                            return method.invoke(org.robolectric.shadows.ShadowActivityManagerNative.getDefault(), args);
                    }
                });
    }
}

/*
 * Runs on each broadcast this receiver gets: when the settings flag is on and a network is active,
 * it starts an OTA check. Only for a newer version does it save the record as the main system's
 * and show BackgroundNewVersionDialog on the main looper.
 */
package com.bralano.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bralano.update.ota.OtaChecker;
import com.bralano.update.ota.OtaJsonBean;

/**
 * Once the network connects, asks the OTA server in the background when the settings allow it,
 * and tells of a newer version with BackgroundNewVersionDialog.
 */
public class NetConnectedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JsonConfig.getInstance().backgroundCheckAfterNetConnectedEnable) {
            return;
        }
        // The callback and dialog outlive onReceive, so they hold the application context rather
        // than the receiver's.
        final Context appContext = context.getApplicationContext();
        if (!MainActivity.isNetworkConnected(appContext)) {
            return;
        }
        OtaChecker checker = new OtaChecker(appContext);
        checker.setOnOtaResponse(new OtaChecker.OnOtaResponse() {
            @Override
            public void response(int responseCode, final OtaJsonBean body) {
                if (responseCode != OtaChecker.RESPONSE_SUCCESS_NEW_VERSION) {
                    return;
                }
                // The answer is posted to the main looper because the dialog must be shown from
                // that thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.saveUpdateRecord(appContext, false, body);
                        new BackgroundNewVersionDialog(appContext, body.getVersionName()).show();
                    }
                });
            }
        });
        checker.checkUpdate();
    }
}

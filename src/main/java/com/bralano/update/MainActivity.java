/*
 * Shows the device's model, Android, system and MCU versions and drives two update paths: a cloud
 * check against the OTA server and a USB update through LocalUpdateConfirmDialog. A cloud click
 * runs checkUpdate. Its answer is posted to the UI thread and handed to showResponse, which stores
 * a newer version in mNewPackage and mIsMcuPackage and shows the download button; the MCU check,
 * when enabled, starts only after that. download reads those two fields, and the download button's
 * own text serves as the download state.
 */
package com.bralano.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bralano.middleware.common.Utils.SharedPreferenceUtil;
import com.bralano.update.local.LocalUpdateConfirmDialog;
import com.bralano.update.local.LocalUpdateManager;
import com.bralano.update.ota.MainOtaUpdateConfirmDialog;
import com.bralano.update.ota.McuUpdateConfirmDialog;
import com.bralano.update.ota.OtaChecker;
import com.bralano.update.ota.OtaDownloader;
import com.bralano.update.ota.OtaJsonBean;
import com.bralano.update.utils.SystemInfo;

/**
 * The app's start: the device's versions, the cloud check and download, and the USB update.
 */
public class MainActivity extends BaseActivityWithInteractiveWidget implements View.OnClickListener {
    private TextView mBtnLocalUpdate;
    private TextView mTvUpdateMsg;
    private TextView mTvUpdateRecord;
    private TextView mBtnDownload;
    private TextView mTvDownloadProgress;
    private ProgressBar mPbDownload;
    /**
     * The newer package that btn_download fetches, and whether it is the MCU's.
     */
    private OtaJsonBean mNewPackage;
    private boolean mIsMcuPackage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.tv_model_id)).setText(getString(R.string.model_id) + SystemInfo.getModelId());
        ((TextView) findViewById(R.id.tv_android_version)).setText(getString(R.string.android_version) + Build.VERSION.RELEASE);
        ((TextView) findViewById(R.id.tv_app_version)).setText(BuildConfig.VERSION_NAME);
        ((TextView) findViewById(R.id.view_record_info)).setText(SystemInfo.getMainVersion());
        // The MCU row stays hidden unless SystemInfo.haveMcu finds a non-empty MCU version
        // property; once shown, it is also the click target for the MCU's version log.
        if (SystemInfo.haveMcu()) {
            findViewById(R.id.ll_mcu_version).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_mcu_version)).setText(getString(R.string.mcu_version) + SystemInfo.getMcuVersion());
        }
        mBtnLocalUpdate = findViewById(R.id.btn_local_update);
        mTvUpdateMsg = findViewById(R.id.tv_update_msg);
        mTvUpdateRecord = findViewById(R.id.tv_update_record);
        mBtnDownload = findViewById(R.id.btn_download);
        mTvDownloadProgress = findViewById(R.id.tv_download_progress);
        mPbDownload = findViewById(R.id.pb_download);
        // All five views route to onClick below, which tells them apart by id; a view left out of
        // this list gets no click handling.
        for (int id : new int[]{R.id.btn_cloud_update, R.id.btn_local_update, R.id.btn_download,
                R.id.view_record_info, R.id.ll_mcu_version}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume rather than once in onCreate, so a USB disk plugged in while
        // another screen was on top shows the on icon when the user comes back.
        mBtnLocalUpdate.setCompoundDrawablesWithIntrinsicBounds(0,
                LocalUpdateManager.isUsbDiskMounted() ? R.mipmap.icon_usb_on : R.mipmap.icon_usb_off, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cloud_update:
                checkUpdate();
                break;
            case R.id.btn_local_update:
                new LocalUpdateConfirmDialog(this, true, null).show();
                break;
            case R.id.btn_download:
                download();
                break;
            case R.id.view_record_info:
                // false asks the log dialog for the main system's records, true (below) for the
                // MCU's.
                new VersionLogInfoDialog(this, false).show();
                break;
            case R.id.ll_mcu_version:
                new VersionLogInfoDialog(this, true).show();
                break;
        }
    }

    private void checkUpdate() {
        // Without an active connection the message says so and no request is made, leaving any
        // earlier package offer in place.
        if (!isNetworkConnected(this)) {
            mTvUpdateMsg.setText(R.string.no_internet_tips);
            return;
        }
        mTvUpdateMsg.setText(R.string.checking);
        // Cleared before each check so checkMcuUpdate's callback sees null unless this main check
        // finds a newer version.
        mNewPackage = null;
        OtaChecker checker = new OtaChecker(this);
        checker.setOnOtaResponse(new OtaChecker.OnOtaResponse() {
            @Override
            public void response(final int responseCode, final OtaJsonBean body) {
                // The response is moved to the UI thread because showResponse changes views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResponse(responseCode, body, false);
                        // The MCU request starts only after showResponse has settled mNewPackage,
                        // so its answer can tell whether the main system already has an offer; it
                        // needs an MCU and the check enabled in DevActivity.
                        if (SystemInfo.haveMcu() && DevActivity.isMcuCheckEnable()) {
                            checkMcuUpdate();
                        }
                    }
                });
            }
        });
        checker.checkUpdate();
    }

    /**
     * Asks for the MCU's package with the MCU version; a newer one is offered when the main
     * system has none.
     */
    private void checkMcuUpdate() {
        OtaChecker checker = new OtaChecker(this);
        checker.initBody(SystemInfo.getEthMac(), SystemInfo.getCustomerId(), SystemInfo.getModelId(), SystemInfo.getMcuVersion());
        checker.setOnOtaResponse(new OtaChecker.OnOtaResponse() {
            @Override
            public void response(final int responseCode, final OtaJsonBean body) {
                // Every answer but a newer version is ignored, so the MCU check never replaces the
                // main check's message with an error or a no-update text.
                if (responseCode != OtaChecker.RESPONSE_SUCCESS_NEW_VERSION) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The main package wins: when one is already offered, the MCU version's
                        // record is only saved for the log dialog and the button keeps downloading
                        // the main package.
                        if (mNewPackage == null) {
                            showResponse(responseCode, body, true);
                        } else {
                            saveUpdateRecord(MainActivity.this, true, body);
                        }
                    }
                });
            }
        });
        checker.checkUpdate();
    }

    /**
     * Only the new-version case changes the offered package; an unknown code such as -1 reads as
     * the json_error text followed by " (-1)".
     */
    private void showResponse(int responseCode, OtaJsonBean body, boolean isMcu) {
        switch (responseCode) {
            case OtaChecker.RESPONSE_SUCCESS_NO_PACKAGE:
                mTvUpdateMsg.setText(R.string.no_update);
                return;
            case OtaChecker.RESPONSE_SUCCESS_NEW_VERSION:
                mTvUpdateMsg.setText(getString(R.string.new_version_found) + body.getVersionName());
                mTvUpdateRecord.setText(body.getUpdateRecord());
                mTvUpdateRecord.setVisibility(View.VISIBLE);
                // The record is saved as soon as the version is found, before any download.
                saveUpdateRecord(this, isMcu, body);
                mNewPackage = body;
                mIsMcuPackage = isMcu;
                // Resets the label, since download() treats a download_complete label as a
                // finished download; without this a new offer would open the install dialog for an
                // earlier package.
                mBtnDownload.setText(R.string.download);
                mBtnDownload.setVisibility(View.VISIBLE);
                mBtnDownload.requestFocus();
                return;
            case OtaChecker.RESPONSE_FAILED_MAC_INCORRECT:
                mTvUpdateMsg.setText(R.string.mac_incorrect);
                return;
            case OtaChecker.RESPONSE_FAILED_NOT_AUTHORIZED:
                mTvUpdateMsg.setText(R.string.not_authorized);
                return;
            case OtaChecker.RESPONSE_FAILED_PARAMETER_INCOMPLETE:
                mTvUpdateMsg.setText(R.string.parameter_incomplete);
                return;
            case OtaChecker.RESPONSE_FAILED_MODEL_NOT_FOUND:
            case OtaChecker.RESPONSE_FAILED_INFORMATION_NOT_FOUND:
                mTvUpdateMsg.setText(R.string.information_not_found);
                return;
            default:
                mTvUpdateMsg.setText(getString(R.string.json_error) + " (" + responseCode + ")");
        }
    }

    /**
     * Static so NetConnectedReceiver can share it; with no active network getActiveNetworkInfo
     * gives null, which counts as not connected.
     */
    static boolean isNetworkConnected(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Keeps a newer package's record where VersionLogInfoDialog reads it once that version runs.
     */
    static void saveUpdateRecord(Context context, boolean isMcu, OtaJsonBean body) {
        // The key is "Main" or "Mcu" plus the version name, e.g. "MainV2.0", so the main system
        // and the MCU keep separate records and a repeated save of one version overwrites its
        // record.
        SharedPreferenceUtil.getInstance(context).setStringSharedPreference(
                (isMcu ? "Mcu" : "Main") + body.getVersionName(), body.getUpdateRecord());
    }

    /**
     * Fetches the offered package; once it is downloaded, the button asks to install it.
     */
    private void download() {
        // The button's text is the only record of a finished download: it is passed to
        // OtaDownloader as the status button, and once it reads download_complete a click asks to
        // install, choosing the MCU or the main dialog by mIsMcuPackage.
        if (getString(R.string.download_complete).contentEquals(mBtnDownload.getText())) {
            if (mIsMcuPackage) {
                new McuUpdateConfirmDialog(this, true, null).show();
            } else {
                new MainOtaUpdateConfirmDialog(this, true, null).show();
            }
            return;
        }
        // mNewPackage must be set here, which only showResponse's new-version case does; the URL,
        // MD5 and package type all come from the offer currently shown.
        OtaDownloader.getInstance(this)
                .setUrl(mNewPackage.getURL())
                .setMd5(mNewPackage.getMD5())
                .setProgressBar(mPbDownload)
                .setTvDownloadProgress(mTvDownloadProgress)
                .setTvDownloadStatusButton(mBtnDownload)
                .setDownloadType(mIsMcuPackage)
                .startDownload();
    }
}

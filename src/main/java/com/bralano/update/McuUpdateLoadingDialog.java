/*
 * Polls the MCU update's progress property on the main looper while the dialog is visible. onStart
 * posts the first read, and each read reposts itself 500 ms later until it sees 100 or more.
 * onStop removes any read still pending.
 */
package com.bralano.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralano.update.utils.PropUtil;

/**
 * Shows the MCU update's progress, which the device reports in a property once
 * vendor.mcu.update.start is set; it closes itself at 100%.
 */
public class McuUpdateLoadingDialog extends Dialog {
    private static final String PROP_MCU_UPDATE_PROGRESS = "vendor.mcu.update.progress";
    private static final long POLL_INTERVAL_MS = 500L;
    private Context mContext;
    private ProgressBar mProgressBar;
    private TextView mTvProgress;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mPollProgress = new Runnable() {
        @Override
        public void run() {
            // An unset or non-numeric property reads as 0, so the bar stays empty until the device
            // reports.
            int progress = PropUtil.getProp(PROP_MCU_UPDATE_PROGRESS, 0);
            mProgressBar.setProgress(progress);
            mTvProgress.setText(progress + "%");
            // At 42 the bar and text show "42%" and the read is reposted; at 100 dismiss leads to
            // onStop and nothing is reposted.
            if (progress >= 100) {
                dismiss();
            } else {
                mHandler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    public McuUpdateLoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_mcu_update_progress, null);
        setContentView(view);
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        mProgressBar = view.findViewById(R.id.progress_horizontal);
        mTvProgress = view.findViewById(R.id.tv_mcu_local_progress);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHandler.post(mPollProgress);
    }

    @Override
    protected void onStop() {
        // Removing the callback before the dialog stops keeps a pending read from touching the
        // views after it closes.
        mHandler.removeCallbacks(mPollProgress);
        super.onStop();
    }
}

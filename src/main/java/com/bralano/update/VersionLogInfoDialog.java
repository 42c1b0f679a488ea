/*
 * Shows a popup with the current main or MCU version as its title and the stored change log for
 * that exact version as its body. The constructor picks which of the two it shows, and onCreate
 * builds the view and fills both text views once. show() runs a springy scale-in on the window
 * before displaying it. The log text is read from shared preferences under a key made of "Mcu" or
 * "Main" plus the version string, so the body holds whatever was saved for the running version
 * under that key.
 */
package com.bralano.update;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bralano.middleware.common.Utils.SharedPreferenceUtil;
import com.bralano.update.utils.SystemInfo;

public class VersionLogInfoDialog extends Dialog {
    private Context mContext;
    private TextView mTvVersionTitle;
    private TextView mTvVersionInfo;
    private boolean mIsMcu = false;
    private String mInfo;

    public VersionLogInfoDialog(Context context, boolean isMcu) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
        this.mIsMcu = isMcu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overlay window type lets the dialog appear above other apps' windows; Android allows
        // this only for apps holding the overlay permission.
        getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_version_log_info, null);
        setContentView(view);
        initView(view);
    }


    private void initView(View view) {
        mTvVersionTitle = view.findViewById(R.id.tv_version_title);
        mTvVersionInfo = view.findViewById(R.id.tv_version_info);
        // The key prefix keeps MCU and main logs apart even when both version strings are equal.
        if (mIsMcu) {
            mTvVersionTitle.setText(SystemInfo.getMcuVersion());
            mInfo = SharedPreferenceUtil.getInstance(mContext).getStringSharedPreference("Mcu" + SystemInfo.getMcuVersion());
        } else {
            mTvVersionTitle.setText(SystemInfo.getMainVersion());
            mInfo = SharedPreferenceUtil.getInstance(mContext).getStringSharedPreference("Main" + SystemInfo.getMainVersion());
        }
        mTvVersionInfo.setText(mInfo);
    }

    /**
     * Both axes grow from half size to full over one second under the same interpolator. Traced:
     * at the start the interpolator gives about 0.29, so the scale begins near 0.5 + 0.5 × 0.29 ≈
     * 0.65.
     */
    private void startAnimation(View view){
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        set.setInterpolator(new SpringScalingInterpolator(0.25f));
        set.playTogether(animatorX,animatorY);
        set.start();
    }

    @Override
    public void show() {
        // Returning early avoids restarting the scale animation on a dialog already on screen.
        if (isShowing())
            return;
        View view = getWindow().getDecorView();
        startAnimation(view);
        super.show();
    }


    private void animateView(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewCompat.animate(v)
                    .setDuration(200)
                    .scaleX(1.05f)
                    .scaleY(1.05f)
                    .start();
        } else {
            ViewCompat.animate(v)
                    .setDuration(200)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .start();
        }
    }

    // Damped oscillation that overshoots and settles at 1
    private static class SpringScalingInterpolator implements Interpolator {
        private float factor;

        public SpringScalingInterpolator(float factor) {
            this.factor = factor;
        }

        @Override
        public float getInterpolation(float input) {
            // With factor 0.25, input 0 gives 1 + sin(-π/4) ≈ 0.29, and input 1 gives about 0.999
            // because 2^-10 is under 0.001; the swing period is twice factor, so half the run
            // here.
            return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * Math.PI / factor) + 1);
        }
    }
}

/*
 * Shows a themed popup that announces a new version name and offers to open MainActivity or just
 * close. onCreate makes the window an application overlay before setting its content. initView
 * then gives both buttons the same focus styling and routes their clicks to onClick. show() starts
 * a spring-eased scale-in on the decor view, and returns early when the popup is already visible
 * so the animation does not restart.
 */
package com.bralano.update;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

public class BackgroundNewVersionDialog extends Dialog implements View.OnClickListener{

    private TextView mTvNewVersionTips;
    private TextView mBtnConfirm;
    private TextView mBtnCancel;
    private String mNewVersionName;
    private Context mContext;

    public BackgroundNewVersionDialog(Context context,String newVersionName){
        super(context,R.style.DialogTheme);
        mContext = context;
        mNewVersionName = newVersionName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An application overlay window can appear above other apps, which requires the overlay
        // permission. The type is changed here because the window is not yet added to the window
        // manager.
        getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_background_new_version,null);
        setContentView(dialogView);
        initView(dialogView);
    }

    private void initView(View view) {
        mTvNewVersionTips = findViewById(R.id.tv_new_version_tips);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus gain grows the button to 1.05 and tints its text with the focused stroke
                // colour. Focus loss shrinks it back to 1.0 and restores white text.
                animateView(v,hasFocus);
                if (hasFocus){
                    mBtnConfirm.setTextColor(mContext.getColor(R.color.button_stroke_focused));
                }else {
                    mBtnConfirm.setTextColor(mContext.getColor(R.color.white));
                }
            }
        });
        mBtnCancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                animateView(v,hasFocus);
                if (hasFocus){
                    mBtnCancel.setTextColor(mContext.getColor(R.color.button_stroke_focused));
                }else {
                    mBtnCancel.setTextColor(mContext.getColor(R.color.white));
                }
            }
        });
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        // Confirm starts out focused, so remote or keyboard input lands on it first. Its focus
        // listener fires and applies the enlarged, tinted state.
        mBtnConfirm.requestFocus();
        // The version name is appended directly after the resource text, with no separator added
        // here.
        mTvNewVersionTips.setText(mContext.getResources().getString(R.string.new_version_found)+mNewVersionName);
    }
    private void startAnimation(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        // A factor of 1/4 gives the interpolator one sine half-period every quarter of the input
        // range, so the bounce damps out over the 1000 ms.
        animatorSet.setInterpolator(new SpringScalingInterpolator(1 / 4f));
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
    }

    @Override
    public void show() {
        if(isShowing()){
            return;
        }
        // The animator is started before super.show(), so the scale runs from 0.5 as the window
        // first appears.
        startAnimation(getWindow().getDecorView());
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm: {
                Intent intent = new Intent(mContext, MainActivity.class);
                // mContext need not be an Activity, and starting an activity from a non-Activity
                // context requires NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                dismiss();
                break;
            }
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
    private static class SpringScalingInterpolator implements Interpolator {
        private float factor;

        public SpringScalingInterpolator(float factor) {
            this.factor = factor;
        }
        @Override
        public float getInterpolation(float input) {
            // With factor 1/4, input 0 gives sin(-π/4)+1 ≈ 0.29, so the scale starts near 0.65
            // rather than 0.5. Input 1 gives about 1 − 0.0007, and the 2^(-10·input) term damps
            // the overshoots toward 1.
            return (float)(Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * Math.PI / factor) + 1);
        }
    }

    private static void animateView(View view, boolean hasFocus) {
        float scale = hasFocus ? 1.05F : 1.0F;
        ViewCompat.animate(view).setDuration(200L).scaleX(scale).scaleY(scale).start();
    }
}

/*
 * Keeps eight corner offsets (x and y for top-left, top-right, bottom-left and bottom-right) and
 * passes every change to the native TrapeUtil.set4D call before saving it to shared preferences.
 * The offsets live in static float fields that the constructor loads from preferences. Each public
 * change edits those fields and then calls setTrapezoid, which rounds them and hands all eight to
 * TrapezoidAdjuster.set4DAdjust. Uniform zoom steps move every offset together, with x steps
 * scaled by the screen's width-to-height ratio so both axes move in proportion.
 * TrapezoidVerticalAdjuster is a separate path: it computes top or bottom offsets from one signed
 * progress value, uses the same adjuster, and reads and writes a system property for automatic
 * correction.
 */
package com.bralano.middleware.reality;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;

import com.example.trapezoid.TrapeUtil;
import com.bralano.middleware.common.Constant;
import com.bralano.middleware.common.Utils;
import com.bralano.middleware.interfaces.ITrapezoidManager;

/**
 * 梯形校正模块
 */
public class TrapezoidManager implements ITrapezoidManager {
    private static final String TAG = "TrapezoidManager";
    /**
     * Static, so every instance shares it and each constructor call replaces it; initValue and
     * setTrapezoid read whichever context was stored last.
     */
    private static Context mContext;
    private static TrapezoidManager mTrapezoidManager;

    /**
     * Starting ratio near 16:9 used by the static initialisers below; initValue overwrites it with
     * the real width divided by height.
     */
    private static float mRatio = 1.77777F;

    private int OFFSET_VALUE_MIN = 0;
    /**
     * Limit for y offsets that setZoomIn stops at; the x limit is this value times mRatio, e.g.
     * 200 on a 1920x1080 screen gives 355 after initOptions truncates 355.6.
     */
    private static int OFFSET_VALUE_MAX_Y = 200;
    /**
     * This initial value rounds by adding 0.5, so 200 at the starting ratio gives 356 here;
     * initOptions truncates instead and gives 355 at the same ratio.
     */
    private static int OFFSET_VALUE_MAX_X = (int) (OFFSET_VALUE_MAX_Y * mRatio + 0.5);

    /**
     * Preference keys for the eight saved offsets; initValue reads them and
     * TrapezoidAdjuster.saveSP_TR writes them, so both sides must use these same names.
     */
    static final String sp_trapezoid_4d_lt_x = "com.bralano.trapezoid.4d.lt_x";
    static final String sp_trapezoid_4d_lt_y = "com.bralano.trapezoid.4d.lt_y";
    static final String sp_trapezoid_4d_rt_x = "com.bralano.trapezoid.4d.rt_x";
    static final String sp_trapezoid_4d_rt_y = "com.bralano.trapezoid.4d.rt_y";
    static final String sp_trapezoid_4d_lb_x = "com.bralano.trapezoid.4d.lb_x";
    static final String sp_trapezoid_4d_lb_y = "com.bralano.trapezoid.4d.lb_y";
    static final String sp_trapezoid_4d_rb_x = "com.bralano.trapezoid.4d.rb_x";
    static final String sp_trapezoid_4d_rb_y = "com.bralano.trapezoid.4d.rb_y";

    /**
     * Y change per zoom press; mStep_H is the matching x change, mStep times mRatio, and only
     * initOptions refreshes it, so any change to mStep or mRatio must be followed by that call.
     */
    private static int mStep = 1;
    private static float mStep_H = mStep * mRatio;

    /**
     * Offsets are kept as floats so fractional x steps add up across presses, and are rounded only
     * when sent or read; with a step of 1 and ratio 1.7778, three zoom-in presses from zero leave
     * x at 5.33, sent as 5, and y at 3.
     */
    private static float   value_trapezoid_LT_X = 0;
    private static float   value_trapezoid_LT_Y = 0;
    private static float   value_trapezoid_RT_X = 0;
    private static float   value_trapezoid_RT_Y = 0;
    private static float   value_trapezoid_LB_X = 0;
    private static float   value_trapezoid_LB_Y = 0;
    private static float   value_trapezoid_RB_X = 0;
    private static float   value_trapezoid_RB_Y = 0;

    /**
     * Constructing reloads every offset from preferences and recomputes the ratio, overwriting the
     * shared static state even when an instance already exists.
     */
    public TrapezoidManager(Context context) {
        mContext = context;
        initValue();
    }

    /**
     * Lazily creates one shared instance; a later call with another context returns the first
     * instance and leaves its stored context unchanged.
     */
    public static TrapezoidManager getInstance(Context context) {
        if (mTrapezoidManager == null) {
            mTrapezoidManager = new TrapezoidManager(context);
        }
        return mTrapezoidManager;
    }

    /**
     * Preferences store ints, so restored offsets are whole numbers; mRatio is set from the
     * display before initOptions so the derived x step and x limit match the real screen.
     */
    private static void initValue() {
        value_trapezoid_LT_X = Utils.SharedPreferenceUtil.getInstance(mContext).getIntSharedPreference(sp_trapezoid_4d_lt_x);
        value_trapezoid_LT_Y = Utils.SharedPreferenceUtil.getInstance(mContext).getIntSharedPreference(sp_trapezoid_4d_lt_y);

        value_trapezoid_RT_X = Utils.SharedPreferenceUtil.getInstance(mContext).getIntSharedPreference(sp_trapezoid_4d_rt_x);
        value_trapezoid_RT_Y = Utils.SharedPreferenceUtil.getInstance(mContext).getIntSharedPreference(sp_trapezoid_4d_rt_y);

        value_trapezoid_LB_X = Utils.SharedPreferenceUtil.getInstance(mContext).getIntSharedPreference(sp_trapezoid_4d_lb_x);
        value_trapezoid_LB_Y = Utils.SharedPreferenceUtil.getInstance(mContext).getIntSharedPreference(sp_trapezoid_4d_lb_y);

        value_trapezoid_RB_X = Utils.SharedPreferenceUtil.getInstance(mContext).getIntSharedPreference(sp_trapezoid_4d_rb_x);
        value_trapezoid_RB_Y = Utils.SharedPreferenceUtil.getInstance(mContext).getIntSharedPreference(sp_trapezoid_4d_rb_y);

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Width over height, e.g. 1920 by 1080 gives 1.7778; a portrait screen gives a ratio below
        // 1 and so smaller x steps than y steps.
        mRatio = 1.0f * screenWidth / screenHeight;
        Log.d(TAG, "initValue: screenWidth:" + screenWidth + ",screenHeight:" + screenHeight + ",mRatio:" + mRatio);

        initOptions();
    }

    private static void initOptions() {
        mStep_H = mStep * mRatio;
        OFFSET_VALUE_MAX_X = (int) (OFFSET_VALUE_MAX_Y * mRatio);
        Log.d(TAG, "initOptions: offset_x:" + mStep_H + ",OFFSET_VALUE_MAX_X:" + OFFSET_VALUE_MAX_X);
    }

    /**
     * 设置调节步长
     *
     * @param step 步长
     */
    @Override
    public void setStep(int step) {
        // The new step applies from the next zoom press; current offsets are left as they are and
        // the step is not saved.
        mStep = step;
        initOptions();
    }

    /**
     * 设置调节极限值
     *
     * @param value 纵坐标极限值
     */
    @Override
    public void setOffsetValueMax(int value) {
        // Lowering the limit below the current offsets does not pull them back; it only makes
        // setZoomIn return early.
        OFFSET_VALUE_MAX_Y = value;
        initOptions();
    }

    /**
     * The getters round as setTrapezoid does, so they return the values that were sent and saved.
     */
    public static int getValue_trapezoid_LT_X() {
        return Math.round(value_trapezoid_LT_X);
    }

    public static int getValue_trapezoid_LT_Y() {
        return Math.round(value_trapezoid_LT_Y);
    }

    public static int getValue_trapezoid_RT_X() {
        return Math.round(value_trapezoid_RT_X);
    }

    public static int getValue_trapezoid_RT_Y() {
        return Math.round(value_trapezoid_RT_Y);
    }

    public static int getValue_trapezoid_LB_X() {
        return Math.round(value_trapezoid_LB_X);
    }

    public static int getValue_trapezoid_LB_Y() {
        return Math.round(value_trapezoid_LB_Y);
    }

    public static int getValue_trapezoid_RB_X() {
        return Math.round(value_trapezoid_RB_X);
    }

    public static int getValue_trapezoid_RB_Y() {
        return Math.round(value_trapezoid_RB_Y);
    }

    /**
     * 设置四顶点偏移量
     */
    private static void setTrapezoid() {
        // Every change sends all eight corners, not just the ones that moved; the adjuster applies
        // them natively and then saves the same rounded ints.
        TrapezoidAdjuster.getInstance(mContext).set4DAdjust(
                Math.round(value_trapezoid_LT_X),Math.round(value_trapezoid_LT_Y),
                Math.round(value_trapezoid_RT_X),Math.round(value_trapezoid_RT_Y),
                Math.round(value_trapezoid_LB_X),Math.round(value_trapezoid_LB_Y),
                Math.round(value_trapezoid_RB_X),Math.round(value_trapezoid_RB_Y)
        );
    }

    @Override
    public void setZoomOut() {
        Log.d(Constant.TAG, "setZoomOut: ");
        // Zoom out is refused when any offset is at or below zero, so after a reset nothing moves;
        // offsets can still end slightly negative, e.g. x at 1.0 minus a step of 1.78 gives -0.78,
        // sent as -1, and the next press then returns here.
        if (value_trapezoid_LT_X <= OFFSET_VALUE_MIN || value_trapezoid_LT_Y <= OFFSET_VALUE_MIN ||
                value_trapezoid_RT_X <= OFFSET_VALUE_MIN || value_trapezoid_RT_Y <= OFFSET_VALUE_MIN ||
                value_trapezoid_LB_X <= OFFSET_VALUE_MIN || value_trapezoid_LB_Y <= OFFSET_VALUE_MIN ||
                value_trapezoid_RB_X <= OFFSET_VALUE_MIN || value_trapezoid_RB_Y <= OFFSET_VALUE_MIN) {
            return;
        }

        // Past the guard every offset is above the minimum, so each line subtracts its step:
        // mStep_H for x, mStep for y.
        value_trapezoid_LT_X = (value_trapezoid_LT_X <= OFFSET_VALUE_MIN) ? value_trapezoid_LT_X : (value_trapezoid_LT_X - mStep_H);
        value_trapezoid_LT_Y = (value_trapezoid_LT_Y <= OFFSET_VALUE_MIN) ? value_trapezoid_LT_Y : (value_trapezoid_LT_Y - mStep);

        value_trapezoid_RT_X = (value_trapezoid_RT_X <= OFFSET_VALUE_MIN) ? value_trapezoid_RT_X : (value_trapezoid_RT_X - mStep_H);
        value_trapezoid_RT_Y = (value_trapezoid_RT_Y <= OFFSET_VALUE_MIN) ? value_trapezoid_RT_Y : (value_trapezoid_RT_Y - mStep);

        value_trapezoid_LB_X = (value_trapezoid_LB_X <= OFFSET_VALUE_MIN) ? value_trapezoid_LB_X : (value_trapezoid_LB_X - mStep_H);
        value_trapezoid_LB_Y = (value_trapezoid_LB_Y <= OFFSET_VALUE_MIN) ? value_trapezoid_LB_Y : (value_trapezoid_LB_Y - mStep);

        value_trapezoid_RB_X = (value_trapezoid_RB_X <= OFFSET_VALUE_MIN) ? value_trapezoid_RB_X : (value_trapezoid_RB_X - mStep_H);
        value_trapezoid_RB_Y = (value_trapezoid_RB_Y <= OFFSET_VALUE_MIN) ? value_trapezoid_RB_Y : (value_trapezoid_RB_Y - mStep);

        setTrapezoid();

    }

    @Override
    public void setZoomIn() {
        Log.d(Constant.TAG, "setZoomIn: ");
        // Stops when any one offset has reached its axis limit, so all corners move together or
        // none do; one press can overshoot by under a step, e.g. x at 354.5 with limit 355 becomes
        // about 356.3.
        if (value_trapezoid_LT_X >= OFFSET_VALUE_MAX_X || value_trapezoid_LT_Y >= OFFSET_VALUE_MAX_Y ||
                value_trapezoid_RT_X >= OFFSET_VALUE_MAX_X || value_trapezoid_RT_Y >= OFFSET_VALUE_MAX_Y ||
                value_trapezoid_LB_X >= OFFSET_VALUE_MAX_X || value_trapezoid_LB_Y >= OFFSET_VALUE_MAX_Y ||
                value_trapezoid_RB_X >= OFFSET_VALUE_MAX_X || value_trapezoid_RB_Y >= OFFSET_VALUE_MAX_Y) {
            return;
        }

        value_trapezoid_LT_X = (value_trapezoid_LT_X >= OFFSET_VALUE_MAX_X) ? value_trapezoid_LT_X : (value_trapezoid_LT_X + mStep_H);
        value_trapezoid_LT_Y = (value_trapezoid_LT_Y >= OFFSET_VALUE_MAX_Y) ? value_trapezoid_LT_Y : (value_trapezoid_LT_Y + mStep);

        value_trapezoid_RT_X = (value_trapezoid_RT_X >= OFFSET_VALUE_MAX_X) ? value_trapezoid_RT_X : (value_trapezoid_RT_X + mStep_H);
        value_trapezoid_RT_Y = (value_trapezoid_RT_Y >= OFFSET_VALUE_MAX_Y) ? value_trapezoid_RT_Y : (value_trapezoid_RT_Y + mStep);

        value_trapezoid_LB_X = (value_trapezoid_LB_X >= OFFSET_VALUE_MAX_X) ? value_trapezoid_LB_X : (value_trapezoid_LB_X + mStep_H);
        value_trapezoid_LB_Y = (value_trapezoid_LB_Y >= OFFSET_VALUE_MAX_Y) ? value_trapezoid_LB_Y : (value_trapezoid_LB_Y + mStep);

        value_trapezoid_RB_X = (value_trapezoid_RB_X >= OFFSET_VALUE_MAX_X) ? value_trapezoid_RB_X : (value_trapezoid_RB_X + mStep_H);
        value_trapezoid_RB_Y = (value_trapezoid_RB_Y >= OFFSET_VALUE_MAX_Y) ? value_trapezoid_RB_Y : (value_trapezoid_RB_Y + mStep);

        setTrapezoid();
    }

    @Override
    public void setLeftTopOffset(int x, int y) {
        Log.d(Constant.TAG, "setLeftTopOffset: (" + x + "," + y + ")");
        // Sets one corner directly with no check against the zoom limits; a zero or negative value
        // here also blocks setZoomOut until it rises.
        value_trapezoid_LT_X = x;
        value_trapezoid_LT_Y = y;
        setTrapezoid();
    }

    @Override
    public void setRightTopOffset(int x, int y) {
        Log.d(Constant.TAG, "setRightTopOffset: (" + x + "," + y + ")");
        value_trapezoid_RT_X = x;
        value_trapezoid_RT_Y = y;
        setTrapezoid();
    }

    @Override
    public void setLeftBottomOffset(int x, int y) {
        Log.d(Constant.TAG, "setLeftBottomOffset: (" + x + "," + y + ")");
        value_trapezoid_LB_X = x;
        value_trapezoid_LB_Y = y;
        setTrapezoid();
    }

    @Override
    public void setRightBottomOffset(int x, int y) {
        Log.d(Constant.TAG, "setRightBottomOffset: (" + x + "," + y + ")");
        value_trapezoid_RB_X = x;
        value_trapezoid_RB_Y = y;
        setTrapezoid();
    }

    @Override
    public void resetTrapezoid() {
        Log.d(Constant.TAG, "resetTrapezoid: ");
        // Zeroing all eight and pushing them sends zeros to the native call and saves zeros, so
        // the next initValue also starts from zero.
        value_trapezoid_LT_X = 0;
        value_trapezoid_LT_Y = 0;
        value_trapezoid_RT_X = 0;
        value_trapezoid_RT_Y = 0;
        value_trapezoid_LB_X = 0;
        value_trapezoid_LB_Y = 0;
        value_trapezoid_RB_X = 0;
        value_trapezoid_RB_Y = 0;
        setTrapezoid();
    }

    /**
     * 梯形校正 - 通过 JNI 设置四角点并保存
     */
    private static class TrapezoidAdjuster {
        /**
         * Holds whichever context first reached getInstance, from either TrapezoidManager or
         * TrapezoidVerticalAdjuster.
         */
        private Context mContext;

        /**
         * Action and extra names for the intent built in sendTrapezoidBroadcast.
         */
        private final String ACTION_TRAPEZOID_ADJUST = "com.bralano.trapezoid";
        private final String EXTRA_LB_X = "com.bralano.trapezoid.lb.x";
        private final String EXTRA_LB_Y = "com.bralano.trapezoid.lb.y";
        private final String EXTRA_RB_X = "com.bralano.trapezoid.rb.x";
        private final String EXTRA_RB_Y = "com.bralano.trapezoid.rb.y";

        private final String EXTRA_LT_X = "com.bralano.trapezoid.lt.x";
        private final String EXTRA_LT_Y = "com.bralano.trapezoid.lt.y";
        private final String EXTRA_RT_X = "com.bralano.trapezoid.rt.x";
        private final String EXTRA_RT_Y = "com.bralano.trapezoid.rt.y";

        private static TrapezoidAdjuster mTrapezoidAdjuster;


        /**
         * Native helper; set4D receives the eight values in the array order built in
         * setTrapezoidByJni.
         */
        TrapeUtil trapeUtil;

        public static TrapezoidAdjuster getInstance(Context context) {
            if (mTrapezoidAdjuster == null) {
                mTrapezoidAdjuster = new TrapezoidAdjuster(context);
            }
            return mTrapezoidAdjuster;
        }

        public TrapezoidAdjuster(Context context) {
            mContext = context;
            trapeUtil = new TrapeUtil();
        }


        /**
         * Applies first, then saves: if set4D throws, nothing is written, so saved values change
         * only after the native call returns.
         */
        public void set4DAdjust(int lt_x, int lt_y, int rt_x, int rt_y, int lb_x, int lb_y, int rb_x, int rb_y) {
            setTrapezoidByJni(lt_x, lt_y, rt_x, rt_y, lb_x, lb_y, rb_x, rb_y);

            saveSP_TR(lt_x, lt_y, rt_x, rt_y, lb_x, lb_y, rb_x, rb_y);
        }

        /**
         * Packs the eight ints as extras under the action above and broadcasts them;
         * FLAG_INCLUDE_STOPPED_PACKAGES lets the intent reach apps that are in the stopped state.
         */
        private void sendTrapezoidBroadcast(int lt_x, int lt_y, int rt_x, int rt_y, int lb_x, int lb_y, int rb_x, int rb_y) {
            Intent intent = new Intent(ACTION_TRAPEZOID_ADJUST);
            intent.putExtra(EXTRA_LB_X, lb_x);
            intent.putExtra(EXTRA_LB_Y, lb_y);
            intent.putExtra(EXTRA_RB_X, rb_x);
            intent.putExtra(EXTRA_RB_Y, rb_y);
            intent.putExtra(EXTRA_LT_X, lt_x);
            intent.putExtra(EXTRA_LT_Y, lt_y);
            intent.putExtra(EXTRA_RT_X, rt_x);
            intent.putExtra(EXTRA_RT_Y, rt_y);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // hidden receiver flags
            intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND | Intent.FLAG_RECEIVER_FROM_SHELL);
            mContext.sendBroadcast(intent);
        }

        private void setTrapezoidByJni(int lt_x, int lt_y, int rt_x, int rt_y, int lb_x, int lb_y, int rb_x, int rb_y) {
            Log.d("trapezoid", "setTrapezoidByJni: ");
            // the native side expects the bottom corners as right-bottom first, then left-bottom
            int[] allValueArray = {lt_x, lt_y, rt_x, rt_y, rb_x, rb_y, lb_x, lb_y};
            trapeUtil.set4D(allValueArray);
        }

        /**
         * Writes the same rounded ints under TrapezoidManager's keys, one preference call per
         * value, so a new TrapezoidManager restores these offsets through initValue.
         */
        private void saveSP_TR(int lt_x, int lt_y, int rt_x, int rt_y, int lb_x, int lb_y, int rb_x, int rb_y) {
            Log.d(Constant.TAG, "Trapezoid value:"
                    + "\n"
                    + "lt_x = " + lt_x + ";"
                    + "lt_y = " + lt_y

                    + "\n"
                    + "rt_x = " + rt_x + ";"
                    + "rt_y = " + rt_y

                    + "\n"
                    + "lb_x = " + lb_x + ";"
                    + "lb_y = " + lb_y

                    + "\n"
                    + "rb_x = " + rb_x + ";"
                    + "rb_y = " + rb_y
            );

            Utils.SharedPreferenceUtil.getInstance(mContext).setIntSharedPreference(sp_trapezoid_4d_lt_x, lt_x);
            Utils.SharedPreferenceUtil.getInstance(mContext).setIntSharedPreference(sp_trapezoid_4d_lt_y, lt_y);
            Utils.SharedPreferenceUtil.getInstance(mContext).setIntSharedPreference(sp_trapezoid_4d_rt_x, rt_x);
            Utils.SharedPreferenceUtil.getInstance(mContext).setIntSharedPreference(sp_trapezoid_4d_rt_y, rt_y);
            Utils.SharedPreferenceUtil.getInstance(mContext).setIntSharedPreference(sp_trapezoid_4d_lb_x, lb_x);
            Utils.SharedPreferenceUtil.getInstance(mContext).setIntSharedPreference(sp_trapezoid_4d_lb_y, lb_y);
            Utils.SharedPreferenceUtil.getInstance(mContext).setIntSharedPreference(sp_trapezoid_4d_rb_x, rb_x);
            Utils.SharedPreferenceUtil.getInstance(mContext).setIntSharedPreference(sp_trapezoid_4d_rb_y, rb_y);
        }
    }

    /**
     * Sets a vertical correction from one signed progress value and sends it through the same
     * TrapezoidAdjuster, so it saves to the same keys; it keeps its own corner fields and leaves
     * TrapezoidManager's static offsets untouched.
     */
    public static class TrapezoidVerticalAdjuster implements ITrapezoidManager.ITrapezoidVerticalAdjuster {
        private Context mContext;
        private int mProgress = 0;
        /**
         * Last computed corners; they persist between calls, so an out-of-range progress resends
         * the previous shape.
         */
        private int lt_x, lt_y, rt_x, rt_y, lb_x, lb_y, rb_x, rb_y;
        private final String PROP_AUTO_CORRECT = "persist.sys.auto.keystone";

        private static TrapezoidVerticalAdjuster mAdjuster;

        /**
         * Both axes scale progress by 4, so progress from -45 to 45 gives offsets from 0 to 180.
         */
        private final int coefficient_x = 4;
        private final int coefficient_y = 4;

        public static TrapezoidVerticalAdjuster getInstance(Context context) {
            if (mAdjuster == null) {
                mAdjuster = new TrapezoidVerticalAdjuster(context);
            }
            return mAdjuster;
        }

        public TrapezoidVerticalAdjuster(Context context) {
            mContext = context;
        }

        private void setTrapezoid() {
            TrapezoidAdjuster.getInstance(mContext).set4DAdjust(
                    lt_x, lt_y, rt_x, rt_y, lb_x, lb_y, rb_x, rb_y
            );
        }


        @Override
        public void adjustByProgress(int progress) {
            Log.d(Constant.TAG, "adjustByProgress: " + progress);

            // Zero or positive progress moves only the top corners and clears the bottom ones,
            // e.g. 10 gives top x and y of 40 and all bottom values 0.
            if (progress >= 0 && progress <= 45)//顶部校正
            {
                lt_x = Math.abs(progress * coefficient_x);
                rt_x = Math.abs(progress * coefficient_x);
                lt_y = Math.abs(progress * coefficient_y);
                rt_y = Math.abs(progress * coefficient_y);
                lb_x = 0;
                rb_x = 0;
                lb_y = 0;
                rb_y = 0;
            } else if (progress < 0 && progress >= -45)//底部校正
            {
                // Negative progress moves the bottom corners by its magnitude, e.g. -20 gives
                // bottom x and y of 80 and clears the top.
                lb_x = Math.abs(progress * coefficient_x);
                rb_x = Math.abs(progress * coefficient_x);
                lb_y = Math.abs(progress * coefficient_y);
                rb_y = Math.abs(progress * coefficient_y);
                lt_x = 0;
                rt_x = 0;
                lt_y = 0;
                rt_y = 0;
            }
            // Runs for every progress value, so one outside -45 to 45 resends and resaves the
            // unchanged fields.
            setTrapezoid();

        }

        @Override
        public void setAutoCorrect(boolean state) {
            if (state) {
                // Stores the flag as the string 1 or 0 in a system property through Utils.setProp.
                Utils.setProp(PROP_AUTO_CORRECT, "1");
            } else {
                Utils.setProp(PROP_AUTO_CORRECT, "0");
            }
        }

        @Override
        public boolean getAutoCorrectState() {
            // Reads the property with 0 as the default, so an unset or any other value reports
            // false; only 1 reports true.
            return "1".equals(Utils.getProp(PROP_AUTO_CORRECT, "0"));
        }
    }
}

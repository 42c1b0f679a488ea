/*
 * Forwards trapezoid corner reads, corner offsets, step, zoom and reset calls to the reality
 * TrapezoidManager, handing it the stored Context each time. The nested TrapezoidVerticalAdjuster
 * does the same for the reality adjuster of that name, with its own singleton and Context. Neither
 * proxy keeps values, so every read reflects the reality side.
 */
package com.bralano.middleware;

import android.content.Context;

import com.bralano.middleware.interfaces.ITrapezoidManager;
import com.bralano.middleware.reality.TrapezoidManager;

public class TrapezoidManagerProxy implements ITrapezoidManager {
    private static TrapezoidManagerProxy mTrapezoidManager;

    /**
     * Set by the constructor; through getInstance it is the first caller's Context, and later
     * callers' Contexts are ignored.
     */
    private Context mContext;

    public TrapezoidManagerProxy(Context c){
        this.mContext = c;
    }

    public static TrapezoidManagerProxy getInstance(Context c){
        if(mTrapezoidManager == null){
            mTrapezoidManager = new TrapezoidManagerProxy(c);
        }
        return mTrapezoidManager;
    }

    /**
     * Each coordinate getter, like every method here, looks up the reality instance on every call
     * instead of holding a reference to it.
     */
    public int getValue_trapezoid_LT_X() {
        return TrapezoidManager.getInstance(mContext).getValue_trapezoid_LT_X();
    }

    public int getValue_trapezoid_LT_Y() {
        return TrapezoidManager.getInstance(mContext).getValue_trapezoid_LT_Y();
    }

    public int getValue_trapezoid_RT_X() {
        return TrapezoidManager.getInstance(mContext).getValue_trapezoid_RT_X();
    }

    public int getValue_trapezoid_RT_Y() {
        return TrapezoidManager.getInstance(mContext).getValue_trapezoid_RT_Y();
    }

    public int getValue_trapezoid_LB_X() {
        return TrapezoidManager.getInstance(mContext).getValue_trapezoid_LB_X();
    }

    public int getValue_trapezoid_LB_Y() {
        return TrapezoidManager.getInstance(mContext).getValue_trapezoid_LB_Y();
    }

    public int getValue_trapezoid_RB_X() {
        return TrapezoidManager.getInstance(mContext).getValue_trapezoid_RB_X();
    }

    public int getValue_trapezoid_RB_Y() {
        return TrapezoidManager.getInstance(mContext).getValue_trapezoid_RB_Y();
    }

    /**
     * Step and maximum values are passed on with no range check here.
     */
    @Override
    public void setStep(int step) {
        TrapezoidManager.getInstance(mContext).setStep(step);
    }

    @Override
    public void setOffsetValueMax(int max) {
        TrapezoidManager.getInstance(mContext).setOffsetValueMax(max);
    }

    @Override
    public void setZoomOut() {
        TrapezoidManager.getInstance(mContext).setZoomOut();
    }

    @Override
    public void setZoomIn() {
        TrapezoidManager.getInstance(mContext).setZoomIn();
    }

    /**
     * x and y reach the reality corner setter as given; this proxy neither clamps nor stores them.
     */
    @Override
    public void setLeftTopOffset(int x, int y) {
        TrapezoidManager.getInstance(mContext).setLeftTopOffset(x,y);
    }

    @Override
    public void setRightTopOffset(int x, int y) {
        TrapezoidManager.getInstance(mContext).setRightTopOffset(x, y);
    }

    @Override
    public void setLeftBottomOffset(int x, int y) {
        TrapezoidManager.getInstance(mContext).setLeftBottomOffset(x,y);
    }

    @Override
    public void setRightBottomOffset(int x, int y) {
        TrapezoidManager.getInstance(mContext).setRightBottomOffset(x,y);
    }

    /**
     * After a reset, the coordinate getters return whatever the reality side reports, since
     * nothing is cached here.
     */
    @Override
    public void resetTrapezoid() {
        TrapezoidManager.getInstance(mContext).resetTrapezoid();
    }

    /**
     * Its static instance and Context are separate from the outer proxy's, so the two getInstance
     * methods may bind different Contexts.
     */
    public static class TrapezoidVerticalAdjuster implements ITrapezoidVerticalAdjuster {
        private static TrapezoidVerticalAdjuster mTrapezoidVerticalAdjuster;
        private Context mContext;
        public TrapezoidVerticalAdjuster(Context c){
            this.mContext = c;
        }

        public static TrapezoidVerticalAdjuster getInstance(Context c) {
            if(mTrapezoidVerticalAdjuster == null){
                mTrapezoidVerticalAdjuster = new TrapezoidVerticalAdjuster(c);
            }
            return mTrapezoidVerticalAdjuster;
        }

        @Override
        public void adjustByProgress(int progress) {
            // The qualified name is needed: here the simple name TrapezoidVerticalAdjuster means
            // this proxy class, and the call would recurse into itself.
            com.bralano.middleware.reality.TrapezoidManager.TrapezoidVerticalAdjuster.getInstance(mContext).adjustByProgress(progress);
        }

        @Override
        public void setAutoCorrect(boolean state) {
            com.bralano.middleware.reality.TrapezoidManager.TrapezoidVerticalAdjuster.getInstance(mContext).setAutoCorrect(state);
        }

        /**
         * Read from the reality adjuster on each call, not remembered from setAutoCorrect.
         */
        @Override
        public boolean getAutoCorrectState() {
            return com.bralano.middleware.reality.TrapezoidManager.TrapezoidVerticalAdjuster.getInstance(mContext).getAutoCorrectState();
        }
    }
}

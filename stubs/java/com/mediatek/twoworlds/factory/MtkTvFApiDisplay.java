package com.mediatek.twoworlds.factory;

/**
 * Stand-in for the device's MediaTek factory display API; the code only fetches the handle.
 */
public class MtkTvFApiDisplay {
    private static MtkTvFApiDisplay mInstance;

    public static synchronized MtkTvFApiDisplay getInstance() {
        if (mInstance == null) {
            mInstance = new MtkTvFApiDisplay();
        }
        return mInstance;
    }
}

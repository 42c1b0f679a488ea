package com.bralano.update.utils;

import android.view.View;

import androidx.core.view.ViewCompat;

public class UiUtil {
    /**
     * Focus scales the view up to the given proportions and losing it scales it back, over 200 ms.
     */
    public static void animateView(View view, boolean hasFocus, float scaleX, float scaleY) {
        ViewCompat.animate(view).setDuration(200L)
                .scaleX(hasFocus ? scaleX : 1.0F)
                .scaleY(hasFocus ? scaleY : 1.0F)
                .start();
    }
}

/*
 * Bridges two audio settings. The SPDIF output mode is translated between a 0–4 mode index and the
 * codes kept in the TV config under g_audio__spdif, and the UI sound-effects switch is stored in
 * Android's system settings. Instances carry no state; one is shared.
 */
package com.bralano.middleware.reality;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.mediatek.twoworlds.tv.MtkTvConfig;
import com.bralano.middleware.interfaces.ISoundManager;

public class SoundManager implements ISoundManager {
    private static SoundManager mSoundManager;

    public static SoundManager getInstance() {
        if (mSoundManager == null) {
            mSoundManager = new SoundManager();
        }
        return mSoundManager;
    }

    @Override
    public void setSPDif(int mode) {
        Log.d("SampleMiddleware", "setSPDif: " + mode);
        // Mode indexes 0–4 map to codes 7, 4, 2, 5 and 1; an index outside that range is stored as
        // 7, the same as mode 0.
        switch (mode) {
            case 0:
                MtkTvConfig.getInstance().setConfigValue("g_audio__spdif", 7);
                break;
            case 1:
                MtkTvConfig.getInstance().setConfigValue("g_audio__spdif", 4);
                break;
            case 2:
                MtkTvConfig.getInstance().setConfigValue("g_audio__spdif", 2);
                break;
            case 3:
                MtkTvConfig.getInstance().setConfigValue("g_audio__spdif", 5);
                break;
            case 4:
                MtkTvConfig.getInstance().setConfigValue("g_audio__spdif", 1);
                break;
            default:
                MtkTvConfig.getInstance().setConfigValue("g_audio__spdif", 7);
                break;
        }
    }

    @Override
    public int getSPDif() {
        Log.d("SampleMiddleware", "getSPDif: ");
        // maps the stored config value back to the mode index used by setSPDif
        switch (MtkTvConfig.getInstance().getConfigValue("g_audio__spdif")) {
            case 4:
                return 1;
            case 2:
                return 2;
            case 5:
                return 3;
            case 1:
                return 4;
            // Code 7, and any code not listed, reads as mode 0, so setSPDif(9) followed by
            // getSPDif() returns 0.
            default:
                return 0;
        }
    }

    @Override
    public void setSoundEffects(Context context, boolean isOpen) {
        Log.d("SampleMiddleware", "setSoundEffects: " + isOpen);
        // Stored as 1 for on and 0 for off, matching the == 1 test in getSoundEffects.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, isOpen ? 1 : 0);
    }

    @Override
    public boolean getSoundEffects(Context context) {
        Log.d("SampleMiddleware", "getSoundEffects: ");
        // An absent setting falls back to 0 and reads as false.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0) == 1;
    }
}

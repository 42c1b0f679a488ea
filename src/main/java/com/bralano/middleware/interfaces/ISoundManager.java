package com.bralano.middleware.interfaces;

import android.content.Context;

/**
 * S/PDIF mode is an index from 0 to 4. Sound effects use the system setting.
 */
public interface ISoundManager {
    /**
     * set spdif
     */
    void setSPDif(int mode);

    /**
     * get spdif
     */
    int  getSPDif();

    /**
     * set sound_effects_enabled
     */
    void  setSoundEffects(Context context,boolean isOpen);

    /**
     * get sound_effects_enabled
     */
    boolean getSoundEffects(Context context);
}

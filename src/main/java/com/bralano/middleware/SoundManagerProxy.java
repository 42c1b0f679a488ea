/*
 * Forwards sound settings, an integer SPDif value and a boolean sound-effects switch, to the
 * reality SoundManager through one lazily created proxy that holds no state.
 */
package com.bralano.middleware;

import android.content.Context;

import com.bralano.middleware.interfaces.ISoundManager;
import com.bralano.middleware.reality.SoundManager;

public class SoundManagerProxy implements ISoundManager {
    private static SoundManagerProxy mSoundManager;

    public static SoundManagerProxy getInstance(){
        if(mSoundManager == null){
            mSoundManager = new SoundManagerProxy();
        }
        return mSoundManager;
    }

    @Override
    public void setSPDif(int value) {
        SoundManager.getInstance().setSPDif(value);
    }

    @Override
    public int getSPDif() {
        return SoundManager.getInstance().getSPDif();
    }

    /**
     * Unlike the proxies that store a Context, this one takes the Context on each call and passes
     * it through unchanged.
     */
    @Override
    public void setSoundEffects(Context context,boolean state) {
        SoundManager.getInstance().setSoundEffects(context,state);
    }

    @Override
    public boolean getSoundEffects(Context context) {
        return SoundManager.getInstance().getSoundEffects(context);
    }
}

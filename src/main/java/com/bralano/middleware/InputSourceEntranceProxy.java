/*
 * Forwards input-source start requests to the reality InputSourceEntrance through one lazily
 * created proxy, which holds the Context from the first getInstance call and passes it on each
 * request.
 */
package com.bralano.middleware;

import android.content.Context;

import com.bralano.middleware.interfaces.IInputSourceEntrance;
import com.bralano.middleware.reality.InputSourceEntrance;

public class InputSourceEntranceProxy implements IInputSourceEntrance {
    private static InputSourceEntranceProxy mInputSourceEntrance;
    private Context mContext;

    public InputSourceEntranceProxy(Context c){
        this.mContext = c;
    }

    /**
     * Later calls return the existing instance and ignore their Context argument.
     */
    public static InputSourceEntranceProxy getInstance(Context c){
        if(mInputSourceEntrance == null){
            mInputSourceEntrance = new InputSourceEntranceProxy(c);
        }
        return mInputSourceEntrance;
    }

    @Override
    public void startSource(String type) {
        InputSourceEntrance.getInstance(mContext).startSource(type);
    }
}

/*
 * Opens a TV passthrough input by starting an activity that views that input's channel URI, using
 * the Context held by one shared instance.
 */
package com.bralano.middleware.reality;

import android.content.Context;
import android.content.Intent;
import android.media.tv.TvContract;
import android.util.Log;

import com.bralano.middleware.interfaces.IInputSourceEntrance;

public class InputSourceEntrance implements IInputSourceEntrance {
    private Context mContext;
    private static InputSourceEntrance mInputSourceEntrance;

    public InputSourceEntrance(Context context) {
        mContext = context;
    }

    /**
     * The Context from the first call is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static InputSourceEntrance getInstance(Context context) {
        if(mInputSourceEntrance == null) {
            mInputSourceEntrance = new InputSourceEntrance(context);
        }
        return mInputSourceEntrance;
    }

    @Override
    public void startSource(String sourceName) {
        Log.d("SampleMiddleware", "startSource: "+sourceName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(TvContract.buildChannelUriForPassthroughInput(sourceName));
        // Required when mContext is not an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}

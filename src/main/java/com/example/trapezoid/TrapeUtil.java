/*
 * Forwards I2C register reads and writes and corner-offset, reset and vertex settings to functions
 * in the native library "trapeutil_jni". The constructor loads that library and records whether
 * loading succeeded. Reset, the four corner setters and set4D check that flag, so after a failed
 * load they only log or do nothing. Each setter takes an X and a Y for one corner.
 */
package com.example.trapezoid;

import android.util.Log;

public class TrapeUtil {
    /**
     * Starts true and is cleared only when the constructor's library load fails.
     */
    private boolean mNativeLibLoaded = true;
    private static final String TAG = "TrapeJniUtil";

    public TrapeUtil() {
        try {
            // A load failure is caught, so construction still succeeds and later guarded calls
            // skip native code.
            System.loadLibrary("trapeutil_jni");
        }catch (UnsatisfiedLinkError e) {
            Log.e (TAG, "Could not load native library: " + "jni_trapeUtil" + " " + e);
            mNativeLibLoaded = false;
        }
    }

    public short[] readI2C(int i2cBus, int i2cAddr, short[] reg, short length) {
        // Bus, device address, register bytes and length go to native code unchanged, and its
        // array is returned as is.
        return nativei2cReadBytes ( i2cBus, i2cAddr, reg, length );
    }

    public boolean writeI2C(int i2cBus, int i2cAddr, short[] reg, short[] data) {
        return nativei2cWriteBytes ( i2cBus, i2cAddr, reg, data );
    }

    public void trapezoidReset() {
        Log.i ( TAG, "setTrapezoidReset" );
        // With no native library loaded, this call only logs.
        if (mNativeLibLoaded) {
            nativesetTrapezoidReset ();
        }
    }

    public void setLBoffset(int lbX,int lbY) {
        Log.i(TAG,"setLBoffset: lbX:" + lbX + "   lbY:" + lbY);
        if(mNativeLibLoaded)
        {
            nativesetLBoffset(lbX,lbY);
        }
    }

    public void setRBoffset(int rbX,int rbY) {
        Log.i(TAG,"setRBoffset: rbX:" + rbX + "   rbY:" + rbY);
        if(mNativeLibLoaded)
        {
            nativesetRBoffset(rbX,rbY);
        }
    }

    public void setLToffset(int ltX,int ltY) {
        Log.i(TAG,"setLToffset: rbX:" + ltX + "   rbY:" + ltY);
        if(mNativeLibLoaded) {
            nativesetLToffset ( ltX, ltY );
        }
    }

    public void setRToffset(int rtX,int rtY) {
        Log.i(TAG,"setRToffset: rtX:" + rtX + "   rtY:" + rtY);
        if(mNativeLibLoaded) {
            nativesetRToffset ( rtX, rtY );
        }
    }

    public void set4D(int[] vertex) {
        if(mNativeLibLoaded) {
            // The vertex array is handed to native code as is, with no length check here.
            nativesetScale ( vertex );
        }
    }
    private native short[] nativei2cReadBytes(int i2cBus, int i2cAddr, short[] reg, short length);
    private native boolean nativei2cWriteBytes(int i2cBus, int i2cAddr, short[] reg, short[] data);
    private native void nativesetTrapezoidReset();
    private native void nativesetLBoffset(int lbX, int lbY);
    private native void nativesetRBoffset(int rbX, int rbY);
    private native void nativesetLToffset(int ltX, int ltY);
    private native void nativesetRToffset(int rtX, int rtY);
    private native void nativesetScale(int[] vertex);

}

/*
 * Static helpers: a shell-based gpioctl runner, system property get and set, and a singleton
 * wrapper over a private SharedPreferences file. getProp reads by reflection, while setProp calls
 * a vendor SystemProperties class directly. The preferences wrapper binds to the Context of its
 * first getInstance call and commits each write on its own.
 */
package com.bralano.middleware.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.mediatek.twoworlds.tv.SystemProperties;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;

public class Utils {
    /**
     * Starts a shell and writes "gpioctl <group> <i>" to its stdin. Closing the stream ends the
     * input so the shell runs the command. The method discards the shell's output and waits for it
     * to end.
     */
    static void gpioCtl(int group, int i){
        String echo = "gpioctl " + group +  " " + i;

        // The command is fed to a shell on stdin rather than passed as arguments, and the shell
        // starts in the root directory.
        ProcessBuilder pb = new ProcessBuilder("/system/bin/sh");
        pb.directory(new File("/"));
        Process p = null;
        try {
            p = pb.start();
            PrintWriter pw = new PrintWriter(
                    new BufferedWriter(
                            new OutputStreamWriter(p.getOutputStream())),true);
            pw.write(echo);
            pw.flush();
            pw.close();
            p.getInputStream().close();
            p.getErrorStream().close();
            p.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static String getProp(String key,String defValue) {
        // Falls back to defValue when the property is not set or the reflective lookup fails
        String value = defValue;
        try {
            // android.os.SystemProperties is not in the public SDK, so it is found by name; the
            // class object passed as receiver is ignored by invoke for a static method.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            value = (String) get.invoke(systemProperties, key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return value;
    }

    public static void setProp(String key, String val) {
        // Writes through the vendor class directly, with no catch here.
        SystemProperties.set(key,val);
    }
    /**
     * One shared instance over the "bralano_middleware" preferences file, bound to the first Context
     * passed in.
     */
    public static class SharedPreferenceUtil {
        private static SharedPreferenceUtil mSharedPreference;
        private Context mContext;
        /**
         * The editor made in the constructor is replaced on each write, so each setter commits
         * only its own key.
         */
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;

        private SharedPreferenceUtil(Context c) {
            this.mContext = c;
            sharedPreferences = mContext.getSharedPreferences("bralano_middleware", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
        }

        public static SharedPreferenceUtil getInstance(Context c) {
            if(mSharedPreference == null){
                mSharedPreference = new SharedPreferenceUtil(c);
            }
            return mSharedPreference;
        }

        public void setIntSharedPreference(String key,int value){
            editor = sharedPreferences.edit();
            editor.putInt(key, value);
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a read right after sees the new value.
            editor.apply();
        }

        public void setStringSharedPreference(String key,String value){
            editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.apply();
        }

        public void setBoolSharedPreference(String key,boolean value){
            editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }

        /**
         * A missing key reads as 0, so a stored 0 looks the same as an unset key; the boolean and
         * string getters behave likewise with false and "".
         */
        public int getIntSharedPreference(String key) {
            return sharedPreferences.getInt(key, 0);
        }

        public boolean getBoolSharedPreference(String key) {
            return sharedPreferences.getBoolean(key, false);
        }

        public String getStringSharedPreference(String key) {
            return sharedPreferences.getString(key, "");
        }

    }

}

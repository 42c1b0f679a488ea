package com.bralano.middleware.interfaces;

import android.content.Context;

import java.util.Locale;

/**
 * Controls power-on behaviour, system locale, USB upgrade and factory reset. updateSystemByUSB
 * returns true only when the named file is found.
 */
public interface ISystemManager {
    /**
     * set electricity boot
     */
    void setElectricityBoot(boolean isAuto);

    /**
     * is electricity boot
     */
    boolean isElectricityBoot();

    /**
     * set language
     */
    void setLanguage(Locale locale);

    /**
     * get language
     */
    Locale getCurrentLanguage(Context context);

    /**
     * update system by usb
     */
    boolean updateSystemByUSB(String updateFileName);

    /**
     * reset system
     */
    void resetSystem(Context context);
}

package com.bralano.update.utils;

import com.bralano.middleware.common.Utils;
import com.mediatek.twoworlds.factory.MtkTvFApiSystem;

/**
 * What the update app tells the OTA server about this device. Model and system version come from
 * the middleware; the MCU reports its version in a property, which is unset where there is no MCU.
 */
public class SystemInfo {
    private static final String PROP_MCU_VERSION = "vendor.mcu.version";
    private static final String PROP_CUSTOMER_ID = "ro.vendor.customer.id";
    private static final String ENV_ETH_MAC = "ethaddr";

    public static String getMainVersion() {
        return com.bralano.middleware.reality.SystemInfo.getInstance().getSystemVersion();
    }

    public static String getModelId() {
        return com.bralano.middleware.reality.SystemInfo.getInstance().getModelName();
    }

    public static String getMcuVersion() {
        return Utils.getProp(PROP_MCU_VERSION, "");
    }

    public static boolean haveMcu() {
        return !getMcuVersion().isEmpty();
    }

    public static String getCustomerId() {
        return Utils.getProp(PROP_CUSTOMER_ID, "");
    }

    /**
     * The Ethernet MAC address as the boot loader keeps it in the eMMC environment.
     */
    public static String getEthMac() {
        return MtkTvFApiSystem.getInstance().getEmmcEnvVar(ENV_ETH_MAC);
    }
}

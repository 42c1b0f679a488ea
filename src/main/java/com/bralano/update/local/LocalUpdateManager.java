/*
 * Starts firmware updates from files found on a USB disk. It picks a drive under /mnt/media_rw and
 * looks for the main and MCU file names, taken from JsonConfig, in the top folder of
 * /storage/<drive>. For the main update it sets eMMC environment flags and reboots. For the MCU
 * update it copies the file into /cache on a background thread and then sets a system property.
 * updateAll combines both, and each public call rescans the disk, so results follow the disk's
 * current state.
 */
package com.bralano.update.local;

import com.mediatek.twoworlds.factory.MtkTvFApiSystem;
import com.bralano.update.JsonConfig;
import com.bralano.update.utils.LankyLog;
import com.bralano.update.utils.PropUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocalUpdateManager {
    /**
     * Read once when the class is first used, so later changes to the JSON config are not picked
     * up.
     */
    private static final String MCU_FILE_NAME = JsonConfig.getInstance().local_filename_mcu;
    private static final String MAIN_FILE_NAME = JsonConfig.getInstance().local_filename_main;

    public static void updateMain() {
        if (findPathByName(MAIN_FILE_NAME) != null) {
            try {
                // Both flags are written before the reboot so they are already set when the device
                // restarts; if either call throws, the reboot is skipped.
                MtkTvFApiSystem.getInstance().setEmmcEnvVar("upgrade_mode", "usb");
                MtkTvFApiSystem.getInstance().setEmmcEnvVar("force_upgrade", "0x08");

                Runtime.getRuntime().exec("reboot");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void updateMCU() {
        String path = findPathByName(MCU_FILE_NAME);
        if (path != null) {
            // The copy runs on a new thread so the caller, such as a click handler, returns at
            // once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (copyFileToCache(path)) {
                        // The property is set only after a complete copy, so a failed or partial
                        // copy never signals a start.
                        PropUtil.setProp("vendor.mcu.update.start", "1");
                    }
                }
            }).start();
        }
    }

    public static void updateAll() {
        if (findPathByName(MAIN_FILE_NAME) != null) {
            try {
                MtkTvFApiSystem.getInstance().setEmmcEnvVar("upgrade_mode", "usb");
                MtkTvFApiSystem.getInstance().setEmmcEnvVar("force_upgrade", "0x08");
                // When both files exist, the flags are set but no reboot happens in this method;
                // only the MCU update is launched.
                if (findPathByName(MCU_FILE_NAME) == null) {
                    Runtime.getRuntime().exec("reboot");
                } else {
                    updateMCU();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            updateMCU();
        }
    }

    public static boolean isMcuFileExist(){
        return findPathByName(MCU_FILE_NAME) != null;
    }

    public static boolean isMainFileExist(){
        return findPathByName(MAIN_FILE_NAME)!=null;
    }

    public static boolean isUsbDiskMounted(){
        File file = new File("/storage/" + getUSBDriveName());
        return file.exists();
    }

    private static String findPathByName(String name) {
        File file = new File("/storage/" + getUSBDriveName());
        if(file.exists()) {
            File[] files = file.listFiles();
            if(files == null) {
                LankyLog.e("USB disk no files!");
                return null;
            }
            // The search covers only the top folder and needs an exact, case-sensitive match; the
            // first matching entry wins. An empty folder skips this block and also returns null.
            if(files.length > 0) {
                for(int i=0;i<files.length;i++) {
                    file = files[i];
                    String fileName = file.getName();
                    if(name.equals(fileName)) {
                        String updateFile = file.getAbsolutePath();
                        LankyLog.i("updateFile=" + updateFile);
                        return updateFile;
                    }
                }
                //找到不到
                LankyLog.e(name + " is not exist ");
                return null;
            }
        }
        LankyLog.e("USB disk not exists!");
        return  null;
    }
    private static String getUSBDriveName() {
        File virtualSDFile = new File("/mnt/media_rw");
        File[] usbDisks = virtualSDFile.listFiles();

        if (usbDisks != null) {

            for (File file : usbDisks) {
                LankyLog.i("udisk name is " + file.getName());
                // Entries starting with "sdcard" are skipped and the first other entry is used;
                // listing order is not defined, so with two disks either may be chosen. "sda1" is
                // the fallback when the folder cannot be listed or has no other entry.
                if (!file.getName().startsWith("sdcard")) {
                    return file.getName();
                }
            }
        }
        return "sda1";
    }

    private static boolean copyFileToCache(String src) {
        boolean ret = false;
        // The copy keeps the configured MCU file name under /cache, replacing any earlier copy.
        String fileName = MCU_FILE_NAME;
        String dstCacheFile = "/cache/" + fileName;
        //删除Cache下的旧文件
        if (deleteCacheOldFile(dstCacheFile)) {
            LankyLog.i("copy Update.zip to Cache : " + src);
            File srcFile = new File(src);
            if (srcFile.exists()) {
                try (InputStream is = new FileInputStream(srcFile);
                     FileOutputStream fs = new FileOutputStream(dstCacheFile)) {
                    // Copies in 1 KB chunks; try-with-resources closes both streams even when a
                    // read or write fails.
                    byte[] buffer = new byte[1024];
                    int byteRead = 0;
                    while ((byteRead = is.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteRead);
                    }
                    ret = true;
                    LankyLog.i("copy Update.zip to Cache success!");
                } catch (IOException e) {
                    LankyLog.e("copyFileToCache failed: " + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                LankyLog.e("copyFileToCache failed: file not exist!");
            }
        } else {
            LankyLog.e("copyFileToCache failed: cannot delete update.zip in cache");
        }
        return ret;
    }

    private static boolean deleteCacheOldFile(String fileName) {
        boolean ret = true;
        File file = new File(fileName);
        // A missing path counts as success; a directory at that path is left alone, which makes
        // the following FileOutputStream fail, so copyFileToCache returns false.
        if (file.exists() && file.isFile()) {
            ret = file.delete();
        }

        return ret;
    }

}

/*
 * Lazily created holder for the update settings. Field initialisers hold the defaults. The
 * constructor reads a JSON file under /system/etc through refreshConfig and then logs the values
 * in effect. refreshConfig replaces the public fields only after the whole file has been read and
 * parsed. Any read error, empty content or missing key leaves the current values unchanged.
 * Callers reach the shared object through getInstance and read the public fields directly.
 */
package com.bralano.update;

import com.bralano.update.utils.LankyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConfig {
    private static final String CONFIG_PATH = "/system/etc/bralano_system_update_config.json";
    private static JsonConfig mJsonConfig;
    /**
     * Defaults apply when the config file is absent, empty or invalid.
     */
    public boolean backgroundCheckAfterNetConnectedEnable = false;
    public String local_filename_main = "MstarUpgrade.bin";
    public String local_filename_mcu = "McuUpgrade.bin";
    public JsonConfig(){
        refreshConfig();
        logJsonConfig();
    }

    public static JsonConfig getInstance(){
        // The instance is created on the first call, so the file is read then. Later calls return
        // the same object without re-reading it.
        if (mJsonConfig==null){
            mJsonConfig = new JsonConfig();
        }
        return mJsonConfig;
    }
    public void refreshConfig(){
        String jsonData;
        try {
            jsonData=readJsonFrom(new File(CONFIG_PATH));
        } catch (IOException e) {
            LankyLog.e(CONFIG_PATH+":",e);
            LankyLog.e(CONFIG_PATH+" read failed! Load default configuration!");
            return;
        }
        // An empty file is treated like a missing one, leaving the existing values in place.
        if ("".equals(jsonData)){
            LankyLog.e(CONFIG_PATH+" jsondata:\"\","+" Load default configuration!");
            return;
        }
        ServiceConfig config;
        try {
            config=getConfigFromJson(jsonData);
        } catch (JSONException e) {
            LankyLog.e(CONFIG_PATH+":",e);
            LankyLog.e(CONFIG_PATH+" json parse error! Load default configuration!");
            return;
        }
        // The three fields are assigned together only after parsing succeeded, so a bad file never
        // applies part of its values.
        backgroundCheckAfterNetConnectedEnable = config.backgroundCheckAfterNetConnectedEnable;
        local_filename_main = config.updateFileName.local_main;
        local_filename_mcu = config.updateFileName.local_mcu;
    }

    private void logJsonConfig(){
        LankyLog.i("System Update initConfig: ---------------------");
        LankyLog.i("|\tbackground_check_after_net_connected:["+backgroundCheckAfterNetConnectedEnable+"]");
        LankyLog.i("|\tlocal_filename_main:["+local_filename_main+"]");
        LankyLog.i("|\tlocal_filename_mcu:["+local_filename_mcu+"]");
        LankyLog.i("-----------------------------------------------");
    }
    /**
     * Expected shape: {"background_check_after_net_connected": true, "update_filename":
     * {"local_main": "...", "local_mcu": "..."}}. getJSONObject, getString and getBoolean throw
     * JSONException when a key is absent or has the wrong type. That sends refreshConfig into its
     * fallback path.
     */
    private ServiceConfig getConfigFromJson(String jsonData) throws JSONException {
        ServiceConfig serviceConfig = new ServiceConfig();
        JSONObject jsonObject = new JSONObject(jsonData);
        JSONObject updateFileObject = jsonObject.getJSONObject("update_filename");
        ServiceConfig.UpdateFileName updateFileName = new ServiceConfig.UpdateFileName();
        updateFileName.setLocalMain(updateFileObject.getString("local_main"));
        updateFileName.setLocalMcu(updateFileObject.getString("local_mcu"));
        serviceConfig.setBackgroundCheckAfterNetConnectedEnable(jsonObject.getBoolean("background_check_after_net_connected"));
        serviceConfig.setUpdateFileName(updateFileName);
        return serviceConfig;
    }

    private String readJsonFrom(File file) throws IOException {
        FileReader fileReader = new FileReader(file);
        // The file is decoded as UTF-8 and copied one character at a time until read() returns -1.
        // An empty file therefore yields "".
        Reader reader = new InputStreamReader(new FileInputStream(file),"Utf-8");
        StringBuffer sb = new StringBuffer();
        int ch=0;
        while((ch=reader.read())!=-1){
            sb.append((char)ch);
        }
        fileReader.close();
        reader.close();
        return sb.toString();
    }

    /**
     * Holds parsed values only until refreshConfig copies them into JsonConfig's public fields.
     */
    private static class ServiceConfig {
        private boolean backgroundCheckAfterNetConnectedEnable;
        private UpdateFileName updateFileName;
        public void setUpdateFileName(UpdateFileName updateFileName) {
            this.updateFileName = updateFileName;
        }
        public void setBackgroundCheckAfterNetConnectedEnable(boolean backgroundCheckAfterNetConnectedEnable) {
            this.backgroundCheckAfterNetConnectedEnable = backgroundCheckAfterNetConnectedEnable;
        }

        private static class UpdateFileName {
            private String local_main;
            private String local_mcu;

            public void setLocalMain(String local_main) {
                this.local_main = local_main;
            }

            public void setLocalMcu(String local_mcu) {
                this.local_mcu = local_mcu;
            }
        }
    }
}

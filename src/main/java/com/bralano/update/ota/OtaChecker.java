/*
 * Asks the OTA server whether a newer package exists for this device and reports the answer
 * through a listener. The constructor reads the MAC address, customer id, model id and main
 * version from SystemInfo, and initBody can replace them before a check. checkUpdate runs
 * getOtaMessage and parseJson on a new thread, then passes mResponseCode and the shared
 * mResponseBody to OnOtaResponse on that same background thread. Both result fields live on the
 * instance and are never reset, so a check that gets no reply reports the values left by the
 * previous check, or 300 and an empty bean if none succeeded.
 */
package com.bralano.update.ota;

import android.content.Context;

import com.bralano.update.utils.LankyLog;
import com.bralano.update.utils.SystemInfo;

import java.io.IOException;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OtaChecker {
    /**
     * Codes 100 and 101 are the success replies that fill the bean; codes 200 to 206 leave only
     * ResponseCode filled.
     */
    public static final int RESPONSE_SUCCESS_NO_PACKAGE = 100;
    public static final int RESPONSE_SUCCESS_NEW_VERSION = 101;
    public static final int RESPONSE_FAILED_MAC_INCORRECT = 200;
    public static final int RESPONSE_FAILED_NOT_AUTHORIZED = 201;
    public static final int RESPONSE_FAILED_MODEL_NOT_FOUND = 202;
    public static final int RESPONSE_FAILED_VERSION_INCORRECT = 203;
    public static final int RESPONSE_FAILED_DATA_OVERSIZE = 204;
    public static final int RESPONSE_FAILED_PARAMETER_INCOMPLETE = 205;
    public static final int RESPONSE_FAILED_INFORMATION_NOT_FOUND = 206;
    /**
     * Used as the starting value of mResponseCode, so the listener sees it whenever no reply has
     * been parsed.
     */
    public static final int RESPONSE_FAILED_JSON_PARSE_ERROR = 300;

    private final String OTA_SERVER_URL = "http://ota.updates.example/ota/terminal/record/V2";

    private Context mContext;

    private String mMac;
    private String mId;
    private String mModelId;
    private String mVersion;

    /**
     * Stays 300 when the request fails, because a null reply returns early, or when the first
     * reply is not valid JSON.
     */
    private int mResponseCode = RESPONSE_FAILED_JSON_PARSE_ERROR;
    private OtaJsonBean mResponseBody = new OtaJsonBean();
    /**
     * checkUpdate calls this listener without a null check, so setOnOtaResponse must be called
     * before a check starts.
     */
    private OnOtaResponse mOnOtaResponse;

    public interface OnOtaResponse {
        void response(int responseCode, OtaJsonBean body);
    }

    /**
     * The SystemInfo values are read only once, here; later changes on the device are not picked
     * up unless initBody is called.
     */
    public OtaChecker(Context context) {
        this.mContext = context;
        this.mMac = SystemInfo.getEthMac();
        this.mId = SystemInfo.getCustomerId();
        this.mModelId = SystemInfo.getModelId();
        this.mVersion = SystemInfo.getMainVersion();
    }

    /**
     * 设置请求OTA服务器的属性，供服务器判断是否需要更新
     *
     * @param mac       MAC地址
     * @param id        客户ID
     * @param modelId   型号ID
     * @param systemVer 系统版本
     */
    public void initBody(String mac, String id, String modelId, String systemVer) {
        this.mMac = mac;
        this.mId = id;
        this.mModelId = modelId;
        this.mVersion = systemVer;
    }

    /**
     * 检查OTA服务器是否有更新，结果会反馈到监听
     */
    public void checkUpdate() {
        // A new thread starts on each call, and calls are not serialised, so overlapping checks
        // write the same result fields.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    parseJson(getOtaMessage());
                } catch (JSONException e) {
                    LankyLog.e("JSONException: " + e);
                }
                // Runs even after a JSONException or a null reply, so the listener hears of every
                // finished check; any view work it does must be posted to the UI thread.
                mOnOtaResponse.response(mResponseCode, mResponseBody);
            }
        }).start();
    }

    /**
     * 向OTA服务器发起请求，返回获取到的信息，失败返回null
     */
    private String getOtaMessage() {
        // execute below blocks until the server answers, which is why this method runs only from
        // the worker thread in checkUpdate.
        OkHttpClient client = new OkHttpClient.Builder().build();

        RequestBody formBody = new FormBody.Builder()
                .add("Mac", mMac)
                .add("Id", mId)
                .add("ModelId", mModelId)
                .add("Version", mVersion)
                .build();

        Request request = new Request.Builder()
                .url(OTA_SERVER_URL)
                .post(formBody)
                .build();

        LankyLog.i("getUpdateMessage: request:" + request.toString());

        String response = null;
        try {
            // The body text is returned whatever the HTTP status; only an IOException leaves null,
            // which parseJson treats as no reply.
            response = Objects.requireNonNull(client.newCall(request).execute().body()).string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * JSON格式转换
     *
     * @param jsonData 服务器返回的JSON数据
     * @throws JSONException
     */
    private void parseJson(String jsonData) throws JSONException {
        LankyLog.i("parseJson: jsonData:" + jsonData);
        if (jsonData == null) {
            return;
        }
        // ResponseCode is required: if it is missing, getString throws JSONException before
        // mResponseCode changes.
        JSONObject jsonObject = new JSONObject(jsonData);
        mResponseBody.setResponseCode(jsonObject.getString("ResponseCode"));
        try {
            // A non-numeric code such as "abc" leaves mResponseCode unchanged, so on a first check
            // it stays 300 and the switch falls to the default branch.
            mResponseCode = Integer.parseInt(mResponseBody.getResponseCode());
        } catch (NumberFormatException e) {
            LankyLog.e("parseJson: ", e);
        }

        // Example: a reply with ResponseCode "101" parses to 101 and fills the seven fields below.
        // If a 101 reply lacks one of those keys, getString throws at that key, leaving
        // mResponseCode at 101 with only the fields before it set.
        switch (mResponseCode) {
            case RESPONSE_SUCCESS_NO_PACKAGE:
                mResponseBody.setId(jsonObject.getString("Id"));
                mResponseBody.setModelId(jsonObject.getString("ModelId"));
                mResponseBody.setMessage(jsonObject.getString("message"));
                break;
            case RESPONSE_SUCCESS_NEW_VERSION:
                mResponseBody.setId(jsonObject.getString("Id"));
                mResponseBody.setModelId(jsonObject.getString("ModelId"));
                mResponseBody.setMessage(jsonObject.getString("message"));
                mResponseBody.setMD5(jsonObject.getString("MD5"));
                mResponseBody.setURL(jsonObject.getString("URL"));
                mResponseBody.setVersionName(jsonObject.getString("VersionName"));
                mResponseBody.setUpdateRecord(jsonObject.getString("UpdateRecord"));
                break;
            case RESPONSE_FAILED_MAC_INCORRECT:
            case RESPONSE_FAILED_NOT_AUTHORIZED:
            case RESPONSE_FAILED_MODEL_NOT_FOUND:
            case RESPONSE_FAILED_VERSION_INCORRECT:
            case RESPONSE_FAILED_DATA_OVERSIZE:
            case RESPONSE_FAILED_PARAMETER_INCOMPLETE:
            case RESPONSE_FAILED_INFORMATION_NOT_FOUND:
            default:  //其他响应码不解析其他字段
                break;
        }
    }

    public void setOnOtaResponse(OnOtaResponse onOtaResponse) {
        this.mOnOtaResponse = onOtaResponse;
    }
}

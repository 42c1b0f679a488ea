/*
 * Holds the strings parsed from one OTA server reply, with a getter and setter per field and no
 * logic of its own. OtaChecker sets ResponseCode first, then fills Id, ModelId and message for
 * code 100, and those plus MD5, URL, VersionName and UpdateRecord for code 101. Fields it does not
 * set stay null or keep an earlier reply's values, because OtaChecker reuses one instance.
 */
package com.bralano.update.ota;

public class OtaJsonBean {
    /**
     * ResponseCode is kept as the text the server sent; the numeric form used for decisions is
     * OtaChecker.mResponseCode.
     */
    private String ResponseCode;
    private String Id;
    private String ModelId;
    private String message;
    private String MD5;
    private String URL;
    private String VersionName;
    private String UpdateRecord;

    public String getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(String ResponseCode) {
        this.ResponseCode = ResponseCode;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getModelId() {
        return ModelId;
    }

    public void setModelId(String ModelId) {
        this.ModelId = ModelId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String VersionName) {
        this.VersionName = VersionName;
    }

    public String getUpdateRecord() {
        return UpdateRecord;
    }

    public void setUpdateRecord(String UpdateRecord) {
        this.UpdateRecord = UpdateRecord;
    }
}

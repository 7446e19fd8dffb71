/*
 * Request body for recording a firmware update outcome. It extends UserRequest, so the logged-in
 * user id is filled in when it is constructed. Its getters and setters carry the device guid, type
 * and version, the Bluetooth version, the package md5 and an integer result.
 */
package cn.lanlavo.international.api.request;

public class AddFirmwareRecordRequest extends UserRequest {
    /**
     * Starts as an empty string, while the other string fields start as null.
     */
    private String deviceGuid = "";
    private String deviceType;
    private String deviceVersion;
    private String md5;
    /**
     * Stays 0 until setResult is called.
     */
    private int result;
    private String btVersion;

    public String getBtVersion() {
        return btVersion;
    }

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getMd5() {
        return md5;
    }

    public int getResult() {
        return result;
    }

    public void setBtVersion(String btVersion) {
        this.btVersion = btVersion;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setResult(int result) {
        this.result = result;
    }
}

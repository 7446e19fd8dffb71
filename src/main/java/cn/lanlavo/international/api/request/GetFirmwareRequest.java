/*
 * User request for firmware details, carrying the device guid, type and version and the Bluetooth
 * version; the user id is set by the UserRequest constructor.
 */
package cn.lanlavo.international.api.request;

public class GetFirmwareRequest extends UserRequest {

    /**
     * Empty string by default; the other three strings start as null.
     */
    private String deviceGuid = "";
    private String deviceType;
    private String deviceVersion;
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
}

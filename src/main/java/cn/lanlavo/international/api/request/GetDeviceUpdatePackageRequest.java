/*
 * User request for a device update package, keyed by device guid and software type, with a
 * full-path flag.
 */
package cn.lanlavo.international.api.request;

public class GetDeviceUpdatePackageRequest extends UserRequest {

    /**
     * Empty string by default, not null.
     */
    private  String deviceGuid = "";
    private String swType;
    /**
     * True unless setFullPath(false) is called.
     */
    private boolean isFullPath = true;

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public String getSwType() {
        return swType;
    }

    public boolean isFullPath() {
        return isFullPath;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public void setFullPath(boolean fullPath) {
        isFullPath = fullPath;
    }

    public void setSwType(String swType) {
        this.swType = swType;
    }
}

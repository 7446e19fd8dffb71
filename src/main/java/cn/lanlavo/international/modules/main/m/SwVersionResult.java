/*
 * Holds a software version reply. It carries a type string, a numeric version code and a version
 * name, a file name and path, a remark, a must-update flag and a device guid string. Most fields
 * are public and also have a getter and setter. deviceGuid is reached only through its accessors,
 * and bluetoothName has none.
 */
package cn.lanlavo.international.modules.main.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class SwVersionResult extends BaseEntity{
    private String bluetoothName;
    public String swType;
    /**
     * Kept as a plain int; this class does no comparison of versions itself.
     */
    public int versionCode;
    public String swName;
    public String swPath;
    public String versionName;
    public String remark;
    /**
     * Starts false until a setter or direct assignment changes it.
     */
    public boolean mustUpdate;
    /**
     * Private, unlike swType through mustUpdate, so it is read and written only through
     * getDeviceGuid and setDeviceGuid.
     */
    private String deviceGuid;


    public String getSwType() {
        return swType;
    }

    public void setSwType(String swType) {
        this.swType = swType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getSwName() {
        return swName;
    }

    public void setSwName(String swName) {
        this.swName = swName;
    }

    public String getSwPath() {
        return swPath;
    }

    public void setSwPath(String swPath) {
        this.swPath = swPath;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    /**
     * The string includes every field except bluetoothName.
     */
    @Override
    public String toString() {
        return "SwVersionResult{" +
                "swType='" + swType + '\'' +
                ", versionCode=" + versionCode +
                ", swName='" + swName + '\'' +
                ", swPath='" + swPath + '\'' +
                ", versionName='" + versionName + '\'' +
                ", remark='" + remark + '\'' +
                ", mustUpdate=" + mustUpdate +
                ", deviceGuid='" + deviceGuid + '\'' +
                '}';
    }
}

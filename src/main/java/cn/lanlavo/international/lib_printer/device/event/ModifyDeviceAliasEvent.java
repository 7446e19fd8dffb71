/*
 * Carries a device type, a MAC address and a new alias as one serializable object. It can be
 * filled all at once through the three-argument constructor, or field by field after the
 * no-argument one.
 */
package cn.lanlavo.international.lib_printer.device.event;

import cn.lanlavo.international.lib_printer.base.BasePrinterEntity;

public class ModifyDeviceAliasEvent extends BasePrinterEntity{
    private String devType;
    private String deviceMac;
    private String deviceAlias;

    public ModifyDeviceAliasEvent() {}

    /**
     * The argument order is type, MAC, alias; all three are strings, so swapping the MAC and the
     * alias still compiles.
     */
    public ModifyDeviceAliasEvent(String devType, String deviceMac, String deviceAlias) {
        this.devType = devType;
        this.deviceMac = deviceMac;
        this.deviceAlias = deviceAlias;
    }


    public String getDevType() {
        return devType;
    }

    public String getDeviceAlias() {
        return deviceAlias;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setDeviceAlias(String deviceAlias) {
        this.deviceAlias = deviceAlias;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }
}

/*
 * Extends the shared device record with four strings for a cloud-linked device: a link state, an
 * MD5 value, a random code and a LAN MAC address. Each has a plain getter and setter and is null
 * until set.
 */
package com.lanlavo.sdk.device;

public class CloudDeviceInfo extends BaseDeviceInfo{
    private String linkState;
    private String md5;
    private String randomCode;

    private String macAddress_LAN;

    /**
     * Only the name-and-type constructor is offered, and the base class stores that type.
     */
    public CloudDeviceInfo(String devName,String type) {
        super(devName,type);
    }

    public String getLinkState() {
        return linkState;
    }

    public String getMacAddress_LAN() {
        return macAddress_LAN;
    }

    public String getMd5() {
        return md5;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public void setLinkState(String linkState) {
        this.linkState = linkState;
    }

    public void setMacAddress_LAN(String macAddress_LAN) {
        this.macAddress_LAN = macAddress_LAN;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }
}

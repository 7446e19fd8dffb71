/*
 * Holds the state of one device (name, MAC address, alias, battery level, firmware version, sleep
 * time and type) and derives display values from it. Several getters fall back: the alias to the
 * name, the type to a model name built from the name, and the version to "0.0.0" when null.
 * Battery readings of 95 or more are shown as 100, and the sleep time is formatted in minutes.
 */
package com.lanlavo.sdk.device;

import android.text.TextUtils;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

import app.printer2.PrinterProtocol;

import app.printer5.ByteUtils;

/**
 * 设备信息类
 */
class BaseDeviceInfo extends BaseEntity {
    protected String devAlias = "";
    protected int devBattery;
    protected String devMacAddress = "";
    protected String devGuid = "";
    protected int devPowerDownTime;//休眠唤醒时间
    protected int devMaxLen;
    protected int devMaxCache;
    protected String devVersion = "";
    protected String devSN = "";
    protected String dateTime = "";
    protected String devType = "";
    protected String devName;
    protected int protocol = 0;
    protected String devChipUuid = "";
    protected int devCategory;

    public static final int CATEGORY_THERMAL=1;
    public static final int CATEGORY_CLOUDBOX=2;
    public static final int CATEGORY_WORDCARD=3;
    public static final int CATEGORY_A4PRINTER=4;

    public BaseDeviceInfo(String devName,String type) {
        this.devName = devName;
        this.devType = type;
    }

    public BaseDeviceInfo(String devName, String devMacAddress,String type) {
        this.devName = devName;
        this.devMacAddress = devMacAddress;
    }

    public BaseDeviceInfo(String devName, String devMacAddress, String devAlias, String type) {
        this.devName = devName;
        this.devMacAddress = devMacAddress;
        this.devAlias = devAlias;
    }

    public String getDevAlias() {
        // TextUtils.isEmpty treats both null and "" as empty, so an unset or cleared alias shows
        // the device name.
        if(TextUtils.isEmpty(devAlias))
            return devName;
        return devAlias;
    }

    public int getDevBattery() {
        // Readings from 95 up report as full: 97 returns 100, while 94 returns 94.
        if(devBattery >= 95) {
            return 100;
        } else {
        return devBattery;
    }
    }

    public String getDevGuid() {
        return devGuid;
    }

    public String getDevMacAddress() {
        return devMacAddress;
    }

    public int getDevMaxLen() { return this.devMaxLen; }

    public String getDevName() {
        return devName;
    }

    public int getDevPowerDownTime() {
        return devPowerDownTime;
    }

    public byte[] getDevPowerDownTimeByte() {
        return ByteUtils.intToBytes(devPowerDownTime);
    }

    public String getDevPowerDownTimeStr() {
        // The stored value is divided by 60 with integer division, so 150 gives "2 min(s)"; 0 is
        // shown as "Never".
        if(devPowerDownTime!=0) {
            return (devPowerDownTime/60) + " min(s)";
        }
        else {
            return "Never";
        }
    }

    public String getDevSN() {
        return devSN;
    }

    public String getDevType() {
        // An empty type falls back to a model name derived from devName; a set type is returned
        // upper-cased.
        if(TextUtils.isEmpty(devType))
            return PrinterProtocol.normalizeModelName(devName);
        return devType.toUpperCase();
    }

    public String getDevVersion() {
        return devVersion == null ? "0.0.0" : devVersion;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setDevAlias(String alias) {
        // Trims surrounding whitespace; a null alias throws NullPointerException.
        devAlias = alias.trim();
    }

    public void setDevBattery(int devBattery) {
        this.devBattery = devBattery;
    }

    public void setDevGuid(String devGuid) {
        this.devGuid = devGuid;
    }

    public void setDevMacAddress(String devMacAddress) {
        this.devMacAddress = devMacAddress;
    }

    public void setDevMaxLen(int devMaxLen) {
        this.devMaxLen = devMaxLen;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setDevPowerDownTime(int devPowerDownTime) {
        this.devPowerDownTime = devPowerDownTime;
    }

    public void setDevSN(String devSN) {
        this.devSN = devSN;
    }

    public void setDevType(String type) {
        // Stored upper-cased, so the getter always returns one case; a null type throws
        // NullPointerException.
        this.devType = type.toUpperCase();
    }

    public void setDevVersion(String devVersion) {
        this.devVersion = devVersion;

        // Setting the version also assigns type P1 to a device with this exact name, but only
        // while no type is set, so a type set earlier is kept and one set later replaces it.
        if(TextUtils.equals("MiaoMiaoJi", devName)&&TextUtils.isEmpty(devType)) {
            setDevType("P1");
        }
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }
}

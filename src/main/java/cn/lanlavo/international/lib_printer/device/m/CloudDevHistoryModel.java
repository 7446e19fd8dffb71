/*
 * Plain serializable record of a cloud printer: serial, name, alias, printer name, selection date
 * text, sharing details and an online flag. CloudDeviceHistoryModel reads these fields and writes
 * back the alias, the online state and the printer name. No setter here trims or checks its input.
 */
package cn.lanlavo.international.lib_printer.device.m;

import cn.lanlavo.international.lib_printer.base.BasePrinterEntity;

public class CloudDevHistoryModel extends BasePrinterEntity {
    private String  deviceAlias;
    private String   deviceName;
    /**
     * Serves as the unique code for cloud entries, so duplicates are matched by serial.
     */
    private String   deviceSN;
    /**
     * Date text in yyyy-MM-dd HH:mm:ss form, which CloudDeviceHistoryModel parses into the select
     * time; empty text gives 0.
     */
    private String selectDate;
    private String shareUserNickName;
    private boolean  isShared;
    private boolean  isOnline;
    private String printerName;

    public String getDeviceAlias() {
        return deviceAlias;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getPrinterName() {
        return printerName;
    }

    public String getSelectDate() {
        return selectDate;
    }

    public String getShareUserNickName() {
        return shareUserNickName;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setDeviceAlias(String deviceAlias) {
        this.deviceAlias = deviceAlias;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public void setSelectDate(String selectDate) {
        this.selectDate = selectDate;
    }

    public void setShareUserNickName(String shareUserNickName) {
        this.shareUserNickName = shareUserNickName;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }
}

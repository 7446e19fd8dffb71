/*
 * Adapts a BluetoothDevHistory to DeviceHistoryItem by forwarding most calls to the wrapped
 * record. The MAC address serves as the unique code, and the select time comes from parsing the
 * record's date text. Online status is asked of PrinterApi on each call rather than stored.
 * Printer-name and device-state refreshes do nothing for this kind of device.
 */
package cn.lanlavo.international.lib_printer.device.m;

import android.text.TextUtils;

import app.util.date.DateUtils2;

import client.PrinterApi;

import com.lanlavo.sdk.device.LanlavoDevice;

import device.model.DeviceModelCodes;

import java.util.Date;
import java.util.List;

public class BluetoothDeviceHistoryModel extends BaseDeviceHistoryModel<BluetoothDevHistory> {


    public BluetoothDeviceHistoryModel(BluetoothDevHistory content) {
        super(content);
    }

    @Override
    public String getDeviceOpenId() {
        return null;
    }

    @Override
    public boolean isCloudDevice() {
        return false;
    }

    @Override
    public int getDeviceOwnType() {
        // Own type 1 marks Bluetooth entries; the cloud model returns 2.
        return 1;
    }

    @Override
    public String getDeviceSN() {
        return content.getDevSN();
    }

    @Override
    public String getMacAddress() {
        return content.getDevMacAddress();
    }

    @Override
    public String getDevType() {
        return content.getDevType();
    }

    @Override
    public LanlavoDevice getLanlavoDevice() {
        // Builds a new LanlavoDevice on each call from the name and the MAC, with 0 as the third
        // argument.
        return new LanlavoDevice(content.getDevName(),content.getDevMacAddress(),0);
    }

    @Override
    public int getBattery() {
        return content.getDevBattery();
    }

    @Override
    public String getDeviceName() {
        return content.getDevName();
    }

    @Override
    public int getPrintPaperWidth() {
        return content.getDevPaperWidth();
    }

    // 纸张宽度
    @Override
    public void setPaperWidth(int paperWidth) {
        content.setDevPaperWidth(paperWidth);
    }

    @Override
    protected long initSelectTime() {
        String dateTime = content.getDateTime();
        // Empty date text, or a null result from parseDate, gives a select time of 0.
        if (TextUtils.isEmpty(dateTime)){
            return 0;
        }
        Date date = DateUtils2.parseDate(dateTime, "yyyy-MM-dd HH:mm:ss");
        if (date == null){
            return 0;
        }
        return date.getTime();
    }

    // 纸张类型
    @Override
    public int getPaperType() {
        return content.getPaperType();
    }
    @Override
    public void setPaperType(int paperType) {
        content.setPaperType(paperType);
    }

    @Override
    public List<Integer> getSupportPaperWidthList() {
        return content.getSupportPaperWidthList();
    }

    @Override
    public boolean isOnline() {
        // Queries PrinterApi by MAC on each call, which is why refreshDeviceState has nothing to
        // store.
        return PrinterApi.hasDevice(content.getDevMacAddress());
    }

    @Override
    public int getDevSeries() {
        // Unlike BluetoothDevHistory.getDevSeries, this passes the normalized type, so a blank
        // stored type still gets a code through the name lookup.
        return DeviceModelCodes.getModelCode(content.getDevType());
    }

    @Override
    public String getShowName() {
        String devAlias = content.getDevAlias();
        if (TextUtils.isEmpty(devAlias)){
            return content.getDevName();
        }else {
            return devAlias;
        }
    }

    /***
     * 是否为标签设备（T1、LP15）
     *
     * @return
     */
    @Override
    public boolean isLabelDevice() {
        // Exact string comparison; getDevType uppercases a stored type, so a lowercase t1 still
        // matches.
        String devType = getDevType();
        return TextUtils.equals("T1", devType) || TextUtils.equals("LP15", devType);
    }

    @Override
    public boolean isTasteDevice() {
        return content.isTasteDevice();
    }

    @Override
    public void setDevAlias(String alias) {
        content.setDevAlias(alias);
    }

    @Override
    public BluetoothDevHistory getDevHistory() {
        return content;
    }

    @Override
    public void refreshBattery(int battery) {
        content.setDevBattery(battery);
    }



    /**
     * 设备唯一标记选择蓝牙设备macAddress，云设备devSN
     * @return 获取设备唯一标记
     */
    @Override
    public String getUniqueCode() {
        return content.getDevMacAddress();
    }

    @Override
    public void refreshDeviceState(boolean online) {
        
    }

    @Override
    public String getPrinterName() {
        return null;
    }

    @Override
    public void refreshPrinterName(String name) {

    }
}

/*
 * Adapts a CloudDevHistoryModel to DeviceHistoryItem, using the serial as unique code and own type
 * 2. Much is fixed rather than read from the record: type X2, series 96, paper width 210 with a
 * one-entry width list, battery 0 and paper type 0. The paper setters and the battery refresh do
 * nothing. Online state and printer name live in the record and are updated through the refresh
 * methods.
 */
package cn.lanlavo.international.lib_printer.device.m;

import android.text.TextUtils;

import app.util.date.DateUtils2;

import com.lanlavo.sdk.device.LanlavoDevice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CloudDeviceHistoryModel extends BaseDeviceHistoryModel<CloudDevHistoryModel> {

    /**
     * Created on the first getSupportPaperWidthList call and reused after that, so every caller
     * gets the same mutable list.
     */
    private ArrayList<Integer> paperWidthList;

    public CloudDeviceHistoryModel(CloudDevHistoryModel content) {
        super(content);
    }

    @Override
    public String getDeviceOpenId() {
        return null;
    }

    @Override
    public String getDevType() {
        return "X2";
    }

    @Override
    public boolean isTasteDevice() {
        return false;
    }

    @Override
    public boolean isCloudDevice() {
        return true;
    }

    @Override
    public int getDeviceOwnType() {
        return 2;
    }

    @Override
    public String getPrinterName() {
        return content.getPrinterName();
    }

    @Override
    public String getDeviceName() {
        return content.getDeviceName();
    }

    @Override
    public String getDeviceSN() {
        return content.getDeviceSN();
    }

    @Override
    public LanlavoDevice getLanlavoDevice() {
        // Passes getUniqueCode, which is the serial here, in the slot where the Bluetooth model
        // passes the MAC.
        return new LanlavoDevice(getDeviceName(),getUniqueCode(),0);
    }

    @Override
    public String getMacAddress() {
        return "";
    }

    @Override
    public int getPrintPaperWidth() {
        // Fixed at 210, and setPaperWidth ignores its argument, so a width change never sticks for
        // cloud devices.
        return 210;
    }

    // 纸张宽度
    @Override
    public void setPaperWidth(int paperWidth) {
    }

    @Override
    public int getBattery() {
        return 0;
    }

    @Override
    protected long initSelectTime() {
        String selectDate = content.getSelectDate();
        // Same rule as the Bluetooth model: empty date text, or a null result from parseDate,
        // gives a select time of 0.
        if (TextUtils.isEmpty(selectDate)){
            return 0;
        }
        Date date = DateUtils2.parseDate(selectDate, "yyyy-MM-dd HH:mm:ss");
        if (date == null){
            return 0;
        }
        return date.getTime();
    }

    // 纸张类型
    @Override
    public int getPaperType() {
        return 0;
    }

    @Override
    public void setPaperType(int paperType) {
    }

    @Override
    public List<Integer> getSupportPaperWidthList() {
        if (paperWidthList == null){
            paperWidthList = new ArrayList<>();
            paperWidthList.add(210);
        }
        return paperWidthList;
    }

    @Override
    public boolean isOnline() {
        return content.isOnline();
    }

    @Override
    public int getDevSeries() {
        return 96;
    }

    @Override
    public String getShowName() {
        String deviceAlias = content.getDeviceAlias();
        if (TextUtils.isEmpty(deviceAlias)){
            return content.getDeviceName();
        }else {
            return deviceAlias;
        }
    }

    @Override
    public void setDevAlias(String alias) {
        content.setDeviceAlias(alias);
    }

    @Override
    public BluetoothDevHistory getDevHistory() {
        // The content is not a BluetoothDevHistory, so this returns null and callers reading it
        // need a null check.
        return null;
    }

    @Override
    public void refreshBattery(int battery) {
    }

    /**
     * 设备唯一标记选择蓝牙设备macAddress，云设备devSN
     * @return 获取设备唯一标记
     */
    @Override
    public String getUniqueCode() {
        return content.getDeviceSN();
    }

    @Override
    public void refreshDeviceState(boolean online) {
        content.setOnline(online);
    }

    @Override
    public void refreshPrinterName(String name) {
        content.setPrinterName(name);
    }

    /***
     * 是否为标签设备
     *
     * @return
     */

    @Override
    public boolean isLabelDevice() {
        return false;
    }
}

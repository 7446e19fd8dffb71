/*
 * Mutable record of one Bluetooth printer: its identity (name, type, MAC, alias), its status such
 * as battery and power-down time, its firmware and module details, and its print geometry. Several
 * getters normalize on read rather than on write. An empty module, version or serial falls back to
 * a fixed default, and an empty type falls back to a lookup from the name. Supported widths are
 * kept as a list, and an array setter converts into that list.
 */
package cn.lanlavo.international.lib_printer.device.m;

import android.text.TextUtils;

import bytes.LongByteConverter;

import cn.lanlavo.international.lib_printer.base.BasePrinterEntity;

import device.model.DeviceModelCodes;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDevHistory extends BasePrinterEntity {
    /**
     * Starts at 1 until setPaperType replaces it; the setter stores any value as given.
     */
    private int paperType = 1;
    /**
     * Null means no widths are known; isMultiPaperWidth needs more than one entry here.
     */
    private List<Integer> supportPaperWidthList;
    private int devPaperWidth;
    /**
     * Kept apart from supportPaperWidthList; neither setter updates the other.
     */
    private int[] devSupportPaperWidth;
    public boolean isSelected;
    public long userId;
    public String devName;
    public String devType;
    public String devMacAddress;
    /**
     * Text timestamp that BluetoothDeviceHistoryModel parses with the pattern yyyy-MM-dd HH:mm:ss
     * to get the select time.
     */
    public String dateTime;
    /**
     * Public, so assigning it directly skips the trim and null-to-empty step that setDevAlias
     * applies.
     */
    public String devAlias;
    private boolean isLinked;
    public int devPowerDownTime;
    public int devBattery;
    public String devVersion;
    public String devSN;
    public String devCountry;
    public String devBtMachineCode;
    public String devBtModule;
    public String devBtVersion;
    public String devGuid;
    public int devDensity;
    private int  devMaxLen;
    private int  devPrintHotspot;
    private int  devPrintWidth;
    private int  devPrintDpi;
    private boolean isTasteDevice;

    public BluetoothDevHistory(String devName, String devMacAddress, String dateTime) {
        this.devName = devName;
        this.devMacAddress = devMacAddress;
        this.dateTime = dateTime;
    }

    /**
     * MAC comes first and the name third here, unlike the three-argument constructor; the alias is
     * stored without trimming.
     */
    public BluetoothDevHistory(String devMacAddress,String dateTime, String devName,String devAlias) {
        this.devMacAddress = devMacAddress;
        this.dateTime = dateTime;
        this.devName = devName;
        this.devAlias = devAlias;
    }

    public BluetoothDevHistory(String devName, String devType) {
        this.devName = devName;
        this.devType = devType;
    }

    public BluetoothDevHistory(String devName, String devType, boolean isTasteDevice) {
        // Delegates with a null width list, so isMultiPaperWidth stays false until a list is set.
        this(devName,devType,null,isTasteDevice);
    }

    public BluetoothDevHistory(String devName, String devType, List<Integer> supportPaperWidthList, boolean isTasteDevice) {
        this.devName = devName;
        this.devType = devType;
        this.isTasteDevice = isTasteDevice;
        this.supportPaperWidthList = supportPaperWidthList;
    }


    public String getDateTime() {
        return dateTime;
    }

    public String getDevAlias() {
        return devAlias;
    }

    public int getDevBattery() {
        return devBattery;
    }

    public String getDevBtMachineCode() {
        return devBtMachineCode;
    }

    public String getDevBtModule() {
        // A null or empty module returns an empty string rather than null; any other value is
        // lowercased.
        if (TextUtils.isEmpty(devBtModule)){
            return "";
        }else {
            return devBtModule.toLowerCase();
        }
    }

    public String getDevBtVersion() {
        if (TextUtils.isEmpty(devBtVersion)){
            // A null or empty version yields the placeholder V0.0.0; any other value is
            // uppercased, so v1.2.3 reads as V1.2.3.
            return "V0.0.0";
        }else {
            return devBtVersion.toUpperCase();
        }
    }

    public String getDevCountry() {
        return devCountry;
    }

    public int getDevDensity() {
        return devDensity;
    }

    public String getDevGuid() {
        return devGuid;
    }

    public String getDevMacAddress() {
        return devMacAddress;
    }

    public int getDevMaxLen() {
        return devMaxLen;
    }

    public String getDevName() {
        return devName;
    }

    public int getDevPaperWidth() {
        return devPaperWidth;
    }

    public int getDevPowerDownTime() {
        return devPowerDownTime;
    }

    /**
     * Encodes the power-down time as little-endian bytes, least significant byte first.
     */
    public byte[] getDevPowerDownTime_ByteArray() {
        return LongByteConverter.toLittleEndianBytes(devPowerDownTime);
    }

    public int getDevPrintDpi() {
        return devPrintDpi;
    }

    public int getDevPrintHotspot() {
        return devPrintHotspot;
    }

    public int getDevPrintWidth() {
        return devPrintWidth;
    }

    public String getDevSN() {
        // A missing serial is reported as twelve X characters instead of null or empty.
        if (TextUtils.isEmpty(devSN)){
            return "XXXXXXXXXXXX";
        }else {
            return devSN;
        }
    }

    public int getDevSeries() {
        // Uses the raw devType field, not getDevType, so a blank type is passed on without the
        // name-based fallback.
        return DeviceModelCodes.getModelCode(devType);
    }

    public int[] getDevSupportPaperWidth() {
        return devSupportPaperWidth;
    }

    public String getDevType() {
        // An empty type falls back to a model name looked up from devName; a stored type is
        // uppercased, so t1 becomes T1.
        if (TextUtils.isEmpty(devType)){
            return DeviceModelCodes.getModelName(devName);
        }else {
            return devType.toUpperCase();
        }
    }

    public String getDevVersion() {
        return devVersion;
    }

    public int getPaperType() {
        return paperType;
    }

    public String getShowName(){
        // The alias wins when non-empty; an empty alias, including the empty string setDevAlias
        // stores for null, falls back to the device name.
        if (TextUtils.isEmpty(devAlias)){
            return devName;
        }else {
            return devAlias;
        }
    }

    public List<Integer> getSupportPaperWidthList() {
        return supportPaperWidthList;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isMultiPaperWidth(){
        // True only with two or more widths; a null list or a single entry means one fixed width.
        return supportPaperWidthList != null && supportPaperWidthList.size() > 1;
    }


    public boolean isTasteDevice() {
        return isTasteDevice;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDevAlias(String devAlias) {
        // Null becomes an empty string and other input is trimmed, so an all-space alias ends up
        // empty and getShowName shows the device name.
        this.devAlias = devAlias == null ? "" : devAlias.trim();
    }

    public void setDevBattery(int devBattery) {
        this.devBattery = devBattery;
    }

    public void setDevBtMachineCode(String devBtMachineCode) {
        this.devBtMachineCode = devBtMachineCode;
    }

    public void setDevBtModule(String devBtModule) {
        this.devBtModule = devBtModule;
    }

    public void setDevBtVersion(String devBtVersion) {
        this.devBtVersion = devBtVersion;
    }

    public void setDevCountry(String devCountry) {
        this.devCountry = devCountry;
    }

    public void setDevDensity(int devDensity) {
        this.devDensity = devDensity;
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

    public void setDevPaperWidth(int devPaperWidth) {
        this.devPaperWidth = devPaperWidth;
    }

    public void setDevPowerDownTime(int devPowerDownTime) {
        this.devPowerDownTime = devPowerDownTime;
    }

    public void setDevPrintDpi(int devPrintDpi) {
        this.devPrintDpi = devPrintDpi;
    }

    public void setDevPrintHotspot(int devPrintHotspot) {
        this.devPrintHotspot = devPrintHotspot;
    }

    public void setDevPrintWidth(int devPrintWidth) {
        this.devPrintWidth = devPrintWidth;
    }

    public void setDevSN(String devSN) {
        this.devSN = devSN;
    }

    public void setDevSupportPaperWidth(int[] devSupportPaperWidth) {
        this.devSupportPaperWidth = devSupportPaperWidth;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setDevVersion(String devVersion) {
        this.devVersion = devVersion;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    /**
     * Copies the array into a new list of boxed values; a null array sets the list to null, not to
     * an empty list.
     */
    public void setSupportPaperWidthList(int[] supportPaperWidthList) {
        List<Integer> list = null;
        if (supportPaperWidthList!= null){
            list = new ArrayList<>();
            for (int width : supportPaperWidthList) {
                list.add(width);
            }
        }
        this.supportPaperWidthList = list;
    }

    public void setSupportPaperWidthList(List<Integer> supportPaperWidthList) {
        // Stores the caller's list reference, so later changes the caller makes to that list show
        // through here.
        this.supportPaperWidthList = supportPaperWidthList;
    }

    public void setTasteDevice(boolean tasteDevice) {
        isTasteDevice = tasteDevice;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}

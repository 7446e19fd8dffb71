/*
 * Serializable settings for one office print job: copy count, page range, a font size offset,
 * device type and series, and three flags for binding holes and divider lines. Every field is read
 * and written only through plain getters and setters, so nothing checks the values against the
 * range constants or against each other.
 */
package cn.lanlavo.international.modules.office.m;

import java.io.Serializable;

public class OfficePrintConfig implements Serializable{

    /**
     * These three codes are the values printType is meant to hold, but setPrintType stores any int
     * unchanged.
     */
    public static final int PRINT_RANGE_ALL = 1; // 全部
    public static final int PRINT_RANGE_CURRENT = 2; // 当前
    public static final int PRINT_RANGE_SELF_DEFINED = 3; // 自定义

    private int printCount;
    /**
     * Without a call to setPrintType, only the current page is selected.
     */
    private int printType = PRINT_RANGE_CURRENT;
    private int fontAdjust = 0;
    private int officeDeviceType;
    private int currentDeviceSeries = 0;
    /**
     * This flag is stored separately from isShowDivider and isShowBindingHole. Setting one does
     * not change the others, so callers must keep them consistent.
     */
    private boolean needShowHoleAndDivider = false;
    private boolean isShowDivider = false;
    private boolean isShowBindingHole = false;


    public int getCurrentDeviceSeries() {
        return currentDeviceSeries;
    }

    public void setCurrentDeviceSeries(int currentDeviceSeries) {
        this.currentDeviceSeries = currentDeviceSeries;
    }

    public int getFontAdjust() {
        return fontAdjust;
    }

    public void setFontAdjust(int fontAdjust) {
        this.fontAdjust = fontAdjust;
    }

    public int getOfficeDeviceType() {
        return officeDeviceType;
    }

    public int getPrintCount() {
        return printCount;
    }

    public int getPrintType() {
        return printType;
    }

    public void setNeedShowHoleAndDivider(boolean needShowHoleAndDivider) {
        this.needShowHoleAndDivider = needShowHoleAndDivider;
    }

    public void setOfficeDeviceType(int officeDeviceType) {
        this.officeDeviceType = officeDeviceType;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public boolean isNeedShowHoleAndDivider() {
        return needShowHoleAndDivider;
    }

    public boolean isShowBindingHole() {
        return isShowBindingHole;
    }

    public void setShowBindingHole(boolean showBindingHole) {
        isShowBindingHole = showBindingHole;
    }

    public boolean isShowDivider() {
        return isShowDivider;
    }

    public void setShowDivider(boolean showDivider) {
        isShowDivider = showDivider;
    }
}

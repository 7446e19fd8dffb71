/*
 * Holds a LitePal table row that describes one printing paper available for a device. It records
 * the paper's id, name, region, total and bonus lengths, sheet count and status. It has only plain
 * accessors, so any sum of lengths is left to callers.
 */
package cn.lanlavo.international.modules.edit.label.m;

import org.litepal.crud.DataSupport;

public class PrintPaperModel extends DataSupport {
    private String country;//国家地区
    private String deviceType;
    private double giveLengthValue;//赠送长度
    private double lengthValue;//打印纸总长度
    /**
     * The sheet count is a String, while every length is a double. Code that compares counts must
     * parse it first.
     */
    private String numberValue;//打印纸张数
    private String printPaperId;
    /**
     * realLengthValue is a separate column with no comment. Nothing here sets it from lengthValue
     * and giveLengthValue.
     */
    private double realLengthValue;
    /**
     * The boolean status has an isState getter, with strState as its separate text.
     */
    private boolean state;
    private String strState;//描述
    private String typeName;//打印纸名称

    public String getCountry() {
        return country;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public double getGiveLengthValue() {
        return giveLengthValue;
    }

    public double getLengthValue() {
        return lengthValue;
    }

    public String getNumberValue() {
        return numberValue;
    }

    public String getPrintPaperId() {
        return printPaperId;
    }

    public double getRealLengthValue() {
        return realLengthValue;
    }

    public String getStrState() {
        return strState;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * The boolean getter uses the is prefix, unlike the get-prefixed boolean getters in
     * ImageModel.
     */
    public boolean isState() {
        return state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setGiveLengthValue(double giveLengthValue) {
        this.giveLengthValue = giveLengthValue;
    }

    public void setLengthValue(double lengthValue) {
        this.lengthValue = lengthValue;
    }

    public void setNumberValue(String numberValue) {
        this.numberValue = numberValue;
    }

    public void setPrintPaperId(String printPaperId) {
        this.printPaperId = printPaperId;
    }

    public void setRealLengthValue(double realLengthValue) {
        this.realLengthValue = realLengthValue;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setStrState(String strState) {
        this.strState = strState;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}

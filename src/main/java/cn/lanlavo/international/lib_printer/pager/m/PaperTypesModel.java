/*
 * Holds one paper type's settings as a plain data object: its name, model number, selection flag,
 * icon, remaining and full-roll capacity as counts and lengths, size, country, device type, three
 * color values, a category code and its IDs. Every field is written and read through setters and
 * getters that do no checks, so any value, null or negative, is kept as given. The only derived
 * value is the print type, which getPrintType computes from the category code stored in type.
 */
package cn.lanlavo.international.lib_printer.pager.m;

import cn.lanlavo.international.lib_printer.base.BasePrinterEntity;

public class PaperTypesModel extends BasePrinterEntity {

    protected String name;         // 纸张名称
    protected String number;       // 纸张型号
    protected boolean isSelected;  // 是否使用

    protected String icon;         // 纸张icon
    protected int numberValue;     // 可供数字
    protected double lengthValue;  // 可供长度
    protected int totalNumberValue;     // 用完可供数字
    protected double totalLengthValue;  // 用完可供长度
    protected int width;
    protected int height;
    protected String country;
    protected String deviceType;
    /**
     * Category code that getPrintType reads; it is expected to be one of the PAPER_TYPE_*
     * constants below, though setType accepts any int.
     */
    protected int type;

    protected int colorSmall;
    protected int colorMiddle;
    protected int colorBig;

    /**
     * Category codes for the type field, not print types: only LABEL and GLASS map to nonzero
     * print types, so CUSTOM (2) does not become print type 2.
     */
    public static final int     PAPER_TYPE_MARKET       = -1;
    public static final int     PAPER_TYPE_PAPER_NORMAL = 1;
    public static final int     PAPER_TYPE_PAPER_CUSTOM = 2;      /*自定义纸*/
    public static final int     PAPER_TYPE_PAPER_LABEL  = 3;      /*不干胶贴纸*/
    public static final int     PAPER_TYPE_PAPER_GLASS  = 4;      /*玻璃纸*/
    public static final int     PAPER_TYPE_PAPER_UNOFFICIAL  = 10000;      /*非官方纸*/

    /**
     * Separate from type: getInitPrinterRecord in PrintConfigBaseModel copies this ID, not the
     * category code, into a print record's paper type number.
     */
    protected int typeId;  // 纸张 ID
    protected long    userId;
    public int getColorBig() {
        return colorBig;
    }

    public int getColorMiddle() {
        return colorMiddle;
    }

    public int getColorSmall() {
        return colorSmall;
    }

    public String getCountry() {
        return country;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getHeight() {
        return height;
    }

    public String getIcon() {
        return icon;
    }

    public double getLengthValue() {
        return lengthValue;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public int getNumberValue() {
        return numberValue;
    }

    /**
     * Reads through getType(), so a subclass that overrides getType changes this result too.
     */
    public int getPrintType() {
        return getPrintTypeByPaperType(getType());
    }

    public double getTotalLengthValue() {
        return totalLengthValue;
    }

    public int getTotalNumberValue() {
        return totalNumberValue;
    }

    public int getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public long getUserId() {
        return userId;
    }

    public int getWidth() {
        return width;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setColorBig(int colorBig) {
        this.colorBig = colorBig;
    }

    public void setColorMiddle(int colorMiddle) {
        this.colorMiddle = colorMiddle;
    }

    public void setColorSmall(int colorSmall) {
        this.colorSmall = colorSmall;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLengthValue(double lengthValue) {
        this.lengthValue = lengthValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setNumberValue(int numberValue) {
        this.numberValue = numberValue;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTotalLengthValue(double totalLengthValue) {
        this.totalLengthValue = totalLengthValue;
    }

    public void setTotalNumberValue(int totalNumberValue) {
        this.totalNumberValue = totalNumberValue;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Uses only its argument, not this object's fields. LABEL (3) gives 1 and GLASS (4) gives 2.
     * Every other code, including MARKET (-1), NORMAL (1), CUSTOM (2), UNOFFICIAL (10000) or an
     * unknown value, matches no case, and with no default the initial 0 is returned.
     */
    public int getPrintTypeByPaperType(int paperType) {
        int printType = 0;
        switch (paperType) {
            case PAPER_TYPE_PAPER_LABEL:
                printType = 1;
                break;
            case PAPER_TYPE_PAPER_GLASS:
                printType = 2;
                break;
        }
        return printType;
    }
}

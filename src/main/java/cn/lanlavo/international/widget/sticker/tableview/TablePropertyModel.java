/*
 * Serializable settings for one table: id, text orientation and style flags, row and column
 * counts, line style and color codes, real size, scale, center, alignment, font name and two
 * content lists. It only stores values; nothing here checks them against each other, such as row
 * times column against the list sizes.
 */
package cn.lanlavo.international.widget.sticker.tableview;

import java.io.Serializable;
import java.util.List;

public class TablePropertyModel implements Serializable {

    private long tableId;

    private boolean isVertical;//表格是否竖排
    private boolean isBold;//加粗
    private boolean isUnderLine;//下滑线
    private boolean isItalic;//斜体

    /**
     * Row and column default to 0 and accept any int, including negatives.
     */
    private int row;//行
    private int column;//列

    /**
     * The four style fields are int codes interpreted by whatever draws the table; each defaults
     * to 0.
     */
    private int borderLineStyle;//表格边框线类型
    private int seperatorLineStyle;//文字分割线类型
    private int borderLineColorStyle;
    private int seperatorLineColorStyle;//文字分割线颜色 类型

    /**
     * Size is kept as double while scaling and the center are float, so callers that mix them must
     * cast.
     */
    private double width;//真实宽度
    private double height;//真实高度
    private float scaling;
    private float centerX;
    private float centerY;

    private int gravity;//位置
    private String fontName;//字体名
    /**
     * data holds plain strings and itemDataList holds TableItemModel entries carrying text, font
     * and size; both are null until set.
     */
    private List<String> data;
    private List<TableItemModel> itemDataList;

    public int getBorderLineColorStyle() {
        return borderLineColorStyle;
    }

    public int getBorderLineStyle() {
        return borderLineStyle;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public int getColumn() {
        return column;
    }

    public List<String> getData() {
        return data;
    }

    public String getFontName() {
        return fontName;
    }

    public int getGravity() {
        return gravity;
    }

    public double getHeight() {
        return height;
    }

    public List<TableItemModel> getItemDataList() {
        return itemDataList;
    }

    public int getRow() {
        return row;
    }

    public float getScaling() {
        return scaling;
    }

    public int getSeperatorLineColorStyle() {
        return seperatorLineColorStyle;
    }

    public int getSeperatorLineStyle() {
        return seperatorLineStyle;
    }

    public long getTableId() {
        return tableId;
    }

    public double getWidth() {
        return width;
    }

    /**
     * The boolean accessors use is/set pairs, so JavaBeans-style introspection sees properties
     * named bold, italic, underLine and vertical rather than the field names.
     */
    public boolean isBold() {
        return isBold;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public boolean isUnderLine() {
        return isUnderLine;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public void setBorderLineColorStyle(int borderLineColorStyle) {
        this.borderLineColorStyle = borderLineColorStyle;
    }

    public void setBorderLineStyle(int borderLineStyle) {
        this.borderLineStyle = borderLineStyle;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through here.
     */
    public void setData(List<String> data) {
        this.data = data;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    /**
     * As with setData, the list is kept by reference and not copied.
     */
    public void setItemDataList(List<TableItemModel> itemDataList) {
        this.itemDataList = itemDataList;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setScaling(float scaling) {
        this.scaling = scaling;
    }

    public void setSeperatorLineColorStyle(int seperatorLineColorStyle) {
        this.seperatorLineColorStyle = seperatorLineColorStyle;
    }

    public void setSeperatorLineStyle(int seperatorLineStyle) {
        this.seperatorLineStyle = seperatorLineStyle;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public void setUnderLine(boolean underLine) {
        isUnderLine = underLine;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    public void setWidth(double width) {
        this.width = width;
    }
}

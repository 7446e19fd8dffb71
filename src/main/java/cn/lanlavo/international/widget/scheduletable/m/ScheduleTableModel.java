/*
 * Holds the layout of a table: row and column counts, begin and end coordinates, integer style
 * codes for the border and separator lines, a background image string, and a list of Data cells.
 * It is a plain bean with no logic between fields, except that each cell keeps its changeable flag
 * as an int behind boolean accessors. Data is an inner, non-static class, so a cell can only be
 * created through an existing ScheduleTableModel instance (model.new Data()).
 */
package cn.lanlavo.international.widget.scheduletable.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class ScheduleTableModel extends BaseEntity {
    public static final String EMPTY = "";
    /**
     * The Java literal is one backslash character, not two.
     */
    public static final String SEPARATE = "\\";
    /**
     * 无边框
     */
    public static final int BORDER_LINE_STYLE_NONE = 1;
    /**
     * 一般样式
     */
    public static final int BORDER_LINE_STYLE_NORMAL = 0;
    /**
     * 样式二
     */
    public static final int BORDER_LINE_STYLE_2 = 2;
    private float beginX;
    private float beginY;
    private int borderLineColorStyle;
    /**
     * An int field starts at 0, which is the value of BORDER_LINE_STYLE_NORMAL, so a model whose
     * style is never set reads as the normal style rather than as BORDER_LINE_STYLE_NONE.
     */
    private int borderLineStyle;
    private int columns;
    /**
     * Null until setData is called. setData keeps the caller's list object itself, so later
     * changes the caller makes to that list also show through getData.
     */
    private List<Data> data;
    private float endX;
    private float endY;
    private String imgBg;
    private int rows;
    private int seperatorLineColorStyle;
    private int seperatorLineStyle;
    private int gridCount;

    public float getBeginX() {
        return this.beginX;
    }

    public float getBeginY() {
        return this.beginY;
    }

    public int getBorderLineColorStyle() {
        return this.borderLineColorStyle;
    }

    public int getBorderLineStyle() {
        return this.borderLineStyle;
    }

    public int getColumns() {
        return this.columns;
    }

    public List<Data> getData() {
        return this.data;
    }

    public float getEndX() {
        return this.endX;
    }

    public float getEndY() {
        return this.endY;
    }

    public int getRows() {
        return this.rows;
    }

    public int getSeperatorLineColorStyle() {
        return this.seperatorLineColorStyle;
    }

    public int getSeperatorLineStyle() {
        return this.seperatorLineStyle;
    }

    public void setBeginX(float beginX) {
        this.beginX = beginX;
    }

    public void setBeginY(float beginY) {
        this.beginY = beginY;
    }

    public void setBorderLineColorStyle(int borderLineColorStyle) {
        this.borderLineColorStyle = borderLineColorStyle;
    }

    public void setBorderLineStyle(int borderLineStyle) {
        this.borderLineStyle = borderLineStyle;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setData(List<Data> list) {
        this.data = list;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setSeperatorLineColorStyle(int seperatorLineColorStyle) {
        this.seperatorLineColorStyle = seperatorLineColorStyle;
    }

    public void setSeperatorLineStyle(int seperatorLineStyle) {
        this.seperatorLineStyle = seperatorLineStyle;
    }

    public String getImgBg() {
        return imgBg;
    }

    public void setImgBg(String imgBg) {
        this.imgBg = imgBg;
    }

    /**
     * Each cell holds its own text, font, ratio sizes and widget bounds. None of these values are
     * checked against the enclosing table's rows, columns or coordinates.
     */
    public class Data implements Serializable {


        private int fontId;
        private String fontName;
        private float fontSize;
        private float height;
        /**
         * Kept as an int so that only 1 means changeable: any other stored value, such as 2, reads
         * as false. setChangeable writes only 0 or 1.
         */
        private int isChangeable;
        private String text;
        /**
         * The widget width, height and min/max bounds are stored separately. Nothing here keeps
         * widget_width equal to widget_maxX - widget_minX, or widget_height equal to widget_maxY -
         * widget_minY.
         */
        private float widget_height;
        private float widget_maxX;
        private float widget_maxY;
        private float widget_minX;
        private float widget_minY;
        private float widget_width;
        private float width;

        public int getFontId() {
            return fontId;
        }

        public String getFontName() {
            return fontName;
        }

        public float getFontSize() {
            return fontSize;
        }

        /**
         * Returns the stored height field as it is, with no ratio computed; the matching setter is
         * setHeight.
         */
        public float getRatioH() {
            return height;
        }

        /**
         * Returns the stored width field unchanged; it is written through setWidth.
         */
        public float getRatioW() {
            return width;
        }

        public String getText() {
            return text;
        }

        public float getWidget_height() {
            return widget_height;
        }

        public float getWidget_maxX() {
            return widget_maxX;
        }

        public float getWidget_maxY() {
            return widget_maxY;
        }

        public float getWidget_minX() {
            return widget_minX;
        }

        public float getWidget_minY() {
            return widget_minY;
        }

        public float getWidget_width() {
            return widget_width;
        }

        public boolean isChangeable() {
            return isChangeable == 1;
        }

        public void setChangeable(boolean changeable) {
            this.isChangeable = changeable ? 1 : 0;
        }

        public void setFontId(int fontId) {
            this.fontId = fontId;
        }

        public void setFontName(String fontName) {
            this.fontName = fontName;
        }

        public void setFontSize(float fontSize) {
            this.fontSize = fontSize;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setWidget_height(float widgetHeight) {
            this.widget_height = widgetHeight;
        }

        public void setWidget_maxX(float widgetMaxX) {
            this.widget_maxX = widgetMaxX;
        }

        public void setWidget_maxY(float widgetMaxY) {
            this.widget_maxY = widgetMaxY;
        }

        public void setWidget_minX(float widgetMinX) {
            this.widget_minX = widgetMinX;
        }

        public void setWidget_minY(float widgetMinY) {
            this.widget_minY = widgetMinY;
        }

        public void setWidget_width(float widgetWidth) {
            this.widget_width = widgetWidth;
        }

        public void setWidth(float width) {
            this.width = width;
        }
    }
}

/*
 * Holds one text box of a template as data. Every layout value (position, size, line count,
 * colour, weight, direction, alignment) has only a getter, so those keep the values the model was
 * read with. The text is the one field a caller may replace before the box is drawn or printed.
 */
package cn.lanlavo.international.modules.tiaotiaoji.m;

import java.io.Serializable;

/**
 * 条条记模板里的文字框：位置和大小（模板坐标）、行数、颜色、加粗（1-是）、方向（1-竖排）、对齐方式和文字。
 */
public class TemplateTextModel implements Serializable {
    private float x;
    private float y;
    private float width;
    private float height;
    private int numberOfLine;
    private String color;
    /**
     * Only the value 1 means bold; the class gives no other value a meaning.
     */
    private int bold;
    private int direction;
    private int gravity;
    private String text;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getNumberOfLine() {
        return numberOfLine;
    }

    public String getColor() {
        return color;
    }

    public int getBold() {
        return bold;
    }

    public int getDirection() {
        return direction;
    }

    public int getGravity() {
        return gravity;
    }

    public String getText() {
        return text;
    }

    /**
     * The only setter, so changing the words never moves or restyles the box.
     */
    public void setText(String text) {
        this.text = text;
    }
}

/*
 * Serializable style record for one character range of a text: font, size, bold, italic and
 * underline flags, line spacing multiple, indentation and rotation.
 */
package cn.lanlavo.international.modules.edit.text.m;

import java.io.Serializable;

public class TextAttrModel implements Serializable {

    /**
     * Flag values for isBold, isItalic and isUnderline, which are ints compared against IS_TRUE
     * rather than booleans.
     */
    public static final int IS_TRUE = 1;
    public static final int IS_FAlSE = 0;

    /**
     * Range start and end in the saved text. The banner preview treats end as exclusive and reads
     * both as offsets taken before newlines are removed.
     */
    private int start;
    private int end;
    /**
     * Typeface name; the banner preview applies a font only when this is non-empty.
     */
    private String fontName;
    private float fontSize;
    private int isBold;
    private int isItalic;
    private int isUnderline;
    private float multSpacing;//倍数
    private int indentation;//缩进
    private int rotation;//旋转角度

    public int getEnd() {
        return end;
    }

    public String getFontName() {
        return fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public int getIndentation() {
        return indentation;
    }

    public int getIsBold() {
        return isBold;
    }

    public int getIsItalic() {
        return isItalic;
    }

    public int getIsUnderline() {
        return isUnderline;
    }

    public float getMultSpacing() {
        return multSpacing;
    }

    public int getRotation() {
        return rotation;
    }

    public int getStart() {
        return start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setIndentation(int indentation) {
        this.indentation = indentation;
    }

    public void setIsBold(int isBold) {
        this.isBold = isBold;
    }

    public void setIsItalic(int isItalic) {
        this.isItalic = isItalic;
    }

    public void setIsUnderline(int isUnderline) {
        this.isUnderline = isUnderline;
    }

    public void setMultSpacing(float multSpacing) {
        this.multSpacing = multSpacing;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setStart(int start) {
        this.start = start;
    }
}

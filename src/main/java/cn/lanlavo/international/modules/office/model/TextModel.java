/*
 * Serializable description of one styled run of text: its string, font name and size, bold, italic
 * and underline flags, and a color kept as a hex string. getColor is the only member with logic;
 * it turns that string into an Android color int.
 */
package cn.lanlavo.international.modules.office.model;

import android.graphics.Color;

import java.io.Serializable;

public class TextModel implements Serializable {
    /**
     * The color is expected without a leading "#", because getColor adds one before parsing.
     */
    private String color;
    private boolean isBold;
    private String fontName;
    private float fontSize;
    private boolean isItalic;
    private String text;
    private boolean isUnderline;

    /**
     * A string of six or more characters gets a "#" prefix and goes to Color.parseColor, so
     * "FF0000" gives opaque red. A null or shorter string gives black. A string that fails to
     * parse, such as "GGGGGG", gives 0, which is fully transparent.
     */
    public int getColor() {
        if (color != null && color.length() >= 6) {
            try {
                return Color.parseColor("#" + color);
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0;
            }
        } else {
            return Color.BLACK;
        }
    }

    public String getFontName() {
        return fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public String getText() {
        return text;
    }

    public boolean isBold() {
        return isBold;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public boolean isUnderline() {
        return isUnderline;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUnderline(boolean underline) {
        isUnderline = underline;
    }
}

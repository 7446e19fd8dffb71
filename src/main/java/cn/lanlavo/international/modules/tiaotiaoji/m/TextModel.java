package cn.lanlavo.international.modules.tiaotiaoji.m;

import java.io.Serializable;

/**
 * Adds the text settings of a card entry to the fields it inherits from EmojiModel. The flags
 * blod, italic and underline are stored as 1 or 0 rather than booleans, and alignment as 0 to 2.
 */
public class TextModel extends EmojiModel implements Serializable {
    private int textAlignment;//文字在一行内的对齐方式（0-左对齐，1-居中对齐，2-右对齐）
    /**
     * An int here, while TextRequestModel holds the same setting as a float.
     */
    private int fontSizePer;//文字大小
    private String fontName;//字体
    private String content;//文字内容
    private int blod;//是否加粗（1-是，0-否）
    private int italic;//是否斜体（1-是，0-否）
    private int underline;//是否划线（1-是，0-否）

    /**
     * Returns 1 or 0, not a boolean.
     */
    public int getBlod() {
        return blod;
    }

    public String getContent() {
        return content;
    }

    public String getFontName() {
        return fontName;
    }

    public int getFontSizePer() {
        return fontSizePer;
    }

    public int getItalic() {
        return italic;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public int getUnderline() {
        return underline;
    }

    public void setBlod(int blod) {
        this.blod = blod;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSizePer(int fontSizePer) {
        this.fontSizePer = fontSizePer;
    }

    public void setItalic(int italic) {
        this.italic = italic;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }
}

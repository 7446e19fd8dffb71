package cn.lanlavo.international.modules.tiaotiaoji.m;

import java.io.Serializable;

/**
 * Holds the same text fields as TextModel but does not extend EmojiModel, and it keeps font size
 * as a float.
 */
public class TextRequestModel implements Serializable {
    private int textAlignment;//0-left/1-center/2-right
    /**
     * An int from TextModel widens to this float without loss; for example, 14 becomes 14.0.
     */
    private float fontSizePer;//文字大小
    private String fontName;
    private String content;
    /**
     * The three style flags take 1 for on and 0 for off, as in TextModel.
     */
    private int blod;//1-是，0-否
    private int italic;//1-是，0-否
    private int underline;//1-是，0-否

    public int getBlod() {
        return blod;
    }

    public String getContent() {
        return content;
    }

    public String getFontName() {
        return fontName;
    }

    public float getFontSizePer() {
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

    public void setFontSizePer(float fontSizePer) {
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

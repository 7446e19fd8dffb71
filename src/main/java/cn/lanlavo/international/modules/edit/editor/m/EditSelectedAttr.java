/*
 * Serializable value holder for the styling at one text selection: font name, underline, bold and
 * italic flags, font size, and the selection's start and end offsets.
 */
package cn.lanlavo.international.modules.edit.editor.m;

import java.io.Serializable;

public class EditSelectedAttr implements Serializable {
    private String fontName;
    private boolean isUnderline;
    private boolean isBlod;
    private boolean isItalic;
    /**
     * Starts at 1 rather than 0 when never set.
     */
    private float fontSize = 1;

    /**
     * Both offsets default to 0, and nothing here checks that start is not after end.
     */
    private int selStart;
    private int selEnd;

    public String getFontName() {
        return fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public int getSelEnd() {
        return selEnd;
    }

    public int getSelStart() {
        return selStart;
    }

    public boolean isBlod() {
        return isBlod;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public boolean isUnderline() {
        return isUnderline;
    }

    public void setBlod(boolean blod) {
        isBlod = blod;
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

    public void setSelEnd(int selEnd) {
        this.selEnd = selEnd;
    }

    public void setSelStart(int selStart) {
        this.selStart = selStart;
    }

    public void setUnderline(boolean underline) {
        isUnderline = underline;
    }
}

/*
 * Carries a text string styled like the text model, plus an integer timeStamp and separate date
 * and time format strings. It repeats the text model's font, alignment, flag and spacing fields
 * instead of extending it, so a change to one set of styling fields has to be made in both classes
 * by hand. No method formats, parses or checks anything; the format strings are kept exactly as
 * set.
 */
package cn.lanlavo.international.modules.labeleditor.m.draft;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class AttributeTimerModel extends BaseEntity {
    private String text;
    /**
     * Being an int, timeStamp holds at most 2,147,483,647, so any caller passing a long value must
     * narrow it before setTimeStamp accepts it.
     */
    private int timeStamp;
    private String fontId;
    private String fontName;
    private int fontSize;
    private int alignment;
    /**
     * Same naming split as the text model: setBold writes isBold, so bean introspection sees a
     * property named bold.
     */
    private boolean isBold;
    private boolean isItalics;
    private boolean isUnderline;
    private float lineSpacing;
    private float wordSpacing;
    /**
     * dateFormat and timeFormat start null; a consumer must handle a null pattern itself.
     */
    private String dateFormat;
    private String timeFormat;

    public int getAlignment() {
        return alignment;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getFontId() {
        return fontId;
    }

    public String getFontName() {
        return fontName;
    }

    public int getFontSize() {
        return fontSize;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public String getText() {
        return text;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public float getWordSpacing() {
        return wordSpacing;
    }

    public boolean isBold() {
        return isBold;
    }

    public boolean isItalics() {
        return isItalics;
    }

    public boolean isUnderline() {
        return isUnderline;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setFontId(String fontId) {
        this.fontId = fontId;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setItalics(boolean italics) {
        isItalics = italics;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUnderline(boolean underline) {
        isUnderline = underline;
    }

    public void setWordSpacing(float wordSpacing) {
        this.wordSpacing = wordSpacing;
    }

}

/*
 * Carries one text string with its styling: font id and name, size, an alignment code, three style
 * flags and two float spacings. It is a plain mutable bean with no logic, so nothing keeps fontId
 * and fontName consistent or limits fontSize, which may be zero or negative.
 */
package cn.lanlavo.international.modules.labeleditor.m.draft;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class AttributeTextModel extends BaseEntity {
    private String text;
    private String fontId;
    private String fontName;
    private int fontSize;
    private int alignment;
    /**
     * The flag fields carry an is prefix, but their accessors are isBold/setBold and the like, so
     * bean introspection sees properties named bold, italics and underline, while a field-based
     * serializer would use the isBold-style field names.
     */
    private boolean isBold;
    private boolean isItalics;
    private boolean isUnderline;
    /**
     * Both spacings are floats that start at 0 until set; this class gives them no unit or range.
     */
    private float lineSpacing;
    private float wordSpacing;

    public int getAlignment() {
        return alignment;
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

    public void setUnderline(boolean underline) {
        isUnderline = underline;
    }

    public void setWordSpacing(float wordSpacing) {
        this.wordSpacing = wordSpacing;
    }
}

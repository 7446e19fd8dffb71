/*
 * Keeps a font's id, display name and Typeface together so a text font choice can be recorded as
 * one value.
 */
package cn.lanlavo.international.modules.labeleditor.helper.edithistory.m;

import android.graphics.Typeface;

import java.io.Serializable;

public class TextTypeHistoryModel implements Serializable {
    private String fontId;
    private String fontName;
    /**
     * Kept as the same object passed in; the id and name are separate strings, and nothing here
     * checks that they match this Typeface.
     */
    private Typeface tf;

    public TextTypeHistoryModel(String fontId, String fontName, Typeface tf) {
        this.fontId = fontId;
        this.fontName = fontName;
        this.tf = tf;
    }

    public String getFontId() {
        return fontId;
    }

    public String getFontName() {
        return fontName;
    }

    public Typeface getTf() {
        return tf;
    }

    public void setFontId(String fontId) {
        this.fontId = fontId;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setTf(Typeface tf) {
        this.tf = tf;
    }
}

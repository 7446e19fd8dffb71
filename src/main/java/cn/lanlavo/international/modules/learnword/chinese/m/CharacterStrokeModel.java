/*
 * Describes one rendered stroke image of a character: its bitmap bytes, stroke index, color and
 * size codes, plus the character and its default spelling. SingleStrokeAdapter hands getStrokeBmp
 * straight to Glide.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class CharacterStrokeModel extends BaseEntity {
    //color
    public final static int COLOR_BLACK = 0;
    public final static int COLOR_GRAY = 1;
    //size
    public final static int SIZE_SMALL = 0;
    public final static int SIZE_BIG = 1;

    /**
     * An unset instance reads 0 for both codes, which equals COLOR_BLACK and SIZE_SMALL. The
     * setters accept any int.
     */
    private int colorType;
    private int sizeType;
    /**
     * Raw image bytes held by reference; the getter returns the same array, not a copy.
     */
    private byte[] strokeBmp;
    /**
     * Defaults to 0 when never set.
     */
    private int strokeIndex;
    private String character;
    private String defaultSpell;

    public String getCharacter() {
        return character;
    }

    public int getColorType() {
        return colorType;
    }

    public String getDefaultSpell() {
        return defaultSpell;
    }

    public int getSizeType() {
        return sizeType;
    }

    public byte[] getStrokeBmp() {
        return strokeBmp;
    }

    public int getStrokeIndex() {
        return strokeIndex;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public void setDefaultSpell(String defaultSpell) {
        this.defaultSpell = defaultSpell;
    }

    public void setSizeType(int sizeType) {
        this.sizeType = sizeType;
    }

    public void setStrokeBmp(byte[] strokeBmp) {
        this.strokeBmp = strokeBmp;
    }

    public void setStrokeIndex(int strokeIndex) {
        this.strokeIndex = strokeIndex;
    }
}

/*
 * Represents one paper-width choice: a paper type code, an inch label and a width value. The
 * one-argument constructor leaves the label null and the width 0, so callers using it must set
 * those fields themselves.
 */
package cn.lanlavo.international.modules.device.m;

import java.io.Serializable;

/**英寸选纸
 */
public class PaperWidthChooseModel implements Serializable {

    // 纸类型
    private int paperType;
    // 英寸名称
    private String inchTitle;
    // 纸宽
    private int paperWidth;

    public PaperWidthChooseModel(int paperType) {
        this.paperType = paperType;
    }

    public String getInchTitle() {
        return inchTitle;
    }

    public int getPaperType() {
        return paperType;
    }

    public int getPaperWidth() {
        return paperWidth;
    }

    public void setInchTitle(String inchTitle) {
        this.inchTitle = inchTitle;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public void setPaperWidth(int paperWidth) {
        this.paperWidth = paperWidth;
    }

    /**
     * Full form for when all three values are known at once.
     */
    public PaperWidthChooseModel(int paperType, String inchTitle, int paperWidth) {

        this.paperType = paperType;
        this.inchTitle = inchTitle;
        this.paperWidth = paperWidth;
    }
}

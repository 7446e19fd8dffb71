/*
 * Plain data holder for one table item: its text, its font name and a float textSizePer.
 */
package cn.lanlavo.international.widget.sticker.tableview;

import cn.lanlavo.international.modules.base.model.BaseEntity2;

public class TableItemModel extends BaseEntity2 {

    private String textContent;
    private String fontName;
    private float textSizePer;

    public String getFontName() {
        return fontName;
    }

    public String getTextContent() {
        return textContent;
    }

    public float getTextSizePer() {
        return textSizePer;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setTextSizePer(float textSizePer) {
        this.textSizePer = textSizePer;
    }

    /**
     * The no-argument constructor leaves both strings null and textSizePer at 0.
     */
    public TableItemModel(){}

    /**
     * Stores the three values as given, without checks, so a null text or font is kept.
     */
    public TableItemModel(String textContent,String fontName,float textSizePer){
        this.textContent=textContent;
        this.fontName=fontName;
        this.textSizePer=textSizePer;
    }
}

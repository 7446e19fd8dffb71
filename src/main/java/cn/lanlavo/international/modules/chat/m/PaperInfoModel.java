/*
 * Describes one paper: an image URL, the image width and height, and a paper length, with plain
 * accessors and no validation. SendPrintToUserRequest.PrintImg reads only the URL and the paper
 * length from these objects.
 */
package cn.lanlavo.international.modules.chat.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class PaperInfoModel extends BaseEntity {
    private int imgHeight;
    private String imgUrl;
    private int imgWidth;
    private int paperLength;

    /**
     * Leaves the URL null and all three sizes at 0.
     */
    public PaperInfoModel() {
    }

    public int getImgHeight() {
        return this.imgHeight;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public int getImgWidth() {
        return this.imgWidth;
    }

    public int getPaperLength() {
        return this.paperLength;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight=imgHeight;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl=imgUrl;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth=imgWidth;
    }

    public void setPaperLength(int paperLength) {
        this.paperLength=paperLength;
    }

    /**
     * Sets only the URL and the paper length; width and height stay 0 until their setters are
     * called.
     */
    public PaperInfoModel(String imgUrl,int paperLength) {
        this.imgUrl=imgUrl;
        this.paperLength=paperLength;
    }
}

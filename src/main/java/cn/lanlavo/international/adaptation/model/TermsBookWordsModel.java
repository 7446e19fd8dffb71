/*
 * Value holder for a grid of cells. It stores nine int visibility values for the vertical dividers
 * between cells, six for the spare tian-grid views numbered 5 to 10, and a count of spare images.
 * An instance can be built empty and filled by setters, or filled in one call by the
 * sixteen-argument constructor. No member checks or limits any value, and it is Serializable
 * through its base.
 */
package cn.lanlavo.international.adaptation.model;

public class TermsBookWordsModel extends BaseAdaptationModel {

    /*--------------方格之间的竖线----------------*/
    /** 方格之间的竖线显示隐藏的变量 */
    private int viewDivider1Visiable;
    /** 方格之间的竖线显示隐藏的变量 */
    private int viewDivider2Visiable;
    /** 方格之间的竖线显示隐藏的变量 */
    private int viewDivider3Visiable;
    /** 方格之间的竖线显示隐藏的变量 */
    private int viewDivider4Visiable;
    /** 方格之间的竖线显示隐藏的变量 */
    private int viewDivider5Visiable;
    /** 方格之间的竖线显示隐藏的变量 */
    private int viewDivider6Visiable;
    /** 方格之间的竖线显示隐藏的变量 */
    private int viewDivider7Visiable;
    /** 方格之间的竖线显示隐藏的变量 */
    private int viewDivider8Visiable;
    /** 方格之间的竖线显示隐藏的变量 */
    private int viewDivider9Visiable;


    /*--------------方格中预留的横向田字格----------------*/
    /** 第五个横向预留田字格View的隐藏和显示变量 */
    private int tian5Visiable;
    /** 第六个横向预留田字格View的隐藏和显示变量 */
    private int tian6Visiable;
    /** 第七个横向预留田字格View的隐藏和显示变量 */
    private int tian7Visiable;
    /** 第八个横向预留田字格View的隐藏和显示变量 */
    private int tian8Visiable;
    /** 第九个横向预留田字格View的隐藏和显示变量 */
    private int tian9Visiable;
    /** 第十个横向预留田字格View的隐藏和显示变量 */
    private int tian10Visiable;

    /*--------------方格中预留的图像----------------*/
    /** 预留图像的数量 */
    private int imgSrcCount;

    /**
     * Leaves all fifteen visibility fields and imgSrcCount at 0, so each one that is read later
     * must be set first.
     */
    public TermsBookWordsModel() {

    }

    /**
     * Each getter returns its field unchanged. Getters and setters are grouped by kind but not in
     * field order.
     */
    public int getImgSrcCount() {
        return imgSrcCount;
    }

    public int getTian10Visiable() {
        return tian10Visiable;
    }

    public int getTian5Visiable() {
        return tian5Visiable;
    }

    public int getTian6Visiable() {
        return tian6Visiable;
    }

    public int getTian7Visiable() {
        return tian7Visiable;
    }

    public int getTian8Visiable() {
        return tian8Visiable;
    }

    public int getTian9Visiable() {
        return tian9Visiable;
    }

    public int getViewDivider1Visiable() {
        return viewDivider1Visiable;
    }

    public int getViewDivider2Visiable() {
        return viewDivider2Visiable;
    }

    public int getViewDivider3Visiable() {
        return viewDivider3Visiable;
    }

    public int getViewDivider4Visiable() {
        return viewDivider4Visiable;
    }

    public int getViewDivider5Visiable() {
        return viewDivider5Visiable;
    }

    public int getViewDivider6Visiable() {
        return viewDivider6Visiable;
    }

    public int getViewDivider7Visiable() {
        return viewDivider7Visiable;
    }

    public int getViewDivider8Visiable() {
        return viewDivider8Visiable;
    }

    public int getViewDivider9Visiable() {
        return viewDivider9Visiable;
    }

    /**
     * Setters store any int, including negatives, and do not check that an image count matches the
     * number of visible cells.
     */
    public void setImgSrcCount(int imgSrcCount) {
        this.imgSrcCount = imgSrcCount;
    }

    public void setTian10Visiable(int tian10Visiable) {
        this.tian10Visiable = tian10Visiable;
    }

    public void setTian5Visiable(int tian5Visiable) {
        this.tian5Visiable = tian5Visiable;
    }

    public void setTian6Visiable(int tian6Visiable) {
        this.tian6Visiable = tian6Visiable;
    }

    public void setTian7Visiable(int tian7Visiable) {
        this.tian7Visiable = tian7Visiable;
    }

    public void setTian8Visiable(int tian8Visiable) {
        this.tian8Visiable = tian8Visiable;
    }

    public void setTian9Visiable(int tian9Visiable) {
        this.tian9Visiable = tian9Visiable;
    }

    public void setViewDivider1Visiable(int viewDivider1Visiable) {
        this.viewDivider1Visiable = viewDivider1Visiable;
    }

    public void setViewDivider2Visiable(int viewDivider2Visiable) {
        this.viewDivider2Visiable = viewDivider2Visiable;
    }

    public void setViewDivider3Visiable(int viewDivider3Visiable) {
        this.viewDivider3Visiable = viewDivider3Visiable;
    }

    public void setViewDivider4Visiable(int viewDivider4Visiable) {
        this.viewDivider4Visiable = viewDivider4Visiable;
    }

    public void setViewDivider5Visiable(int viewDivider5Visiable) {
        this.viewDivider5Visiable = viewDivider5Visiable;
    }

    public void setViewDivider6Visiable(int viewDivider6Visiable) {
        this.viewDivider6Visiable = viewDivider6Visiable;
    }

    public void setViewDivider7Visiable(int viewDivider7Visiable) {
        this.viewDivider7Visiable = viewDivider7Visiable;
    }

    public void setViewDivider8Visiable(int viewDivider8Visiable) {
        this.viewDivider8Visiable = viewDivider8Visiable;
    }

    public void setViewDivider9Visiable(int viewDivider9Visiable) {
        this.viewDivider9Visiable = viewDivider9Visiable;
    }

    /**
     * Takes dividers 1 to 9, then tian 5 to 10, then imgSrcCount. All sixteen parameters are int,
     * so two swapped arguments still compile and silently set the wrong fields.
     */
    public TermsBookWordsModel(int viewDivider1Visiable, int viewDivider2Visiable, int viewDivider3Visiable, int viewDivider4Visiable, int viewDivider5Visiable, int viewDivider6Visiable, int viewDivider7Visiable, int viewDivider8Visiable, int viewDivider9Visiable, int tian5Visiable, int tian6Visiable, int tian7Visiable, int tian8Visiable, int tian9Visiable, int tian10Visiable, int imgSrcCount) {

        // Each argument is stored exactly as given.
        this.viewDivider1Visiable = viewDivider1Visiable;
        this.viewDivider2Visiable = viewDivider2Visiable;
        this.viewDivider3Visiable = viewDivider3Visiable;
        this.viewDivider4Visiable = viewDivider4Visiable;
        this.viewDivider5Visiable = viewDivider5Visiable;
        this.viewDivider6Visiable = viewDivider6Visiable;
        this.viewDivider7Visiable = viewDivider7Visiable;
        this.viewDivider8Visiable = viewDivider8Visiable;
        this.viewDivider9Visiable = viewDivider9Visiable;

        // imgSrcCount is assigned before the tian fields, out of parameter order. This has no
        // effect, because each statement writes a different field.
        this.imgSrcCount = imgSrcCount;

        this.tian5Visiable = tian5Visiable;
        this.tian6Visiable = tian6Visiable;
        this.tian7Visiable = tian7Visiable;
        this.tian8Visiable = tian8Visiable;
        this.tian9Visiable = tian9Visiable;
        this.tian10Visiable = tian10Visiable;
    }
}

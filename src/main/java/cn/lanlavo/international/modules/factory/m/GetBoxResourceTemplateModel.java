/*
 * Carries a template description as plain fields: a float aspect ratio, an int width and height,
 * int input offsets and row height, a line limit, a long id, a name and several image strings.
 * Each field has a getter and setter that store or return the value unchanged, on top of
 * BaseEntity. No checks are made, so nothing ties aspectRatio to width and height, nothing keeps
 * the input offsets within the size, and printCount stays text rather than a number.
 */
package cn.lanlavo.international.modules.factory.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class GetBoxResourceTemplateModel extends BaseEntity {

    /**
     * Stored apart from width and height, so setWidth and setHeight leave it untouched; a reader
     * wanting a ratio that matches them, for example width 300 and height 200 giving 1.5, must
     * compute it.
     */
    private float aspectRatio;
    private int height;
    private long id;
    private String imgBg;
    private String imgBottom;
    private String imgHead;
    private String imgLableBottom;
    private String imgLableIcon;
    private String imgLeft;
    private String imgPointNine;
    private String imgRight;
    private String imgView;
    /**
     * The four input offsets and inputRowHeight are plain ints with no sign or bound check, and
     * each reads 0 until set.
     */
    private int inputBottom;
    private int inputLeft;
    private int inputRight;
    private int inputRowHeight;
    private int inputTop;
    /**
     * Reads 0 until set, and nothing in this class enforces it against any text.
     */
    private int maxLine;
    private String name;
    /**
     * Held as a String, so a caller needing a count must parse it and handle null or non-numeric
     * values itself.
     */
    private String printCount;
    private int width;

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public String getImgBg() {
        return imgBg;
    }

    public String getImgBottom() {
        return imgBottom;
    }

    public String getImgHead() {
        return imgHead;
    }

    public String getImgLableBottom() {
        return imgLableBottom;
    }

    public String getImgLableIcon() {
        return imgLableIcon;
    }

    public String getImgLeft() {
        return imgLeft;
    }

    public String getImgPointNine() {
        return imgPointNine;
    }

    public String getImgRight() {
        return imgRight;
    }
    public String getImgView() {
        return imgView;
    }

    public int getInputBottom() {
        return inputBottom;
    }

    public int getInputLeft() {
        return inputLeft;
    }

    public int getInputRight() {
        return inputRight;
    }

    public int getInputRowHeight() {
        return inputRowHeight;
    }

    public int getInputTop() {
        return inputTop;
    }

    public int getMaxLine() {
        return maxLine;
    }

    public String getName() {
        return name;
    }

    public String getPrintCount() {
        return printCount;
    }

    public int getWidth() {
        return width;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * A long that reads 0 until set, so an unset template id looks the same as an id of 0.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setImgBg(String imgBg) {
        this.imgBg = imgBg;
    }

    public void setImgBottom(String imgBottom) {
        this.imgBottom = imgBottom;
    }

    public void setImgHead(String imgHead) {
        this.imgHead = imgHead;
    }

    public void setImgLableBottom(String imgLableBottom) {
        this.imgLableBottom = imgLableBottom;
    }

    public void setImgLableIcon(String imgLableIcon) {
        this.imgLableIcon = imgLableIcon;
    }

    public void setImgLeft(String imgLeft) {
        this.imgLeft = imgLeft;
    }

    public void setImgPointNine(String imgPointNine) {
        this.imgPointNine = imgPointNine;
    }

    public void setImgRight(String imgRight) {
        this.imgRight = imgRight;
    }
    public void setImgView(String imgView) {
        this.imgView = imgView;
    }
    public void setInputBottom(int inputBottom) {
        this.inputBottom = inputBottom;
    }

    public void setInputLeft(int inputLeft) {
        this.inputLeft = inputLeft;
    }

    public void setInputRight(int inputRight) {
        this.inputRight = inputRight;
    }

    public void setInputRowHeight(int inputRowHeight) {
        this.inputRowHeight = inputRowHeight;
    }

    public void setInputTop(int inputTop) {
        this.inputTop = inputTop;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrintCount(String printCount) {
        this.printCount = printCount;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

/*
 * Holds one box resource returned by a lookup: its numeric id and name, overall size, a set of
 * image strings for the parts of the box, and inset and line values for an input area. It is a
 * plain mutable bean. Nothing here checks ranges or computes one field from another, so callers
 * that need width, height and aspectRatio to agree must set all three themselves.
 */
package cn.lanlavo.international.modules.jewelry.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class GetBoxResourceResult extends BaseEntity{
    /**
     * Stored apart from width and height and never recomputed from them; for example, setting
     * width 300 and height 150 leaves aspectRatio at 0.0 until setAspectRatio is called.
     */
    private float aspectRatio;
    private int height;
    private long id;
    /**
     * The image fields are held as raw strings with no format check, and each stays null until its
     * setter runs.
     */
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
     * The four inset values, inputRowHeight and maxLine are plain ints with no range or sign
     * checks, so 0 is both the default and a value that can be stored.
     */
    private int inputBottom;
    private int inputLeft;
    private int inputRight;
    private int inputRowHeight;
    private int inputTop;
    private int maxLine;
    private String name;
    /**
     * Kept as a String rather than a number, so any arithmetic on it requires the caller to parse
     * it first.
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

    /**
     * The accessor pair spelled with "Label" reads and writes the field spelled imgLableBottom,
     * and getImgLabelIcon and setImgLabelIcon do the same with imgLableIcon.
     */
    public String getImgLabelBottom() {
        return imgLableBottom;
    }

    public String getImgLabelIcon() {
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

    public void setImgLabelBottom(String imgLableBottom) {
        this.imgLableBottom = imgLableBottom;
    }

    public void setImgLabelIcon(String imgLableIcon) {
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

/*
 * One label paper spec: name, number, device type, width, height, four edge values, three int
 * colors, two type codes and three image strings. Every field is exposed through plain accessors
 * without checks.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.response;

import cn.lanlavo.international.lib.http.base.BaseResponseModel;

public class LabelPaperModel extends BaseResponseModel {

    /**
     * backgroundImg, icon and sampleImg are three separate image strings, each null until set.
     */
    private String backgroundImg;

    /**
     * Three int color values, none of which are converted or validated here.
     */
    private int colorBig;

    private int colorMiddle;

    private int colorSmall;

    /**
     * The device type is a free string with no fixed set of values in this class.
     */
    private String deviceType;

    /**
     * up, down, left and right are four separate ints with no unit conversion or range check, so a
     * negative value passes through unchanged.
     */
    private int down;

    /**
     * width and height are plain ints, and this class attaches no unit to them.
     */
    private int height;

    private String icon;// 预览图地址

    private int left;

    private String name;

    private String number;

    private int right;

    private String sampleImg;// 示例图片

    /**
     * An int code distinct from the long typeId. GetLabelPapersResponse reads its own type 0 as
     * continuous paper, but this class applies no such rule to this field.
     */
    private int type;


    private long typeId;

    private int up;

    private int width;

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public int getColorBig() {
        return colorBig;
    }

    public int getColorMiddle() {
        return colorMiddle;
    }

    public int getColorSmall() {
        return colorSmall;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getDown() {
        return down;
    }

    public int getHeight() {
        return height;
    }

    public String getIcon() {
        return icon;
    }

    public int getLeft() {
        return left;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public int getRight() {
        return right;
    }

    public String getSampleImg() {
        return sampleImg;
    }

    public int getType() {
        return type;
    }

    public long getTypeId() {
        return typeId;
    }

    public int getUp() {
        return up;
    }

    public int getWidth() {
        return width;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setColorBig(int colorBig) {
        this.colorBig = colorBig;
    }

    public void setColorMiddle(int colorMiddle) {
        this.colorMiddle = colorMiddle;
    }

    public void setColorSmall(int colorSmall) {
        this.colorSmall = colorSmall;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setSampleImg(String sampleImg) {
        this.sampleImg = sampleImg;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

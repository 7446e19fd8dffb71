/*
 * Serializable print record for one text: content and its JSON style attributes, title and
 * summary, timestamps, owner, source platform, print state, alignment, page length and layout
 * mode. It inherits the text id from TextIdModel, and the banner preview receives the whole object
 * as an intent extra.
 */
package cn.lanlavo.international.modules.edit.text.m;

import java.io.Serializable;

public class TextPrintModel extends TextIdModel implements Serializable {

    public static final int PRINT_TYPE_NONE = 0;//未打印
    public static final int PRINT_TYPE_PRINTED = 1;//已打印

    public static final int TITLE_LIMIT = 10;//标题最大长度
    public static final int SHORT_TEXT_LIMIT = 100;//摘要长度

    /**
     * String values stored in editMode.
     */
    public static final String EDIT_MODE_NORMAL = "normal";
    public static final String EDIT_MODE_HORIZONTAL_PAGE = "horizontalPage";
    public static final String EDIT_MODE_VERTICAL = "vertical";
    public static final String EDIT_MODE_BANNER = "banner";
    public static final String EDIT_MODE_SMALL = "small";

    /**
     * Source platform codes use distinct bits; new records default to Android.
     */
    public static final int PLATFORM_IOS = 0x02;
    public static final int PLATFORM_ANDROID = 0x01;//默认安卓手机

    /**
     * Creation and last-update times, stored as longs.
     */
    private long createTimeStamp;
    private long updateTimeStamp;

    private String title;
    /**
     * Full text; the banner preview shows only its first 30 characters.
     */
    private String text;
    private String shortText;

    /**
     * JSON array of TextAttrModel objects. The banner preview parses it with JsonUtils and treats
     * a null result as no styling.
     */
    private String textAttrJson;


    private long userId;

    private boolean isSelected = false;//多选标记

    private int platform = PLATFORM_ANDROID;

    /**
     * Holds PRINT_TYPE_NONE or PRINT_TYPE_PRINTED; the default of 0 is the not-printed value.
     */
    private int printType;//打印类型

    private int gravity = 0;

    /**
     * Holds either a length or one of the negative PAGE_LENGTH presets below; the default of 0
     * matches no preset.
     */
    private int pageLength;//一页纸的长度

    /**
     * Preset paper sizes are coded as negative numbers.
     */
    public static final int PAGE_LENGTH_A4 = -1;//A4纸
    public static final int PAGE_LENGTH_A5 = -2;
    public static final int PAGE_LENGTH_16K = -3;
    public static final int PAGE_LENGTH_32K = -4;

    private String editMode;//排版格式  normal普通，horizontalPage横版，vertical竖版

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public String getEditMode() {
        return editMode;
    }

    public int getGravity() {
        return gravity;
    }

    public int getPageLength() {
        return pageLength;
    }

    public int getPlatform() {
        return platform;
    }

    public int getPrintType() {
        return printType;
    }

    public String getShortText() {
        return shortText;
    }

    public String getText() {
        return text;
    }

    public String getTextAttrJson() {
        return textAttrJson;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public void setEditMode(String editMode) {
        this.editMode = editMode;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setPageLength(int pageLength) {
        this.pageLength = pageLength;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setShortText(String shortText) {
        this.shortText = shortText;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextAttrJson(String textAttrJson) {
        this.textAttrJson = textAttrJson;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }


}

/*
 * Holds one device function entry: ids, an icon resource, a display name, a group id, icon and
 * header image strings, an optional A4 resource with a description, and a new-icon flag. The
 * POSITION constants are fixed integer ids running from 0 to 14, plus -1 as the default and -99
 * set apart. Nothing in this class checks an id against them.
 */
package cn.lanlavo.international.modules.main.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class DevFuncModel extends BaseEntity{

    /**
     * Same value the constructors without an id argument assign to id.
     */
    public static final int POSITION_DEFAULT = -1;
    public static final int POSITION_EDIT_PAPER = 0;
    public static final int POSITION_STUDY_NOTE = 1;
    public static final int POSITION_MIAO_PICTURE = 2;
    public static final int POSITION_MIAO_SCAN_KING = 3;
    public static final int POSITION_LEARN_FOREIGN = 4;
    public static final int POSITION_LEARN_CHINESE = 5;
    public static final int POSITION_PRINT_TEXT = 6;
    public static final int POSITION_PRINT_DOCUMENT = 7;
    public static final int POSITION_TEMPLATE_FACTORY = 8;
    public static final int POSITION_WEB_PRINT = 9;
    public static final int POSITION_KERRY_EXPRESS = 10;
    public static final int POSITION_BANNER = 11;
    public static final int POSITION_SMALL_WORD = 12;
    public static final int POSITION_MIAO_TIMER = 13;
    public static final int POSITION_TEXT_EDIT = 14;
    /**
     * Kept outside the 0 to 14 run used by the other positions.
     */
    public static final int POSITION_SYSTEM_SORT_SETTING = -99;

    private int id;
    /**
     * functionId, groupId, icon, headImg and name are set only through setters, so they stay 0 or
     * null after any constructor.
     */
    private int functionId;
    private int funcResId;
    private  String funcName;
    private int groupId;
    private String icon;
    private String headImg;
    private String name;
    /**
     * Starts false; only the two constructors with a boolean argument and the setter change it.
     */
    private boolean needToShowNewIcon = false;
    /**
     * Only the five-argument constructor sets a4ResId and des; every other constructor leaves them
     * 0 and null.
     */
    private int a4ResId;
    private String des;

    public DevFuncModel(int id, int funcResId, String funcName) {
        this.id = id;
        this.funcResId = funcResId;
        this.funcName = funcName;
    }

    public DevFuncModel(int id,int funcResId, String funcName, boolean needToShowNewIcon) {
        this.id = id;
        this.funcResId = funcResId;
        this.funcName = funcName;
        this.needToShowNewIcon = needToShowNewIcon;
    }

    /**
     * Without an id argument, id becomes -1, equal to POSITION_DEFAULT.
     */
    public DevFuncModel(int funcResId, String funcName) {
        this.id=-1;
        this.funcResId = funcResId;
        this.funcName = funcName;
    }

    public DevFuncModel(int funcResId, String funcName, boolean needToShowNewIcon) {
        // Chains to the two-argument constructor, so id is -1 here as well.
        this(funcResId, funcName);
        this.needToShowNewIcon = needToShowNewIcon;
    }

    public DevFuncModel(int id,int funcResId, String funcName, int a4ResId, String des) {
        this.id=id;
        this.funcResId = funcResId;
        this.a4ResId = a4ResId;
        this.funcName = funcName;
        this.des = des;
    }

    public int getFuncResId() {
        return funcResId;
    }

    public void setFuncResId(int funcResId) {
        this.funcResId = funcResId;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public boolean isNeedToShowNewIcon() {
        return needToShowNewIcon;
    }

    public void setNeedToShowNewIcon(boolean needToShowNewIcon) {
        this.needToShowNewIcon = needToShowNewIcon;
    }

    public int getA4ResId() {
        return a4ResId;
    }

    public void setA4ResId(int a4ResId) {
        this.a4ResId = a4ResId;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFunctionId() {
        return functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    /**
     * The string leaves out a4ResId and des.
     */
    @Override
    public String toString() {
        return "DevFuncModel{" +
                "id=" + id +
                ", functionId=" + functionId +
                ", funcResId=" + funcResId +
                ", funcName='" + funcName + '\'' +
                ", groupId=" + groupId +
                ", icon='" + icon + '\'' +
                ", headImg='" + headImg + '\'' +
                ", name='" + name + '\'' +
                ", needToShowNewIcon=" + needToShowNewIcon +
                '}';
    }
}

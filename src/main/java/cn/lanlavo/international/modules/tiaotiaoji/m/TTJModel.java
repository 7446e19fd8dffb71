/*
 * Describes one card: a type string, theme name, direction, border, length, an optional template
 * scene and an ordered list of content entries. Its type parameter is passed on to each
 * BaseViewModel in the list, so all entries share one content type.
 */
package cn.lanlavo.international.modules.tiaotiaoji.m;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 条条记卡片数据结构
 */
public class TTJModel<T> implements Serializable {

    /**
     * Holds TYPE_TEMPLATE or TYPE_NORMAL.
     */
    private String type;//template  normal
    private String themeName;//主题名称
    private ArrayList<BaseViewModel<T>> data;
    private int direction;
    /**
     * May be null when the card has no border.
     */
    private ResourceModel border;
    private int length;

    /**
     * Template detail for the card, including its background and its own content list.
     */
    private TemplateDetailResultModel scene;

    public static final String TYPE_TEMPLATE = "template";
    public static final String TYPE_NORMAL = "normal";

    public ResourceModel getBorder() {
        return border;
    }

    public ArrayList<BaseViewModel<T>> getData() {
        return data;
    }

    public int getDirection() {
        return direction;
    }

    public int getLength() {
        return length;
    }

    public TemplateDetailResultModel getScene() {
        return scene;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getType() {
        return type;
    }

    public void setBorder(ResourceModel border) {
        this.border = border;
    }

    public void setData(ArrayList<BaseViewModel<T>> data) {
        this.data = data;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setScene(TemplateDetailResultModel scene) {
        this.scene = scene;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Describes one grouped resource, such as a border or emoji, by its group id, group name and item
 * name. The constants list the known group type strings.
 */
package cn.lanlavo.international.modules.tiaotiaoji.m;

import java.io.Serializable;

public class ResourceModel implements Serializable {

    /**
     * Type strings for resource groups; in this code they are compared only as text.
     */
    public static final String TYPE_MIAO = "miaomiao";
    public static final String TYPE_BORDER_BORDER1 = "border1";
    public static final String TYPE_WEATHER = "weather";//天气分组
    public static final String TYPE_BORDER_DEFAULT = "default";
    public static final String TYPE_EMOJI = "emoji";

    //组id
    private int groupId;
    //组名称
    private String groupName;
    //emoji图片名称
    private String name;

    /**
     * The text-style pager shows getGroupName as the border caption, and an empty string when
     * there is no border.
     */
    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setName(String name) {
        this.name = name;
    }

}

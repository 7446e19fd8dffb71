/*
 * Names a group by id, with an optional English name that the constructor leaves null until
 * setEnglishName is called.
 */
package cn.lanlavo.international.modules.tiaotiaoji.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class GroupModel extends BaseEntity {

    /**
     * Both default ids are negative, so the two comments below tell them apart.
     */
    public static final int DEFAULT_GROUP1 = -1;//默认，收藏+临时卡片
    public static final int DEFAULT_GROUP2 = -2;//默认，收藏，不包含临时卡片

    private String groupName;
    private String englishName;
    private int groupId;

    public GroupModel(int groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}

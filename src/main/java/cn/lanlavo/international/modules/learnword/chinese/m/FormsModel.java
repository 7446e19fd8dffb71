/*
 * One form option with an int level, a long tag id and a title; the accessors expose tag_id as
 * getTagId/setTagId, and the fields are the same as in TypesModel.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class FormsModel extends BaseEntity {
    private int level;
    private long tag_id;
    private String title;

    public int getLevel() {
        return level;
    }

    public long getTagId() {
        return tag_id;
    }

    public String getTitle() {
        return title;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTagId(long tag_id) {
        this.tag_id = tag_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Serializable bean for one topic type: name, numeric sort key, topic id, owner id and a boolean
 * flag, read and written through plain accessors.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

public class StudyTopicTypeModel implements Serializable {
    private String name;

    private int sortId;

    private int topicId;

    private long userId;

    /**
     * Boolean here, whereas the label and source models keep flag as a String.
     */
    private boolean flag;

    public String getName() {
        return name;
    }

    public int getSortId() {
        return sortId;
    }

    public int getTopicId() {
        return topicId;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}

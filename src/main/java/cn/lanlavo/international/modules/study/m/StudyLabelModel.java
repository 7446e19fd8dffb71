/*
 * Serializable bean for one label record: an id, a display name, a sort key and an owning user id,
 * plus a flag kept as text. Every field is read and written only through its plain getter and
 * setter.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

public class StudyLabelModel implements Serializable {

    private String flag;

    /**
     * Primitive long, so an unset id reads 0 rather than null.
     */
    private long lableId;

    private String name;

    private String sortId;

    private long userId;

    public String getFlag() {
        return flag;
    }

    public long getLableId() {
        return lableId;
    }

    public String getName() {
        return name;
    }

    public String getSortId() {
        return sortId;
    }

    public long getUserId() {
        return userId;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setLableId(long lableId) {
        this.lableId = lableId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}

/*
 * Serializable bean for one reason entry: name, numeric sort key, reason id, owner id and a
 * boolean flag, each behind a plain getter and setter.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

public class StudyWrongReasonModel implements Serializable {
    private String name;

    private int sortId;

    /**
     * Primitive int, so an entry whose id was never set reads 0.
     */
    private int reasonId;

    private long userId;

    private boolean flag;

    public String getName() {
        return name;
    }

    public int getSortId() {
        return sortId;
    }

    public int getReasonId() {
        return reasonId;
    }

    public void setReasonId(int reasonId) {
        this.reasonId = reasonId;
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

    public void setUserId(long userId) {
        this.userId = userId;
    }
}

/*
 * Serializable bean for one study source: id, name, sort key, owner id and a text flag, all
 * reached through plain accessors.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

public class StudySourceModel implements Serializable {

    /**
     * Marker id of -1; nothing in this class assigns it to sourceId, which reads 0 until its
     * setter runs.
     */
    public static final int DEFAULT_STUDY_SOURCE_ID = -1;

    private String flag;

    private String name;

    private String sortId;

    private long sourceId;

    private long userId;

    public String getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }

    public String getSortId() {
        return sortId;
    }

    public long getSourceId() {
        return sourceId;
    }

    public long getUserId() {
        return userId;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}

/*
 * Holds one record entry: an id, an integer type and a time string. The VIEW, PRINT and DOWNLOAD
 * constants are the type values 1, 2 and 3.
 */
package cn.lanlavo.international.modules.main.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class RecordModel extends BaseEntity {
    public static final transient int VIEW = 1;
    public static final transient int PRINT = 2;
    public static final transient int DOWNLOAD = 3;
    public long id;
    public int type;
    public String sysDate;

    /**
     * Leaves id and type at 0 and sysDate null until they are set.
     */
    public RecordModel() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    /**
     * Takes an int that is widened into the long field, so an id outside int range comes in only
     * through the three-argument constructor or the public field.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getSysDate() {
        return sysDate;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public RecordModel(long id, int type, String sysDate) {
        this.id = id;
        this.type = type;
        this.sysDate = sysDate;
    }

    @Override
    public String toString() {
        return "RecordModel{" +
                "id=" + id +
                ", type=" + type +
                ", sysDate='" + sysDate + '\'' +
                '}';
    }
}

/*
 * Plain holder for a database name and an integer version, with getters and setters and no logic
 * of its own.
 */
package cn.lanlavo.international.db.litepal.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class LitePal extends BaseEntity {

    private String dbname;
    private int version;

    public String getDbname() {
        return dbname;
    }

    public int getVersion() {
        return version;
    }

    public void setDbname(String dbname) {
        this.dbname = dbname;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}

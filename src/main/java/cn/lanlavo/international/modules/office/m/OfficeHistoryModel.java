/*
 * LitePal-stored search keyword. Set the name before calling doSaveOrUpdate, because the name is
 * both the saved value and the argument matched against the name column.
 */
package cn.lanlavo.international.modules.office.m;

import org.litepal.crud.DataSupport;

/**
 * A saved office search keyword.
 */
public class OfficeHistoryModel extends DataSupport {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps one row per keyword: an existing one is rewritten, a new one added.
     */
    public boolean doSaveOrUpdate() {
        return saveOrUpdate("name = ?", name);
    }
}

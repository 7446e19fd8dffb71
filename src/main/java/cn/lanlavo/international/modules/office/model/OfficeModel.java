/*
 * LitePal row for one document, also Serializable and Comparable. Setters fill it, and
 * doSaveOrUpdate stores it keyed by path. Rescanning the same file therefore refreshes its name,
 * size, type and date instead of adding a second row.
 */
package cn.lanlavo.international.modules.office.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * An office document found on the device: its format code (OfficeFileLoader.getFileType), name,
 * path, last change (ms) and size (bytes). Lists sort newest first.
 */
public class OfficeModel extends DataSupport implements Serializable, Comparable<OfficeModel> {

    private int type;
    private String name;
    private String path;
    private long date;
    private long size;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int compareTo(OfficeModel other) {
        // The arguments are reversed so the larger date sorts first. With this.date 200 and
        // other.date 100, Long.compare(100, 200) returns -1, placing this entry ahead.
        // Long.compare also avoids the overflow that subtracting the two longs could cause.
        return Long.compare(other.date, date);
    }

    /**
     * Keeps one row per document path: an existing one is rewritten, a new one added.
     */
    public boolean doSaveOrUpdate() {
        return saveOrUpdate("path = ?", path);
    }
}

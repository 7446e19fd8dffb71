/*
 * Describes one media item by its Uri, with selection state, selection position, display name,
 * MIME type and modification time. The three constructors fill different subsets of these fields;
 * any field a constructor skips keeps its Java default (null, 0 or false) until its setter runs.
 * compareTo orders items newest first by lastModified, so sorting a list of them with
 * Collections.sort puts the most recently modified item at index 0.
 */
package cn.lanlavo.international.modules.image.m;

import android.net.Uri;

import androidx.annotation.NonNull;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class PathModel extends BaseEntity implements Comparable<PathModel> {
    private long lastModified;
    private String mimeType;
    private String name;
    private int selectPos;
    private boolean isSelected;
    private Uri uri;

    public long getLastModified() {
        return lastModified;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return this.name;
    }

    public int getSelectPos() {
        return this.selectPos;
    }

    public Uri getUri() {
        return this.uri;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public PathModel(Uri uri, boolean isSelected, long lastModified) {
        this.uri = uri;
        this.isSelected = isSelected;
        this.lastModified = lastModified;
    }

    /**
     * lastModified stays 0 here, so items built this way sort after every item with a positive
     * time.
     */
    public PathModel(Uri uri, boolean isSelected) {
        this.uri = uri;
        this.isSelected = isSelected;
    }

    public PathModel(Uri uri, long lastModified, String name, String mimeType) {
        this.uri = uri;
        this.lastModified = lastModified;
        this.name = name;
        this.mimeType = mimeType;
    }

    /**
     * Descending order by time. Example: 500 against 300 returns -1 (this one first), 300 against
     * 500 returns 1, and equal times return 0.
     */
    @Override
    public int compareTo(@NonNull PathModel o) {
        if (this.lastModified > o.lastModified) {
            return -1;
        }
        return this.lastModified == o.lastModified ? 0 : 1;
    }
}

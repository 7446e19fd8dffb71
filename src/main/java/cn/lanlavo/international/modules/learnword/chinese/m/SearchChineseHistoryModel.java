/*
 * Keeps search history as stored rows holding the query, type, creation time and optional poetry
 * text. Before each save, the oldest row is dropped if ten or more already exist. As a
 * MultiItemEntity it always reports the view type TYPE_DEFAULT.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.litepal.crud.DataSupport;

public class SearchChineseHistoryModel extends BaseEntity implements MultiItemEntity {
    public static final int TYPE_DEFAULT = 0;
    private String query;
    private long timeStamp;
    private String type;
    private String poetry;

    public SearchChineseHistoryModel(String query, String type) {
        this.query = query;
        this.type = type;
        this.timeStamp = System.currentTimeMillis();
    }

    public void doSaveOrUpdate() {
        // With ten or more rows, the row with the smallest timeStamp is deleted first; for
        // example, at 10 rows one is removed before this row is saved, keyed by its query text.
        if (DataSupport.count(SearchChineseHistoryModel.class) >= 10) {
            DataSupport.order("timeStamp asc").findFirst(SearchChineseHistoryModel.class).delete();
        }
        saveOrUpdate("query = ?", query);
    }

    public String getPoetry() {
        return poetry;
    }

    public String getQuery() {
        return query;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getType() {
        return type;
    }

    public void setPoetry(String poetry) {
        this.poetry = poetry;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return TYPE_DEFAULT;
    }
}

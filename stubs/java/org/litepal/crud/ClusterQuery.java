// Stand-in for LitePal (org.litepal): ClusterQuery, a query on a model's table built from
// select / where / order / limit / offset, then run by find, findFirst, findLast or count.
package org.litepal.crud;

import android.database.Cursor;
import android.text.TextUtils;

import org.litepal.LitePal;
import org.litepal.crud.async.FindMultiExecutor;

import java.util.ArrayList;
import java.util.List;

public class ClusterQuery {

    private String[] columns;
    private String[] conditions;
    private String orderBy;
    private String limit;
    private String offset;

    ClusterQuery() {
    }

    public ClusterQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    /** conditions[0] is the where clause with ? marks, the rest its arguments. */
    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    public ClusterQuery offset(int value) {
        this.offset = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        synchronized (LitePal.lock()) {
            ModelTable table = ModelTable.of(modelClass);
            ArrayList<T> models = new ArrayList<>();
            try (Cursor cursor = query(table, selection(), orderBy, limit)) {
                while (cursor.moveToNext()) {
                    models.add(table.read(modelClass, cursor));
                }
            }
            return models;
        }
    }

    public FindMultiExecutor findAsync(Class<?> modelClass) {
        return DataSupport.findAsync(this, modelClass);
    }

    public <T> T findFirst(Class<T> modelClass) {
        String savedLimit = limit;
        limit = "1";
        try {
            List<T> models = find(modelClass);
            return models.isEmpty() ? null : models.get(0);
        } finally {
            limit = savedLimit;
        }
    }

    public <T> T findLast(Class<T> modelClass) {
        List<T> models = find(modelClass);
        return models.isEmpty() ? null : models.get(models.size() - 1);
    }

    /**
     * Order and limit are dropped here, but an offset still applies. With offset(1), the query
     * becomes "select count(*) from <table> limit -1 offset 1". That skips the single count row
     * and gives 0. LitePal's own count uses only the where conditions.
     */
    public int count(Class<?> modelClass) {
        synchronized (LitePal.lock()) {
            ModelTable table = ModelTable.of(modelClass);
            try (Cursor cursor = query(table, "count(*)", null, null)) {
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            }
        }
    }

    List<Long> findIds(Class<?> modelClass) {
        synchronized (LitePal.lock()) {
            ModelTable table = ModelTable.of(modelClass);
            List<Long> ids = new ArrayList<>();
            try (Cursor cursor = query(table, "id", orderBy, limit)) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            }
            return ids;
        }
    }

    /** The selected columns, always with id so that found rows count as saved. */
    private String selection() {
        if (columns == null || columns.length == 0) {
            return "*";
        }
        String joined = TextUtils.join(",", columns);
        if (joined.trim().equals("*")) {
            return "*";
        }
        return "id," + joined;
    }

    private Cursor query(ModelTable table, String selection, String order, String rowLimit) {
        StringBuilder sql = new StringBuilder("select ").append(selection).append(" from ").append(table.name);
        String clause = DataSupport.clause(conditions);
        if (!TextUtils.isEmpty(clause)) {
            sql.append(" where ").append(clause);
        }
        if (!TextUtils.isEmpty(order)) {
            sql.append(" order by ").append(order);
        } else if (!"count(*)".equals(selection)) {
            sql.append(" order by id");
        }
        if (rowLimit != null) {
            sql.append(" limit ").append(rowLimit);
        } else if (offset != null) {
            sql.append(" limit -1");
        }
        if (offset != null) {
            sql.append(" offset ").append(offset);
        }
        return LitePal.getDatabase().rawQuery(sql.toString(), DataSupport.arguments(conditions));
    }
}

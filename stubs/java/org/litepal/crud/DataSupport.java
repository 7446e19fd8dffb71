// Stand-in for LitePal (org.litepal): DataSupport, the base of models stored in SQLite (see
// ModelTable for the table layout). Instance calls save, update and delete one object; static
// calls query, count, update and delete rows of a model class; the *Async forms run in the
// background and answer a callback on the main thread.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.crud.async.FindMultiExecutor;
import org.litepal.crud.async.SaveExecutor;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DataSupport {

    long baseObjId;

    // ---- one object ----

    /** Inserts the object, or updates its row when it is already saved. False when the write fails. */
    public boolean save() {
        synchronized (LitePal.lock()) {
            try {
                ModelTable table = ModelTable.of(getClass());
                SQLiteDatabase db = LitePal.getDatabase();
                ContentValues values = table.values(this, false);
                if (isSaved()) {
                    db.update(table.name, values, "id = ?", new String[]{String.valueOf(baseObjId)});
                } else {
                    long id = values.size() == 0
                            ? db.insertOrThrow(table.name, "id", null)
                            : db.insertOrThrow(table.name, null, values);
                    if (id < 0) {
                        return false;
                    }
                    assignId(id);
                }
                table.linkAssociations(this, db);
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }
    }

    public SaveExecutor saveAsync() {
        return new SaveExecutor(this::save);
    }

    /**
     * Saves the object as the row matching the conditions (updating that row), or as a new row when
     * none matches.
     */
    public boolean saveOrUpdate(String... conditions) {
        synchronized (LitePal.lock()) {
            if (conditions == null || conditions.length == 0) {
                return save();
            }
            List<Long> ids = new ClusterQuery().where(conditions).findIds(getClass());
            if (ids.isEmpty()) {
                return save();
            }
            boolean saved = true;
            for (Long id : ids) {
                assignId(id);
                saved &= save();
            }
            return saved;
        }
    }

    /** Writes the fields that are not at their Java default into the row with the given id. */
    public int update(long id) {
        synchronized (LitePal.lock()) {
            ModelTable table = ModelTable.of(getClass());
            ContentValues values = table.values(this, true);
            if (values.size() == 0) {
                return 0;
            }
            return LitePal.getDatabase().update(table.name, values, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    /** Writes the fields that are not at their Java default into every row matching the conditions. */
    public int updateAll(String... conditions) {
        synchronized (LitePal.lock()) {
            ModelTable table = ModelTable.of(getClass());
            ContentValues values = table.values(this, true);
            if (values.size() == 0) {
                return 0;
            }
            return LitePal.getDatabase().update(table.name, values, clause(conditions), arguments(conditions));
        }
    }

    /** Deletes the object's row; it counts as unsaved afterwards. */
    public int delete() {
        synchronized (LitePal.lock()) {
            if (!isSaved()) {
                return 0;
            }
            ModelTable table = ModelTable.of(getClass());
            // Only this model's own row is deleted here. LitePal's delete also removes the rows in
            // other tables that reference it, and counts those rows in its result.
            int rows = LitePal.getDatabase().delete(table.name, "id = ?", new String[]{String.valueOf(baseObjId)});
            baseObjId = 0;
            return rows;
        }
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    protected long getBaseObjId() {
        return baseObjId;
    }

    void assignId(long id) {
        baseObjId = id;
        ModelTable.of(getClass()).setIdField(this, id);
    }

    // ---- a model class ----

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        synchronized (LitePal.lock()) {
            SQLiteDatabase db = LitePal.getDatabase();
            db.beginTransaction();
            try {
                for (T model : collection) {
                    // A model that fails to save is passed over, because save() returns false
                    // instead of throwing, so the other rows still commit. LitePal's saveAll
                    // throws instead and rolls the whole batch back.
                    model.save();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    public static <T extends DataSupport> SaveExecutor saveAllAsync(final Collection<T> collection) {
        return new SaveExecutor(() -> {
            saveAll(collection);
            return true;
        });
    }

    /** The rows with the given ids, or all rows when no id is given. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        ClusterQuery query = new ClusterQuery();
        if (ids != null && ids.length > 0) {
            StringBuilder in = new StringBuilder();
            for (long id : ids) {
                in.append(in.length() == 0 ? "" : ",").append(id);
            }
            query.where("id in (" + in + ")");
        }
        return query.find(modelClass);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        return new ClusterQuery().where("id = ?", String.valueOf(id)).findFirst(modelClass);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return new ClusterQuery().findFirst(modelClass);
    }

    public static <T> T findLast(Class<T> modelClass) {
        return new ClusterQuery().findLast(modelClass);
    }

    public static int count(Class<?> modelClass) {
        return new ClusterQuery().count(modelClass);
    }

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery().select(columns);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static ClusterQuery limit(int value) {
        return new ClusterQuery().limit(value);
    }

    public static ClusterQuery offset(int value) {
        return new ClusterQuery().offset(value);
    }

    /** Runs raw SQL; sql[0] is the statement, the rest its arguments. */
    public static Cursor findBySQL(String... sql) {
        if (sql == null || sql.length == 0) {
            return null;
        }
        return LitePal.getDatabase().rawQuery(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (LitePal.lock()) {
            ModelTable table = ModelTable.of(modelClass);
            // Only rows of this model's table are deleted here. LitePal's deleteAll also removes
            // the rows in other tables that reference the deleted ones.
            return LitePal.getDatabase().delete(table.name, clause(conditions), arguments(conditions));
        }
    }

    public static UpdateOrDeleteExecutor deleteAllAsync(final Class<?> modelClass, final String... conditions) {
        return new UpdateOrDeleteExecutor(() -> deleteAll(modelClass, conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        synchronized (LitePal.lock()) {
            ModelTable table = ModelTable.of(modelClass);
            return LitePal.getDatabase().update(table.name, values, clause(conditions), arguments(conditions));
        }
    }

    public static UpdateOrDeleteExecutor updateAllAsync(final Class<?> modelClass, final ContentValues values,
                                                        final String... conditions) {
        return new UpdateOrDeleteExecutor(() -> updateAll(modelClass, values, conditions));
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] arguments(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static FindMultiExecutor findAsync(ClusterQuery query, Class<?> modelClass) {
        return new FindMultiExecutor(() -> new ArrayList<Object>(query.find(modelClass)));
    }
}

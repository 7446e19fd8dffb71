/*
 * Wraps the app's SQLite database in a process-wide singleton whose operations are synchronized on
 * that one instance. getInstance binds the instance to the application context and the database
 * name. Each operation then asks getDbHelper for the shared HistoryDatabaseHelper at schema
 * version 13, opens a readable or writable database and runs its statement. Most operations catch
 * failures, print them and return 0, false, -1, null or a null cursor instead. Table and column
 * names are joined into the SQL text while values go in as ? arguments, and callers must close the
 * cursors returned by the two query methods.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * sqlite 数据库管理
 */
public class DatabaseManager {

    /**
     * Reassigned on every getInstance call, but only its value at the first getDbHelper call
     * counts, because the helper singleton keeps the name it was first built with.
     */
    private String dbName;
    private Context context = null;
    private HistoryDatabaseHelper dbHelper;

    /**
     * Leaves context null, in which case insert2 returns -1 without touching the database.
     */
    protected DatabaseManager() {
    }

    protected DatabaseManager(Context context) {
        this.context = context;
    }

    private static DatabaseManager instance;

    public synchronized static DatabaseManager getInstance() {
        return initInstance(cn.lanlavo.international.app.BaseApplication.getInstance());
    }

    /**
     * The context is used only when the instance is first created; later calls ignore it.
     */
    private static synchronized DatabaseManager initInstance(Context context) {

        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        instance.dbName = "miaomiao.db";
        return instance;
    }

    /**
     * Returns the number of rows deleted, or 0 on error, so a failure looks the same as matching
     * no rows.
     */
    public synchronized int delete2(String table, String where, String[] values) {
        try {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            return db.delete(table, where, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 抽出简单的几个列的封装
     */
    public synchronized int deleteWhere(String table, String keyWild, String values) {
        // For example, deleteWhere("historyDevice", "devMac", "X") runs delete2 with where "devMac
        // =? " and arguments ["X"].
        return delete2(table, keyWild + " =? ", new String[]{values});
    }

    public synchronized boolean deleteAll(String table) {
        try {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            // A null where clause deletes every row; an empty table also yields false, like an
            // error does.
            int ret = db.delete(table, null, null);
            return ret > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public synchronized int countRows(String table) {
        int size = 0;
        Cursor cursor = null;
        try {
            // 获取数据库
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            // 查询
            cursor = db.rawQuery("select count(id) from " + table, null);
            // count(id) counts rows with a non-null id; size stays 0 if the query fails.
            if (cursor != null) {
                cursor.moveToFirst();
                size = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return size;
    }

    public HistoryDatabaseHelper getDbHelper() {
        // HistoryDatabaseHelper.getInstance ignores its arguments after the first call, so this
        // returns the same helper every time.
        return dbHelper = HistoryDatabaseHelper.getInstance(context, dbName, null, 13);
    }

    public synchronized long insert2(String table, String nullColumnHack, ContentValues newdata) {
        try {
            long result = -1;
            // Returns -1 here, the same value db.insert returns when the insert fails.
            if (context == null) {
                return result;
            }
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            result = db.insert(table, nullColumnHack, newdata);
            return result;
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns true or false from queryExists, or null only if an exception escapes it.
     */
    public synchronized Boolean isRecordExists(String tableName, String colName, String recordName) {

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) FROM ").append(tableName)
                .append(" WHERE ").append(colName).append(" =?");

        try {
            return (queryExists(sql.toString(), new String[]{recordName}));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 计数查询
     *
     * @param sql        语句
     * @param conditions 条件值，个数与sql语句的?一致
     * @return 大于0说明存在结果
     */
    protected synchronized Boolean queryExists(String sql, String[] conditions) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            cursor = db.rawQuery(sql, conditions);
            // An empty cursor falls through to false, just as an error does.
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count > 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Reads the table's CREATE statement from sqlite_master through the given helper and checks it
     * for a substring, so "devTrip" also matches a table that only has devTripLimit. Unlike the
     * other methods, it lets exceptions reach the caller.
     */
    public synchronized boolean hasTableDefinition(SQLiteOpenHelper dbHelper, String tableName, String conditionString) {

        boolean result = false;

        String sql = "select sql from sqlite_master where type = 'table' and name = ?";

        String tableSql = null;
        SQLiteDatabase db;
        Cursor c = null;
        try {

            db = dbHelper.getReadableDatabase();
            c = db.rawQuery(sql, new String[]{String.valueOf(tableName)});
            if (c != null && c.moveToFirst()) {
                tableSql = c.getString(c.getColumnIndex("sql"));
            }

        } finally {
            if (c != null) c.close();
        }
        // A table that does not exist leaves tableSql null, so the result is false.
        if (tableSql != null) {
            if (tableSql.contains(conditionString)) result = true;
        }
        return result;
    }

    /**
     * For example, ("historyImage", "id", "desc") runs "select * from historyImage order by id
     * desc"; the result is null if the query throws.
     */
    public synchronized Cursor queryOrdered(String tableName, String columnName, String order) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            cursor = db.rawQuery("select * from " + tableName + " order by " + columnName + " " + order, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public synchronized Cursor queryWhereEquals(String tableName, String columnKey, String valueKey) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            // Only the value is bound as an argument; the column name is pasted into the SQL text.
            cursor = db.rawQuery("select * from " + tableName + " where " + columnKey + "= ? ", new String[]{valueKey});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }


    /**
     * Returns the number of rows changed, or 0 on error.
     */
    public synchronized int update2(String table, ContentValues args, String where, String[] values) {
        try {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            return db.update(table, args, where, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public synchronized int updateField(String tableName, String keyName, Object keyValue, String updateKey, Object updateValue) {
        try {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            String updateSql = "update " + tableName + " set " + updateKey + "=?  where " + keyName + "=? ";
            // execSQL reports no row count, so 1 is returned whenever no exception occurs, even if
            // no row matched keyValue.
            db.execSQL(updateSql, new Object[]{updateValue, keyValue});
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    public synchronized int updateByTwoColumns(String tableName, String key1, String value1, String key2, String value2, ContentValues values) {
        // Both column tests are joined with "and", so a row must match both values to be updated.
        return update2(tableName, values, key1 + " =? and " + key2 + " =? ", new String[]{value1, value2});
    }

}

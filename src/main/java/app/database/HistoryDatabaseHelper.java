/*
 * SQLiteOpenHelper singleton for the history database. onCreate builds the historyImage and
 * historyDevice tables at the current schema, and onUpgrade brings an older historyDevice table up
 * to date by adding columns. getUpgradeColumns relies on switch fall-through: it enters at the
 * case for the old version and collects every column added since then, so one list covers any jump
 * up to version 13. Each column carries a SQL type and a DEFAULT literal, which onUpgrade pastes
 * into ALTER TABLE statements.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.constants.Constants;
import cn.lanlavo.international.db.m.UpgradeColumnModel;
import cn.lanlavo.international.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "b";

    private HistoryDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private static HistoryDatabaseHelper instance;

    /**
     * The first call fixes the context, name and version, and later calls return that instance
     * whatever arguments they pass.
     */
    public synchronized static HistoryDatabaseHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (instance == null) {
            instance = new HistoryDatabaseHelper(context, name, factory, version);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh installs get the full current schema here, and onUpgrade does not run for them.
        db.execSQL("CREATE TABLE historyImage ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,userId INTEGER,content TEXT,imageBytes BLOB,status INTEGER,dateTime TEXT,fromId INTEGER )");
        // This column list has to equal the original columns plus every column added in
        // getUpgradeColumns, or fresh and upgraded databases would differ.
        db.execSQL("CREATE TABLE historyDevice ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,userId INTEGER,devName TEXT,devMac TEXT,devAlias TEXT,devGuid TEXT,devVersion BLOB,devSN BLOB,dateTime TEXT,devDensity INTEGER,devBattery INTEGER,devPowerDownTime BLOB,devModel TEXT,devCountry TEXT,devBtModule TEXT,devBtVersion TEXT,devBtMachineCode TEXT,devBtRemark TEXT,devVersionStr TEXT,paperWidth INTEGER,supportPaperWidthListString TEXT,devPrintDpi INTEGER,devPrintHotSpot INTEGER,devPrintWidth INTEGER,devMaxLen INTEGER,devTripLimit INTEGER,devTrip INTEGER,devCategory INTEGER,devPaperType INTEGER)");

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * 获取设备历史表需要升级的新增字段集合
     *
     * @param oldVersion 历史版本
     * @return List<>
     */
    private List<UpgradeColumnModel> getUpgradeColumns(int oldVersion) {
        List<UpgradeColumnModel> list = new ArrayList<>();
        // Cases have no break, so entry falls through to the end; for example, oldVersion 11
        // collects devCategory and devPaperType, and oldVersion 1 collects all of them. Any
        // version not listed returns null.
        switch (oldVersion) {
            case 1:
                Log.i(TAG, "1 --> 2");
                list.add(blobColumn("devVersion"));
            case 2:
                Log.i(TAG, "2 --> 3");
                // Uses a default of 75, the same value as DefaultValues.defaultDensity.
                list.add(new UpgradeColumnModel("devDensity", "INTEGER", String.valueOf(75)));
            case 3:
                Log.i(TAG, "3 --> 4");
                list.add(integerColumn("devBattery"));
                list.add(blobColumn("devPowerDownTime"));
            case 4:
                Log.i(TAG, "4 --> 5");
                list.add(textColumn("devModel"));
                list.add(textColumn("devCountry"));
            case 5:
                Log.i(TAG, "5 --> 6");
                list.add(textColumn("devBtModule"));
            case 6:
                Log.i(TAG, "6 --> 7");
                list.add(textColumn("devBtVersion"));
                list.add(textColumn("devBtMachineCode"));
            case 7:
                Log.i(TAG, "7 --> 8");
                list.add(textColumn("devBtRemark"));
            case 8:
                Log.i(TAG, "8 --> 9");
                list.add(textColumn("devVersionStr"));
                list.add(integerColumn("paperWidth"));
                list.add(textColumn("supportPaperWidthListString"));
                list.add(integerColumn("devPrintDpi"));
                list.add(integerColumn("devPrintHotSpot"));
                list.add(integerColumn("devMaxLen"));
                list.add(integerColumn("devPrintWidth"));
            // Cases 9 to 12 add the columns for every later version up to 13. Version 9 to 10
            // added no columns, so 9 and 10 share a case.
            case 9:
            case 10:
                Log.i(TAG, "10 --> 11 KEY_DEV_TRIP、KEY_DEV_TRIP_LIMIT");
                list.add(integerColumn("devTripLimit"));
                list.add(integerColumn("devTrip"));
            case 11:
                Log.i(TAG, "11 --> 12 KEY_DEV_CATEGORY");
                list.add(integerColumn("devCategory"));
            case 12:
                Log.i(TAG, "12 --> 13 KEY_DEV_PAPER_ROLL_TYPE");
                list.add(integerColumn("devPaperType"));
                // This is the only path that returns a list, reached by every listed case.
                return list;
            default:
                break;

        }
        return null;
    }

    /**
     * BLOB的字段
     *
     * @param columnName 列名
     * @return 列
     */
    private UpgradeColumnModel blobColumn(String columnName) {
        // Constants.label is pasted directly after DEFAULT, so it must form a valid SQL literal.
        return new UpgradeColumnModel(columnName, "BLOB", Constants.label);
    }

    /**
     * INTEGER的字段
     *
     * @param columnName 列名
     * @return 列
     */
    private UpgradeColumnModel integerColumn(String columnName) {
        return new UpgradeColumnModel(columnName, "INTEGER", "0");
    }

    /**
     * TEXT的字段
     * 默认空串
     *
     * @param columnName 列名
     * @return 列
     */
    private UpgradeColumnModel textColumn(String columnName) {
        // The quotes make the DEFAULT clause an SQL empty-string literal rather than nothing.
        return new UpgradeColumnModel(columnName, "TEXT", "''");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // newVersion is not consulted; the list depends only on oldVersion, and a null or empty
        // list leaves the schema unchanged.
        List<UpgradeColumnModel> list = getUpgradeColumns(oldVersion);
        if (list != null && !list.isEmpty()) {
            for (UpgradeColumnModel model : list) {
                String sql = "Alter table " + "historyDevice" + " add column " +
                        model.getColumnName() + " " + model.getDataType() + " DEFAULT " +
                        model.getDefaultValue();
                // An ALTER fails if the column already exists, so each column may be added only
                // once per database.
                db.execSQL(sql);
                LogUtils.e("sql onUpgrade--->" + sql);
            }
        }
    }
}

/*
 * Builds history databases by hand in the table shapes of schema versions 1 and 10, each holding
 * one saved printer. It then opens each through HistoryDatabaseHelper at version 13, so that the
 * helper's upgrade runs on an existing file. Each test reads the row back through columns the
 * older table lacked, checks the values they now hold, and checks that the stored version is 13.
 * Setup and teardown clear the helper's static instance field by reflection, so each test's
 * getInstance call opens that test's own file.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A device history kept by the first version of the app is upgraded in place: the columns later
 * versions added appear with their defaults and the saved device stays.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseHelperTest {

    /** The helper is a singleton: an earlier test's history must not stand in for this test's file. */
    @Before
    public void startWithoutHelper() {
        ReflectionHelpers.setStaticField(HistoryDatabaseHelper.class, "instance", null);
    }

    /** The helper is a singleton: later tests open their own application's history, not this file. */
    @After
    public void forgetHelper() {
        // The null arguments rely on getInstance handing back the helper that is already held.
        // That helper is closed so its database is released before the field is cleared.
        HistoryDatabaseHelper.getInstance(null, null, null, 0).close();
        ReflectionHelpers.setStaticField(HistoryDatabaseHelper.class, "instance", null);
    }

    @Test
    public void firstVersionHistoryGetsTheLaterColumnsWithTheirDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // openOrCreateDatabase writes the file into the application's database directory, under
        // the same name the helper is given below. The helper therefore opens this file rather
        // than creating a new one.
        SQLiteDatabase old = context.openOrCreateDatabase("history_v1.db", Context.MODE_PRIVATE, null);
        // Only the version 1 columns exist here: devDensity, devBattery, devModel and devPaperType
        // must be added by the upgrade.
        old.execSQL("CREATE TABLE historyDevice ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,userId INTEGER,"
                + "devName TEXT,devMac TEXT,devAlias TEXT,devGuid TEXT,devSN BLOB,dateTime TEXT)");
        // Only userId, devName and devMac are set. The checks below then see just the values the
        // upgrade gives the added columns, next to the kept devName.
        old.execSQL("INSERT INTO historyDevice (userId, devName, devMac) VALUES (?, ?, ?)",
                new Object[]{7, "Printer", "00:11:22:33:44:55"});
        // setVersion writes SQLite's user_version. SQLiteOpenHelper compares that value with the
        // requested 13 and so runs onUpgrade from 1 to 13.
        old.setVersion(1);
        old.close();

        // Because the old file is in place, getWritableDatabase performs the upgrade before it
        // returns the database.
        SQLiteDatabase db = HistoryDatabaseHelper.getInstance(context, "history_v1.db", null, 13).getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT devName, devDensity, devBattery, devModel, devPaperType FROM historyDevice", null)) {
            // The row count is checked right after moveToFirst, so an empty table fails on the
            // count before any column is read.
            cursor.moveToFirst();
            assertEquals(1, cursor.getCount());
            assertEquals("Printer", cursor.getString(0));
            // devDensity must read 75 on the existing row. The other added columns must read 0, or
            // an empty string for devModel.
            assertEquals(75, cursor.getInt(1));
            assertEquals(0, cursor.getInt(2));
            assertEquals("", cursor.getString(3));
            assertEquals(0, cursor.getInt(4));
        }
        // user_version must now read 13, so the next open of this file runs no upgrade.
        assertEquals(13, db.getVersion());
    }

    @Test
    public void versionTenHistoryGetsTheTripCategoryAndPaperColumns() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase("history_v10.db", Context.MODE_PRIVATE, null);
        // This table has every column up to devMaxLen. devTripLimit, devTrip, devCategory and
        // devPaperType are absent and have to come from the upgrade past version 10.
        old.execSQL("CREATE TABLE historyDevice ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,userId INTEGER,devName TEXT,"
                + "devMac TEXT,devAlias TEXT,devGuid TEXT,devVersion BLOB,devSN BLOB,dateTime TEXT,devDensity INTEGER,"
                + "devBattery INTEGER,devPowerDownTime BLOB,devModel TEXT,devCountry TEXT,devBtModule TEXT,devBtVersion TEXT,"
                + "devBtMachineCode TEXT,devBtRemark TEXT,devVersionStr TEXT,paperWidth INTEGER,supportPaperWidthListString TEXT,"
                + "devPrintDpi INTEGER,devPrintHotSpot INTEGER,devPrintWidth INTEGER,devMaxLen INTEGER)");
        old.execSQL("INSERT INTO historyDevice (userId, devName, devMac) VALUES (?, ?, ?)",
                new Object[]{7, "Printer", "00:11:22:33:44:55"});
        // Starting from 10 exercises the upgrade steps beyond that version on their own, apart
        // from the full run from 1 in the test above.
        old.setVersion(10);
        old.close();

        SQLiteDatabase db = HistoryDatabaseHelper.getInstance(context, "history_v10.db", null, 13).getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT devName, devTripLimit, devTrip, devCategory, devPaperType FROM historyDevice", null)) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getCount());
            assertEquals("Printer", cursor.getString(0));
            // Each of the four columns added after version 10 must read 0 on the row that was
            // already there.
            assertEquals(0, cursor.getInt(1));
            assertEquals(0, cursor.getInt(2));
            assertEquals(0, cursor.getInt(3));
            assertEquals(0, cursor.getInt(4));
        }
        assertEquals(13, db.getVersion());
    }
}

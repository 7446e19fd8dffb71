// Stand-in for LitePal (org.litepal): LitePal, which holds the open SQLite database the DataSupport
// models are stored in. The application context is the running Application; use(LitePalDB)
// switches to another database file (tables are made there as the models are first used).
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class LitePal {

    private static final String DEFAULT_DB_NAME = "litepal.db";

    private static final Object LOCK = new Object();
    private static String dbName = DEFAULT_DB_NAME;
    private static SQLiteDatabase database;
    private static int generation;

    private LitePal() {
    }

    /** Closes the current database and makes the given one current. */
    public static void use(LitePalDB litePalDB) {
        synchronized (LOCK) {
            String name = litePalDB.getDbName();
            if (!name.endsWith(".db")) {
                name = name + ".db";
            }
            if (name.equals(dbName) && database != null && database.isOpen()) {
                return;
            }
            if (database != null) {
                database.close();
                database = null;
            }
            dbName = name;
            generation++;
        }
    }

    /** The open database, opened on first use. Internal to the stand-in. */
    public static SQLiteDatabase getDatabase() {
        synchronized (LOCK) {
            if (database == null || !database.isOpen()) {
                File file = getContext().getDatabasePath(dbName);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                // Only the file is opened and no tables are made, where LitePal's getDatabase also
                // creates the tables of every model listed in litepal.xml.
                database = SQLiteDatabase.openOrCreateDatabase(file, null);
                generation++;
            }
            return database;
        }
    }

    /** Changes whenever another database is opened, so cached table checks are redone. */
    public static int getGeneration() {
        synchronized (LOCK) {
            return generation;
        }
    }

    public static Object lock() {
        return LOCK;
    }

    /** The running Application (LitePal needs no explicit initialisation here). */
    public static Context getContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object application = activityThread.getMethod("currentApplication").invoke(null);
            if (application instanceof Context) {
                return (Context) application;
            }
        } catch (ReflectiveOperationException ignored) {
            // falls through to the error below
        }
        throw new IllegalStateException("LitePal needs a running Application");
    }
}

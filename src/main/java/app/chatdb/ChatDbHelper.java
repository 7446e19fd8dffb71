/*
 * SQLiteOpenHelper subclass that only opens or creates the named database file for the given name
 * and version.
 */
package app.chatdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a per-user chat message database. It defines no tables itself: the chat stores create
 * (and upgrade) their per-chat tables when they first use them.
 */
public class ChatDbHelper extends SQLiteOpenHelper {

    public ChatDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Left empty, so a new database starts with no tables. onUpgrade also does nothing, so raising
     * the version only updates the stored version number.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

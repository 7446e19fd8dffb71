/*
 * Keeps one SQLite database of countries for the whole app, through a singleton that is created
 * lazily. The first time the database file is opened, onCreate creates the table and copies each
 * usable line of the raw CSV into it; later opens reuse the stored rows. Every lookup goes through
 * queryCountriesWith, which turns each cursor row into a CountryModel. The id lookup and the
 * default lookup both keep only the first row.
 */
package cn.lanlavo.international.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.login.m.CountryModel;

/**
 * Country table (ISO id, names, calling code, default flag) for the phone-number screens. It is
 * filled on first use from res/raw/countries.csv (id,countryId,chineseName,englishName,
 * countryNumber,isDefault,sortId).
 */
public class CountryDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "country.db";
    private static final String TABLE = "country";
    /**
     * Created by the first getInstance call and kept for the rest of the process.
     */
    private static CountryDbHelper instance;

    private final Context context;

    private CountryDbHelper(Context context) {
        // Version 1 with an empty onUpgrade, so the CSV is read only when the database file is
        // first created.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public static synchronized CountryDbHelper getInstance() {
        if (instance == null) {
            // The application context is used, so the singleton never keeps a reference to an
            // Activity.
            instance = new CountryDbHelper(BaseApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The icon column is declared, but the import below never fills it, so icon is null for
        // every imported row.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, countryId TEXT, chineseName TEXT, "
                + "englishName TEXT, countryNumber TEXT, isDefault INTEGER, sortId INTEGER, icon TEXT)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.countries), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A plain split on commas means no field may contain a comma. A line such as
                // 3,AB,nameA,nameB,44,0,3 gives 7 fields. A blank or short line gives fewer than 7
                // and is skipped.
                String[] fields = line.split(",");
                if (fields.length < 7) {
                    continue;
                }
                ContentValues values = new ContentValues();
                // parseInt throws NumberFormatException for non-numeric id, isDefault or sortId
                // text; only IOException is caught here, so that exception leaves onCreate.
                values.put("id", Integer.parseInt(fields[0].trim()));
                values.put("countryId", fields[1].trim());
                values.put("chineseName", fields[2].trim());
                values.put("englishName", fields[3].trim());
                values.put("countryNumber", fields[4].trim());
                values.put("isDefault", Integer.parseInt(fields[5].trim()));
                values.put("sortId", Integer.parseInt(fields[6].trim()));
                db.insert(TABLE, null, values);
            }
        } catch (IOException e) {
            // A read failure is only logged, and the rows inserted before it stay in the table.
            LogUtils.e("country table: " + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Countries matching the selection (all when null), in the given order (table order when
     * null).
     */
    public List<CountryModel> queryCountriesWith(String selection, String[] selectionArgs, String orderBy) {
        List<CountryModel> countries = new ArrayList<>();
        // A null column list selects every column, so each index is looked up by name.
        // try-with-resources closes the cursor even if a lookup throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, selection, selectionArgs, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                // isDefault is stored as an integer, and only the value 1 maps to true.
                countries.add(new CountryModel(
                        cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("countryId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("chineseName")),
                        cursor.getString(cursor.getColumnIndexOrThrow("englishName")),
                        cursor.getString(cursor.getColumnIndexOrThrow("countryNumber")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("isDefault")) == 1,
                        cursor.getInt(cursor.getColumnIndexOrThrow("sortId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("icon"))));
            }
        }
        return countries;
    }

    /**
     * The country with this ISO id (case-insensitive), or null.
     */
    public CountryModel queryCountryById(String countryId) {
        if (countryId == null) {
            return null;
        }
        // upper() on both sides makes "us" match "US". The id is bound as an argument and not
        // joined into the SQL text.
        List<CountryModel> found = queryCountriesWith("upper(countryId) = upper(?)", new String[]{countryId}, null);
        // No order is given, so when several rows match, the first row SQLite returns is used.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The country marked as default, or null.
     */
    public CountryModel queryDefaultCountry() {
        // If several rows have isDefault = 1, the first one SQLite returns is taken.
        List<CountryModel> found = queryCountriesWith("isDefault = 1", null, null);
        return found.isEmpty() ? null : found.get(0);
    }
}

// Stand-in for LitePal (org.litepal): LitePalDB, names the SQLite database that LitePal.use switches to.
package org.litepal;

public class LitePalDB {

    private final String dbName;

    public LitePalDB(String dbName) {
        this.dbName = dbName;
    }

    /** A database with the given file name, holding the same model tables as the default one. */
    public static LitePalDB fromDefault(String dbName) {
        // Only the name is kept here, while LitePal's fromDefault also takes the version, storage
        // and model class list from litepal.xml.
        return new LitePalDB(dbName);
    }

    public String getDbName() {
        return dbName;
    }
}

/*
 * Chooses which LitePal database file is active: a per-user file keyed by the logged-in user id,
 * or a shared file used while nobody is logged in.
 */
package database;

import app.session.UserManager;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class DatabaseManager {

    public static String getDbName() {
        final String dbName;
        // A user id of zero or below maps to the same file useDefaultDatabase opens; for example,
        // id 42 gives "miaomiao_42.db".
        long userId = UserManager.getInstance().getLoginResult().userId;
        if (userId > 0) {
            dbName = "miaomiao_" + userId + ".db";
        } else {
            dbName = "miaomiao_0.db";
        }
        return dbName;
    }

    public static void useUserDatabase() {
        useDatabase(getDbName());
    }

    private static void useDatabase(String databaseName) {
        LitePal.use(LitePalDB.fromDefault(databaseName));
    }

    /**
     * 使用 无用户登录的数据库
     */
    public static void useDefaultDatabase() {
        useDatabase("miaomiao_0.db");
    }

}

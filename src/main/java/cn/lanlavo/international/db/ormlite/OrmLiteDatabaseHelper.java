/*
 * OrmLite helper for the miaomiao_friends.db file. getHelper creates one instance on first use
 * from BaseApplication's context. onCreate makes four tables, and onUpgrade applies one schema
 * step per version between the stored and requested versions. getDao caches each DAO by the
 * entity's simple class name, so later lookups reuse the same DAO. Android calls onUpgrade only
 * when DATABASE_VERSION is higher than the version stored in the file.
 */
package cn.lanlavo.international.db.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.chat.m.ChatLogTable;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.friend.m.MyNewFriendInfo;
import cn.lanlavo.international.modules.subscription.m.SubscriptionsTable;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import app.database.HistoryDatabaseHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.HashMap;

public class OrmLiteDatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME= "miaomiao_friends.db";
    private static final int DATABASE_VERSION = 1;
    private HashMap<String,Dao> daos = new HashMap<String,Dao>();
    /**
     * The shared helper that getHelper creates on its first call.
     */
    private static OrmLiteDatabaseHelper instance;

    /**
     * 单例获取该Helper
     */
    public static OrmLiteDatabaseHelper getHelper() {
        if (instance == null){
            synchronized (HistoryDatabaseHelper.class){
                // This second check inside the lock stops two threads that both saw null from each
                // creating a helper.
                if (instance == null){
                    instance = new OrmLiteDatabaseHelper(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    public OrmLiteDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null,DATABASE_VERSION);
    }

    @Override
    public void close() {
        super.close();

        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
        }
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        // The cache key is the simple name, so entities with the same simple name in different
        // packages would share one cached DAO.
        String className = clazz.getSimpleName();

        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    /**
     * 创建表
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // All four creates share one try block, so if one fails, the tables after it are skipped
        // and the error is only printed.
        try {
            TableUtils.createTable(connectionSource,FriendsDetailInfo.class);
            TableUtils.createTable(connectionSource,MyNewFriendInfo.class);
            TableUtils.createTable(connectionSource, ChatLogTable.class);
            TableUtils.createTable(connectionSource, SubscriptionsTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter, true));
        }
    }

    /**
     * 更新表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.e("onUpgrade", "onUpgrade: "+newVersion);
        // Runs one step for each version from oldVersion up to newVersion minus 1. For example,
        // old 1 and new 3 run case 1 and then case 2.
        while (oldVersion<newVersion){
            switch (oldVersion){
                case 1:
                    // Errors in this step are caught and ignored, so the loop moves on even if the
                    // table or column already exists.
                    try {
                        TableUtils.createTable(connectionSource, SubscriptionsTable.class);
                        db.execSQL("alter table chat_list add subscriptionId int default 0");
                    }catch (Exception e){

                    }
                    break;
                case 2:
                    Log.e("onUpgrade2","onUpgrade: "+newVersion);
                    // This step has no try block, so an SQL error here reaches the caller of
                    // onUpgrade.
                    db.execSQL("alter table subscriptions_detail add autoPrint boolean default 0");
                    break;
            }
            oldVersion++;
        }
    }
}

/*
 * Stores subscription records in subscriptions_detail through an ORMLite DAO, matching rows by
 * subscriptionId. saveSubscription is the upsert entry point: it looks rows up by subscriptionId,
 * then inserts, updates or replaces them. SQLExceptions are printed and not rethrown.
 */
package app.chatstore;

import cn.lanlavo.international.db.ormlite.OrmLiteDatabaseHelper;
import cn.lanlavo.international.modules.subscription.m.SubscriptionsTable;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class SubscriptionsDao {

    private Dao<SubscriptionsTable, Integer> dao = null;

    public SubscriptionsDao() {
        try {
            dao = OrmLiteDatabaseHelper.getHelper().getDao(SubscriptionsTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void updateRecord(SubscriptionsTable record) {
        // Updates every row with this subscriptionId: six text fields through placeholders in the
        // order of the arguments below, with state and autoPrint (as 1 or 0) written into the SQL.
        String sql = "UPDATE subscriptions_detail SET " +
                "nickName = ?, " +
                "userName = ?, " +
                "author = ?, " +
                "imgLog = ?, " +
                "imgBg = ?, " +
                "describe = ?, " +
                "state = " + record.state + ", " +
                "autoPrint = " + (record.autoPrint ? 1 : 0) +
                " WHERE subscriptionId = " + record.subscriptionId;
        try {
            dao.updateRaw(sql,
                    String.valueOf(record.nickName),
                    String.valueOf(record.userName),
                    String.valueOf(record.author),
                    String.valueOf(record.imgLog),
                    String.valueOf(record.imgBg),
                    String.valueOf(record.describe));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on this DAO instance. If the lookup fails, subscriptions stays null and a new
     * row is created. One match is updated in place; two or more, say three rows for
     * subscriptionId 9, are all deleted and one new row is created.
     */
    public synchronized void saveSubscription(SubscriptionsTable subscriptionRecordInfo) {
        if (subscriptionRecordInfo == null) return;
        List<SubscriptionsTable> subscriptions = null;

        try {
            //查找是否已经存在
            subscriptions = dao.queryForEq("subscriptionId", subscriptionRecordInfo.subscriptionId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (subscriptions == null || subscriptions.size() == 0) {
            try {
                //不存在则新增一条记录
                dao.create(subscriptionRecordInfo);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else if (subscriptions.size() == 1) {
            //更新这条记录
            updateRecord(subscriptionRecordInfo);
        } else {
            //先删除多条重复记录，再新增一条
            String sql = "DELETE FROM subscriptions_detail WHERE subscriptionId=" + subscriptionRecordInfo.subscriptionId;
            try {
                // Delete and create share a try, so if the delete throws the new row is not
                // created.
                dao.updateRaw(sql);
                dao.create(subscriptionRecordInfo);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public SubscriptionsTable getBySubscriptionId(int id) {
        try {
            List<SubscriptionsTable> subscriptionsTables = dao.queryForEq("subscriptionId", id);
            // First matching row, or an empty SubscriptionsTable when none is found or the query
            // fails.
            if (subscriptionsTables != null && !subscriptionsTables.isEmpty()) {
                return subscriptionsTables.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new SubscriptionsTable();
    }

    /**
     * 更新对应订阅号的自动打印开关
     */
    public void updateAutoPrint(boolean isTops, int subscriptionId) {
        // isTops drives the autoPrint column: true writes 1, false writes 0.
        String sql = "UPDATE subscriptions_detail SET " +
                "autoPrint = " + (isTops ? 1 : 0) + " WHERE subscriptionId = " + subscriptionId;
        try {
            dao.updateRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void resetStates() {
        try {
            // No WHERE clause, so state becomes 0 on every row.
            dao.updateRaw("UPDATE subscriptions_detail SET state = 0");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}

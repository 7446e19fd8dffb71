/*
 * Keeps friend-request records (MyNewFriendInfo rows in add_friends) through an OrmLite DAO.
 * saveAll removes any earlier record for the same sender and receiver before writing each new one.
 * countPending counts type-1 records addressed to the logged-in user. listByToUser returns one
 * receiver's records, newest id first, leaving out type 2.
 */
package app.chatstore;

import app.session.UserManager;
import cn.lanlavo.international.db.ormlite.OrmLiteDatabaseHelper;
import cn.lanlavo.international.modules.friend.m.MyNewFriendInfo;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class NewFriendDao {
    /**
     * Left null when getDao throws SQLException.
     */
    private Dao<MyNewFriendInfo, Integer> dao = null;

    public NewFriendDao() {
        try {
            dao = OrmLiteDatabaseHelper.getHelper().getDao(MyNewFriendInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * A SQLException stops the loop, but items already written stay saved. Deleting first leaves
     * only the latest record per sender and receiver pair.
     */
    public void saveAll(List<MyNewFriendInfo> listInfo) {
        try {
            for (MyNewFriendInfo info : listInfo) {
                deleteByUsers(info.fromUserId, info.toUserId);
                dao.createOrUpdate(info);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public long countPending() {
        try {
            return dao.queryBuilder().where().eq("type", 1).and()
                    .eq("toUserId", UserManager.getInstance().getLoginResult().userId).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the number of deleted rows as reported by updateRaw, or 0 on failure.
     */
    public int deleteByUsers(final long fromUserId, final long toUserId) {
        String sql = "DELETE FROM add_friends WHERE fromUserId = '" + fromUserId + "' AND toUserId = '" + toUserId + "'";
        try {
            return dao.updateRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void deleteById(final int id) {
        String sql = "DELETE FROM add_friends WHERE id = '" + id + "'";
        try {
            dao.updateRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the query throws.
     */
    public List<MyNewFriendInfo> listByToUser(long toUserId) {
        try {
            return dao.queryBuilder().orderBy("id", false).where()
                    .eq("toUserId", toUserId)
                    .and().ne("type", 2).query();
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * Writes only the type column of the record with info's id.
     */
    public void updateType(final MyNewFriendInfo info) {
        String sql = "UPDATE add_friends SET type = '" + info.type + "' "
                + " WHERE id=" + info.getId();
        try {
            dao.updateRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

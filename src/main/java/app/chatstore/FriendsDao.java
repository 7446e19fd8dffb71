/*
 * Reads and writes friend records in the friends_detail table through an ORMLite DAO fetched once
 * in the constructor. Writes go through ORMLite calls or raw SQL and print any SQLException;
 * lookups by friendId return null on failure, while getByUserId falls back to an empty
 * FriendsDetailInfo. Every method works through dao, which is set only when the constructor's
 * lookup succeeds.
 */
package app.chatstore;

import android.text.TextUtils;

import cn.lanlavo.international.db.ormlite.OrmLiteDatabaseHelper;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class FriendsDao {

    private Dao<FriendsDetailInfo, Integer> dao = null;

    public FriendsDao() {
        try {
            dao = OrmLiteDatabaseHelper.getHelper().getDao(FriendsDetailInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveAll(List<FriendsDetailInfo> friendsDetailInfos) {
        try {
            // Inserts each record as a new row; unlike save, it does not update rows that already
            // exist.
            dao.create(friendsDetailInfos);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(FriendsDetailInfo friend) {
        try {
            // createOrUpdate inserts the record or, when a row with its id already exists, updates
            // that row.
            dao.createOrUpdate(friend);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearAll() {
        try {
            dao.updateRaw("DELETE FROM friends_detail");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByUserId(final long userId) {
        // The id is wrapped in double quotes, so userId 15 gives WHERE userId = "15".
        String sql = "DELETE FROM friends_detail WHERE " + "userId = \"" + userId + "\"";
        try {
            dao.updateRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<FriendsDetailInfo> queryByFriendId(final long friendId) {
        try {
            // All friends whose friendId matches, sorted by id ascending; null rather than an
            // empty list when the query throws.
            return dao
                    .queryBuilder()
                    .orderBy("id", true)
                    .where()
                    .eq("friendId", friendId)
                    .query();
        } catch (SQLException e) {
            return null;
        }
    }

    public List<FriendsDetailInfo> searchFriends(final long friendId, final String keyword) {
        try {
            // Builds friendId = ? AND (nickName, userName, friendRemark, mobile or email contains
            // keyword) on the one Where object; keyword "an" becomes "%an%" in each LIKE. Any
            // exception, not only SQLException, returns null.
            Where<FriendsDetailInfo, Integer> friendIdWhere = dao
                    .queryBuilder()
                    .where();
            Where<FriendsDetailInfo, Integer> keywordWhere = friendIdWhere
                    .and(
                            friendIdWhere.eq("friendId", friendId),
                            friendIdWhere.or(
                                    friendIdWhere.like("nickName", "%" + keyword + "%"),
                                    friendIdWhere.like("userName", "%" + keyword + "%"),
                                    friendIdWhere.like("friendRemark", "%" + keyword + "%"),
                                    friendIdWhere.like("mobile", "%" + keyword + "%"),
                                    friendIdWhere.like("email", "%" + keyword + "%")
                            )
                    );
            return keywordWhere.query();
        } catch (Exception e) {
            return null;
        }
    }


    public FriendsDetailInfo getByUserId(long userId) {
        try {
            // Returns the first row with this userId, or a new empty object, so callers never
            // receive null.
            List<FriendsDetailInfo> friendsDetailInfos = dao.queryForEq("userId", userId);
            if (friendsDetailInfos != null && !friendsDetailInfos.isEmpty()) {
                return friendsDetailInfos.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new FriendsDetailInfo();
    }

    public void updateDetail(FriendsDetailInfo detail) {
        // Text values fill the ten ? placeholders in the order of the arguments below, while isTop
        // and autoPrint become 1 or 0 and userId is joined into the SQL. String.valueOf writes the
        // text "null" for a null field; friendRemark and personalSign become "" when empty.
        String sql = "UPDATE friends_detail SET " +
                "cityID = ?, " +
                "cityName = ?, " +
                "nickName = ?, " +
                "occupationId = ?, " +
                "pic = ?, " +
                "sex = ?, " +
                "userAge = ?, " +
                "userName = ?, " +
                "friendRemark = ?, " +
                "personalSign = ?, " +
                "isTop = " + (detail.isTop ? 1 : 0) + ", " +
                "autoPrint = " + (detail.autoPrint ? 1 : 0) +
                " WHERE userId = " + detail.userId;
        try {
            dao.updateRaw(sql,
                    String.valueOf(detail.cityID),
                    String.valueOf(detail.cityName),
                    String.valueOf(detail.nickName),
                    String.valueOf(detail.occupationId),
                    String.valueOf(detail.pic),
                    String.valueOf(detail.sex),
                    String.valueOf(detail.userAge),
                    String.valueOf(detail.userName),
                    TextUtils.isEmpty(detail.friendRemark) ? "" : detail.friendRemark,
                    TextUtils.isEmpty(detail.personalSign) ? "" : detail.personalSign);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}

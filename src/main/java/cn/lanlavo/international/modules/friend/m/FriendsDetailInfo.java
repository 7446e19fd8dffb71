/*
 * Friend record used both as an ORMLite row in the friends_detail table and as an in-memory list
 * item. The annotated fields are persisted, with id generated by the database. pinyin is not
 * annotated, so it is never stored and has to be rebuilt with setPinyin after loading.
 * getShowItemName picks the display name, setPinyin() turns that name into an upper-case pinyin
 * key, and compareTo orders friends by that key, so setPinyin must run on each item before
 * sorting. equals compares profile fields but ignores id, occupationId, friendId and pinyin.
 */
package cn.lanlavo.international.modules.friend.m;

import android.text.TextUtils;

import cn.lanlavo.international.modules.base.model.BaseEntity;
import cn.lanlavo.international.utils.PinyinUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 好友详情 Model.
 */
@DatabaseTable(tableName = "friends_detail")
public class FriendsDetailInfo extends BaseEntity implements Comparable<FriendsDetailInfo> {

    /**
     * Local primary key that ORMLite fills in on insert; it stays 0 on a new object until the
     * object is created in the table.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    public long userId;//用户ID
    @DatabaseField
    public String cityID;//用户所在城市Id 非必接受
    @DatabaseField
    public String cityName;//用户所在城市名称 非必接受
    @DatabaseField
    public String email;
    @DatabaseField
    public String mobile;
    @DatabaseField
    public String nickName;//好友昵称
    @DatabaseField
    public int occupationId;//所属群组 非必接受
    @DatabaseField
    public String pic;
    @DatabaseField
    public String sex;//用户性别 非必接受
    @DatabaseField
    public String userAge;//用户年龄 非必接受
    @DatabaseField
    public String userName;//用户名称

    @DatabaseField
    public String friendRemark;//好友备注
    @DatabaseField
    public String personalSign;//个性签名
    @DatabaseField
    public boolean autoPrint;//自动打印标志
    @DatabaseField
    public boolean isTop;//置顶标志 非必接受
    @DatabaseField
    public long friendId;//朋友id  当此数据为空的时候必须使用userId
    public String pinyin;//pinyin 名

    /**
     * No-argument constructor, which ORMLite needs to build instances when it reads rows.
     */
    public FriendsDetailInfo() {
    }

    /**
     * Fills every persisted field except email and mobile, which stay null. pinyin is also left
     * null, so call setPinyin before sorting.
     */
    public FriendsDetailInfo(int id, long userId, String cityID, String cityName, String nickName, int occupationId, String pic, String sex, String userAge, String userName, String friendRemark, String personalSign, boolean autoPrint, boolean isTop, long friendId) {
        this.id = id;
        this.userId = userId;
        this.cityID = cityID;
        this.cityName = cityName;
        this.nickName = nickName;
        this.occupationId = occupationId;
        this.pic = pic;
        this.sex = sex;
        this.userAge = userAge;
        this.userName = userName;
        this.friendRemark = friendRemark;
        this.personalSign = personalSign;
        this.autoPrint = autoPrint;
        this.isTop = isTop;
        this.friendId = friendId;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public long getFriendId() {
        return friendId;
    }

    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getOccupationId() {
        return occupationId;
    }

    public void setOccupationId(int occupationId) {
        this.occupationId = occupationId;
    }

    public String getPersonalSign() {
        return personalSign;
    }

    public void setPersonalSign(String personalSign) {
        this.personalSign = personalSign;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Display name for list rows: the first non-empty value of friendRemark, nickName and
     * userName, else "". For example, an empty remark with nickName "Tom" gives "Tom".
     */
    public String getShowItemName() {
        if (!TextUtils.isEmpty(friendRemark)) {
            return friendRemark;
        } else {
            if (!TextUtils.isEmpty(nickName)) {
                return nickName;
            } else {
                if (!TextUtils.isEmpty(userName)) {
                    return userName;
                } else {
                    return "";
                }
            }
        }
    }

    /**
     * Works like getShowItemName but skips the remark and falls back from nickName to userName to
     * "", so the friend remark never appears in the result.
     */
    public String getShowPrintName() {
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        } else {
            if (!TextUtils.isEmpty(userName)) {
                return userName;
            } else {
                return "";
            }
        }
    }

    /**
     * Wraps a non-empty remark in full-width brackets, so "Amy" becomes "（Amy）", and returns ""
     * otherwise, so the result can be appended without a check.
     */
    public String getRemarkByBrackets() {
        if (!TextUtils.isEmpty(friendRemark)) {
            return "（" + friendRemark + "）";
        } else {
            return "";
        }
    }

    /**
     * Builds the sort key from getShowItemName, converted by PinyinUtils and upper-cased so letter
     * case does not change the order. When the display name is empty, pinyin keeps its previous
     * value, which is null on a fresh object.
     */
    public void setPinyin() {
        if (!TextUtils.isEmpty(getShowItemName())) {
            pinyin = PinyinUtils.toPinyin(getShowItemName()).toUpperCase();
        }
    }

    /**
     * Although it looks like a setter, it converts the argument to upper-case pinyin instead of
     * storing it as given. A null or empty argument leaves the field unchanged.
     */
    public void setPinyin(String pinyin) {
        if (!TextUtils.isEmpty(pinyin)) {
            this.pinyin = PinyinUtils.toPinyin(pinyin).toUpperCase();
        }
    }


    @Override
    public String toString() {
        return "FriendsDetailInfo{" +
                "id=" + id +
                ", userId=" + userId +
                ", cityID='" + cityID + '\'' +
                ", cityName='" + cityName + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", nickName='" + nickName + '\'' +
                ", occupationId=" + occupationId +
                ", pic='" + pic + '\'' +
                ", sex='" + sex + '\'' +
                ", userAge='" + userAge + '\'' +
                ", userName='" + userName + '\'' +
                ", friendRemark='" + friendRemark + '\'' +
                ", personalSign='" + personalSign + '\'' +
                ", autoPrint=" + autoPrint +
                ", isTop=" + isTop +
                ", friendId=" + friendId +
                ", pinyin='" + pinyin + '\'' +
                '}';
    }

    /**
     * Orders by the pinyin key with String.compareTo, which compares UTF-16 code units. Both
     * objects need pinyin set first, because a null key on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(FriendsDetailInfo oA) {
        return this.pinyin.compareTo(oA.pinyin);
    }

    /**
     * Field-by-field equality that uses TextUtils.equals for strings, so two nulls match. Because
     * id, occupationId, friendId and pinyin are not compared, a loaded row and a freshly parsed
     * copy with the same profile are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        }

        if (obj instanceof FriendsDetailInfo) {
            FriendsDetailInfo lta = (FriendsDetailInfo) obj;
            return (this.userId == lta.userId
                    && TextUtils.equals(this.nickName, lta.nickName)
                    && TextUtils.equals(this.pic, lta.pic)
                    && TextUtils.equals(this.friendRemark, lta.friendRemark)
                    && TextUtils.equals(this.userName, lta.userName)
                    && TextUtils.equals(this.mobile, lta.mobile)
                    && TextUtils.equals(this.email, lta.email)
                    && TextUtils.equals(this.personalSign, lta.personalSign)
                    && this.autoPrint == lta.autoPrint
                    && this.isTop == lta.isTop
                    && TextUtils.equals(this.sex, lta.sex)
                    && TextUtils.equals(this.userAge, lta.userAge)
                    && TextUtils.equals(this.personalSign, lta.personalSign)
                    && TextUtils.equals(this.cityID, lta.cityID)
                    && TextUtils.equals(this.cityName, lta.cityName));
        } else {
            return false;
        }
    }
}

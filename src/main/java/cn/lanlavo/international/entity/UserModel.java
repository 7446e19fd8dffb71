/*
 * Holds one user's profile, login details and follow relation, and serves as a list item:
 * getItemType always reports TYPE_USER, so a multi-type adapter from the
 * BaseRecyclerViewAdapterHelper library can pick the user row layout. The state field takes one of
 * the STATE_ codes. Three static helpers work on such a code without needing an instance: one maps
 * it to a button label resource, one tests whether the current user follows, and one gives the
 * code that follows a follow or unfollow tap.
 */
package cn.lanlavo.international.entity;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseEntity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class UserModel extends BaseEntity implements MultiItemEntity {

    /**
     * The only item type this class reports from getItemType.
     */
    public static final int TYPE_USER = 0;

    /**
     * The four follow-relation codes stored in state and read by the static helpers below; 0
     * doubles as the fallback result of updateFollowState.
     */
    public static final int STATE_UnfollowEach = 0;   //互相没关注
    public static final int STATE_Following = 1;      //已关注
    public static final int STATE_FollowingEach = 2;  //已互相关注
    public static final int STATE_BeFollowed = 3;     //被关注


    public static final int ACTION_Unfollow = 0;
    public static final int ACTION_Follow = 1;


    private boolean isManualLogin; // 是否是手动登录
    private String userName;
    private String email;
    private String mobile;
    private String nickName;
    private String userAge;
    private String pic;
    private String cityID;
    private String cityName;
    private String openId;
    private String token;
    private String personalSign;
    private String sex;
    private String country;
    private String userPassWord;

    private long userId;
    private int occupationId;
    private int openType;  //登录类型
    private int friendVerssion;
    /**
     * One of the STATE_ codes; getState feeds it to the static helpers.
     */
    private int state;

    public String getCityID() {
        return cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public int getFriendVerssion() {
        return friendVerssion;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOccupationId() {
        return occupationId;
    }

    public String getOpenId() {
        return openId;
    }

    public int getOpenType() {
        return openType;
    }

    public String getPersonalSign() {
        return personalSign;
    }

    public String getPic() {
        return pic;
    }

    public String getSex() {
        return sex;
    }

    public int getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    public String getUserAge() {
        return userAge;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassWord() {
        return userPassWord;
    }

    public boolean isManualLogin() {
        return isManualLogin;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFriendVerssion(int friendVerssion) {
        this.friendVerssion = friendVerssion;
    }

    /**
     * The bean property is named manualLogin, so the setter and the isManualLogin getter both map
     * to the isManualLogin field.
     */
    public void setManualLogin(boolean manualLogin) {
        isManualLogin = manualLogin;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOccupationId(int occupationId) {
        this.occupationId = occupationId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setPersonalSign(String personalSign) {
        this.personalSign = personalSign;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPassWord(String userPassWord) {
        this.userPassWord = userPassWord;
    }

    @Override
    public String toString() {
        // Prints every field except userPassWord and state; null strings print as "null" through
        // concatenation.
        return "LoginResult{" +
                "userId=" + userId +
                ", userName='" + userName + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userAge='" + userAge + '\'' +
                ", pic='" + pic + '\'' +
                ", cityID='" + cityID + '\'' +
                ", cityName='" + cityName + '\'' +
                ", occupationId=" + occupationId +
                ", openId='" + openId + '\'' +
                ", openType=" + openType +
                ", friendVerssion=" + friendVerssion +
                ", personalSign='" + personalSign + '\'' +
                ", token='" + token + '\'' +
                ", sex='" + sex + '\'' +
                ", isManualLogin=" + isManualLogin +
                ", country=" + country +
                '}';
    }

    /**
     * Picks the label from the relation code: 2 gives follow_each_other and 1 gives following.
     * Every other value, including 3 (followed only by the other user) and unknown codes, gives
     * the plain follow label.
     */
    public static int getFollowStateResId(int state) {
        if (state == STATE_FollowingEach)
            return R.string.follow_each_other;
        else if (state == STATE_Following)
            return R.string.following;
        else
            return R.string.follow;
    }

    /**
     * Returns false only for 0 and 3, the two states in which the current user does not follow. So
     * 1, 2 and any out-of-range value such as 5 count as following.
     */
    public static boolean isFollowing(int state) {
        if (state != STATE_UnfollowEach && state != STATE_BeFollowed)
            return true;
        else
            return false;
    }

    /**
     * Returns the state after one tap on the follow button. For example, 3 becomes 2 (follow back)
     * and 2 becomes 3 (unfollow a mutual). A code of 0 becomes 1.
     */
    public static int updateFollowState(int state) {
        switch (state) {
            case STATE_BeFollowed: //被关注状态操作后，变成互相关注
                return STATE_FollowingEach;
            case STATE_FollowingEach: //互相关注操作后，变成被关注
                return STATE_BeFollowed;
            case STATE_UnfollowEach: //互相没关注操作后，变成关注该用户
                return STATE_Following;
            // Covers STATE_Following (1), so unfollowing a one-way follow yields 0, no relation;
            // unknown codes also fall here.
            default:
                return 0;
        }
    }

    /**
     * Always TYPE_USER, whatever the field values.
     */
    @Override
    public int getItemType() {
        return TYPE_USER;
    }
}

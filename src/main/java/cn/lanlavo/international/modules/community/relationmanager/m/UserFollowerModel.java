/*
 * A bean for one listed user, extending RelationBaseModel, with a getter and setter for each
 * field. Apart from state, the fields are the profile data a list row needs: the name, nickname,
 * picture and signature.
 */
package cn.lanlavo.international.modules.community.relationmanager.m;

/**
 * One user in a follow or fan list as the server lists it; state is the follow relation that
 * UserModel reads and updates.
 */
public class UserFollowerModel extends RelationBaseModel {

    private long userId;
    /**
     * userName and nickName are separate fields, and the class does not choose which one is shown.
     */
    private String userName;
    private String nickName;
    private String userPic;
    private String sign;
    /**
     * A plain int with no codes defined in this class. setState changes only this object, so any
     * saving is up to the caller.
     */
    private int state;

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

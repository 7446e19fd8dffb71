/*
 * Friend-request message stored as an ORMLite row in the add_friends table, with a generated local
 * id plus the message's sender, receiver, content, time string and type. Both constructors set
 * appVersion to the running app's version code, taken from AppInfo through the BaseApplication
 * instance, so BaseApplication must be available whenever an instance is built. When ORMLite loads
 * a row it uses the no-argument constructor and then writes the stored columns into the fields, so
 * the freshly computed version is replaced by the saved one.
 */
package cn.lanlavo.international.modules.friend.m;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.util.AppInfo;

@DatabaseTable(tableName = "add_friends")
public class MyNewFriendInfo extends BaseEntity {
    /**
     * Local primary key assigned by ORMLite, separate from the server's messageId.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    public int messageId;//消息Id
    @DatabaseField
    public long fromUserId;//消息发起者ID
    @DatabaseField
    public String fromUserNickName;//消息发起者昵称
    @DatabaseField
    public String fromUserPic;//好友头像
    @DatabaseField
    public long toUserId;//消息接收的ID
    @DatabaseField
    public String content;//内容
    /**
     * Stored as text rather than as a number, so comparisons on this column compare strings.
     */
    @DatabaseField
    public String timeStamp;//拉取时间
    @DatabaseField
    public int type;//类型
    @DatabaseField
    public int appVersion;//当前app版本号

    /**
     * ORMLite needs this constructor to build instances when reading. It still looks up the app
     * version, so BaseApplication must be set up before rows are loaded.
     */
    public MyNewFriendInfo() {
        this.appVersion = AppInfo.getVersionCode(BaseApplication.getInstance());
    }

    /**
     * Sets every message field except the generated id. appVersion is not a parameter here; it is
     * computed the same way as in the no-argument constructor.
     */
    public MyNewFriendInfo(int messageId, long fromUserId, String fromUserNickName, String fromUserPic, long toUserId, String content, String timeStamp, int type) {
        this.messageId = messageId;
        this.fromUserId = fromUserId;
        this.fromUserNickName = fromUserNickName;
        this.fromUserPic = fromUserPic;
        this.toUserId = toUserId;
        this.content = content;
        this.timeStamp = timeStamp;
        this.type = type;
        this.appVersion = AppInfo.getVersionCode(BaseApplication.getInstance());
    }

    public int getAppVersion() {
        return appVersion;
    }

    /**
     * Replaces the version stamped by the constructor, which is otherwise changed only when
     * ORMLite loads a stored value.
     */
    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserNickName() {
        return fromUserNickName;
    }

    public void setFromUserNickName(String fromUserNickName) {
        this.fromUserNickName = fromUserNickName;
    }

    public String getFromUserPic() {
        return fromUserPic;
    }

    public void setFromUserPic(String fromUserPic) {
        this.fromUserPic = fromUserPic;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Lists every field except appVersion.
     */
    @Override
    public String toString() {
        return "MyNewFriendInfo{" +
                "id=" + id +
                ", messageId=" + messageId +
                ", fromUserId=" + fromUserId +
                ", fromUserNickName='" + fromUserNickName + '\'' +
                ", fromUserPic='" + fromUserPic + '\'' +
                ", toUserId=" + toUserId +
                ", content='" + content + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", type=" + type +
                '}';
    }
}

/*
 * Holds the body of a community notification: who acted, what they did, the pictures to show, and
 * the ids of the related comment, subscription, content, group and reply. It is stored as a
 * BaseEntity in its own table and looked up from CommunityMessageModel by its
 * CommunityMessageModel_id column. CommunityMessageAdapter uses only the name, action text and two
 * pictures.
 */
package cn.lanlavo.international.modules.community.message.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class MessageContentModel extends BaseEntity {

  /**
   * The acting user's id. It is a long, like commentId, while the other ids are ints.
   */
  private long userId;
  /**
   * nickName and actDescribe fill the two placeholders of a string template that goes through
   * Html.fromHtml, so markup in them is rendered rather than shown as text.
   */
  private String nickName;
  private String actDescribe;
  /**
   * Shown as a round avatar, with the app logo used as placeholder and on error.
   */
  private String userPic;
  /**
   * The related picture, drawn with rounded corners. It is hidden for follow messages.
   */
  private String pic;
  private long commentId;
  private int subscriptionId;
  private int contentId;
  private int groupId;
  /**
   * The id of the reply comment. It is the only field that toString leaves out.
   */
  private int replyCommentId;

  public String getActDescribe() {
    return actDescribe;
  }

  public long getCommentId() {
    return commentId;
  }

  public int getContentId() {
    return contentId;
  }

  public int getGroupId() {
    return groupId;
  }

  public String getNickName() {
    return nickName;
  }

  public String getPic() {
    return pic;
  }

  public int getReplyCommentId() {
    return replyCommentId;
  }

  public int getSubscriptionId() {
    return subscriptionId;
  }

  public long getUserId() {
    return userId;
  }

  public String getUserPic() {
    return userPic;
  }

  public void setActDescribe(String actDescribe) {
    this.actDescribe = actDescribe;
  }

  public void setCommentId(long commentId) {
    this.commentId = commentId;
  }

  public void setContentId(int contentId) {
    this.contentId = contentId;
  }

  public void setGroupId(int groupId) {
    this.groupId = groupId;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public void setPic(String pic) {
    this.pic = pic;
  }

  public void setReplyCommentId(int replyCommentId) {
    this.replyCommentId = replyCommentId;
  }

  public void setSubscriptionId(int subscriptionId) {
    this.subscriptionId = subscriptionId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public void setUserPic(String userPic) {
    this.userPic = userPic;
  }

  @Override
  public String toString() {
    return "MessageContentModel{" +
            "userId=" + userId +
            ", nickName='" + nickName + '\'' +
            ", actDescribe='" + actDescribe + '\'' +
            ", userPic='" + userPic + '\'' +
            ", pic='" + pic + '\'' +
            ", commentId=" + commentId +
            ", subscriptionId=" + subscriptionId +
            ", contentId=" + contentId +
            ", groupId=" + groupId +
            '}';
  }
}

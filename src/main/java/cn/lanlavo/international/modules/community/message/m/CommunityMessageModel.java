/*
 * Holds one community notification as a stored entity. Its type code (1–14) says what another user
 * did, and the text is held in a separate MessageContentModel. The content is loaded lazily:
 * getContent falls back to a LitePal query that matches the MessageContentModel table's
 * CommunityMessageModel_id column to this record's base object id. getItemType reduces the type
 * code to one of two adapter view types, COMMUNITY_NOTICE or DEFAULT_TYPE.
 */
package cn.lanlavo.international.modules.community.message.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.litepal.crud.DataSupport;

public class CommunityMessageModel extends BaseEntity implements MultiItemEntity {

  /**
   * Separate from messageId and from the base object id that links the content row.
   */
  private long id;
  //消息Id
  private long messageId;
  //生成时间
  private String sysDate;
  //事件发生时间戳
  private long timeStamp;
  //消息类型
  private int type = TYPE;
  
  /**
   * Starts unread. CommunityMessageAdapter shows the dot while this is false.
   */
  private boolean hasRead = false;
  /**
   * Marks a message kept on the device; no shown code reads it.
   */
  private boolean isLocal = false;

  //消息主体内容
  private MessageContentModel content;

  /*
  1	关注了你, JSONContent
  2	赞了你的素材, JSONContent
  3	评论了你的主题内容, JSONContent
  4	对你的评论点赞, JSONContent
  5	回复了你的评论, JSONContent
  6	对你的回复点赞, JSONContent
  7	对你的素材评论, JSONContent
  8	回复了你的素材评论, JSONContent
  9	对你的素材评论点赞, JSONContent
  10	采集了你的素材, JSONContent

  11	印了你的素材, JSONContent
  12	采集了你的主题内容, JSONContent
  13	印了你的主题内容, JSONContent
  14	突发通知系列, JSONContent
   */
  //未知类型
  public static final int TYPE = 0;
  
  //关注了你
  public static final int FOLLOW_USER = 1;
  //赞了你的素材
  public static final int MATERIAL_LIKE = 2;
  //评论了你的主题内容
  public static final int SUBSCRIPTION_COMMENT = 3;
  //对你的评论点赞
  public static final int SUBSCRIPTION_LIKE = 4;
  //回复了你的评论
  public static final int SUBSCRIPTION_REPLAY = 5;
  //对你的回复点赞
  public static final int SUBSCRIPTION_COMMENT_LIKE = 6;
  //对你的素材评论
  public static final int MATERIAL_COMMENT = 7;
  //回复了你的素材评论
  public static final int MATERIAL_COMMENT_REPLY = 8;
  //对你的素材评论点赞
  public static final int MATERIAL_COMMENT_LIKE = 9;
  //采集了你的素材
  public static final int MATERIAL_COLLECT = 10;
  //印了你的素材
  public static final int MATERIAL_PRINT = 11;
  //采集了你的主题内容
  public static final int SUBSCRIPTION_COLLECT = 12;
  //印了你的主题内容, JSONContent
  public static final int SUBSCRIPTION_PRINT = 13;
  //突发通知系列
  public static final int SUBSCRIPTION_STATE = 14;
  //社区消息条目类型
  public static final int COMMUNITY_NOTICE = 7;
  //默认类型
  public static final int DEFAULT_TYPE = 200;

  /**
   * Caches the loaded content in the field, so later calls skip the query. If no row matches, the
   * field stays null and every call queries again.
   */
  public MessageContentModel getContent() {
    if (content == null) {
      content = getLocalContent();
    }
    return content;
  }

  public long getId() {
    return id;
  }

  //消息分类
  @Override
  public int getItemType() {
    // Any code above 14 gets the empty view type: 15 gives 200, while 14 and the default 0 both
    // give 7.
    if (type > 14){
      return DEFAULT_TYPE;
    }
    return COMMUNITY_NOTICE;
  }

  /**
   * Finds the first content row whose foreign key equals this record's base object id. It returns
   * null when the record has no stored content.
   */
  public MessageContentModel getLocalContent() {
    return DataSupport.where("CommunityMessageModel_id = ?", 
            String.valueOf(getBaseObjId()))
            .findFirst(MessageContentModel.class);
  }

  public long getMessageId() {
    return messageId;
  }

  public String getSysDate() {
    return sysDate;
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  public int getType() {
    return type;
  }

  public boolean isHasRead() {
    return hasRead;
  }

  public boolean isLocal() {
    return isLocal;
  }

  public void setContent(MessageContentModel content) {
    this.content = content;
  }

  public void setHasRead(boolean hasRead) {
    this.hasRead = hasRead;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setLocal(boolean local) {
    isLocal = local;
  }

  public void setMessageId(long messageId) {
    this.messageId = messageId;
  }

  public void setSysDate(String sysDate) {
    this.sysDate = sysDate;
  }

  public void setTimeStamp(long timeStamp) {
    this.timeStamp = timeStamp;
  }

  /**
   * Changing the type also changes the view type and whether the adapter binds the row.
   */
  public void setType(int type) {
    this.type = type;
  }

  @Override
  public String toString() {
    // hasRead and isLocal are left out of the text. The content is printed only if it is already
    // loaded, since the field is used directly rather than getContent.
    return "CommunityMessageModel{" +
            "id=" + id +
            ", messageId=" + messageId +
            ", sysDate='" + sysDate + '\'' +
            ", timeStamp=" + timeStamp +
            ", type=" + type +
            ", content=" + content +
            ", baseObjId=" + getBaseObjId() +
            '}';
  }
}

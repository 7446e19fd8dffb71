/*
 * A stored and displayed chat message row that also serves as a list item for the multi-type
 * adapter. The constant groups reuse the values 0, 1 and 2, so each constant only has meaning for
 * its own field: displayType, contentType or dataType, timeFlag, or msgState.
 */
package cn.lanlavo.international.modules.imchat.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class IMChatMessageModel extends BaseEntity implements MultiItemEntity {

    public static final int MSG_TYPE_LEFT = 0;
    public static final int MSG_TYPE_RIGHT = 1;
    public static final int DATA_TYPE_TEXT = 0;
    public static final int DATA_TYPE_IMAGE = 1;
    public static final int TIME_DISPLAY_YES = 1;
    public static final int TIME_DISPLAY_NO = 0;
    public static final int MSG_STATE_SENDING = 0;
    public static final int MSG_STATE_FAILED = 1;
    public static final int MSG_STATE_SUCCESS = 2;

    public long csId;
    public long senderId;
    public long receiverId;
    public int displayType;
    public int dataType;
    public String content;
    public String ossKey;
    public String imgPath;
    public long timeStamp;
    public int timeFlag;
    public int contentType;
    public int isPrint;
    public int imgWidth;
    public int imgHeight;
    public int paperLength;
    public int msgProgress;
    /**
     * On retry the adapter sets this to SENDING in memory, then writes SUCCESS or FAILED back
     * through the column named msgState.
     */
    public int msgState;
    public int msgRead;

    /**
     * The adapter chooses the layout by contentType; dataType plays no part here.
     */
    @Override
    public int getItemType() {
        return contentType;
    }
}

/*
 * Public mutable fields and no methods; callers read and write them directly.
 */
package cn.lanlavo.international.modules.image.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class MsgPaperDetailMarkInfo extends BaseEntity {
    /**
     * Defaults to -200, not 0.
     */
    public int chatUserType = -200;
    public int contentId;
    public String imageKey;
    public boolean isFromMailBox;
    public int paperLength;
    public int position;
    public String url;
}

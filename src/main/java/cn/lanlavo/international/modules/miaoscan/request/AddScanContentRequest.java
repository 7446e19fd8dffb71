/*
 * Request body for saving scan content: the image JSON, the target group, the recognised text, and
 * a translation with its language pair. The text fields default to empty strings and groupId
 * defaults to 0, the same value as DEFAULT_GROUP_ID.
 */
package cn.lanlavo.international.modules.miaoscan.request;

import cn.lanlavo.international.api.request.UserRequest;

public class AddScanContentRequest extends UserRequest {
    public static final int DEFAULT_GROUP_ID = 0;
    public String imgs;
    public long groupId = 0;
    public String textData = "";
    public String trData = "";
    public String trFrom="";
    public String trTo="";
}

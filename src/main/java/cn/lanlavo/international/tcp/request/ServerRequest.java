/*
 * Request body carrying the current user ID and client version, plus a fixed version constant.
 */
package cn.lanlavo.international.tcp.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class ServerRequest extends BaseRequestEntity {
    public static final int SERVER_VERSION = 1;//版本
    public long UserId;//当前用户ID
    public int Version;//客户端版本
}

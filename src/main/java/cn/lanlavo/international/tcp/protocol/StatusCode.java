/*
 * Integer codes exchanged over the TCP link, grouped by thousands: 1000s for what the client
 * sends, 2000s for replies to those, and 3000s and 5000 for connection events such as a login
 * elsewhere or a server change.
 */
package cn.lanlavo.international.tcp.protocol;

import java.io.Serializable;

public class StatusCode implements Serializable {
    private static final long serialVersionUID = -1136415932514346157L;
    public static final int SEND_CODE_LOGOUT = 1000;//注销
    public static final int SEND_CODE_LOGIN = 1001;//登录

    public static final int RESPONSE_CODE_LOGOUT = 2000;//成功注销
    public static final int RESPONSE_CODE_LOGIN = 2001;//成功登录
    public static final int RESPONSE_CODE_LOGIN_ERROR = 2002;//登录失败

    public static final int RESPONSE_CODE_DISCONNECT = 3000;//断开连接
    public static final int RESPONSE_CODE_OTHER_LOGIN = 3001;//其他地方登录
    public static final int RESPONSE_CODE_CHANGE_SERVICE = 3002;//更换服务器

    public static final int RESPONSE_CODE_DISCONNECT_OTHER_LOGIN=5000;//其他设备登录
}

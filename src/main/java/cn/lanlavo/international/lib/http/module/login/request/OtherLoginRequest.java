/*
 * Carries a login made through an external account. The openType field picks the provider from the
 * OEPN_TYPE constants, numbered 1 to 7. The other fields hold the open id, access token, union id,
 * nickname, photo URL, and an optional mobile number with its check code.
 */
package cn.lanlavo.international.lib.http.module.login.request;

import cn.lanlavo.international.lib.http.base.BaseRequestModel;

public class OtherLoginRequest extends BaseRequestModel {
    public static final int OEPN_TYPE_WECHAT = 1;
    public static final int OEPN_TYPE_WEIBO = 2;
    public static final int OEPN_TYPE_QQ = 3;
    public static final int OEPN_TYPE_FACEBOOK = 4;
    public static final int OEPN_TYPE_KAKAOTALK = 5;
    public static final int OEPN_TYPE_TWITTER = 6;
    public static final int OEPN_TYPE_GOOGLE = 7;
    public String openId;
    public String photoUrl;
    public int openType;
    public String nickName;
    public String checkCode;
    public String mobile;
    public String accessToken;
    public String unionID;
    public String remark;
    /**
     * Unlike LoginRequest, area has no default here and stays null until it is set.
     */
    public String area;
}

/*
 * Builds string maps of request parameters for profile updates and check-code calls. Most builders
 * start from baseParams, which puts in the logged-in user's id, and then add one or two fields of
 * their own. Each call returns a new HashMap that the caller can change freely.
 */
package params;

import java.util.HashMap;

import app.session.UserManager;

public class ApiPath {
    /**
     * A type of 0 selects the mobile form; any other value selects the email form and sends the
     * mobile argument as the email. For example, type 1 with "a@b" and "1234" gives userId,
     * checkCode "1234" and email "a@b".
     */
    public static HashMap<String,String> buildCheckCodeParams(int type,String mobile,String checkCode){
        HashMap<String,String> baseParams;
        switch (type){
            case 0:
                baseParams = buildMobileCheckParams(mobile,checkCode);
                break;
            default:
                baseParams = buildEmailCheckParams(mobile,checkCode);
                break;
        }
        return baseParams;
    }


    /**
     * 邮箱检验码
     */
    private static HashMap<String, String> buildEmailCheckParams(String email, String checkCode) {
        HashMap<String, String> baseParams = baseParams();
        baseParams.put("checkCode", checkCode);
        baseParams.put("email", email);
        return baseParams;
    }

    /**
     * 手机检验码
     */
    private static HashMap<String, String> buildMobileCheckParams(String mobile, String checkCode) {
        HashMap<String, String> baseParams = baseParams();
        baseParams.put("checkCode", checkCode);
        baseParams.put("mobile", mobile);
        return baseParams;
    }

    private static HashMap<String, String> baseParams() {
        HashMap<String, String> baseParams = new HashMap<>();
        // This needs a login result: if getLoginResult() returns null, reading userId throws
        // NullPointerException. The id is turned into its decimal string.
        baseParams.put("userId", String.valueOf(UserManager.getInstance().getLoginResult().userId));
        return baseParams;
    }

    public static HashMap<String, String> picParams(String pic) {
        HashMap<String, String> baseParams = baseParams();
        baseParams.put("pic", pic);
        return baseParams;
    }

    public static HashMap<String, String> cityParams(String cityId) {
        HashMap<String, String> baseParams = baseParams();
        baseParams.put("cityId", cityId);
        return baseParams;
    }

    public static HashMap<String, String> nickNameParams(String nickName) {
        HashMap<String, String> baseParams = baseParams();
        baseParams.put("nickName", nickName);
        return baseParams;
    }

    public static HashMap<String, String> passwordParams(String password) {
        HashMap<String, String> baseParams = baseParams();
        baseParams.put("userPassWord", password);
        return baseParams;
    }

    public static HashMap<String, String> signParams(String sign) {
        HashMap<String, String> baseParams = baseParams();
        baseParams.put("personalSign", sign);
        return baseParams;
    }

    public static HashMap<String, String> protocolParams(String protocolIds) {
        HashMap<String, String> baseParams = baseParams();
        baseParams.put("protocolIds", protocolIds);
        return baseParams;
    }

    /**
     * Unlike the other builders, this one takes the user id as an argument and does not read it
     * from the session, so it also works without a stored login result.
     */
    public static HashMap<String, String> regIdParams(long userId, String regId) {
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("userId", String.valueOf(userId));
        // The registration id is sent under the key regid_ios.
        baseParams.put("regid_ios", regId);
        return baseParams;
    }

    public static HashMap<String, String> sexParams(String sex) {
        HashMap<String, String> baseParams = baseParams();
        baseParams.put("sex", sex);
        return baseParams;
    }

    public static HashMap<String, String> ageParams(String age) {
        HashMap<String, String> baseParams = baseParams();
        baseParams.put("userAge", age);
        return baseParams;
    }

    public static HashMap<String, String> userNameParams(String userName) {
        HashMap<String, String> baseParams = baseParams();
        baseParams.put("userName", userName);
        return baseParams;
    }

    /**
     * The password is stored under the single combined key shown, not under separate email and
     * userPassWord keys.
     */
    public static HashMap<String,String> emailPasswordParams(String password,String checkCode){
        HashMap<String, String> baseParams = baseParams();
        baseParams.put("checkCode", checkCode);
        baseParams.put("email,userPassWord",password);
        return baseParams;
    }
    /**
     * As in the email form, the password goes under one combined key.
     */
    public static HashMap<String,String> mobilePasswordParams(String password,String checkCode){
        HashMap<String, String> baseParams = baseParams();
        baseParams.put("checkCode", checkCode);
        baseParams.put("mobile,userPassWord",password);
        return baseParams;
    }

}

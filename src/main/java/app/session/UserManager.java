/*
 * Keeps the logged-in user's LoginResult for the whole process, alongside static string helpers.
 * getLoginResult loads it lazily from the JSON stored by PreferenceUtils and never returns null.
 * saveLoginResult replaces both the memory copy and the stored JSON, while clear drops only the
 * memory copy, so the next read reloads whatever is still stored.
 */
package app.session;

import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import java.util.Locale;

/**
 * Holds the single cached login result for the process and mirrors every save into
 * PreferenceUtils.
 */
public class UserManager {

    public static String nullToEmpty(String value){
        if(TextUtils.isEmpty(value)){
            return "";
        }else{
            return value;
        }
    }

    public static String nullToEmptyString(String input){
        return TextUtils.isEmpty(input)?"":input;
    }

    /**
     * "1" maps to 1 and "0" to 0; anything else, including null or " 1", gives -1.
     */
    public static int parseFlag(String flag){
        if("1".equals(flag)){
            return 1;
        } else if("0".equals(flag)){
            return 0;
        }else{
            return -1;
        }
    }

    private static final UserManager instance = new UserManager();
    private LoginResult loginResult;

    public static String nullToEmptyStr(String value){
        return TextUtils.isEmpty(value)?"":value;
    }

    /**
     * 取名字中第一个空格前的部分
     */
    public static String getFirstWord(String name){
        if(TextUtils.isEmpty(name)){
            return "";
        }
        // Splits on single spaces, so "Ann Lee" yields "Ann" and " Ann Lee" yields "".
        String[] names = name.split(" ");
        if(names != null ){
            return names[0];
        }else{
            return "";
        }
    }

    /**
     * 格式化用户年龄,空或格式错误返回""
     */
    public static String formatUserAge(String birthday){
        if(TextUtils.isEmpty(birthday)){
            return "";
        }

        // Only a first hyphen at index 4 is accepted, as in "1990-05-01"; the format then receives
        // the character at index 2, which is '9' here.
        if(birthday.indexOf("-") == 4){
            return String.format(Locale.getDefault(), BaseApplication.getInstance().getString(R.string.user_age), birthday.charAt(2));
        }else{
            return "";
        }
    }

    private UserManager() {}

    public static UserManager getInstance() {
        return instance;
    }


    public final LoginResult getLoginResult(){
        // A stored nickname longer than 16 chars is cut to its first 16 on load, as on save.
        if (loginResult == null){
            String loginResultStr = PreferenceUtils.getLoginResult();
            if (!TextUtils.isEmpty(loginResultStr)){
                loginResult = JsonUtils.fromJson2(loginResultStr, LoginResult.class);
                if(loginResult != null){
                    if(loginResult.nickName != null && loginResult.nickName.length()>16){
                        loginResult.nickName = loginResult.nickName.substring(0,16);
                    }
                }
            }
        }

        // When nothing is stored or parsing returns null, a new LoginResult is cached in memory
        // only, not saved.
        if (loginResult == null){
            loginResult = new LoginResult();
        }
        return loginResult;
    }

    /**
     * 只以本地loginResult.userId>0为已登录状态
     */
    public boolean isLoggedIn(){
        return getLoginResult().userId > 0;
    }

    public final void saveLoginResult(LoginResult loginResult){

        if(loginResult != null){
            if(loginResult.nickName != null && loginResult.nickName.length()>16){
                loginResult.nickName = loginResult.nickName.substring(0,16);
            }
        }
        this.loginResult = loginResult;
        // Saving null stores empty strings, so a later getLoginResult after clear falls back to a
        // fresh LoginResult.
        PreferenceUtils.setLoginResult(loginResult == null? "" : JsonUtils.toJson2(loginResult));
        PreferenceUtils.setUserNationality(loginResult == null ? "" : loginResult.country);
    }

    /**
     * 清除loginResult
     */
    public void clear() {
        // Preferences are untouched; forgetting the user across restarts also needs
        // saveLoginResult(null).
        this.loginResult = null;
    }
}

/*
 * Reads and writes app settings, login data, drafts and histories in several named private
 * SharedPreferences files, each opened through getPreferences. Structured values such as device
 * histories, app config, protocols, drafts and search lists are stored as JSON strings through
 * JsonUtils and parsed back on read. Readers of structured values return null when nothing is
 * stored. Many keys, and the user cache file name, embed the userId of UserManager's current login
 * result, which keeps those values apart per user. Most writes use apply. The setters that return
 * a boolean use commit and report whether the write reached storage.
 */
package cn.lanlavo.international.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.entity.AppConfigResultModel;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.modules.main.m.DevFuncModel;
import cn.lanlavo.international.modules.main.m.DevHistory;
import cn.lanlavo.international.modules.main.m.UserProtocolModel;
import cn.lanlavo.international.modules.mine.m.LangItemModel;
import app.session.UserManager;
import app.util.DeviceInfo2;
import editor.EditorDefaults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * SharedPreferences的工具类
 */

public class PreferenceUtils {

    /**
     * Reads the device history JSON array stored under "dev_access" in app_setting. It returns
     * null, not an empty list, when the key is absent or empty, so every caller checks for null.
     */
    private static List<DevHistory> getDevHistoryList(){
        String listJson = getPreferences(APP_SETTING_PREF).getString("dev_access",null);
        List<DevHistory> devHistories = null;
        if(!TextUtils.isEmpty(listJson)){
            devHistories = JsonUtils.fromJsonList(listJson, DevHistory.class);
        }
        return devHistories;
    }

    /**
     * Reports whether any stored device history has the given MAC address. TextUtils.equals is
     * null-safe, so a null macAddress matches an entry whose MAC is also null. When no list is
     * stored, the answer is false.
     */
    public static boolean hasDevHistory(String macAddress){
        boolean isHas = false;
        List<DevHistory> devHistories = getDevHistoryList();
        if(devHistories != null) {
            for (int i = 0;i<devHistories.size();i++){
                if (TextUtils.equals(devHistories.get(i).getDevMacAddress(),macAddress)){
                    isHas = true;
                    break;
                }
            }
        }
        return isHas;
    }

    /**
     * Inserts or updates one device history matched by MAC address or serial number, then rewrites
     * the whole list with commit and returns whether that write succeeded. A null entry writes
     * nothing and returns false.
     */
    public static boolean saveDevHistory(DevHistory devHistory){
        if(devHistory == null) return false;
        SharedPreferences sharedPreferences = getPreferences(APP_SETTING_PREF);
        List<DevHistory> devHistories = getDevHistoryList();
        if(devHistories == null){
            devHistories = new ArrayList<DevHistory>();
        }
        // Stays -1 until some entry is replaced. After the loop, -1 means nothing matched, and the
        // new entry is appended at the end.
        int needReplaceIndex = -1;
        // The scan does not stop at a match. Every entry with the same MAC is overwritten, while a
        // serial-number match counts only while nothing has been replaced yet. Example: with
        // [A(mac1,sn9), B(mac2,sn5)], saving C(mac2,sn9) replaces index 0 through the serial
        // number, then index 1 through the MAC.
        for (int i = 0;i<devHistories.size();i++){
            if (TextUtils.equals(devHistories.get(i).getDevMacAddress(),devHistory.getDevMacAddress())){
                needReplaceIndex = i;
                devHistories.set(i,devHistory);
            }
            if((needReplaceIndex == -1)&& TextUtils.equals(devHistories.get(i).getDevSN(),devHistory.getDevSN())){
                needReplaceIndex = i;
                devHistories.set(i,devHistory);
            }
        }
        if(needReplaceIndex == -1) {
            devHistories.add(devHistory);
        }
        // The full list, including untouched entries, is serialised, so the stored string replaces
        // the previous array as a whole.
        String encryptStr = JsonUtils.toJson2(devHistories);
        return  sharedPreferences.edit().putString("dev_access", encryptStr).commit();
    }

    /**
     * Caches the config as JSON under "app_config_cache". A null model or an empty serialisation
     * leaves any earlier cache in place.
     */
    public static void setAppConfig(AppConfigResultModel appConfigResultModel) {
        if (appConfigResultModel != null) {
            String appConfig = JsonUtils.toJson2(appConfigResultModel);
            if (!TextUtils.isEmpty(appConfig)) {
                getPreferences(APP_SETTING_PREF).edit().putString("app_config_cache",appConfig).apply();
            }
        }
    }

    /**
     * Returns the cached config parsed from JSON, or null when nothing, or an empty string, is
     * stored.
     */
    public static AppConfigResultModel getAppConfig() {
        String cache = getPreferences(APP_SETTING_PREF).getString("app_config_cache",null);
        if (!TextUtils.isEmpty(cache)) {
            return JsonUtils.fromJson2Obj(cache, AppConfigResultModel.class);
        }
        return null;
    }

    /**
     * Stores the raw login result string in the miaobao_user file, which clearMiaobaoUser wipes as
     * a whole.
     */
    public static void setLoginResult(String loginResult) {
        SharedPreferences preferences = getPreferences(MIAOBAO_USER_PREF);
        preferences.edit().putString("login_result",loginResult).apply();
    }

    /**
     * Returns "" when no result was saved, and also after clearMiaobaoUser.
     */
    public static String getLoginResult() {
        SharedPreferences preferences = getPreferences(MIAOBAO_USER_PREF);
        String loginResult = preferences.getString("login_result","");
        return loginResult;
    }



    /**
     * Empties the whole miaobao_user file. That file also holds friendVersion, so getFriendVersion
     * reads -1 afterwards.
     */
    public static void clearMiaobaoUser() {
        SharedPreferences preferences = getPreferences(MIAOBAO_USER_PREF);
        preferences.edit().clear().apply();
    }

    /**
     * Returns the saved login request, or "" when it is unset or after clearLoginAccount.
     */
    public static String getLoginRequest(){
        SharedPreferences preferences = getPreferences(MIAOBAO_LOGIN_ACCOUNT_PREF);
        return preferences.getString("login_request","");
    }

    public static String getLoginPwd(){
        SharedPreferences preferences = getPreferences(MIAOBAO_LOGIN_ACCOUNT_PREF);
        return preferences.getString("login_pwd","");
    }

    /**
     * Returns the third-party login type. 0 is both the default and the value saveLoginInfo
     * writes, so a 0 cannot tell an unset type from a reset one.
     */
    public static int getOtherLoginType(){
        SharedPreferences preferences = getPreferences(MIAOBAO_LOGIN_ACCOUNT_PREF);
        return preferences.getInt("otherlogin_type",0);
    }

    public static String getOtherLoginOpenId() {
        SharedPreferences preferences = getPreferences(MIAOBAO_LOGIN_ACCOUNT_PREF);
        return preferences.getString("otherlogin_openId","");
    }

    /**
     * Saves account and password in one edit. The same edit resets the third-party openId to ""
     * and the type to 0, so the getters then report no third-party login.
     */
    public static void saveLoginInfo(String request,String pwd){
        SharedPreferences preferences = getPreferences(MIAOBAO_LOGIN_ACCOUNT_PREF);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("login_request",request);
        editor.putString("login_pwd",pwd);
        editor.putString("otherlogin_openId","");
        editor.putInt("otherlogin_type",0);
        editor.apply();
    }

    /**
     * Replaces only the stored password; the request and third-party fields stay as they are.
     */
    public static void setLoginPwd(String pwd) {
        SharedPreferences preferences = getPreferences(MIAOBAO_LOGIN_ACCOUNT_PREF);
        preferences.edit().putString("login_pwd",pwd).apply();
    }

    /**
     * Blanks the password by writing "" instead of removing the key. getLoginPwd returns "" either
     * way, and the login request stays stored.
     */
    public static void clearLoginPwd() {
        SharedPreferences preferences = getPreferences(MIAOBAO_LOGIN_ACCOUNT_PREF);
        preferences.edit().putString("login_pwd","").apply();
    }

    /**
     * Removes every key in miaobao_login_account: request, password, third-party type and openId.
     */
    public static void clearLoginAccount() {
        SharedPreferences preferences = getPreferences(MIAOBAO_LOGIN_ACCOUNT_PREF);
        preferences.edit().clear().apply();
    }



    /**
     * Every accessor here goes through this method, which asks the application instance for the
     * named file in MODE_PRIVATE. Files are identified only by these name strings, so equal names
     * share one file.
     */
    public static SharedPreferences getPreferences(String name){
        return BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Name of the general settings file. Several methods use the literal "app_setting" instead,
     * which opens this same file.
     */
    private static final String APP_SETTING_PREF = "app_setting";

    /**
     * Writes a String, Integer, Boolean or Float to the common file under key. Any other type,
     * including null or Long, adds nothing, although apply still runs on the empty edit.
     */
    public static void putCommonValue(String key,Object value){
        SharedPreferences.Editor editor = getPreferences(COMMON_PREF).edit();
        if (value instanceof String){
            editor = editor.putString(key,(String)value);
        }else if (value instanceof Integer){
            editor = editor.putInt(key,(Integer) value);
        }else if (value instanceof Boolean){
            editor = editor.putBoolean(key,(Boolean) value);
        }else if (value instanceof Float){
            editor = editor.putFloat(key,(Float) value);
        }
        editor.apply();
    }

    /**
     * Delegates to getCommonIntWithDefault with a default of 0.
     */
    public static int getCommonInt(String key){
        SharedPreferences preferences = getPreferences(COMMON_PREF);
        return getCommonIntWithDefault(key,0);
    }

    /**
     * Returns 0 when the key is absent. SharedPreferences throws ClassCastException when the key
     * holds a different type. The catch then overwrites the key with 0f through putCommonValue and
     * returns 0f, so later reads find a float.
     */
    public static float getCommonFloat(String key){
        SharedPreferences preferences = getPreferences(COMMON_PREF);
        try {
            return preferences.getFloat(key,0f);
        }catch (Exception e){
            e.printStackTrace();
            putCommonValue(key,0f);
        }
        return 0f;
    }

    /**
     * True when the common file has the key, whatever its type. This lets callers tell a stored 0
     * or "" apart from an absent key.
     */
    public static boolean containsCommonKey(String key){
        SharedPreferences preferences = getPreferences(COMMON_PREF);
        return preferences.contains(key);
    }

    /**
     * Returns defaultValue only when the key is absent, not when a stored 0 is found.
     */
    public static int getCommonIntWithDefault(String key,int defaultValue){
        SharedPreferences preferences = getPreferences(COMMON_PREF);
        return preferences.getInt(key,defaultValue);
    }

    /**
     * Returns "" for an absent key, which looks the same as a stored empty string. Use
     * getCommonStringWithDefault to choose another fallback.
     */
    public static String getCommonString(String key){
        SharedPreferences preferences = getPreferences(COMMON_PREF);
        return preferences.getString(key,"");
    }

    public static String getCommonStringWithDefault(String key,String defValue){
        SharedPreferences preferences = getPreferences(COMMON_PREF);
        return preferences.getString(key,defValue);
    }


    /**
     * Returns false when the key is absent.
     */
    public static boolean getCommonBoolean(String key){
        SharedPreferences preferences = getPreferences(COMMON_PREF);
        return preferences.getBoolean(key,false);
    }

    /**
     * Name of the file shared by putCommonValue, the getCommon helpers and getUserIdentityUuid.
     */
    private static final String COMMON_PREF = "common";

    /**
     * Parses the JSON list that setUserProtocolList stores under "user_protocol" into
     * UserProtocolModel items.
     */
    public static List<UserProtocolModel> getUserProtocolList(String protocol) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        String protocolStr = preferences.getString("user_protocol",null);
        return JsonUtils.fromJsonList(protocolStr,UserProtocolModel.class);
    }

    /**
     * The list is logged through toString, so protocolList must be non-null. It is then stored as
     * JSON under "user_protocol".
     */
    public static void setUserProtocolList(List<UserProtocolModel> protocolList){
        LogUtils.debug("protocolList = "+protocolList.toString());
        String protocolStr = JsonUtils.toJson2(protocolList);
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().putString("user_protocol",protocolStr).apply();
    }

    /**
     * Returns the stored hint, or null when none was saved.
     */
    public static String getUserProtocolHint() {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.getString("user_protocol_hint",null);
    }

    public static void setUserProtocolHint(String protocolHint) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().putString("user_protocol_hint",protocolHint).apply();
    }

    /**
     * Writes the "is_first_setup_4_0" flag with commit and returns whether the write succeeded.
     */
    public static boolean setFirstSetup40(boolean isFirst) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.edit().putBoolean("is_first_setup_4_0",isFirst).commit();
    }


    /**
     * File holding the saved account, password and third-party login fields; clearLoginAccount
     * empties it.
     */
    private static final String MIAOBAO_LOGIN_ACCOUNT_PREF = "miaobao_login_account";

    /**
     * File holding the login result and friend version; clearMiaobaoUser empties it.
     */
    private static final String MIAOBAO_USER_PREF = "miaobao_user";

    /**
     * Reads from the current user's cache file and returns -1 when no notice id has been recorded.
     */
    public static int getNoticeHasShowId(){
        SharedPreferences preferences = getUserCachePrefs();
        return preferences.getInt("notice_has_showId",-1);
    }

    public static void setNoticeHasShowId(int showId){
        SharedPreferences preferences = getUserCachePrefs();
        preferences.edit().putInt("notice_has_showId",showId).apply();
    }

    /**
     * Stored in the per-user cache file, so each logged-in user keeps a separate read flag.
     */
    public static void setTreasureChestRead(boolean isRead){
        SharedPreferences preferences = getUserCachePrefs();
        preferences.edit().putBoolean("treasure_chest_is_read",isRead).apply();
    }



    /**
     * Opens a per-user file named "user_cache_" plus the current userId; userId 42 gives
     * "user_cache_42". The login result is read on every call, so after a user switch the next
     * call opens the new user's file.
     */
    public static SharedPreferences getUserCachePrefs() {
        return getPreferences("user_cache_"+UserManager.getInstance().getLoginResult().userId);
    }

    /**
     * Reads a device type's function list from the per-user cache under "DEV_FUNC_LIST_" plus
     * devType; devType 3 gives "DEV_FUNC_LIST_3". Returns null when nothing is stored.
     */
    public static List<DevFuncModel> getDevFuncList(int devType) {
        String key = String.format("DEV_FUNC_LIST_%s", devType);
        String json = getUserCachePrefs().getString(key,"");
        if (!TextUtils.isEmpty(json)) {
            return JsonUtils.fromJsonList(json, DevFuncModel.class);
        }
        return null;
    }



    /**
     * Writes the flag with commit and returns whether it was stored. isUserCountry reads it back
     * with a default of false.
     */
    public static boolean setUserCountry(boolean userCountry) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.edit().putBoolean("user_country",userCountry).commit();
    }

    public static boolean isUserCountry() {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.getBoolean("user_country",false);
    }

    /**
     * Stored in miaobao_user. getFriendVersion returns -1 when unset, including after
     * clearMiaobaoUser.
     */
    public static void setFriendVersion(int version){
        SharedPreferences preferences = getPreferences(MIAOBAO_USER_PREF);
        preferences.edit().putInt("friendVersion",version).apply();
    }

    public static int getFriendVersion(){
        SharedPreferences preferences = getPreferences(MIAOBAO_USER_PREF);
        return preferences.getInt("friendVersion",-1);
    }

    /**
     * Keeps the city list as one raw string in its own file; getCityListCache returns "" when
     * unset.
     */
    public static void setCityListCache(String cityListCache) {
        SharedPreferences preferences = getPreferences(CITY_LIST_CACHE_PREF);
        preferences.edit().putString("city_list_cache",cityListCache).apply();
    }




    public static String getCityListCache(){
        SharedPreferences preferences = getPreferences(CITY_LIST_CACHE_PREF);
        return preferences.getString("city_list_cache","");
    }

    public static void setUserNationality(String userNationality) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().putString("user_nationality",userNationality).apply();
    }

    /**
     * Separate file holding only the city list cache.
     */
    private static final String CITY_LIST_CACHE_PREF = "city_list_cache";

    /**
     * Always writes true. isCloseNoteOfCuttingPic reports false until this has been called.
     */
    public static void setCloseNoteOfCuttingPic() {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().putBoolean("close_note_of_cutting_pic",true).apply();
    }

    public static boolean isCloseNoteOfCuttingPic(){
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.getBoolean("close_note_of_cutting_pic",false);
    }

    /**
     * Returns false until setPaperTypeConfirmNeverShow stores true.
     */
    public static boolean isPaperTypeConfirmNeverShow() {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.getBoolean("paper_type_confirm_never_show",false);
    }

    public static void setPaperTypeConfirmNeverShow(boolean neverShow) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().putBoolean("paper_type_confirm_never_show",neverShow).apply();
    }


    /**
     * Resolves the UI language code. A non-empty legacy "app_language" value is read as a country
     * code, mapped by toLocaleCode and moved to "app_language_" by resetAppLanguage. Otherwise
     * "app_language_" is read, with the device locale string as its default. The result is kept
     * only if it matches a listed language. Example: a legacy "JP" becomes "ja_JP", is stored, and
     * is returned when ja_JP is listed.
     */
    public static String getAppLanguage(Context context) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        String locale = DeviceInfo2.getLocaleString();
        String appLanguage = preferences.getString("app_language","");
        if(!TextUtils.isEmpty(appLanguage)){
            appLanguage = toLocaleCode(appLanguage);
            resetAppLanguage(appLanguage);
        }else {
            appLanguage = preferences.getString("app_language_", locale);
        }
        boolean contains = false;
        List<LangItemModel> languageList = getLanguageList(context);
        for (int i = 0; i < languageList.size(); i++) {
            if (TextUtils.equals(languageList.get(i).getLanguage(),appLanguage) && languageList.get(i).isDisplay()){
                contains = true;
                appLanguage = languageList.get(i).getLanguage();
                break;
            }
        }
        // No match falls back to "en_US". This includes an unknown legacy country, which
        // toLocaleCode turns into "", which is then stored; later calls read that "" and also land
        // here.
        if (!contains){
            appLanguage = "en_US";
        }
        return appLanguage;
    }

    /**
     * Maps a two-letter country code to a language_country code, so "KR" becomes "ko_KR". Matching
     * is case-sensitive, and any code not listed, including lower case, yields "".
     */
    private static String toLocaleCode(String country) {
        switch (country){
            case "TW":
                return "zh_TW";
            case "CN":
                return "zh_CN";
            case "DE":
                return "de_DE";
            case "ES":
                return "es_ES";
            case "FR":
                return "fr_FR";
            case "JP":
                return "ja_JP";
            case "KR":
                return "ko_KR";
            case "RU":
                return "ru_RU";
            case "US":
                return "en_US";
            case "TH":
                return "th_TH";
            case "PT":
                return "pt_PT";
            case "AR":
                return "ar_AR";
            default:
                return "";

        }
    }

    /**
     * Builds the list from the muti_language string array. Each entry containing a comma is split
     * into code, display name and a flag, so it needs at least three fields. Boolean.parseBoolean
     * yields true only for "true" in any letter case. Entries without a comma, or with a false
     * flag, are left out, so each returned item has display set.
     */
    public static List<LangItemModel> getLanguageList(Context context) {
        List<LangItemModel> languageList = new ArrayList<>();
        String[] stringArray = context.getResources().getStringArray(R.array.muti_language);
        List<String> languageArray = Arrays.asList(stringArray);
        for (int i = 0; i < languageArray.size(); i++) {
            String[] strings;
            String language,languageName;
            boolean isDisPlay;
            if (languageArray.get(i).contains(",")) {
                strings = languageArray.get(i).split(",");
                language = String.valueOf(strings[0]);
                languageName = String.valueOf(strings[1]);
                isDisPlay = Boolean.parseBoolean(strings[2]);
                if(isDisPlay) {
                    languageList.add(new LangItemModel(language,languageName,isDisPlay));
                }
            }
        }
        return languageList;
    }

    /**
     * Follows the same legacy migration and fallback as getAppLanguage, but accepts only the first
     * six listed languages. Example: with eight listed entries canSelectCount is 6, so a stored
     * seventh language falls back to "en_US".
     */
    public static String getAppLanguageLimited(Context context) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        String locale = DeviceInfo2.getLocaleString();
        String appLanguage = preferences.getString("app_language","");
        if(!TextUtils.isEmpty(appLanguage)){
            appLanguage = toLocaleCode(appLanguage);
            resetAppLanguage(appLanguage);
        }else {
            appLanguage = preferences.getString("app_language_", locale);
        }
        boolean contains = false;
        List<LangItemModel> languageList = getLanguageList(context);
        int canSelectCount = languageList.size()>=6?6:languageList.size();
        for (int i = 0; i < canSelectCount; i++) {
            if (TextUtils.equals(languageList.get(i).getLanguage(),appLanguage)){
                contains = true;
                appLanguage = languageList.get(i).getLanguage();
                break;
            }
        }
        if (!contains){
            appLanguage = "en_US";
        }
        return appLanguage;
    }

    /**
     * Drops the legacy "app_language" key and stores the code under "app_language_". The two
     * changes go through separate apply calls, so they are two edits rather than one combined
     * edit.
     */
    public static void resetAppLanguage(String appLanguage) {
        SharedPreferences preferences = PreferenceUtils.getPreferences(APP_SETTING_PREF);
        preferences.edit().remove("app_language").apply();
        preferences.edit().putString("app_language_",appLanguage).apply();
    }

    /**
     * Writes any boolean under the caller's key in app_setting with commit and returns whether it
     * was stored.
     */
    public static boolean setAppSettingBoolean(String key,boolean value){
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.edit().putBoolean(key,value).commit();
    }

    /**
     * Defaults to the default locale's country, which Locale returns as "" for a locale without a
     * country.
     */
    public static String getAppNational() {
        SharedPreferences preferences = getPreferences("app_setting");
        String value = preferences.getString("app_national", Locale.getDefault().getCountry());
        LogUtils.info("get national: "+value);
        return value;
    }

    /**
     * A null or empty code is replaced by the default locale's country before it is logged and
     * stored.
     */
    public static void setAppNational(String code) {
        if (TextUtils.isEmpty(code)){
            code = Locale.getDefault().getCountry();
        }
        LogUtils.info("set national: "+code);
        getPreferences("app_setting").edit().putString("app_national", code).apply();
    }

    /**
     * The key is the font size prefix plus format, so format 2 gives "editor_setting_font_size_2".
     * When unset, EditorDefaults supplies the per-format default.
     */
    public static int getEditorFontSize(int format) {
        SharedPreferences preferences = getPreferences("app_setting");
        return preferences.getInt(EditorSettingKeys.getFontSizePrefix().concat(String.valueOf(format)), EditorDefaults.getDefaultValue(format));
    }

    public static void setEditorFontSize(int format, int value) {
        SharedPreferences preferences = getPreferences("app_setting");
        preferences.edit().putInt(EditorSettingKeys.getFontSizePrefix().concat(String.valueOf(format)), value).apply();
    }

    /**
     * Returns the stored type face config for the format, or null when none was saved.
     */
    public static String getEditorTypeFace(int format) {
        SharedPreferences preferences = getPreferences("app_setting");
        return preferences.getString(EditorSettingKeys.getTypeFacePrefix().concat(String.valueOf(format)), null);
    }

    public static void setEditorTypeFace(int format, String config) {
        SharedPreferences preferences = getPreferences("app_setting");
        preferences.edit().putString(EditorSettingKeys.getTypeFacePrefix().concat(String.valueOf(format)), config).apply();
    }

    /**
     * Line spacing ratio per format under the line space prefix; 0.3 when unset.
     */
    public static float getLineSpaceRatio(int format) {
        SharedPreferences preferences = getPreferences("app_setting");
        return preferences.getFloat(EditorSettingKeys.getLineSpacePrefix().concat(String.valueOf(format)), 0.3F);
    }

    public static void setLineSpaceRatio(int format, float value) {
        SharedPreferences preferences = getPreferences("app_setting");
        preferences.edit().putFloat(EditorSettingKeys.getLineSpacePrefix().concat(String.valueOf(format)), value).apply();
    }

    /**
     * A4 paper choice per name under "f1s_a4_paper_choose_" plus name; false when unset.
     */
    public static boolean isF1sA4PaperChoose(String name) {
        SharedPreferences preferences = getPreferences("app_setting");
        return preferences.getBoolean("f1s_a4_paper_choose_" + name, false);
    }

    public static void setF1sA4PaperChoose(String name, boolean paperChoose) {
        SharedPreferences preferences = getPreferences("app_setting");
        preferences.edit().putBoolean("f1s_a4_paper_choose_" + name, paperChoose).apply();
    }

    /**
     * Stores true under "function_show_new_mark_" plus key; only true is ever written here.
     */
    public static void markFunctionNewMark(String key) {
        key = String.format("function_show_new_mark_%s", key);
        SharedPreferences preferences = PreferenceUtils.getPreferences(APP_SETTING_PREF);
        preferences.edit().putBoolean(key, true).apply();
    }

    /**
     * Holds the editor key prefixes, each built once. The font size, type face and line space
     * accessors append a format number to them.
     */
    public static class EditorSettingKeys {

        private static final String fontSizePrefix = "editor_setting_".concat("font_size_");
        private static final String typeFacePrefix = "editor_setting_".concat("type_face_");
        private static final String lineSpacePrefix = "editor_setting_".concat("line_space_");

        static String getFontSizePrefix() {
            return fontSizePrefix;
        }

        static String getLineSpacePrefix() {
            return lineSpacePrefix;
        }

        static String getTypeFacePrefix() {
            return typeFacePrefix;
        }
    }

    /**
     * Reads the current user's normal draft under "dev_editor_draft_normal_" plus userId; null
     * when nothing is stored.
     */
    public static HistoryImageModel getDevEditorDraftNormal() {
        SharedPreferences preferences = getPreferences("dev_editor_draft");
        long userId = UserManager.getInstance().getLoginResult().userId;
        String json = preferences.getString("dev_editor_draft_normal_"+userId,"");
        HistoryImageModel historyImageModel = null;
        if (!TextUtils.isEmpty(json)) {
            historyImageModel = JsonUtils.fromJson2Obj(json, HistoryImageModel.class);
        }
        return historyImageModel;
    }

    /**
     * Serialises the draft to JSON and overwrites the current user's normal draft.
     */
    public static void setDevEditorDraftNormal(HistoryImageModel historyImageModel) {
        SharedPreferences preferences = getPreferences("dev_editor_draft");
        long userId = UserManager.getInstance().getLoginResult().userId;
        String json = JsonUtils.toJson2(historyImageModel);
        preferences.edit().putString("dev_editor_draft_normal_"+userId,json).apply();
    }

    /**
     * Removes only the current user's normal draft; label drafts and other users' drafts remain.
     */
    public static void clearDevEditorDraftNormal(){
        SharedPreferences preferences = getPreferences("dev_editor_draft");
        long userId = UserManager.getInstance().getLoginResult().userId;
        preferences.edit().remove("dev_editor_draft_normal_"+userId).apply();
    }

    /**
     * Returns the current user's draft for this label index, or null when absent.
     */
    public static HistoryImageModel getDevEditorDraftLabel(int index) {
        SharedPreferences preferences = getPreferences("dev_editor_draft");
        String json = preferences.getString(getDevEditorDraftLabelKey(index),"");
        HistoryImageModel historyImageModel = null;
        if (!TextUtils.isEmpty(json)) {
            historyImageModel = JsonUtils.fromJson2Obj(json, HistoryImageModel.class);
        }
        return historyImageModel;
    }

    public static void setDevEditorDraftLabel(HistoryImageModel historyImageModel,int index) {
        SharedPreferences preferences = getPreferences("dev_editor_draft");
        String json = JsonUtils.toJson2(historyImageModel);
        preferences.edit().putString(getDevEditorDraftLabelKey(index),json).apply();
    }

    public static void clearDevEditorDraftLabel(int index){
        SharedPreferences preferences = getPreferences("dev_editor_draft");
        preferences.edit().remove(getDevEditorDraftLabelKey(index)).apply();
    }

    /**
     * Builds a key from label type then userId, so type 1 with userId 42 gives
     * "dev_editor_draft_label_1_42". Each user thus keeps one draft per label type.
     */
    private static String getDevEditorDraftLabelKey(int labelType) {
        long userId = UserManager.getInstance().getLoginResult().userId;
        return "dev_editor_draft_label_".concat(String.valueOf(labelType)).concat("_").concat(String.valueOf(userId));
    }

    /**
     * Creates a random UUID on first use and keeps it in the common file; later calls return it
     * until the key is removed. It is written with apply, so the disk write happens asynchronously
     * after the first call returns.
     */
    public static String getUserIdentityUuid() {
        SharedPreferences preferences = getPreferences(COMMON_PREF);
        String key = "user_identity_uuid";
        String uuid = preferences.getString(key, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(key, uuid).apply();
        }
        return uuid;
    }


    /**
     * Both note flags default to true, so a note shows until its hide method has written false.
     */
    public static boolean isEditorPrintChangeTypeSettingNote() {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.getBoolean("editor__print_change_type_setting_note",true);
    }

    public static boolean isEditorChangeTypeSettingNote() {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.getBoolean("editor_change_type_setting_note",true);
    }

    /**
     * Writes false with commit and returns whether the write succeeded.
     */
    public static boolean hideEditorPrintChangeTypeNote() {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.edit().putBoolean("editor__print_change_type_setting_note",false).commit();
    }
    public static boolean hideEditorChangeTypeNote() {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.edit().putBoolean("editor_change_type_setting_note",false).commit();
    }

    /**
     * Appends the id with no separator, so id 7 gives "is_office_print_show_binding_hole7"; true
     * when unset.
     */
    public static boolean isOfficePrintShowBindingHole(long id) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.getBoolean("is_office_print_show_binding_hole".concat(String.valueOf(id)),true);
    }

    public static void setOfficePrintShowBindingHole(long id,boolean isShow) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().putBoolean("is_office_print_show_binding_hole".concat(String.valueOf(id)),isShow).apply();
    }

    /**
     * Uses the same per-id key scheme as the binding hole; true when unset.
     */
    public static boolean isOfficePrintShowDivider(long id) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.getBoolean("is_office_print_show_divider".concat(String.valueOf(id)),true);
    }

    public static void setOfficePrintShowDivider(long id,boolean isShow) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().putBoolean("is_office_print_show_divider".concat(String.valueOf(id)),isShow).apply();
    }

    /**
     * Appends format and then id, both without separators; format 1 and id 23 give
     * "office_print_word_font_adjust123". 0 when unset.
     */
    public static int getOfficePrintWordFontAdjust(int format,long id) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.getInt("office_print_word_font_adjust".concat(String.valueOf(format)).concat(String.valueOf(id)),0);
    }

    public static void setOfficePrintWordFontAdjust(int format,long id,int fontAdjust) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().putInt("office_print_word_font_adjust".concat(String.valueOf(format)).concat(String.valueOf(id)),fontAdjust).apply();
    }

    /**
     * Same key scheme as the word adjustment, with its own prefix; 0 when unset.
     */
    public static int getOfficePrintTxtFontAdjust(int format,long id) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.getInt("office_print_txt_font_adjust".concat(String.valueOf(format)).concat(String.valueOf(id)),0);
    }

    public static void setOfficePrintTxtFontAdjust(int format,long id,int fontAdjust) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().putInt("office_print_txt_font_adjust".concat(String.valueOf(format)).concat(String.valueOf(id)),fontAdjust).apply();
    }


    /**
     * The key is "composition_detail" followed directly by userId; getCompositionDetail returns 2
     * when unset.
     */
    public static void setCompositionDetail(int usePara) {
        String key = "composition_detail" + UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().putInt(key,usePara).apply();
    }

    public static int getCompositionDetail() {
        String key = "composition_detail" + UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.getInt(key,2);
    }

    /**
     * Poetry setting per user under "print_poetry_content_" plus userId; the getter defaults to 2.
     */
    public static void setPrintPoetryContent(int usePara) {
        String key = "print_poetry_content_" + UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().putInt(key,usePara).apply();
    }

    public static int getPrintPoetryContentSetting() {
        String key = "print_poetry_content_" + UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.getInt(key,2);
    }

    //成语
    public static void setPrintIdiomContent(int usePara) {
        String key = "print_idiom_content_" + UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().putInt(key,usePara).apply();
    }

    /**
     * Returns 2 when unset, the same default as the poetry and composition settings.
     */
    public static int getPrintIdiomContent() {
        String key = "print_idiom_content_" + UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.getInt(key,2);
    }

    /**
     * Row count per user; getPrintIdiomContentRowCount returns 0 when unset.
     */
    public static void setPrintIdiomContentRowCount(int count) {
        String key = "print_idiom_content_row_count_" + UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().putInt(key,count).apply();
    }

    public static int getPrintIdiomContentRowCount() {
        String key = "print_idiom_content_row_count_" + UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.getInt(key,0);
    }

    /**
     * Stores the whole list as JSON under "composition_search_history_" plus userId, replacing the
     * previous list.
     */
    public static void setCompositionSearchHistory(List<String> list) {
        long userId = UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().putString("composition_search_history_"+userId,JsonUtils.toJson2(list)).apply();
    }

    /**
     * Returns null rather than an empty list when this user has no stored history.
     */
    public static List<String> getCompositionSearchHistory() {
        long userId = UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        String json = preferences.getString("composition_search_history_"+userId,"");
        List<String> list = null;
        if (!TextUtils.isEmpty(json)) {
            list = JsonUtils.toStringList(json);
        }
        return list;
    }

    public static void clearCompositionSearchHistory() {
        long userId = UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().remove("composition_search_history_"+userId).apply();
    }

    /**
     * Keys a draft by userId, an underscore and the caller's key; userId 42 with key "post9" gives
     * "42_post9", so one key stays separate per user.
     */
    public static void setCommentDraft(String key,String content) {
        String draftKey = UserManager.getInstance().getLoginResult().userId+"_"+key;
        SharedPreferences preferences = getPreferences("comment_draft");
        preferences.edit().putString(draftKey,content).apply();
    }

    /**
     * Returns "" when this user has no draft for the key.
     */
    public static String getCommentDraft(String key) {
        String draftKey = UserManager.getInstance().getLoginResult().userId+"_"+key;
        SharedPreferences preferences = getPreferences("comment_draft");
        return preferences.getString(draftKey,"");
    }

    public static void removeCommentDraft(String key) {
        String draftKey = UserManager.getInstance().getLoginResult().userId+"_"+key;
        SharedPreferences preferences = getPreferences("comment_draft");
        preferences.edit().remove(draftKey).apply();
    }

    /**
     * Keeps one material draft per user, stored under the file name followed directly by userId.
     */
    public static void setCommunityMaterialDraft(String content) {
        long userId = UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences("community_materical_draft");
        preferences.edit().putString("community_materical_draft"+userId,content).apply();
    }

    public static String getCommunityMaterialDraft() {
        long userId = UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences("community_materical_draft");
        return preferences.getString("community_materical_draft"+userId,"");
    }

    /**
     * Keeps one draft per user under the file name plus userId; the getter returns "" when unset.
     */
    public static void setVerticalTextPrintDraft(String content) {
        long userId = UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences("vertical_text_print_draft");
        preferences.edit().putString("vertical_text_print_draft"+userId,content).apply();
    }

    public static String getVerticalTextPrintDraft() {
        long userId = UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences("vertical_text_print_draft");
        return preferences.getString("vertical_text_print_draft"+userId,"");
    }

    /**
     * In this file the key is just the userId as text, so each user has one JSON list.
     */
    public static void setCommunitySearchHistory(List<String> list) {
        long userId = UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences("community_search_history");
        preferences.edit().putString(String.valueOf(userId),JsonUtils.toJson2(list)).apply();
    }

    /**
     * Returns null when the user has no stored list.
     */
    public static List<String> getCommunitySearchHistory() {
        long userId = UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences("community_search_history");
        String json = preferences.getString(String.valueOf(userId),"");
        List<String> list = null;
        if (!TextUtils.isEmpty(json)) {
            list = JsonUtils.toStringList(json);
        }
        return list;
    }

    public static void clearCommunitySearchHistory() {
        long userId = UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences("community_search_history");
        preferences.edit().remove(String.valueOf(userId)).apply();
    }

    /**
     * Uses its own file with the same userId-only key scheme as the community search history.
     */
    public static void setCommunityAddTagHistory(List<String> list) {
        long userId = UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences("community_add_tag_history");
        preferences.edit().putString(String.valueOf(userId),JsonUtils.toJson2(list)).apply();
    }

    public static List<String> getCommunityAddTagHistory() {
        long userId = UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences("community_add_tag_history");
        String json = preferences.getString(String.valueOf(userId),"");
        List<String> list = null;
        if (!TextUtils.isEmpty(json)) {
            list = JsonUtils.toStringList(json);
        }
        return list;
    }

    public static void clearCommunityAddTagHistory() {
        long userId = UserManager.getInstance().getLoginResult().userId;
        SharedPreferences preferences = getPreferences("community_add_tag_history");
        preferences.edit().remove(String.valueOf(userId)).apply();
    }

    /**
     * Appends an underscore and the current userId, so "draft" with userId 42 gives "draft_42".
     */
    public static String appendUserId(String s) {
        return new StringBuffer(s).append("_").append(UserManager.getInstance().getLoginResult().userId).toString();
    }

    /**
     * isFirstIntoCapture returns true until this stores false.
     */
    public static void setFirstIntoCapture(boolean isFirst) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().putBoolean("first_into_capture", isFirst).apply();
    }

    public static boolean isFirstIntoCapture() {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.getBoolean("first_into_capture", true);
    }

    /**
     * The getter returns -1 when no group id was stored.
     */
    public static void setLastLabelPaperGroupId(long groupId) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().putLong("last_label_paper_group_id",groupId).apply();
    }

    public static long getLastLabelPaperGroupId() {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.getLong("last_label_paper_group_id",-1);
    }

    /**
     * Read back as null when unset.
     */
    public static void setLastLabelPaperTypeId(String typeId) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().putString("last_label_paper_type_id",typeId).apply();
    }

    public static String getLastLabelPaperTypeId() {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.getString("last_label_paper_type_id",null);
    }

    /**
     * Read back as 0 when unset.
     */
    public static void setLastRollPaperWidth(int width) {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        preferences.edit().putInt("last_roll_paper_width",width).apply();
    }

    public static int getLastRollPaperWidth() {
        SharedPreferences preferences = getPreferences(APP_SETTING_PREF);
        return preferences.getInt("last_roll_paper_width",0);
    }

    /**
     * Never-show flag under "move_card_never_show_"; false when unset.
     */
    public static void setMoveCardNeverShow(boolean neverShow) {
        SharedPreferences preferences = getPreferences("app_setting");
        preferences.edit().putBoolean("move_card_never_show_", neverShow).apply();
    }

    public static boolean isMoveCardNeverShow() {
        SharedPreferences preferences = getPreferences("app_setting");
        return preferences.getBoolean("move_card_never_show_", false);
    }
}

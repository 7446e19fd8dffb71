/*
 * Holds the account data returned by a login. This covers credentials such as the sign token, AES
 * key and user id, plus profile fields like names, grade, city, contact details and flags. As a
 * UserCredentials, it serves getSignToken, getAesKey, getUserId and getMbuss from plain fields.
 * Most fields are public and also have getters and setters, so direct writes skip the setters.
 * Only two accessors do more than pass a value through: getUserAge cuts a full timestamp to year
 * and month, and setLevel turns 0 into 1.
 */
package cn.lanlavo.international.lib.http.module.login.response;

import cn.lanlavo.international.lib.http.base.BaseResponseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.delegate.UserCredentials;

public class LoginResult extends BaseResponseModel implements UserCredentials {
    public String signToken;
    public String aesKey;
    public long userId;
    public String userName;
    public String nickName;
    public int subjectId;
    public String subjectName;
    public String personalSign;
    public String token;
    /**
     * Starts as the empty string rather than null, so getMbuss returns "" until setMbuss stores
     * another value.
     */
    private String mbuss = "";
    public int stageId;
    public String stageName;
    public String userPassWord;
    public int gradeId;
    public String gradeName;
    public long userScore;
    public String email;
    public String mobile;
    public int sex;
    public int occupationId;
    public String cityID;
    public String cityName;
    /**
     * Still read and written through getChangeGradeId and setChangeGradeId, apart from newGradeId
     * and newGradeName.
     */
    @Deprecated
    public int changeGradeId;
    public int newGradeId;
    public String newGradeName;
    public boolean todaySignIn;
    public String openId;
    public int openType;
    public String pic;
    public String userAge;
    public String country;
    public String protocolIds;
    private String widgetUrl;
    /**
     * Private, unlike most fields, so only setManualLogin and isManualLogin reach it; it starts as
     * false.
     */
    private boolean isManualLogin;
    public int identityId;
    public String identityName;
    public int level;

    @Override
    public String getSignToken() {
        return signToken;
    }

    public void setSignToken(String signToken) {
        this.signToken = signToken;
    }

    @Override
    public String getAesKey() {
        return aesKey;
    }

    /**
     * Returns null when the given id is 0 and the stored aesKey for any other id. The argument is
     * only compared with 0, never with this object's userId field. For example, getAesKey(0) gives
     * null and getAesKey(42) gives aesKey.
     */
    public String getAesKey(long userId) {
        if (userId == 0) {
            return null;
        }
        return aesKey;
    }

    /**
     * Follows the same rule as getAesKey(long): an argument of 0 yields null, and any other value
     * yields the stored signToken.
     */
    public String getSignToken(long userId) {
        if (userId == 0) {
            return null;
        }
        return signToken;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    /**
     * Reached only through setDeveloperDebug and isDeveloperDebug; it starts as false.
     */
    private boolean isDeveloperDebug;


    public void setDeveloperDebug(boolean developerDebug) {
        isDeveloperDebug = developerDebug;
    }

    public boolean isDeveloperDebug() {
        return isDeveloperDebug;
    }

    /**
     * Stays false until setIdentityCheck changes it.
     */
    private boolean identityCheck = false;

    public boolean isIdentityCheck() {
        return identityCheck;
    }

    public void setIdentityCheck(boolean identityCheck) {
        this.identityCheck = identityCheck;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getPersonalSign() {
        return personalSign;
    }

    public void setPersonalSign(String personalSign) {
        this.personalSign = personalSign;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getMbuss() {
        return mbuss;
    }

    public void setMbuss(String mbuss) {
        this.mbuss = mbuss;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getUserPassWord() {
        return userPassWord;
    }

    public void setUserPassWord(String userPassWord) {
        this.userPassWord = userPassWord;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public long getUserScore() {
        return userScore;
    }

    public void setUserScore(long userScore) {
        this.userScore = userScore;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getOccupationId() {
        return occupationId;
    }

    public void setOccupationId(int occupationId) {
        this.occupationId = occupationId;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getChangeGradeId() {
        return changeGradeId;
    }

    public void setChangeGradeId(int changeGradeId) {
        this.changeGradeId = changeGradeId;
    }

    public int getNewGradeId() {
        return newGradeId;
    }

    public void setNewGradeId(int newGradeId) {
        this.newGradeId = newGradeId;
    }

    public String getNewGradeName() {
        return newGradeName;
    }

    public void setNewGradeName(String newGradeName) {
        this.newGradeName = newGradeName;
    }

    public boolean isTodaySignIn() {
        return todaySignIn;
    }

    public void setTodaySignIn(boolean todaySignIn) {
        this.todaySignIn = todaySignIn;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * A null field is first replaced by "" and stored back, so this getter changes state and never
     * returns null.
     */
    public String getUserAge() {
        if (userAge == null) {
            userAge = "";
        }
        // A value with no space is returned as is, for example "1990-05" or "".
        if (!userAge.contains(" ")) {
            return userAge;
        }
        // A value with a space is parsed as yyyy-MM-dd HH:mm:ss and cut to year and month, so
        // "1990-05-17 08:30:00" becomes "1990-05". The stored field keeps the full string.
        String formatStrTime = formatStrTimeToStrTime(userAge);
        return formatStrTime;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProtocolIds() {
        return protocolIds;
    }

    public void setProtocolIds(String protocolIds) {
        this.protocolIds = protocolIds;
    }


    public String getWidgetUrl() {
        return widgetUrl;
    }

    public void setWidgetUrl(String widgetUrl) {
        this.widgetUrl = widgetUrl;
    }


    public void setManualLogin(boolean manualLogin) {
        isManualLogin = manualLogin;
    }

    public boolean isManualLogin() {
        return isManualLogin;
    }

    public String getIdentityName() {
        return identityName;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    public int getIdentityId() {
        return identityId;
    }

    public void setIdentityId(int identityId) {
        this.identityId = identityId;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Stores 1 in place of 0, and stores other values, negatives included, unchanged. Because the
     * field is public, a direct write or the default 0 can still reach getLevel.
     */
    public void setLevel(int level) {
        if (level == 0) {
            this.level = 1;
        } else {
            this.level = level;
        }
    }

    public int getFriendVerssion() {
        return friendVerssion;
    }

    public void setFriendVerssion(int friendVerssion) {
        this.friendVerssion = friendVerssion;
    }

    /**
     * Public field with no checks, declared after its accessors; it defaults to 0.
     */
    public int friendVerssion;

    /**
     * @param time yyyy-MM-dd HH:mm:ss
     * @return yyyy-MM
     */
    private String formatStrTimeToStrTime(String time) {
        // Parses in the device's default locale. SimpleDateFormat is lenient by default, so
        // out-of-range parts such as month 13 roll over instead of failing.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date d = null;
        try {
            // A ParseException is only printed, which leaves d null for the check below.
            d = sdf1.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // On a failed parse the input comes back unchanged, so "May 17 1990" is returned as given.
        if (d == null) {
            return time;
        }
        // Formats the parsed date as year and month only, dropping the day and time.
        return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(d);

    }
}

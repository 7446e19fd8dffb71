/*
 * Holds a signed-in user's name, id, email and image URL as public fields. Its setters return this
 * so calls can be chained. The class is Serializable, which lets instances be put into Intent
 * extras.
 */
package com.lanlavo.libsharelogin.model;

import java.io.Serializable;

public class OAuthUserModel implements Serializable {

    public String userName;
    public String userId;
    public String email;
    public String imgUrl;

    public String getEmail() {
        return email;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns this for chaining, e.g. new OAuthUserModel().setEmail(e).setUserId(id).
     */
    public OAuthUserModel setEmail(String email) {
        this.email = email;
        return this;
    }

    public OAuthUserModel setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public OAuthUserModel setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public OAuthUserModel setUserName(String userName) {
        this.userName = userName;
        return this;
    }


    @Override
    public String toString() {
        // The label reads AuthUserModel, and each field after the first starts on a new line. A
        // full model therefore prints over five lines, ending with a line holding only the closing
        // brace. Null fields print as null.
        return "AuthUserModel{" +
                "userName='" + userName + '\'' +
                "\n, userId='" + userId + '\'' +
                "\n, email='" + email + '\'' +
                "\n, imgUrl='" + imgUrl + '\'' +
                "\n}";
    }

}

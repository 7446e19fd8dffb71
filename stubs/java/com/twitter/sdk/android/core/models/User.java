// Stand-in for the Twitter Kit (com.twitter.sdk.android.core): models.User, a Twitter user as the
// users/show API returns it.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;

    @SerializedName("profile_image_url_https")
    public String profileImageUrlHttps;
}

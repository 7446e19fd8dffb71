// Stand-in for the Twitter Kit (com.twitter.sdk.android.core): Callback, told of a sign-in or an API
// call's success or failure. As a Retrofit callback a successful HTTP answer becomes success with
// its body, anything else failure.
package com.twitter.sdk.android.core;

import retrofit2.Call;
import retrofit2.Response;

public abstract class Callback<T> implements retrofit2.Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            success(new Result<>(response.body(), response));
        } else {
            // A failed HTTP answer gives a plain TwitterException with only the status code and
            // message, where the Twitter Kit gives a TwitterApiException carrying the API's error
            // details.
            failure(new TwitterException("HTTP " + response.code() + " " + response.message()));
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        failure(new TwitterException("Request failed", t));
    }
}

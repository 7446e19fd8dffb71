// Stand-in for the Twitter Kit (com.twitter.sdk.android.core): Result, a successful answer: the
// data and the HTTP response it came in (none for a sign-in).
package com.twitter.sdk.android.core;

import retrofit2.Response;

public class Result<T> {
    public final T data;
    public final Response response;

    public Result(T data, Response response) {
        this.data = data;
        this.response = response;
    }
}

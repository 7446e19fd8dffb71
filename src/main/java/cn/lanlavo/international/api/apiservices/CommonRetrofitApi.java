/*
 * Retrofit interface with one GET call to the "me" path whose raw response body arrives as an
 * RxJava Observable of String.
 */
package cn.lanlavo.international.api.apiservices;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CommonRetrofitApi {
    @GET("me")
    Observable<String> getQQUnionId(@Query("access_token") String accessToken, @Query("unionid") int unionId);
}

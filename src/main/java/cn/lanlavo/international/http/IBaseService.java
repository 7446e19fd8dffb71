/*
 * Retrofit declarations for POSTing signed requests, each carrying the user id, a timestamp and a
 * signature as headers. The deprecated doPost sends a form field "msg" to a URL chosen by the
 * caller and names its timestamp header "ts". The other two post a raw body to the relative path
 * "ov4/": doPostRow returns an RxJava Observable, and doPostSync returns a Call that can be
 * executed or enqueued.
 */
package cn.lanlavo.international.http;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface IBaseService {

    @Deprecated
    @FormUrlEncoded
    @POST
    Observable<String> doPost(@Header("userId") long userId,
                             @Header("ts") String timestamp,
                             @Header("sign") String sign,
                             @Url String api,
                             @Field("msg") String content);

    @POST("ov4/")
    Observable<String> doPostRow(@Header("userId") long userId,
                                @Header("timestamp") String timestamp,
                                @Header("sign") String sign,
                                @Body RequestBody content);

    @POST("ov4/")
    Call<String> doPostSync(@Header("userId") long userId,
                            @Header("timestamp") String timestamp,
                            @Header("sign") String sign,
                            @Body RequestBody content);

}

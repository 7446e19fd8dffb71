/*
 * Declares Retrofit endpoints that return the response body as a String. The Observable methods
 * are RxJava 1 streams, and doPostSync returns a Call to execute or enqueue. Every method targets
 * the same path, so the base URL configured for Retrofit decides where requests go.
 */
package com.lanlavo.libhttp.api;

import com.lanlavo.libhttp.request.LanlavoRequest;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface IBaseApiService {
    /**
     * A leading slash makes Retrofit resolve against the base URL's host, dropping any path in the
     * base URL.
     */
    String default_url = "/";

    @GET(default_url)
    Observable<String> doGet();

    /**
     * The JSON content type header is fixed here. userId, timestamp and sign are sent as headers
     * beside the body.
     */
    @Headers({
            "Content-Type:application/json; charset=UTF-8",
    })
    @POST(default_url)
    Observable<String> doPostAsync(@Header("userId") long userId,
                                    @Header("timestamp") String timestamp,
                                    @Header("sign") String sign,
                                    @Body RequestBody requestBody);

    /**
     * This has the same content type, with iEncrypt and MB_URL_PATH passed as request headers.
     */
    @Headers({
            "Content-Type:application/json; charset=UTF-8",
    })
    @POST(default_url)
    Observable<String> doPostAsync2(@Header("iEncrypt") String iEncrypt,
                                     @Header("MB_URL_PATH") String mb_url_path,
                                     @Body RequestBody requestBody);

    /**
     * The Retrofit converter must be able to serialize LanlavoRequest into the body.
     */
    @POST(default_url)
    Observable<String> doPostAsync3(@Body LanlavoRequest request);

    /**
     * There is no Content-Type annotation here, so the media type comes from the RequestBody
     * itself.
     */
    @POST(default_url)
    Call<String> doPostSync(@Header("userId") long userId,
                       @Header("timestamp") String timestamp,
                       @Header("sign") String sign,
                       @Body RequestBody requestBody);

}

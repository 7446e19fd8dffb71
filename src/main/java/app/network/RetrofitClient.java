/*
 * Process-wide singleton holding one Retrofit instance built on OkHttp, with HeaderInterceptor,
 * 15-second timeouts, a scalars converter so bodies arrive as raw strings, and an RxJava call
 * adapter. Each post variant checks the request type, gets the timestamp, encrypted JSON and
 * signature from ApiSigner, and sends them through IBaseService with the user id. The asynchronous
 * variants do the network work on the io scheduler and deliver to the subscriber on the main
 * thread. postSyncWithUserId blocks, unwraps the status envelope and decrypts the data itself.
 */
package app.network;

import android.text.TextUtils;

import cn.lanlavo.international.http.IBaseService;
import cn.lanlavo.international.http.ResponseStatusModel;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;

import app.AppConfig;
import app.label.crypto.ResponseDecryptor;
import app.http.ResponseSubscriber;
import app.session.UserManager;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RetrofitClient {
    private Retrofit retrofit;
    /**
     * volatile so a thread that sees a non-null instance also sees its fully built Retrofit.
     */
    private static volatile RetrofitClient instance;

    private RetrofitClient(String baseUrl) {
        retrofit = createRetrofit(baseUrl);
    }

    public static final RetrofitClient getInstance() {
        return getInstance(null);
    }

    public static final RetrofitClient getInstance(String baseUrl) {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                // Rechecked under the lock so two threads that both passed the first check create
                // only one instance.
                if (instance == null) {
                    instance = new RetrofitClient(baseUrl);
                }
            }
        }
        return instance;
    }

    private Retrofit getRetrofit() {
        // The constructor always sets retrofit, so this rebuild only runs if the field is later
        // null.
        if (retrofit == null) {
            retrofit = createRetrofit(null);
        }
        return retrofit;
    }

    private OkHttpClient createClient() {
        return new OkHttpClient().newBuilder()
                .addInterceptor(new HeaderInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    private final Retrofit createRetrofit(String baseUrl) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(createClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        // The base URL comes from AppConfig, not from the baseUrl argument, so the argument to
        // getInstance has no effect.
        retrofitBuilder.baseUrl(AppConfig.getBaseUrl());

        return retrofitBuilder.build();
    }

    /**
     * 取消所有进行中的请求
     */
    public void cancelAll() {
        ((OkHttpClient) getRetrofit().callFactory()).dispatcher().cancelAll();
    }

    /**
     * 创建请求service
     *
     * @param clazz Service接口
     * @param <T>   泛型
     * @return Service接口类
     */
    public <T> T create(final Class<T> clazz) {
        // Builds a service proxy from the shared Retrofit on each call.
        return getRetrofit().create(clazz);
    }

    /**
     * 发起请求
     *
     * @param stype      请求类型
     * @param request    请求参数对象
     * @param subscriber 回调
     */
    public <T> void post(String stype, Object request, JsonResponseSubscriber<T> subscriber) {
        // Uses the currently logged-in user's id.
        postWithUserId(stype, request, subscriber, UserManager.getInstance().getLoginResult().userId);
    }

    public <T> void postWithUserId(String stype, Object request, JsonResponseSubscriber<T> subscriber, long userId) {
        // Other request types are rejected: the exception is caught only to print a stack trace,
        // and the subscriber gets no callback.
        if (!(request instanceof java.io.Serializable || request instanceof JsonObject)) {
            try {
                throw new Exception("Request must be a instanceof Serializable");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // rows[0] is the timestamp, rows[1] the encrypted JSON and rows[2] its signature; the body
        // reuses rows[1], so body and signature match.
        String[] rows = ApiSigner.buildSignedParams(request, stype, userId);
        String json = rows[1];
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        // The call runs and unsubscribes on io threads, and the subscriber's callbacks arrive on
        // the Android main thread.
        create(IBaseService.class).doPostRow(userId, rows[0], rows[2], body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same flow as post, but for a ResponseSubscriber.
     */
    public <T> void post2(String stype, Object request, ResponseSubscriber<T> subscriber) {
        postWithUserId2(stype, request, subscriber, UserManager.getInstance().getLoginResult().userId);
    }

    public <T> void postWithUserId2(String stype, Object request, ResponseSubscriber<T> subscriber, long userId) {
        if (!(request instanceof java.io.Serializable || request instanceof JsonObject)) {
            try {
                throw new Exception("Request must be a instanceof Serializable or JsonObject");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        String[] rows = ApiSigner.buildSignedParams(request, stype, userId);
        String json = rows[1];
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        create(IBaseService.class).doPostRow(userId, rows[0], rows[2], body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public String postSync(String stype, Object request) {
        return postSyncWithUserId(stype, request, UserManager.getInstance().getLoginResult().userId);
    }

    /**
     * Blocking call; on Android it cannot run on the main thread. It returns the decrypted data,
     * or "" for a rejected request, an unparseable envelope, empty data, or a failed execute.
     */
    public String postSyncWithUserId(String stype, Object request, long userId) {
        if (!(request instanceof java.io.Serializable || request instanceof JsonObject)) {
            try {
                throw new Exception("Request must be a instanceof Serializable");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        String[] rows = ApiSigner.buildSignedParams(request, stype, userId);
        String json = rows[1];
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Call<String> call = create(IBaseService.class).doPostSync(userId, rows[0], rows[2], body);
        // Reset so that a failed execute returns "" rather than the encrypted request.
        json = "";
        try {
            Response<String> response = call.execute();
            json = response.body();
            ResponseStatusModel responseStatusModel = JsonUtils.fromJson2(json, ResponseStatusModel.class);
            if (responseStatusModel == null) {
                return "";
            }
            // Unlike JsonResponseSubscriber, the envelope status is not checked; data is decrypted
            // whatever the status.
            json = responseStatusModel.data;
            if (TextUtils.isEmpty(json)) {
                return "";
            }
            json = ResponseDecryptor.decrypt(json, userId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Logs the literal word "json", not the response content.
        LogUtils.log("json");

        return json;
    }
}

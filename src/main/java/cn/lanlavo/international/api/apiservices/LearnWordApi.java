/*
 * Retrofit service for stroke data: both calls are form-encoded POSTs that send ts and sign as
 * headers plus one msg form field, and emit a BaseResultEntity wrapping a list through an RxJava
 * Observable.
 */
package cn.lanlavo.international.api.apiservices;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.learnword.chinese.m.CommonStrokeModel;
import cn.lanlavo.international.modules.learnword.chinese.m.LearnWordModel;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface LearnWordApi {

    /**
     * Posts to get_stroken; the list elements decode as LearnWordModel.
     */
    @FormUrlEncoded
    @POST("get_stroken")
    Observable<BaseResultEntity<List<LearnWordModel>>>getStroke(@Header("ts") String ts,@Header("sign") String sign,@Field("msg") String msg);

    /**
     * Same header and field shape, but posts to GetChineseStrokes and decodes CommonStrokeModel
     * items.
     */
    @FormUrlEncoded
    @POST("GetChineseStrokes")
    Observable<BaseResultEntity<List<CommonStrokeModel>>>getList(@Header("ts") String ts,@Header("sign") String sign,@Field("msg") String msg);

}

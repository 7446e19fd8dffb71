/*
 * Collects the Chinese learning calls: articles, article materials, books, idioms, poetry,
 * strokes, menus, hot searches and word search. Most methods pass their request to RetrofitClient,
 * using post with a JsonResponseSubscriber or post2 with a ResponseSubscriber over
 * BaseResultEntity, chosen per endpoint. Several methods build a UserRequest or fill in userId
 * from the login result held by UserManager, so a login result must exist before they are called.
 * Stroke recognition works differently: it signs the request, builds its own service against a
 * separately configured server and subscribes an RxJava subscriber directly.
 */
package api.service;

import app.http.ResponseSubscriber;
import app.network.JsonResponseSubscriber;
import app.network.RetrofitClient;
import cn.lanlavo.international.api.apiservices.LearnWordApi;
import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleDetailModel;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleListModel;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleMaterialDetailModel;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleMaterialListModel;
import cn.lanlavo.international.modules.learnword.chinese.m.BookItemModel;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseIdiomModel;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseMenuModel;
import cn.lanlavo.international.modules.learnword.chinese.m.ChinesePoetryModel;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseWordModel;
import cn.lanlavo.international.modules.learnword.chinese.m.CommonStrokeModel;
import cn.lanlavo.international.modules.learnword.chinese.m.GetChineseBooksModel;
import cn.lanlavo.international.modules.learnword.chinese.m.HotArticleModel;
import cn.lanlavo.international.modules.learnword.chinese.m.IdiomSearchResultModel;
import cn.lanlavo.international.modules.learnword.chinese.m.LearnWordModel;
import cn.lanlavo.international.modules.learnword.chinese.m.PoetrySearchResultModel;
import cn.lanlavo.international.modules.learnword.chinese.m.SearchChineseSugModel;
import cn.lanlavo.international.modules.learnword.chinese.m.request.ChineseSearchRequest;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetArticleDetailRequest;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetArticleListRequest;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetArticleMaterialDetailRequest;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetArticleMaterialListRequest;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetChineseBookRequest;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetChineseHotSearchRequest;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetChineseIdiomsRequest;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetChinesePoetryRequest;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetHotArticleListRequest;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetStrokeRequest;
import cn.lanlavo.international.modules.learnword.chinese.m.request.PrintArticleMaterialRequest;
import cn.lanlavo.international.modules.learnword.chinese.m.request.PrintArticleRequest;
import cn.lanlavo.international.network.m.LanlavoRequest;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.RequestSigner;

import java.util.ArrayList;
import java.util.List;

import app.config.BuildFlags;
import app.session.UserManager;
import app.retrofit.ApiServiceFactory;
import app.retrofit.SchedulerTransformer;

public class ChineseLearnApi {

    /**
     * The article detail, list and material calls all use post2, so their results come back typed
     * as BaseResultEntity of the matching model.
     */
    public static void getArticleDetail(GetArticleDetailRequest request, ResponseSubscriber<BaseResultEntity<ArticleDetailModel>> callback) {
        RetrofitClient.getInstance().post2("GetArticleDetail", request, callback);
    }

    public static void getArticleList(GetArticleListRequest request, ResponseSubscriber<BaseResultEntity<ArticleListModel>> callback) {
        RetrofitClient.getInstance().post2("GetArticleList", request, callback);
    }

    public static void getArticleMaterialDetail(GetArticleMaterialDetailRequest request, ResponseSubscriber<BaseResultEntity<ArticleMaterialDetailModel>> callback) {
        RetrofitClient.getInstance().post2("GetArticleMaterialDetail", request, callback);
    }

    public static void getArticleMaterialList(GetArticleMaterialListRequest request, ResponseSubscriber<BaseResultEntity<ArticleMaterialListModel>> callback) {
        RetrofitClient.getInstance().post2("GetArticleMaterialList", request, callback);
    }

    /**
     * Takes the caller's request as given and returns a list of BookItemModel; unlike
     * getChineseBooks, it does not add the user id.
     */
    public static void getChineseBook(GetChineseBookRequest request, JsonResponseSubscriber<ArrayList<BookItemModel>> callback) {
        RetrofitClient.getInstance().post("GetChineseBook", request, callback);
    }

    public static void getChineseBooks(JsonResponseSubscriber<ArrayList<GetChineseBooksModel>> callback) {
        UserRequest request = new UserRequest();
        // The user id comes from the stored login result; if getLoginResult returns null, this
        // line throws NullPointerException before any request is sent.
        request.userId = UserManager.getInstance().getLoginResult().userId;
        RetrofitClient.getInstance().post("GetChineseBooks", request, callback);
    }

    public static void getChineseHotSearch(GetChineseHotSearchRequest request, JsonResponseSubscriber<List<String>> callback) {
        // The caller's request has its userId overwritten with the logged-in user's, so any id the
        // caller set is ignored.
        request.userId = UserManager.getInstance().getLoginResult().userId;
        RetrofitClient.getInstance().post("GetChineseHotSearch", request, callback);
    }

    public static void getChineseHotSearchAll(JsonResponseSubscriber<List<String>> callback) {
        // Uses the same endpoint as getChineseHotSearch but with a bare UserRequest, so only the
        // user id is sent instead of the fields of a GetChineseHotSearchRequest.
        UserRequest request = new UserRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        RetrofitClient.getInstance().post("GetChineseHotSearch", request, callback);
    }

    public static void getChineseIdiomTags(JsonResponseSubscriber<IdiomSearchResultModel> callback) {
        // Idiom tags, the menu and poetry tags follow the same pattern: a new UserRequest holding
        // only the logged-in user's id.
        UserRequest request = new UserRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        RetrofitClient.getInstance().post("GetChineseIdiomTags", request, callback);
    }

    /**
     * Unlike the tag call, this passes the caller's request unchanged, so the caller sets any user
     * id itself.
     */
    public static void getChineseIdioms(GetChineseIdiomsRequest request, JsonResponseSubscriber<ArrayList<ChineseIdiomModel>> callback) {
        RetrofitClient.getInstance().post("GetChineseIdioms", request, callback);
    }

    public static void getChineseMenu(JsonResponseSubscriber<List<ChineseMenuModel>> callback) {
        UserRequest request = new UserRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        RetrofitClient.getInstance().post("GetChineseMenu", request, callback);
    }

    public static void getChinesePoetryTags(JsonResponseSubscriber<PoetrySearchResultModel> callback) {
        UserRequest request = new UserRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        RetrofitClient.getInstance().post("GetChinesePoetryTags", request, callback);
    }

    public static void getChinesePoetries(GetChinesePoetryRequest request, JsonResponseSubscriber<ArrayList<ChinesePoetryModel>> callback) {
        // The endpoint string is GetChinesePoetrys, which differs from this method's name.
        RetrofitClient.getInstance().post("GetChinesePoetrys", request, callback);
    }

    /**
     * Takes a request the caller built and, unlike the idiom and poetry tag calls, uses post2, so
     * the stroke list arrives inside a BaseResultEntity.
     */
    public static void getChineseStrokes(UserRequest request, ResponseSubscriber<BaseResultEntity<List<CommonStrokeModel>>> callback) {
        RetrofitClient.getInstance().post2("GetChineseStrokes", request, callback);
    }

    public static void getHotArticleList(GetHotArticleListRequest request, ResponseSubscriber<BaseResultEntity<List<HotArticleModel>>> callback) {
        RetrofitClient.getInstance().post2("GetHotArticleList", request, callback);
    }

    /**
     * 获取汉字笔画
     */
    public static void recognizeStroke(GetStrokeRequest request, rx.Subscriber<BaseResultEntity<List<LearnWordModel>>> subscriber) {
        boolean debug = BuildFlags.enabled;
        // The base address is read from server settings under its own key on each call, with a
        // fallback passed in, rather than taken from RetrofitClient.
        String yunUrl = app.ServerSettings.address("lanlavo.ocr.url", "https://ocr.service.example/character/");
        // The signer returns an array. Element 0 and element 2 are passed as separate arguments to
        // getStroke, and element 1 is wrapped in a LanlavoRequest as the JSON body, so the order
        // of the three values must match getStroke's parameters.
        String[] params = RequestSigner.buildSignedParams(request);
        // A LearnWordApi instance is created for that address on every call, and the signed values
        // are already built before it is used.
        LearnWordApi learnWordApi = ApiServiceFactory.getInstance().create(yunUrl, LearnWordApi.class);
        // After getStroke, applySchedulers from SchedulerTransformer is composed in before
        // subscribing. The caller's subscriber then receives the LearnWordModel list wrapped in
        // BaseResultEntity, with no ResponseSubscriber in between.
        learnWordApi.getStroke(params[0], params[2], JsonUtils.toJson2(new LanlavoRequest(params[1])))
                .compose(SchedulerTransformer.<BaseResultEntity<List<LearnWordModel>>>applySchedulers())
                .subscribe(subscriber);
    }

    /**
     * The print calls for an article and for an article material both declare an Object payload in
     * their BaseResultEntity.
     */
    public static void printArticle(PrintArticleRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        RetrofitClient.getInstance().post2("PrintArticle", request, callback);
    }

    public static void printArticleMaterial(PrintArticleMaterialRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        RetrofitClient.getInstance().post2("PrintArticleMaterial", request, callback);
    }

    /**
     * Word search and the suggestion call below take the same ChineseSearchRequest but use
     * different endpoints: ChineseSearch returns one ChineseWordModel, and ChineseSearchSug
     * returns a list of suggestions.
     */
    public static void searchChineseWord(ChineseSearchRequest request, JsonResponseSubscriber<ChineseWordModel> callback) {
        RetrofitClient.getInstance().post("ChineseSearch", request, callback);
    }

    public static void searchChineseSuggestions(ChineseSearchRequest request, JsonResponseSubscriber<List<SearchChineseSugModel>> callback) {
        RetrofitClient.getInstance().post("ChineseSearchSug", request, callback);
    }

}

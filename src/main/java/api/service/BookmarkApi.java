/*
 * Thin static entry points for bookmark operations. Each method hands its request and subscriber
 * unchanged to the shared RetrofitClient instance's post2 along with a fixed operation name, and
 * the result reaches the subscriber rather than being returned. No state is kept here, so the
 * methods can be called in any order.
 */
package api.service;

import app.network.RetrofitClient;
import app.http.ResponseSubscriber;
import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.webview.m.AddBookmarkRequest;
import cn.lanlavo.international.modules.webview.m.DeleteBookmarkRequest;
import cn.lanlavo.international.modules.webview.m.GetBookmarkGroupResult;
import cn.lanlavo.international.modules.webview.m.GetBookmarkRequest;
import cn.lanlavo.international.modules.webview.m.GetBookmarkResult;

import java.util.List;

public class BookmarkApi {

    public static void getBookmark(GetBookmarkRequest request, ResponseSubscriber<BaseResultEntity<GetBookmarkResult>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetBookmark", request, responseSubscriber);
    }

    /**
     * Takes a plain UserRequest rather than a bookmark-specific request, and the subscriber
     * expects a list of groups rather than a single result.
     */
    public static void getBookmarkGroups(UserRequest request, ResponseSubscriber<BaseResultEntity<List<GetBookmarkGroupResult>>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetBookmarkGroup", request, responseSubscriber);
    }

    public static void addBookmark(AddBookmarkRequest request, ResponseSubscriber<BaseResultEntity<GetBookmarkResult>> responseSubscriber) {
        RetrofitClient.getInstance().post2("AddBookmark", request, responseSubscriber);
    }

    /**
     * The reply carries no typed payload, so the subscriber is typed with Object.
     */
    public static void deleteBookmark(DeleteBookmarkRequest request, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("DeleteBookmark", request, responseSubscriber);
    }
}

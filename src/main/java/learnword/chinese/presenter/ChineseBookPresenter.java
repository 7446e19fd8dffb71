/*
 * Fetches the first page of items for a chosen book and grade and shows them in an ItemListView.
 * onFinish builds the request from the view's values with page index 0 and page size 20, then
 * shows progress. On success it passes the list to showItems; on failure it runs the default
 * handling and then calls showItems with null.
 */
package learnword.chinese.presenter;

import api.service.ChineseLearnApi;
import app.chinese.booklist.ItemListView;
import app.contract2.OnFinishListener;
import app.network.JsonResponseSubscriber;
import cn.lanlavo.international.modules.learnword.chinese.m.BookItemModel;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetChineseBookRequest;
import mvp.base.BasePresenter;

import java.util.ArrayList;

public class ChineseBookPresenter extends BasePresenter<ItemListView> implements OnFinishListener {

    public ChineseBookPresenter(ItemListView view) {
        super(view);
    }

    @Override
    public void onFinish() {
        GetChineseBookRequest request = new GetChineseBookRequest();
        // mvpView is read here without a null check, so a view must be attached when onFinish
        // runs.
        request.gradeId = mvpView.getItemTotal();
        request.type = mvpView.getType();
        request.pageIndex = 0;
        request.pageSize = 20;
        mvpView.progressShow();
        ChineseLearnApi.getChineseBook(request, new JsonResponseSubscriber<ArrayList<BookItemModel>>() {
            @Override
            public void onSuccess(ArrayList<BookItemModel> result) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                mvpView.showItems(result);
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                // showItems must accept null, because it receives null after every failed request.
                mvpView.showItems(null);
            }
        });

    }
}

/*
 * Loads poems page by page into a PoetryListView, using a PageModel of 20 per page. onLoaded
 * resets paging to page 1 and clears the end flag. onError shows progress and requests the current
 * page with the view's filter values. On success it hides progress, shows the list and advances
 * the page index. A null or short page marks the end, after which onError returns at once until
 * onLoaded runs again.
 */
package learnword.chinese.presenter;

import api.service.ChineseLearnApi;
import app.chinese.booklist.PoetryListView;
import app.contract2.OnDataLoadListener;
import app.network.JsonResponseSubscriber;
import cn.lanlavo.international.entity.PageModel;
import cn.lanlavo.international.modules.learnword.chinese.m.ChinesePoetryModel;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetChinesePoetryRequest;
import mvp.base.BasePresenter;

import java.util.ArrayList;

public class PoetryListPresenter extends BasePresenter<PoetryListView> implements OnDataLoadListener {

    private final PageModel pageModel = new PageModel();

    public PoetryListPresenter(PoetryListView view) {
        super(view);
        pageModel.setPageSize(20);
    }

    @Override
    public void onLoaded() {
        pageModel.setPageEnd(false);
        pageModel.setPageIndex(1);
    }

    @Override
    public void onError() {
        if (pageModel.isPageEnd()) {
            return;
        }
        // The loading state is set on every request and cleared only when the last page arrives.
        mvpView.setLoadingState(true);
        mvpView.progressShow();
        GetChinesePoetryRequest request = new GetChinesePoetryRequest();
        request.typeId = mvpView.getPage();
        request.tagId = mvpView.getPageSize();
        request.dynastyId = mvpView.getTotal();
        request.pageSize = pageModel.getPageSize();
        request.pageIndex = pageModel.getPageIndex();
        ChineseLearnApi.getChinesePoetries(request, new JsonResponseSubscriber<ArrayList<ChinesePoetryModel>>() {
            @Override
            public void onSuccess(ArrayList<ChinesePoetryModel> result) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                mvpView.showList(result);
                pageModel.addPageIndex();
                // With page index 3, a page of 20 rows moves the index to 4 and keeps loading on;
                // a page of 5 rows also moves it to 4 but sets the end flag.
                if (result == null || result.size() < pageModel.getPageSize()) {
                    pageModel.setPageEnd(true);
                    mvpView.setLoadingState(false);
                }
            }
        });

    }
}

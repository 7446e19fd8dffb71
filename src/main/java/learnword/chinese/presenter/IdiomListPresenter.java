/*
 * Loads idioms page by page into an IdiomListView, using a PageModel of 20 per page. onStart
 * resets paging to page 1 and clears the end flag. onStop fetches the current page with the view's
 * filter values, shows it and advances the index, and it marks the end when a page comes back
 * short or null. Once the end is marked, onStop returns at once until onStart runs again.
 */
package learnword.chinese.presenter;

import api.service.ChineseLearnApi;
import app.chinese.booklist.IdiomListView;
import app.contract2.OnStateChangeListener;
import app.network.JsonResponseSubscriber;
import cn.lanlavo.international.entity.PageModel;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseIdiomModel;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetChineseIdiomsRequest;
import mvp.base.BasePresenter;

import java.util.ArrayList;

public class IdiomListPresenter extends BasePresenter<IdiomListView> implements OnStateChangeListener {

    private final PageModel pageModel = new PageModel();

    public IdiomListPresenter(IdiomListView view) {
        super(view);
        pageModel.setPageSize(20);
    }

    @Override
    public void onStart() {
        pageModel.setPageEnd(false);
        pageModel.setPageIndex(1);
    }

    @Override
    public void onStop() {
        GetChineseIdiomsRequest request = new GetChineseIdiomsRequest();
        if (pageModel.isPageEnd()) {
            return;
        }
        // The filter ids are read from the view on every call, so a changed filter takes effect on
        // the next page.
        mvpView.setLoadingState(true);
        request.typeId = mvpView.getPage();
        request.tagId = mvpView.getPageSize();
        request.structId = mvpView.getTotal();
        request.pageSize = pageModel.getPageSize();
        request.pageIndex = pageModel.getPageIndex();
        ChineseLearnApi.getChineseIdioms(request, new JsonResponseSubscriber<ArrayList<ChineseIdiomModel>>() {
            @Override
            public void onSuccess(ArrayList<ChineseIdiomModel> result) {
                if (mvpView == null) {
                    return;
                }
                mvpView.showList(result);
                pageModel.addPageIndex();
                // A short page ends paging: with a page size of 20, a page of 12 sets the end flag
                // and turns loading off, while a full page of 20 leaves loading on for the next
                // call.
                if (result == null || result.size() < pageModel.getPageSize()) {
                    pageModel.setPageEnd(true);
                    mvpView.setLoadingState(false);
                }
            }
        });

    }
}

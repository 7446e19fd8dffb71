/*
 * Loads notice messages page by page from the community API into the fragment. A page model blocks
 * overlapping requests, stops loading after a short page, and advances the page index only on
 * success.
 */
package app.presenter2;

import cn.lanlavo.international.entity.PageModel;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.message.m.AdMessageModel;

import java.util.ArrayList;

import api.service.CommunityApi2;
import app.http.ResponseSubscriber;
import app.util.ToastUtils;
import callback.ResultCallback;
import message.AdMessageFragment;
import mvp.base.BasePresenter;

public class AdMessagePresenter extends BasePresenter<AdMessageFragment> {

    private final PageModel pageModel = new PageModel();

    public AdMessagePresenter(AdMessageFragment mvpView) {
        super(mvpView);
    }

    public void loadAds() {
        // Calls made while a request is pending or after the final page return at once, so
        // repeated scroll triggers send only one request at a time.
        if (pageModel.isPageLoading() || pageModel.isPageEnd()) {
            return;
        }
        pageModel.setPageLoading(true);
        CommunityApi2.getNotices(pageModel.getPageIndex(), pageModel.getPageSize(),
            new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<ArrayList<AdMessageModel>>>() {

                            @Override
                            public void onNext(BaseResultEntity<ArrayList<AdMessageModel>> model) {
                                if (mvpView == null || model == null) {
                                    return;
                                }
                                ArrayList<AdMessageModel> messages = model.content;
                                // A null list, or a page smaller than the page size (such as 7
                                // items when the size is 20), marks the end. Those items are still
                                // appended below.
                                if (messages == null || messages.size() < pageModel.getPageSize()) {
                                    pageModel.setPageEnd(true);
                                    mvpView.showNoMoreData();
                                }
                                // The index is read before it is advanced, so the view receives
                                // the index of the page just fetched.
                                mvpView.appendAdMessages(messages, pageModel.getPageIndex());
                                pageModel.setPageLoading(false);

                                //success
                                pageModel.addPageIndex();

                            }

                            @Override
                            public void onError(int code, String msg) {
                                // The index is not advanced, so the next loadAds asks for the same
                                // page again.
                                pageModel.setPageLoading(false);
                                if (mvpView == null) {
                                    return;
                                }
                                ToastUtils.showText(mvpView.getActivity(), msg);
                            }
                        }));
    }
}

/*
 * Loads the card template catalogue in pages and fetches one template's detail for the view.
 * loadTemplateList fills in the user id and a page size of 10 on the caller's PageRequest. Unlike
 * the draft card list, it never advances pageIndex, so the caller must move to the next page
 * itself. loadTemplateDetail goes through TemplateApiClient with only the template id and shows
 * the loading state on every call. Both callbacks hide loading and send errors to separate view
 * methods.
 */
package app.vcard;

import androidx.annotation.Nullable;

import cn.lanlavo.international.api.request.PageRequest;
import cn.lanlavo.international.modules.base.model.BaseResultListModel;
import cn.lanlavo.international.modules.vcard.m.CardTplDetailResponse;
import cn.lanlavo.international.modules.vcard.m.CardTplListModel;
import cn.lanlavo.international.modules.vcard.m.TemplateApiClient;

import com.lanlavo.lib.http.module.templatefactory.request.BusinessCardTemplateRequest;

import java.util.List;

import api.service.CardApi;
import app.http2.TrackedRequest;
import app.session.UserManager;
import views.CardTemplateListView;
import mvp.base.BasePresenter;

public class CardTemplateListPresenter extends BasePresenter<CardTemplateListView> {
    public CardTemplateListPresenter(CardTemplateListView view) {
        super(view);
    }

    public void loadTemplateList(final PageRequest request){
        // Loading is shown only for the first page, so later pages do not cover the list.
        if(mvpView != null && request.pageIndex == 1) {
            mvpView.showLoading();
        }
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.pageSize = 10;

        CardApi.getCardList(request, new TrackedRequest<BaseResultListModel<List<CardTplListModel>>>(null) {
            @Override
            protected void onRequestFailed(int errorCode, String errorDes, String errorTips) {
                if(mvpView != null) {
                    mvpView.hideLoading();
                    mvpView.showListError(errorDes);
                }
            }

            @Override
            protected void onRequestSucceeded(BaseResultListModel<List<CardTplListModel>> model, String requestUrl) {
                if(mvpView != null){
                    mvpView.hideLoading();
                    // The page's list goes to the view as received, with no change to its items.
                    mvpView.showTemplateList(model.getList());
                }
            }
        });

    }

    public void loadTemplateDetail(int id){
        if(mvpView != null){
            mvpView.showLoading();
        }


        // No user id is attached; the request is built from the template id alone.
        BusinessCardTemplateRequest request = new BusinessCardTemplateRequest(id);

        TemplateApiClient.INSTANCE.getBusinessCardTemplateDetail(request, new TrackedRequest<CardTplDetailResponse>(null) {
            @Override
            protected void onRequestFailed(int errorCode, String errorDes, @Nullable String errorTips) {
                if(mvpView != null){
                    mvpView.hideLoading();
                    mvpView.showDetailError(errorDes);
                }
            }

            @Override
            protected void onRequestSucceeded(CardTplDetailResponse data, String requestUrl) {
                if(mvpView != null){
                    mvpView.hideLoading();
                    mvpView.showTemplateDetail(data);
                }
            }
        });

    }
}

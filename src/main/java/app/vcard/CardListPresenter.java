/*
 * Loads the user's draft cards page by page and deletes a selected set of cards. loadCards changes
 * the caller's PageRequest: it fills in the user id, fixes the page size at 10 and advances
 * pageIndex after each successful page. Reusing the same request object therefore fetches the next
 * page. deleteCards joins the card ids into one string and sends a single delete request. On
 * success the view gets back the same model list it passed in.
 */
package app.vcard;

import cn.lanlavo.international.api.request.PageRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.base.model.BaseResultListModel;
import cn.lanlavo.international.modules.vcard.m.DeleteUserCardsRequest;
import cn.lanlavo.international.modules.vcard.m.UserCardListModel;

import java.util.List;

import api.service.CardApi;
import app.http.ResponseSubscriber;
import app.http2.TrackedRequest;
import app.session.UserManager;
import views.CardListView;
import callback.ResultCallback;
import mvp.base.BasePresenter;

public class CardListPresenter extends BasePresenter<CardListView> {
    public CardListPresenter(CardListView view) {
        super(view);
    }

    public void loadCards(final PageRequest request){
        // The full loading state appears only for the first page; later pages load without it.
        if(mvpView != null && request.pageIndex == 1) {
            mvpView.showLoading();
        }
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.pageSize = 10;

        CardApi.getDraftCardList(request, new TrackedRequest<BaseResultListModel<List<UserCardListModel>>>(null) {
            @Override
            protected void onRequestFailed(int errorCode, String errorDes, String errorTips) {
                if(mvpView != null) {
                    mvpView.hideLoading();
                    mvpView.showListError(errorDes);
                }
            }

            @Override
            public void onRequestSucceeded(BaseResultListModel<List<UserCardListModel>> model, String requestUrl) {
                if(mvpView != null){
                    // The index moves only on success, so a failed page is requested again. For
                    // example, after page 1 loads the index is 2, and a failed page 2 leaves it at
                    // 2.
                    request.pageIndex++;
                    mvpView.hideLoading();
                    List<UserCardListModel> list = model.getList();
                    // Every draft item is marked with card type 0 before it is displayed.
                    for(int i = 0; i < list.size(); i++){
                        list.get(i).setCardType(0);
                    }
                    mvpView.showCards(list);
                }
            }
        });
    }

    public void deleteCards(final List<UserCardListModel> models){
        // Progress is shown without a view check, so an attached view is expected here.
        mvpView.progressShow("");

        DeleteUserCardsRequest request = new DeleteUserCardsRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        // Comma-separated list of the card ids to delete
        StringBuilder sb = new StringBuilder();
        // Cards with ids 5, 8 and 9 give "5,8,9", with no comma after the last item. An empty list
        // gives an empty string.
        int size = models.size();
        for (int i = 0; i < size; i++){
            UserCardListModel m = models.get(i);
            sb.append(String.valueOf(m.getCardId()));
            if(i < size - 1){
                sb.append(",");
            }
        }

        request.setUserCardIds(sb.toString());


        CardApi.deleteUserCards(request, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                if(mvpView != null){
                    mvpView.progressHide();
                    mvpView.showDeleteError(msg);
                }
            }

            @Override
            public void onNext(BaseResultEntity<Object> response) {
                if(mvpView != null){
                    mvpView.progressHide();
                    mvpView.onCardsDeleted(models);
                }
            }
        }));

    }
}

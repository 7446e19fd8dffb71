/*
 * Fetches the logged-in user's collection groups in one request and hands them to a
 * CollectionView. loadCollectionGroups builds a PageRequest that carries only the user id and
 * sends it through CommunityApi. The response content goes to showCollectionGroups and an error
 * message goes to showMessage; nothing reaches the view when mvpView is null.
 */
package community.material.presenter;

import callback.ResultCallback;
import app.http.ResponseSubscriber;
import app.material.CollectionView;
import app.session.UserManager;
import api.service.CommunityApi;
import cn.lanlavo.international.api.request.PageRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.m.CollectionGroup;
import mvp.base.BasePresenter;

import java.util.List;

public class CollectionGroupPresenter extends BasePresenter<CollectionView> {

    public CollectionGroupPresenter(CollectionView view) {
        super(view);
    }

    public void loadCollectionGroups() {
        PageRequest request = new PageRequest();
        // The user id is read from the current login result at call time, so a login result must
        // exist before this method is called.
        request.userId = UserManager.getInstance().getLoginResult().userId;
        CommunityApi.getCollectionGroups(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<CollectionGroup>>>() {

            @Override
            public void onError(int code, String message) {
                if (mvpView != null) {
                    mvpView.showMessage(message);
                }
            }

            @Override
            public void onNext(BaseResultEntity<List<CollectionGroup>> data) {
                if (mvpView != null) {
                    mvpView.showCollectionGroups(data.content);
                }
            }

        }));
    }
}

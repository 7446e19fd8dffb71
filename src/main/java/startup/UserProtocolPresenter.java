/*
 * Loads user protocol entries from the network for an AccountLoginView, falling back to entries
 * stored in preferences on an error or an empty response. On success, entries of text type 1 are
 * saved separately as a hint and removed; the remaining list is handed to the view and then saved.
 * The showProgress flag, fixed at construction, decides whether the view's progressHide is called
 * around delivery.
 */
package startup;

import api.service.GeneralApi;
import app.http.ResponseSubscriber;
import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.main.m.UserProtocolModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import java.util.List;

import callback.ResultCallback;

import mvp.base.BasePresenter;

import account.AccountLoginView;

public class UserProtocolPresenter<View extends AccountLoginView> extends BasePresenter<View> {

    /**
     * False when the single-argument constructor is used.
     */
    private boolean showProgress;

    public UserProtocolPresenter(View mvpView) {
        this(mvpView, false);
    }

    public UserProtocolPresenter(View mvpView, boolean showProgress) {
        super(mvpView);
        this.showProgress = showProgress;
    }


    public void requestProtocols() {
        if (showProgress) {
            mvpView.progressHide();
        }
        GeneralApi.getUserProtocol(new UserRequest(), new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<UserProtocolModel>>>() {
            @Override
            public void onError(int code, String msg) {
                // Delivery is skipped when mvpView is null, and the local lookup with it.
                if (mvpView != null) {
                    if (showProgress) {
                        mvpView.progressHide();
                    }
                    // On failure the view still gets a list, read from preferences for the current
                    // language.
                    mvpView.onUserProtocolLoaded(loadLocalProtocols());
                }
            }

            @Override
            public void onNext(BaseResultEntity<List<UserProtocolModel>> userProtocolModelBaseResultEntity) {
                List<UserProtocolModel> userProtocolModelList = userProtocolModelBaseResultEntity.content;
                if (userProtocolModelList != null && !userProtocolModelList.isEmpty()) {
                    // Removing by index inside this loop needs the i-- below so the element
                    // shifted into slot i is not skipped. Example: with types [1, 2], removing
                    // index 0 moves type 2 to index 0; i-- then the loop's i++ revisits 0.
                    for (int i = 0; i < userProtocolModelList.size(); i++) {
                        UserProtocolModel userProtocolModel = userProtocolModelList.get(i);
                        // 类型为 1 的条目是提示文本，单独保存后从列表中移除
                        if (userProtocolModel.getTxtType() == 1) {
                            // When several type-1 entries exist, each overwrites the previous one,
                            // so the last one's content is the hint kept.
                            PreferenceUtils.setUserProtocolHint(userProtocolModel.getTxtContent());
                            userProtocolModelList.remove(userProtocolModel);
                            i--;
                        }
                    }

                    if (mvpView != null) {
                        if (showProgress) {
                            mvpView.progressHide();
                        }
                        mvpView.onUserProtocolLoaded(userProtocolModelList);
                    }

                    // Saved even when the view is null, and even if every entry was type 1, in
                    // which case an empty list is stored and delivered.
                    PreferenceUtils.setUserProtocolList(userProtocolModelList);
                } else {
                    if (mvpView != null) {
                        if (showProgress) {
                            mvpView.progressHide();
                        }
                        // Reached for null or empty content, which is treated like an error.
                        mvpView.onUserProtocolLoaded(loadLocalProtocols());
                    }
                }
            }
        }));
    }

    private List<UserProtocolModel> loadLocalProtocols() {
        // Reads the view's resources to choose the language, so mvpView must be non-null; both
        // callers check this first.
        return PreferenceUtils.getUserProtocolList(AppUtils.getLanguageParam(mvpView.getResources()));
    }
}

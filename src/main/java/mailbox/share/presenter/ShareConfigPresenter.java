/*
 * Sends one share-configuration setting for the logged-in user to the server. Once the server
 * accepts it, the change is copied into the GetShareConfigResult rows stored locally for that
 * user. Both methods follow the same path: show a progress message, build an
 * UpdateShareConfigRequest from the user id and the name/value pair, then handle the reply in a
 * ResponseSubscriber callback. They differ in how the value is typed and in whether the view is
 * then told to show its empty state.
 */
package mailbox.share.presenter;

import android.content.ContentValues;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.mailbox.m.GetShareConfigResult;
import cn.lanlavo.international.modules.mailbox.m.UpdateShareConfigRequest;

import java.util.List;

import org.litepal.crud.DataSupport;

import api.service.ShareApi;
import app.http.ResponseSubscriber;
import app.mailbox.EmptyStateView;
import app.session.UserManager;
import app.util.ToastUtils;
import mvp.base.BasePresenter;
import callback.ResultCallback;

public class ShareConfigPresenter extends BasePresenter<EmptyStateView> {

    public ShareConfigPresenter(EmptyStateView view) {
        super(view);
    }

    /**
     * name is both the server parameter name and the local ContentValues key. It has to name a
     * GetShareConfigResult column for the local copy to change.
     */
    public void updateConfig(final String name,final String value) {
        mvpView.progressShow(mvpView.getViewString(R.string.changing));

        UpdateShareConfigRequest updateShareConfigRequest = new UpdateShareConfigRequest();
        updateShareConfigRequest.userId = UserManager.getInstance().getLoginResult().userId;
        updateShareConfigRequest.pName = name;
        updateShareConfigRequest.pValue = value;

        ShareApi.updateShareConfig(updateShareConfigRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                // A failed request only clears the progress indicator; no toast and no local
                // change follow.
                if (mvpView != null) {
                    mvpView.progressHide();
                }
            }

            @Override
            public void onNext(BaseResultEntity<Object> entityBaseResultEntity) {
                if (mvpView != null) {
                    // Only code 1 counts as success. Any other code, or a null body, just hides
                    // progress and leaves the local table untouched.
                    if (entityBaseResultEntity != null && entityBaseResultEntity.code == 1) {
                        mvpView.progressHide();
                        List<GetShareConfigResult> shareConfigResults = DataSupport.where("userId = ?" , String.valueOf(UserManager.getInstance().getLoginResult().userId)).find(GetShareConfigResult.class);
                        // If no local config row exists for this user, the change is not stored
                        // locally and showEmpty is not called.
                        if (shareConfigResults == null || shareConfigResults.size() <= 0) {
                        } else {
                            ContentValues values = new ContentValues();
                            values.put(name,value);
                            // updateAll rewrites the named column in every row for this user. For
                            // example, name "defaultTitle" with value "Hi" sets defaultTitle to
                            // "Hi" in each matching row.
                            DataSupport.updateAll(GetShareConfigResult.class, values, "userId = ?",String.valueOf(UserManager.getInstance().getLoginResult().userId));
                            mvpView.showEmpty();
                        }
                    } else {
                        mvpView.progressHide();
                    }
                }
                // The toast runs even after the view has gone, but only when a response was
                // received.
                if (entityBaseResultEntity != null) {
                    ToastUtils.showText(BaseApplication.getInstance().getApplicationContext(),entityBaseResultEntity.result);
                }
            }
        }));
    }

    public void updateConfigFlag(final String name,final boolean flag) {
        mvpView.progressShow(mvpView.getViewString(R.string.changing));

        UpdateShareConfigRequest updateShareConfigRequest = new UpdateShareConfigRequest();
        updateShareConfigRequest.userId = UserManager.getInstance().getLoginResult().userId;
        updateShareConfigRequest.pName = name;
        // The server always receives the flag as the string "true" or "false".
        updateShareConfigRequest.pValue = flag?"true":"false";

        ShareApi.updateShareConfig(updateShareConfigRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                if (mvpView != null) {
                    mvpView.progressHide();
                }
            }

            @Override
            public void onNext(BaseResultEntity<Object> entityBaseResultEntity) {
                if (mvpView != null) {
                    if (entityBaseResultEntity != null && entityBaseResultEntity.code == 1) {
                        mvpView.progressHide();
                        List<GetShareConfigResult> shareConfigResults = DataSupport.where("userId = ?" , String.valueOf(UserManager.getInstance().getLoginResult().userId)).find(GetShareConfigResult.class);
                        if (shareConfigResults == null || shareConfigResults.size() <= 0) {
                        } else {
                            ContentValues values = new ContentValues();
                            // Locally the flag is stored as a boolean, not as the string sent to
                            // the server. Unlike updateConfig, no showEmpty call follows the local
                            // update.
                            values.put(name,flag);
                            DataSupport.updateAll(GetShareConfigResult.class, values, "userId = ?",String.valueOf(UserManager.getInstance().getLoginResult().userId));
                        }
                    } else {
                        mvpView.progressHide();
                    }
                }
                // As in updateConfig, the toast appears whenever a reply arrives, whether or not
                // the view is still attached.
                if (entityBaseResultEntity != null) {
                    ToastUtils.showText(BaseApplication.getInstance().getApplicationContext(),entityBaseResultEntity.result);
                }
            }
        }));
    }
}

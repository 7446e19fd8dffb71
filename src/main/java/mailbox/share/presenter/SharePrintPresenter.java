/*
 * Handles two actions on one share: clearing its chat rows from the local database, and switching
 * its auto-print setting on the server. Deletion is local only and asks the view to retry once
 * LitePal finishes. The auto-print change waits for the server reply, then sets the view's loading
 * and editable state to match the outcome.
 */
package mailbox.share.presenter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.mailbox.m.MailBoxChatList;
import cn.lanlavo.international.modules.mailbox.m.UpdateShareRequest;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

import api.service.ShareApi;
import app.http.ResponseSubscriber;
import app.mailbox.MailboxActionView;
import app.session.UserManager;
import app.util.ToastUtils;
import mvp.base.BasePresenter;
import callback.ResultCallback;

public class SharePrintPresenter extends BasePresenter<MailboxActionView> {
    public SharePrintPresenter(MailboxActionView view) {
        super(view);
    }

    public void deleteShare(int shareId) {
        mvpView.progressShow(mvpView.getViewString(R.string.ing_delete));
        // The delete runs asynchronously. onRetry is called whatever the row count, including zero
        // when the share had no stored chats.
        DataSupport.deleteAllAsync(MailBoxChatList.class, "shareid = ?", String.valueOf(shareId)).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                mvpView.onRetry();
                mvpView.progressHide();
            }
        });
    }

    public void setAutoPrint(int shareId, boolean flag) {
        mvpView.progressShow(mvpView.getViewString(R.string.changing));
        UpdateShareRequest updateShareRequest = new UpdateShareRequest();
        updateShareRequest.shareId = shareId;
        updateShareRequest.userId = UserManager.getInstance().getLoginResult().userId;
        updateShareRequest.pName = "autoPrint";
        // The server receives the boolean as "true" or "false" under the parameter name autoPrint.
        updateShareRequest.pValue = flag ? "true" : "false";

        ShareApi.updateShare(updateShareRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                // A network error only hides progress; the loading and editable state are left as
                // they were.
                if (mvpView != null) {
                    mvpView.progressHide();
                }
            }

            @Override
            public void onNext(BaseResultEntity<Object> entityBaseResultEntity) {
                if (mvpView != null) {
                    if (entityBaseResultEntity != null && entityBaseResultEntity.code == 1) {
                        // On success the view's loading and editable state follow the new value.
                        // On failure they are set to the opposite value: for example, flag true
                        // with code 0 gives setLoading(false) and setEditable(false).
                        mvpView.setLoading(flag);
                        mvpView.setEditable(flag);
                        mvpView.progressHide();
                    } else {
                        mvpView.setLoading(!flag);
                        mvpView.setEditable(!flag);
                        mvpView.progressHide();
                    }
                }

                // This runs even when the view is gone, and only when a response is present.
                if (entityBaseResultEntity != null) {
                    ToastUtils.showText(BaseApplication.getInstance().getApplicationContext(),entityBaseResultEntity.result);
                }
            }
        }));
    }
}

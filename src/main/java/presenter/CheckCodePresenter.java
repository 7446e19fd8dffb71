/*
 * Verifies a code sent to the current account, reusing AccountBindPresenter with an explicit type.
 * checkCode shows progress, sends the request, and on success moves the view to its next step; on
 * error it shows the server's message.
 */
package presenter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.account.m.CheckCheckCodeRequest;
import cn.lanlavo.international.modules.account.v.VerifyOldAccountView;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;

import api.service.LoginApi;
import callback.ResultCallback;
import app.http.ResponseSubscriber;

public class CheckCodePresenter extends AccountBindPresenter<VerifyOldAccountView> {
    public CheckCodePresenter(VerifyOldAccountView mvpView, int type) {
        super(mvpView, type);
    }

    /**
     * The caller builds the request; the type field plays no part here.
     */
    public void checkCode(CheckCheckCodeRequest request) {
        mvpView.progressShow(mvpView.getString(R.string.please_wait_we_are_trying_to_verify_your_account));
        LoginApi.checkVerifyCode(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String message) {
                if (mvpView == null) return;
                mvpView.progressHide();
                mvpView.showMessage(message);
            }

            @Override
            public void onNext(BaseResultEntity<Object> thirdPartAccountAuth) {
                if (mvpView == null) return;
                mvpView.progressHide();
                mvpView.openNextStep();
            }
        }));
    }
}

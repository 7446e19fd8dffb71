/*
 * Drives third-party OAuth login for Twitter, Facebook and Google, plus email/password login, and
 * reports outcomes to a PrintActionView. The three lifecycle hooks each start authWithPlatform
 * with their own platform name and openType. A successful authorization is turned into an
 * OtherLoginRequest and handed to LoginHelper.otherLogin. Both login paths give LoginHelper an
 * anonymous LoginView that returns this presenter as its LoginModel and returns early when the
 * view is gone. Posted messages come back through handleMessage to hide or show progress or to
 * toast text.
 */
package account.verify;

import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.timer.callback.TimerActivityCallback;
import app.util.ToastUtils;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib.http.module.login.request.OtherLoginRequest;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;

import com.lanlavo.libsharelogin.model.OAuthUserModel;

import sharelogin.ShareLoginHelper;

import login.LoginHelper;

import login2.LoginView;

import labeleditor.presenter.RecordingPresenter;

import record.LoginModel;

import strings.ErrorStrings;

import ui.print.view.PrintActionView;

public class OtherLoginPresenter extends RecordingPresenter<PrintActionView> implements
        TimerActivityCallback, WeakReferenceHandler.MessageCallback<OtherLoginPresenter> {
    /**
     * The handler is built with this presenter, and the constructor registers it as the callback,
     * so messages sent through the handler reach handleMessage.
     */
    private final WeakReferenceHandler<OtherLoginPresenter> handler = new WeakReferenceHandler<>(this);

    public OtherLoginPresenter(PrintActionView m) {
        super(m);
        handler.setCallback(this);
    }

    private void authWithPlatform(AppCompatActivity activity, String platform, int openType) {
        ShareLoginHelper helper = new ShareLoginHelper(activity);
        // Authorization uses request code 10010. Error and cancel only log, so no progress
        // indicator is changed on those paths.
        helper.platform(platform).authorize(activity, 10010, new ShareLoginHelper.AuthCallback() {
            @Override
            public void onError(String authId, String errorMsg) {
                LogUtils.log("..AuthLogin.onError." + errorMsg);
            }

            @Override
            public void onCancel(String authId) {
                LogUtils.log("..AuthLogin...onCancel.");
            }

            @Override
            public void onSuccess(String authId, OAuthUserModel userModel) {
                OtherLoginRequest request = new OtherLoginRequest();
                // unionID is always empty, area comes from the saved national preference, and
                // openType is whatever the caller chose (6, 4 or 7 from the lifecycle hooks).
                request.openId = userModel.userId;
                request.unionID = "";
                request.openType = openType;
                request.nickName = userModel.userName;
                request.photoUrl = userModel.imgUrl;
                request.area = PreferenceUtils.getAppNational();
                requestOtherLogin(request);
                LogUtils.log("..AuthLogin...onSuccess.");
            }
        });
    }

    /**
     * 第三方登录
     */
    private void requestOtherLogin(OtherLoginRequest request) {
        LoginHelper.otherLogin(request, new LoginView(){
            @Override
            public boolean isLoggedIn() {
                return true;
            }

            @Override
            public LoginModel getLoginModel() {
                return OtherLoginPresenter.this;
            }

            @Override
            public void onLoginSuccess(LoginResult result) {
                LogUtils.log("..requestOtherLogin...onSuccess...LoginResult...");
                if (isViewNull()) {
                    return;
                }
                mvpView.progressHide();
                // A login result with neither email nor mobile sends the user to onSelect. One
                // with either field set, for example a mobile and no email, goes to onBack.
                if (TextUtils.isEmpty(result.email) && TextUtils.isEmpty(result.mobile)) {
                    mvpView.onSelect();
                } else {
                    mvpView.onBack();
                }
            }

            @Override
            public void onLoginError(int errCode, String errorMsg) {
                LogUtils.log("..requestOtherLogin...onFailed...code..." + errorMsg);
                if (isViewNull()) {
                    return;
                }
                mvpView.progressHide();
                OtherLoginPresenter.this.showMessage(errorMsg);
            }
        });
    }

    private void showMessage(String errorMsg) {
        // A null or empty message falls back to the generic unknown-error string. The application
        // context lets the toast show without an activity.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showText(BaseApplication.getInstance(), errorMsg);
        } else {
            ToastUtils.showText(BaseApplication.getInstance(), ErrorStrings.unknownError);
        }
    }

    public void loginWithPassword(String email, String password) {
        // onDelete is called before the request and without the null-view check the callbacks use,
        // so a view must be attached here.
        mvpView.onDelete();
        LoginHelper.login(email, password, new LoginView(){
            @Override
            public boolean isLoggedIn() {
                return true;
            }

            @Override
            public LoginModel getLoginModel() {
                return OtherLoginPresenter.this;
            }

            @Override
            public void onLoginSuccess(LoginResult result) {
                if (isViewNull()) {
                    return;
                }
                mvpView.clearAll();
                mvpView.onBack();
            }

            @Override
            public void onLoginError(int errCode, String errorMsg) {
                if (isViewNull()) {
                    return;
                }
                mvpView.clearAll();
                mvpView.onSave();
                // Every failure clears the view, calls onSave and toasts. Error code -2 also
                // triggers refresh before the toast.
                if (errCode == -2) {
                    mvpView.refresh();
                }
                showMessage(errorMsg);
            }
        });
    }

    @Override
    public void onAttach(AppCompatActivity activity) {
        // Twitter authorization with openType 6. onRelease uses Facebook with 4, and onDetach uses
        // Google with 7.
        authWithPlatform(activity, "twitter", 6);
    }

    @Override
    public void onRelease(AppCompatActivity activity) {
        authWithPlatform(activity, "facebook", 4);
    }

    @Override
    public void onDetach(AppCompatActivity activity) {
        authWithPlatform(activity, "google", 7);
    }

    @Override
    public void handleMessage(OtherLoginPresenter reference, Message msg) {
        if (isViewNull()) {
            return;
        }
        // what 1 hides progress. what 2 toasts obj only when it is a String. what 3 shows progress
        // with the view string for arg1, and does nothing when arg1 is 0.
        switch (msg.what) {
            case 1:
                mvpView.progressHide();
                break;
            case 2:
                if (msg.obj instanceof String) {
                    showMessage((String) msg.obj);
                }
                break;
            case 3:
                if (msg.arg1 != 0) {
                    mvpView.progressShow(mvpView.getViewString(msg.arg1));
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Runs the launch screen. initData decides whether a one-off re-login is needed, then
 * startInitFlow requests app config, starts the presenter's init, builds the protocol presenter
 * and schedules the move to the main screen 1200 ms later. Navigation happens at most once, and
 * not after the screen has become inactive.
 */
package cn.lanlavo.international.modules.main.v;

import android.content.res.Resources;
import android.os.Handler;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.main.m.UserProtocolModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import app.session.UserManager;

import login.manager.LoginManager2;

import account.AccountLoginView;
import ui.SplashView;

import startup.AppStartPresenter;
import startup.UserProtocolPresenter;

import java.util.List;

/**
 * Splash页，启动页
 */
public class SplashActivity extends MvpActivity<AppStartPresenter> implements SplashView {

    /**
     * Set by navigateToMainOnce so gotoMain runs once even if navigation is scheduled more than
     * once.
     */
    private boolean navigated = false;

    @Override
    protected void findViewById() {}

    @Override
    protected void setDataToView() {}

    @Override
    protected void setListener() {}

    @Override
    protected int initLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected AppStartPresenter createPresenter(){
        return new AppStartPresenter(this);
    }

    public void scheduleMainNavigation() {
        LogUtils.log("doNextAction - Storage");
        new Handler().postDelayed(
                () -> navigateToMainOnce(), 1200);
    }

    private void loadUserInfo() {
        mvpPresenter.requestAppConfig();
    }

    private void loadUserProtocol() {
        //获取协议内容
        mvpPresenter.initApp(this);
    }

    private void initProtocolPresenter(){
        new UserProtocolPresenter<>(new AccountLoginView() {
            @Override
            public void onUserProtocolLoaded(List<UserProtocolModel> userProtocolModels) {

            }

            @Override
            public void progressHide() {

            }

            @Override
            public Resources getResources() {
                return SplashActivity.this.getResources();
            }
        });
    }

    /**
     * Exceptions from the loaders are caught and printed, so startInitFlow still schedules
     * navigation afterwards.
     */
    private void initDataSafely() {
        try {
            loadUserInfo();
            loadUserProtocol();
            initProtocolPresenter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // Every branch ends in startInitFlow; only a logged-in user with a sign token and no
        // V3ToV4Flag yet goes through the extra auto login first.
        if (UserManager.getInstance().isLoggedIn()) {
            if (LoginManager2.getInstance().hasSignToken()) {
                if (PreferenceUtils.getCommonBoolean("V3ToV4Flag")) {
                    startInitFlow();
                } else {
                    // 数据迁移
                    PreferenceUtils.putCommonValue("V3ToV4Flag", true);
                    UserManager.getInstance().getLoginResult().userId = 0;
                    LoginManager2.getInstance().autoLogin(new LoginManager2.LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            startInitFlow();
                        }

                        @Override
                        public void onLoginError(String errorMsg) {
                            startInitFlow();
                        }
                    }, false);
                }
            } else {
                startInitFlow();
            }
        } else {
            startInitFlow();
        }
    }

    private void startInitFlow() {
        initDataSafely();
        scheduleMainNavigation();
    }

    private void navigateToMainOnce() {
        // The delayed callback can fire after the screen has stopped being active; that case and
        // an earlier navigation both end here.
        if (isActivityInactivation() || navigated) {
            return;
        }
        navigated = true;
        gotoMain();
    }

    @Override
    public void finishUI() {
        finish();
    }
}

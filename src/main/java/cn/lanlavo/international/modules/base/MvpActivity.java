/*
 * Adds a presenter, EventBus registration and header-progress helpers on top of BaseActivity.
 * onCreate runs BaseActivity's setup first, then creates the presenter, registers for events and
 * calls initUI, so initUI can use mvpPresenter. onDestroy hides progress, detaches the presenter
 * and then unregisters. Account-refresh events reach onRefreshUserAccount on the main thread.
 */
package cn.lanlavo.international.modules.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.lanlavo.international.R;

import cn.lanlavo.international.modules.login.event.RefreshUserAccountEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import mvp.base.BasePresenter;

/**
 * 描述：MvpActivity
 */
public abstract class MvpActivity<P extends BasePresenter> extends BaseActivity {

    protected P mvpPresenter;

    /**
     * 收起进度
     */
    @SuppressWarnings("RestrictedApi")
    protected void headProgressHide() {
        // Does nothing when the layout has no headProgress view; the same holds for
        // headProgressShow.
        View includeHeadProgress = findViewById(R.id.headProgress);
        if (includeHeadProgress != null) {
            includeHeadProgress.setVisibility(View.GONE);
        }
    }

    /**
     * 显示进度
     */
    @SuppressWarnings("RestrictedApi")
    protected void headProgressShow() {
        View includeHeadProgress = findViewById(R.id.headProgress);
        if (includeHeadProgress != null) {
            includeHeadProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(Object message) {
    }

    /**
     * 收到RefreshUserAccountEvent通知
     */
    protected void onRefreshUserAccount() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRefreshUserAccountEvent(RefreshUserAccountEvent event) {
        onRefreshUserAccount();
    }

    /**
     * 创建Presenter
     *
     * @return
     */
    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mvpPresenter = createPresenter();
        //注册订阅
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus.register rejects a class that has no @Subscribe method; the subscriber
            // methods declared here give every subclass at least one.
            EventBus.getDefault().register(this);
        }
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mvpPresenter != null) {
            // progressHide runs only when a presenter was created.
            progressHide();
            mvpPresenter.detachView();
        }
        //解绑订阅
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void setDividerLineHeight() {
        View divider = findViewById(R.id.includeHeadBottomLine);
        if (divider == null) {
            return;
        }
        ViewGroup.LayoutParams params = divider.getLayoutParams();
        // Sets the includeHeadBottomLine view's height to the divider_height dimension; this is
        // skipped when the layout has no such view.
        params.height = getResources().getDimensionPixelSize(R.dimen.divider_height);
        divider.setLayoutParams(params);
    }
}

/*
 * Defers a fragment's data load until its view exists and setUserVisibleHint reports it visible,
 * then loads once per view. onCreateView reuses or inflates mView, creates the presenter, runs
 * initUI and registers with EventBus before the first check. onDestroyView detaches the presenter,
 * unregisters and resets both flags, so the next view loads again.
 */
package cn.lanlavo.international.modules.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import cn.lanlavo.international.utils.LogUtils;

import mvp.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class LazyLoadMvpFragment<P extends BasePresenter> extends BaseFragment {

    protected final String tag = "LazyLoadMvpFragment";

    protected P presenter;

    @LayoutRes
    protected abstract int initLayout();

    protected abstract void lazyLoadData();

    protected abstract P createPresenter();

    /**
     * EventBus 订阅，简单的事件触发
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(Object message) {
    }

    protected void onCreateHook(@Nullable Bundle savedInstanceState) {

    }

    //视图创建完成
    protected boolean isViewCreated = false;
    //数据是否加载过了
    protected boolean isDataLoaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateHook(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained mView is removed from its old parent so it can be returned again; only the
        // first call inflates.
        if (mView != null) {
            try {
                if (mView.getParent() != null) {
                    ((ViewGroup) mView.getParent()).removeView(mView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mView = inflater.inflate(initLayout(), container, false);
        }
        // A new presenter is created and initUI runs on every view creation, even when mView is
        // reused.
        presenter = createPresenter();
        initUI();
        //注册订阅
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The check runs here, before BaseFragment.onViewCreated, so mBaseHandler, mApplication
        // and mRes are still unset if lazyLoadData runs on the first creation.
        isViewCreated = true;
        //视图创建后检查是否需要懒加载
        checkLazyLoad();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
        //解绑订阅
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //重置视图和加载状态
        isViewCreated = false;
        // Clearing this flag makes the next created view load its data again.
        isDataLoaded = false;
        LogUtils.e("onDestroyView");
    }

    /**
     * 可见性变化时检查是否需要懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkLazyLoad();
    }

    /**
     * Example: with the view created and visible and nothing loaded, lazyLoadData runs once and
     * sets isDataLoaded. Hiding the fragment later calls onLazyInvisible. Showing it again does
     * nothing until the view is destroyed and recreated.
     */
    private void checkLazyLoad() {
        if (isViewCreated) {
            if (getUserVisibleHint() && !isDataLoaded) {
                lazyLoadData();
                isDataLoaded = true;
            } else {
                if (isDataLoaded && !getUserVisibleHint()) {
                    // Runs only while loaded and the fragment is not visible.
                    onLazyInvisible();
                }
            }
        }
    }

    protected void onLazyInvisible() {

    }
}

/*
 * Fragment base that inflates initLayout once and reuses that root view when the view is
 * recreated. In onViewCreated it creates the presenter, runs initUI and registers with EventBus.
 * onDestroyView detaches the presenter and unregisters, so each view lifetime gets its own
 * presenter and registration.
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

public abstract class MvpFragment<P extends BasePresenter> extends BaseFragment {

    protected P mvpPresenter;

    @LayoutRes
    protected abstract int initLayout();

    protected abstract P createPresenter();

    /**
     * EventBus 订阅，简单的事件触发
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(Object message) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept mView is removed from its old parent before being returned, since a view can have
        // only one parent.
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
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the handler, application and resources from
        // BaseFragment are ready when initUI runs.
        mvpPresenter = createPresenter();
        initUI();
        //注册订阅
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
        //解绑订阅
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        LogUtils.e("onDestroyView");
    }
}

/*
 * Links a fragment to ImmersionBar. Each lifecycle and visibility callback is forwarded to a
 * SimpleImmersionProxy that is built with this fragment as its owner. The fragment implements
 * ImmersionProxyOwner, overriding immersionBarEnabled and initImmersionBar. On every resume, the
 * status bar and title bar views found from the ids that subclasses supply are registered again
 * with ImmersionBar. Both views are cached in fields after the first successful lookup, so the ids
 * are expected to stay fixed.
 */
package cn.lanlavo.international.modules.base.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import com.libcore.immersive.ImmersionBar;
import immersion.ImmersionProxyOwner;
import immersion.SimpleImmersionProxy;
import mvp.base.BasePresenter;

public abstract class ImmersionBarFragment<androidMode extends BasePresenter> extends MvpFragment<androidMode> implements ImmersionProxyOwner {
    private View viewStatusBar;
    private View viewTitleBar;
    /**
     * Created during field initialization with this fragment as owner; every forwarded callback
     * below goes to this single instance.
     */
    private SimpleImmersionProxy mSimpleImmersionProxy = new SimpleImmersionProxy(this);

    /**
     * The default 0 turns off the status bar view lookup, because getViewStatusBar requires a
     * positive id.
     */
    protected int getStatusBarViewId() {
        return 0;
    }

    /**
     * The view is looked up only when getStatusBarViewId is positive. The lookup uses the
     * returned id, and the result is cached after the first non-null
     * find.
     */
    protected View getViewStatusBar() {
        if (getStatusBarViewId() > 0 && this.viewStatusBar == null) {
            this.viewStatusBar = findViewById(getStatusBarViewId());
        }
        return this.viewStatusBar;
    }

    @Override
    protected int getTitleBarViewId() {
        return 0;
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void initImmersionBar() {
        // Default for subclasses that don't override it: keyboard handling on, and dark status bar
        // font with 0.2f as the second argument.
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        this.mSimpleImmersionProxy.onActivityCreated(bundle);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.mSimpleImmersionProxy.onConfigurationChanged(configuration);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mSimpleImmersionProxy.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.mSimpleImmersionProxy.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the views are registered again each time
        // the fragment returns to the foreground.
        View viewStatusBar = getViewStatusBar();
        if (viewStatusBar != null) {
            ImmersionBar.setStatusBarView(this, viewStatusBar);
        }
        int titleBarViewId = getTitleBarViewId();
        // Ids of 0 or below skip the title bar entirely; a positive id is looked up only while the
        // cached field is still null.
        if (titleBarViewId > 0) {
            if (this.viewTitleBar == null) {
                this.viewTitleBar = findViewById(titleBarViewId);
            }
            ImmersionBar.setTitleBar(this, this.viewTitleBar);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser);
    }
}

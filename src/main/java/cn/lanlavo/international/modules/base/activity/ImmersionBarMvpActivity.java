/*
 * Sets up the immersive status bar once, right after the base activity's onCreate. It builds one
 * ImmersionBar for this activity and applies, in order, the status bar view, the white color, the
 * font darkness and the subclass settings from configImmersionBar, then calls init. Subclasses
 * change the result only by overriding the protected hooks.
 */
package cn.lanlavo.international.modules.base.activity;

import android.os.Bundle;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import com.libcore.immersive.ImmersionBar;
import mvp.base.BasePresenter;

public abstract class ImmersionBarMvpActivity<androidMode extends BasePresenter> extends MvpActivity<androidMode> {
    // Falls back to the alpha variant when dark status bar font is not supported natively
    private void applyImmersionBar(ImmersionBar immersionBar, boolean darkFont) {
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            immersionBar.statusBarDarkFont(darkFont);
        } else {
            immersionBar.statusBarDarkFont(darkFont, 0.2f);
        }
    }

    /**
     * Empty by default; it runs after the defaults and before init, so anything set here overrides
     * them.
     */
    protected void configImmersionBar(ImmersionBar immersionBar) {
    }

    protected boolean isDarkStatusBar() {
        return true;
    }

    protected int getStatusBarViewId() {
        return 0;
    }

    protected boolean isStatusBarWhite() {
        return true;
    }

    protected void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        int statusBarViewId = getStatusBarViewId();
        // An id of 0 means no override, so the layout's view_top_status_bar is used only when
        // findViewById finds it.
        if (statusBarViewId != 0) {
            immersionBar.statusBarView(statusBarViewId);
        } else if (findViewById(R.id.view_top_status_bar) != null) {
            immersionBar.statusBarView(R.id.view_top_status_bar);
        }
        if (isStatusBarWhite()) {
            immersionBar.statusBarColor(R.color.white);
        }
        applyImmersionBar(immersionBar, isDarkStatusBar());
        configImmersionBar(immersionBar);
        immersionBar.init();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initImmersionBar();
    }
}

/*
 * Base presenter for font screens whose views are LoadingViews; showMessage passes a string
 * resource id to CacheManager.
 */
package app.font;

import app.view.LoadingView;
import mvp.base.BasePresenter;
import cache.CacheManager;

public class FontBasePresenter<view extends LoadingView> extends BasePresenter<view> {

    public FontBasePresenter(view mvpView) {
        super(mvpView);
    }

    public void showMessage(int resId) {
        CacheManager.showMessage(resId);
    }
}

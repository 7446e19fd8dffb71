/*
 * Presenter for a LoadingView that starts with no view attached.
 */
package account.verify;

import app.view.LoadingView;

import mvp.base.BasePresenter;

public class SimpleLoginPresenter extends BasePresenter<LoadingView> {
    protected SimpleLoginPresenter() {
        super(null);
    }
}

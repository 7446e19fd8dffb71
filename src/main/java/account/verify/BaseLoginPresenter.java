/*
 * Presenter over an Object view that starts with no view attached.
 */
package account.verify;

import mvp.base.BasePresenter;

public class BaseLoginPresenter extends BasePresenter<Object> {

    protected BaseLoginPresenter() {
        super(null);
    }
}

/*
 * Presenter bound to an OfficeSearchContract view, adding nothing beyond its base class.
 */
package fenvetra;

import officeview.OfficeSearchContract;

import mvp.base.BasePresenter;

public class OfficePresenter extends BasePresenter<OfficeSearchContract> {
    public OfficePresenter(OfficeSearchContract mvpView) {
        super(mvpView);
    }
}

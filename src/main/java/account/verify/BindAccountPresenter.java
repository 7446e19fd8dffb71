/*
 * A presenter that only hands its PrintProgressView to BasePresenter and adds no behaviour of its
 * own.
 */
package account.verify;

import mvp.base.BasePresenter;

import ui.print.view.PrintProgressView;

public class BindAccountPresenter extends BasePresenter<PrintProgressView>
{

    public BindAccountPresenter(PrintProgressView mvpView)
    {
        super(mvpView);
    }

}

/*
 * Holds the remind setup screen as its view and adds no operations beyond the base presenter.
 */
package app.timer.presenter;

import cn.lanlavo.international.modules.miaotimer.ui.TimerRemindSetupActivity;
import mvp.base.BasePresenter;

public class TimerRemindSetupPresenter extends BasePresenter<TimerRemindSetupActivity> {
    public TimerRemindSetupPresenter(TimerRemindSetupActivity mvpView) {
        super(mvpView);
    }


}

/*
 * Loads the first page of 20 reminder papers of the logged-in user for the paper setup screen, for
 * two types. Type 1 replies fill the alarm paper slot and type 2 replies the tomato paper slot.
 * When the request fails, the matching "none" view call receives the error code.
 */
package app.timer.presenter;

import api.service.DeviceApi;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import app.session.UserManager;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.miaotimer.m.GetRemindPapersRequest;
import cn.lanlavo.international.modules.miaotimer.m.GetRemindPapersResult;
import cn.lanlavo.international.modules.miaotimer.ui.TimerPaperSetupActivity;
import mvp.base.BasePresenter;

import java.util.List;

public class TimerPaperSetupPresenter extends BasePresenter<TimerPaperSetupActivity> {
    public TimerPaperSetupPresenter(TimerPaperSetupActivity mvpView) {
        super(mvpView);
    }

    /**
     * The type is captured by both callbacks and selects which view method gets the result; other
     * types fall through both switches with no view call.
     */
    private void loadPapers(int type) {
        GetRemindPapersRequest request = new GetRemindPapersRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setType(type);
        request.pageIndex = 0;
        request.pageSize = 20;
        DeviceApi.getRemindPapers(request
                , new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<GetRemindPapersResult>>>() {
                    @Override
                    public void onError(int code, String errorMessage) {
                        if (null == mvpView) return;
                        switch (type) {
                            case 1:
                                mvpView.showAlarmPaperNone(code);
                                break;
                            case 2:
                                mvpView.showTomatoPaperNone(code);
                                break;
                        }
                    }

                    @Override
                    public void onNext(BaseResultEntity<List<GetRemindPapersResult>> listBaseResultEntity) {
                        // A null envelope is dropped; its content goes to the view even if null.
                        if (listBaseResultEntity == null || null == mvpView) return;
                        switch (type) {
                            case 1:
                                mvpView.showAlarmPaper(listBaseResultEntity.content);
                                break;
                            case 2:
                                mvpView.showTomatoPaper(listBaseResultEntity.content);
                                break;
                        }
                    }
                }));
    }

    /**
     * These public entry points fix the type, because loadPapers itself is private.
     */
    public void loadPapersOfTypeOne() {
        loadPapers(1);
    }

    public void loadPapersOfTypeTwo() {
        loadPapers(2);
    }
}

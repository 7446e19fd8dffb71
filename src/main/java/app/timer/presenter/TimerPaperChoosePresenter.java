/*
 * Loads the first page of 20 reminder papers for the logged-in user and routes the reply by type
 * to the paper chooser screen. Type 1 results go to showPapers and type 2 results to updatePapers,
 * with a separate error callback for each type; any other type gets no view call.
 */
package app.timer.presenter;

import api.service.DeviceApi;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import app.session.UserManager;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.miaotimer.m.GetRemindPapersRequest;
import cn.lanlavo.international.modules.miaotimer.m.GetRemindPapersResult;
import cn.lanlavo.international.modules.miaotimer.ui.TimerPaperChooseActivity;
import mvp.base.BasePresenter;

import java.util.List;

public class TimerPaperChoosePresenter extends BasePresenter<TimerPaperChooseActivity> {
    public TimerPaperChoosePresenter(TimerPaperChooseActivity mvpView) {
        super(mvpView);
    }

    /**
     * Private, so callers pick a type through loadPapersOfTypeOne or loadPapersOfTypeTwo. The type
     * is captured by the callback and decides which view method handles the reply.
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
                        if (mvpView == null) return;
                        // Error codes go to the view unchanged; a type other than 1 or 2 falls
                        // through the switch with no call.
                        switch (type) {
                            case 1:
                                mvpView.onTypeOnePapersError(code);
                                break;
                            case 2:
                                mvpView.onTypeTwoPapersError(code);
                                break;
                        }
                    }

                    @Override
                    public void onNext(BaseResultEntity<List<GetRemindPapersResult>> listBaseResultEntity) {
                        // A null envelope is dropped, but a null content list is passed to the
                        // view as is.
                        if (mvpView == null || listBaseResultEntity == null) return;
                        switch (type) {
                            case 1:
                                mvpView.showPapers(listBaseResultEntity.content);
                                break;
                            case 2:
                                mvpView.updatePapers(listBaseResultEntity.content);
                                break;
                        }
                    }
                }));
    }

    public void loadPapersOfTypeOne() {
        loadPapers(1);
    }


    public void loadPapersOfTypeTwo() {
        loadPapers(2);
    }
}

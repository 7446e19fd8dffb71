/*
 * Creates or edits a user's reminder paper on the server for the paper edit screen. Both paths
 * show progress first and hide it when the reply arrives, provided the view is still attached. A
 * failure passes its code to the view, and a success hands back the saved paper. addPaper goes
 * through a TrackedRequest and finishes with finishWithResult, while updatePaper uses a
 * ResponseSubscriber and finishes with saveResultAndFinish.
 */
package app.timer.presenter;

import api.service.DeviceApi;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import app.http2.TrackedRequest;
import app.session.UserManager;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.miaotimer.m.AddUserRemindPaperRequest;
import cn.lanlavo.international.modules.miaotimer.m.GetRemindPapersResult;
import cn.lanlavo.international.modules.miaotimer.m.UpdateUserRemindPaperRequest;
import cn.lanlavo.international.modules.miaotimer.ui.TimerPaperEditActivity;
import mvp.base.BasePresenter;

public class TimerPaperEditPresenter extends BasePresenter<TimerPaperEditActivity> {
    public TimerPaperEditPresenter(TimerPaperEditActivity mvpView) {
        super(mvpView);
    }


    /**
     * The request carries the logged-in user id along with the type, title, image and content.
     */
    public void addPaper(int type, String title, String paperImg, String content) {
        mvpView.progressShow();
        AddUserRemindPaperRequest request = new AddUserRemindPaperRequest();
        request.setType(type);
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setTitle(title);
        request.setPaperImg(paperImg);
        request.setContent(content);
        DeviceApi.addUserRemindPaper(request
                , new TrackedRequest<GetRemindPapersResult>(null) {
                    @Override
                    protected void onRequestFailed(int code, String failTipInfo, String errMsg) {
                        if (isViewNull()) return;
                        mvpView.progressHide();
                        mvpView.onAddPaperFailed(code);
                    }

                    @Override
                    protected void onRequestSucceeded(GetRemindPapersResult getRemindPapersResult, String tipInfo) {
                        if (isViewNull()) return;
                        mvpView.progressHide();
                        // If the server returns no paper, progress is hidden but the screen is not
                        // finished.
                        if (getRemindPapersResult != null) {
                            mvpView.finishWithResult(getRemindPapersResult);
                        }
                    }
                });
    }

    /**
     * Edits are keyed by paperId alone; unlike addPaper, no user id is set on the request.
     */
    public void updatePaper(long paperId, String title, String paperImg, String content) {
        mvpView.progressShow();
        UpdateUserRemindPaperRequest request = new UpdateUserRemindPaperRequest();
        request.setPaperId(paperId);
        request.setTitle(title);
        request.setPaperImg(paperImg);
        request.setContent(content);
        DeviceApi.updateUserRemindPaper(request
                , new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<GetRemindPapersResult>>() {
                    @Override
                    public void onError(int code, String errorMessage) {
                        if (isViewNull()) return;
                        mvpView.progressHide();
                        mvpView.onUpdatePaperFailed(code);
                    }

                    @Override
                    public void onNext(BaseResultEntity<GetRemindPapersResult> getRemindPapersResultBaseResultEntity) {
                        if (isViewNull()) return;
                        mvpView.progressHide();
                        // Only the envelope is checked; its content is passed on even when null.
                        if (getRemindPapersResultBaseResultEntity != null) {
                            mvpView.saveResultAndFinish( getRemindPapersResultBaseResultEntity.content);
                        }
                    }
                }));
    }
}

/*
 * Backs the paper preview screen: it deletes a user's paper on the server, records a selected
 * paper and writes a paper image to the device clock. applyPaperImage sends the bitmap through
 * ClockManager, type 1 as the image and type 2 as the background. Its callback posts handler
 * messages, so handleMessage updates the view on the handler's thread. deletePaper reports
 * straight from its network callback, and selectPaper sends the choice with no view update.
 */
package app.timer.presenter;

import android.graphics.Bitmap;
import android.os.Message;

import api.service.DeviceApi;
import app.clock.ClockManager;
import app.clock.callback.TimerCallback;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.miaotimer.m.DeleteUserRemindPaperRequest;
import cn.lanlavo.international.modules.miaotimer.m.SelectRemindPaperRequest;
import cn.lanlavo.international.modules.miaotimer.ui.TimerPaperPreviewActivity;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;
import mvp.base.BasePresenter;

public class TimerPaperPreviewPresenter extends BasePresenter<TimerPaperPreviewActivity> implements WeakReferenceHandler.MessageCallback<TimerPaperPreviewPresenter> {

    /**
     * Message codes: 1 hide progress, 2 applied (arg1 type, obj paper id), 3 apply failed.
     */
    private WeakReferenceHandler<TimerPaperPreviewPresenter> handler = new WeakReferenceHandler<>(this);

    /**
     * Registering the callback here routes every posted code back to handleMessage.
     */
    public TimerPaperPreviewPresenter(TimerPaperPreviewActivity mvpView) {
        super(mvpView);
        handler.setCallback(this);
    }

    public void deletePaper(long paperId) {
        mvpView.progressShow();
        DeleteUserRemindPaperRequest request = new DeleteUserRemindPaperRequest();
        request.setPaperId(paperId);
        DeviceApi.deleteUserRemindPaper(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String errorMessage) {
                // Both outcomes hide progress before telling the view, and both are skipped if the
                // view is null.
                if (mvpView != null) {
                    mvpView.progressHide();
                    mvpView.showErrorMessage(code,errorMessage);
                }
            }

            @Override
            public void onNext(BaseResultEntity<Object> getRemindPapersResultBaseResultEntity) {
                if (mvpView != null) {
                    mvpView.progressHide();
                    mvpView.onPaperDeleted();
                }
            }
        }));
    }

    @Override
    public void handleMessage(TimerPaperPreviewPresenter target, Message msg) {
        // Messages posted after the view detaches are ignored.
        if (isViewNull()) return;
        if (msg.what == 1) {
            mvpView.progressHide();
        } else if (msg.what == 2) {
            // msg.obj was boxed from a long in onSuccess, so here it unboxes back to the paper id.
            mvpView.onPaperApplied(msg.arg1, (Long) msg.obj);
        } else if (msg.what == 3) {
            mvpView.onSettingFailed();
        }
    }

    public void applyPaperImage(Bitmap src, final int type, final long paperId) {
        // The progress text is a string resource looked up through the view.
        mvpView.progressShow(mvpView.getViewString(R.string.slip_paper_setting));
        TimerCallback callback = new TimerCallback() {
            @Override
            protected void onFailure() {
                if (isViewNull()) return;
                // Code 1 calls progressHide, and it is posted before the result
                // message, so the view handles them in that order.
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(3);
            }

            @Override
            protected void onSuccess() {
                if (isViewNull()) return;
                handler.sendEmptyMessage(1);
                // Success posts code 1 and then code 2, which carries the type in arg1 and the
                // paper id in obj for onPaperApplied.
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = type;
                msg.obj = paperId;
                handler.sendMessage(msg);
            }
        };
        // For any type other than 1 or 2 no clock call is made, so neither callback runs.
        switch (type) {
            case 1:
                ClockManager.getInstance().setImageCallback(src, callback);
                break;
            case 2:
                ClockManager.getInstance().setBackgroundImage(src, callback);
                break;
        }
    }


    /**
     * The selection is stored for the logged-in user; its reply, success or error, is not acted
     * on.
     */
    public void selectPaper(int type, long paperId) {
        SelectRemindPaperRequest request = new SelectRemindPaperRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setPaperId(paperId);
        request.setType(type);
        DeviceApi.selectRemindPaper(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String errorMessage) {

            }

            @Override
            public void onNext(BaseResultEntity<Object> selectRemindPaperResultBaseResultEntity) {

            }
        }));
    }
}

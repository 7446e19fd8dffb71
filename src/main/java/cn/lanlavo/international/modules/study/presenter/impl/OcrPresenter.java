/*
 * Sends the view's bitmap for text recognition. startOcr checks the network, a busy flag and the
 * bitmap. requestOcr then base64-encodes the bitmap on a new thread and posts it through StudyApi.
 * ocrRunning blocks a second request until a response callback clears it, and a successful result
 * reaches the view through a Handler post.
 */
package cn.lanlavo.international.modules.study.presenter.impl;

import android.graphics.Bitmap;
import android.os.Handler;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.GetOcrRequest;
import cn.lanlavo.international.modules.study.m.GetOcrResult;
import cn.lanlavo.international.utils.BitmapUtils;

import api.service.StudyApi;
import app.network.JsonResponseSubscriber;
import app.preview.OcrResultView;
import mvp.base.BasePresenter;

public class OcrPresenter extends BasePresenter<OcrResultView> {
    private boolean ocrRunning = false;

    public OcrPresenter(OcrResultView ocrResultView) {
        super(ocrResultView);
    }

    @Override
    public void attachView(OcrResultView ocrResultView) {
        super.attachView(ocrResultView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }
    /**
     * Has no body, so calling it releases nothing.
     */
    public void release() {

    }
    public void startOcr() {
        if (mvpView == null) {
            return;
        }
        // Without a network the request is dropped.
        if (!mvpView.isNetworkAvailable()) {
            mvpView.progressHide();
            mvpView.showToast(mvpView.getViewString(R.string.without_network_please_check_setting));
            return;
        }
        // While a request is in flight, another call only shows a wait message.
        if (ocrRunning) {
            mvpView.showToast(mvpView.getViewString(R.string.ocring_please_wait));
        } else {
            mvpView.progressShow("");
            ocrRunning = true;
            // The flag is set before this check and cleared again when there is no bitmap, so a
            // missing bitmap leaves the presenter idle.
            if (mvpView.getBitmap() == null) {
                ocrRunning = false;
                mvpView.progressHide();
                mvpView.showToast(mvpView.getViewString(R.string.data_exception));
                return;
            }else {
                requestOcr();
            }
        }
    }

    private void requestOcr() {
        // The bitmap is fetched on the calling thread; only the encoding runs on the new thread.
        final Bitmap bitmap = mvpView.getBitmap();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String base64Data = BitmapUtils.encodeBase64(bitmap);
                // If the view detached during encoding, no request is sent.
                if (mvpView == null) return;

                GetOcrRequest request = new GetOcrRequest();
                request.type = "image";
                request.value = base64Data;
                StudyApi.getOcrQuery(request, new JsonResponseSubscriber<GetOcrResult>() {
                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // The flag is cleared before the view check, so a later startOcr can run
                        // even after a detach.
                        ocrRunning = false;
                        if(mvpView == null) return;
                        mvpView.progressHide();
                        mvpView.showToast(message);
                    }

                    @Override
                    public void onSuccess(final GetOcrResult result) {
                        ocrRunning = false;
                        if(mvpView == null) return;
                        // new Handler() binds to the looper of the thread that runs onSuccess, so
                        // showOcrResult and progressHide run from that thread's message queue.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                mvpView.showOcrResult(result);
                                mvpView.progressHide();
                            }
                        });
                    }
                });

            }
        }).start();
    }
}

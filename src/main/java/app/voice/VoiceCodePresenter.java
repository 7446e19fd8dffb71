/*
 * Turns a recorded audio file into a URL for the view to show. Control passes through three
 * asynchronous steps: ImageUploader uploads the file, ChatApi registers the uploaded file name and
 * returns an audio id, and AppUrlApi resolves that id to a URL that is passed to setQrCode. The
 * progress indicator is shown once before the upload. It is hidden after registration, or after
 * the URL is resolved, or on failure.
 */
package app.voice;

import callback.ResultCallback;
import app.http.ResponseSubscriber;
import app.network.JsonResponseSubscriber;
import app.ui.view.ProgressView;
import cn.lanlavo.international.R;
import cn.lanlavo.international.api.result.GetAppUrlResult;
import cn.lanlavo.international.modules.barcode.m.AddVoiceCodeRequest;
import cn.lanlavo.international.modules.barcode.m.AudioResponse;
import cn.lanlavo.international.modules.barcode.m.GetAppAudioMessageUrlRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.utils.LogUtils;

import api.service.AppUrlApi;
import api.service.ChatApi;

import mvp.base.BasePresenter;

import upload2.ProgressCallback;

import cn.lanlavo.international.utils.ImageUploader;

import app.session.UserManager;

public class VoiceCodePresenter extends BasePresenter<ProgressView> {
    public VoiceCodePresenter(ProgressView view) {
        super(view);
    }

    /**
     * Only onSuccess is overridden, so nothing in this method reports a failed URL lookup to the
     * view.
     */
    private void loadAudioUrl(String audioId) {
        GetAppAudioMessageUrlRequest request = new GetAppAudioMessageUrlRequest();
        request.audioId = audioId;
        AppUrlApi.getAppAudioMessageUrl(request, new JsonResponseSubscriber<GetAppUrlResult>() {
            @Override
            public void onSuccess(GetAppUrlResult getAppUrlResult) {
                if (mvpView != null){
                    mvpView.progressHide();
                    LogUtils.log("voiceUrl: " + getAppUrlResult.url);
                    mvpView.setQrCode(getAppUrlResult.url);
                }
            }
        });
    }

    public void uploadVoice(String file, String filename) {
        if (mvpView != null){
            // An inactive view gets a network_error toast and the upload is skipped. If mvpView is
            // null, the upload still runs without a progress indicator.
            if (!mvpView.isActive()){
                mvpView.showToast(R.string.network_error);
                return;
            }
            mvpView.progressShow();
        }
        ImageUploader.upload(file, "audio", new ProgressCallback() {

            @Override
            public void onProgress(int progress) {
                LogUtils.log("progress: " + progress);
            }

            @Override
            public void onResult(String fileName, String s1, String s2, String s3) {
                LogUtils.log("CosInfo: upload_voice_onSuccess");
                AddVoiceCodeRequest request = new AddVoiceCodeRequest();
                request.userId = UserManager.getInstance().getLoginResult().userId;
                request.setFileName(fileName);
                ChatApi.addAudioMessage(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<AudioResponse>>() {
                    @Override
                    public void onNext(BaseResultEntity<AudioResponse> entity) {
                        if (mvpView != null) {
                            // Progress is hidden here and hidden again when the URL lookup
                            // succeeds.
                            mvpView.progressHide();
                            loadAudioUrl(entity.content.getAudioId());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (mvpView != null) {
                            mvpView.progressHide();
                            mvpView.showToast(R.string.submit_voice_failed);
                        }
                    }
                }));
            }

            @Override
            public void onComplete() {
                LogUtils.log("onFailure");
                if (mvpView != null) {
                    mvpView.progressHide();
                    mvpView.showToast(R.string.submit_voice_failed);
                }
            }
        });
    }
}

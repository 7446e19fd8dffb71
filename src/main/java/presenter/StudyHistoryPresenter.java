/*
 * Saving runs two steps in order. The bitmap is first uploaded under a new random object name to
 * the study path. On success, StudyApi is sent the record's id, that name and the rotation. Only
 * when the server accepts is the model's image source changed and onModifySuccess called. Progress
 * shows at the start and is hidden on each failure path.
 */
package presenter;

import android.graphics.Bitmap;

import api.service.StudyApi;
import app.download.OssClientHolder;
import app.download.OssUrlHelper;
import app.download.StudyBackup;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.v.StudyHistoryDetailActivity;
import osscallback.ImageSaveCallback;
import mvp.base.BasePresenter;

/**
 * Saves an edited mistake image from the detail screen: the bitmap is stored as a new object,
 * then the record is pointed at it with the new rotation (which clears its sticker layout).
 */
public class StudyHistoryPresenter extends BasePresenter<StudyHistoryDetailActivity> {

    public StudyHistoryPresenter(StudyHistoryDetailActivity view) {
        super(view);
    }

    public void saveEditedImage(final StudyContentModel content, Bitmap bitmap, final int rotation) {
        // A null record returns at once, before any progress is shown.
        if (content == null) {
            return;
        }
        mvpView.progressShow();
        // Generated once, so the uploaded object, the name sent to the server and the value stored
        // in the model are all the same.
        final String objectName = OssUrlHelper.randomImageName();
        // uploadBitmapWith reports whether the upload began; its callbacks run later.
        boolean started = new OssClientHolder().uploadBitmapWith(new StudyBackup(), bitmap, OssUrlHelper.studyPathOf(objectName), new ImageSaveCallback() {
            @Override
            public void onSuccess() {
                // When mvpView is null nothing further runs, including the server update.
                if (mvpView == null) {
                    return;
                }
                updateImage(content, objectName, rotation);
            }

            @Override
            public void onFailure(String error) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                mvpView.showToast(mvpView.getViewString(R.string.network_suck));
            }
        });
        // An upload that never starts gets the cannot-save toast; one that starts and later fails
        // gets the network toast from onFailure.
        if (!started) {
            mvpView.progressHide();
            mvpView.showToast(mvpView.getViewString(R.string.can_not_save_image));
        }
    }

    private void updateImage(final StudyContentModel content, final String objectName, int rotation) {
        StudyApi.updateStudyContentImage(content.getStudyContentId(), objectName, rotation, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String message) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                // Shows the server's own message text.
                mvpView.showToast(message);
            }

            @Override
            public void onNext(BaseResultEntity<Object> result) {
                if (mvpView == null) {
                    return;
                }
                // The model is changed only after the server accepts, so a failed update leaves
                // the old image source in place.
                content.setImgSrc(objectName);
                mvpView.onModifySuccess();
            }
        }));
    }
}

/*
 * Runs OCR over the view's images. On a pool thread, each image is loaded, cropped to its crop
 * points, saved as a preview, base64-encoded and sent to StudyApi.getOcrQuery. Recognized words
 * are joined, stored on the image model and written back with doUpdateById. ocrCounter counts
 * successful responses down, and the view's clearImages is called when the count reaches zero
 * after a success.
 */
package app.scan;

import android.graphics.Bitmap;

import cn.lanlavo.international.modules.study.m.GetOcrRequest;
import cn.lanlavo.international.modules.study.m.GetOcrResult;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.modules.study.m.StudyTheradLockCount;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.glide.GlideImageLoader;

import java.util.List;
import java.util.concurrent.ExecutionException;

import api.service.StudyApi;
import crop.BitmapCropper;
import app.network.JsonResponseSubscriber;
import app.scan.view.StudyImageView;
import task.ThreadPools;
import mvp.base.BasePresenter;

public class StudyOcrPresenter extends BasePresenter<StudyImageView> {

    /**
     * Set to the image count and decremented only in the OCR success callback, so a failed image
     * never counts down.
     */
    private final StudyTheradLockCount ocrCounter = new StudyTheradLockCount();

    public StudyOcrPresenter(StudyImageView mvpView) {
        super(mvpView);
    }

    public void recognizeImages() {
        final List<StudyImageDBModel> images = mvpView.getImages();
        if (images == null || images.size() < 1) {//本地没有图片
            return;
        }
        for (final StudyImageDBModel model : images) {
            // Set to the total image count on every iteration, just before that iteration's task
            // is submitted.
            ocrCounter.setCount(images.size());
            ThreadPools.getInstance().getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = GlideImageLoader.loadBitmap(model.getImageDataOriginPath());
                        // The crop is applied before the preview is saved and before encoding, so
                        // both use the cropped bitmap.
                        bitmap = BitmapCropper.crop(bitmap, model.getCropPoint());
                        String base64 = BitmapUtils.toBase64(bitmap);
                        final Bitmap finalBitmap = bitmap;
                        model.doSavePreviewPath(finalBitmap);
                        GetOcrRequest request = new GetOcrRequest();
                        request.type = "image";
                        request.value = base64;
                        StudyApi.getOcrQuery(request, new JsonResponseSubscriber<GetOcrResult>() {
                            @Override
                            public void onSuccess(GetOcrResult getOcrResult) {
                                // Decremented before the view check, so the count drops even when
                                // the view is gone.
                                ocrCounter.reduceCount();
                                StudyImageDBModel imageDBModel = model;
                                if (mvpView != null) {

                                    imageDBModel.setDirection(getOcrResult.getDirection());
                                    List<GetOcrResult.WordsResultBean> list =
                                            getOcrResult.getWords_result();
                                    if (list != null) {
                                        StringBuffer buffer = new StringBuffer();
                                        for (int i = 0; i < list.size(); i++) {
                                            GetOcrResult.WordsResultBean bean = list.get(i);
                                            // Words are joined with no separator. For example,
                                            // "ab" and "cd" become "abcd".
                                            buffer.append(bean.getWords());
                                        }
                                        imageDBModel.setOcrResult(buffer.toString());
                                        // The model is persisted only when the response has a
                                        // words list. The direction is set in either case.
                                        imageDBModel.doUpdateById();
                                    }
                                    // Checked after this image's update, so clearImages follows
                                    // the response that brings the count to zero.
                                    if (ocrCounter.getCount() <= 0) {
                                        mvpView.clearImages();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                super.onFailure(code, message);
                                // The failure message goes to onImageRenamed.
                                mvpView.onImageRenamed(message);
                            }
                        });
                    } catch (ExecutionException e) {
                        // A load failure is only printed. No request is sent and the counter is
                        // not decremented for that image.
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });

        }
    }

}

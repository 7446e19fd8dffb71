/*
 * Imports picked image URIs as study models, scans each one on a shared thread pool, sends stored
 * images for OCR and exports processed images as a PDF or one merged JPEG. Each scan decodes the
 * image, rotates it by its EXIF angle, scales it against the screen size, detects and crops the
 * page corners, applies a filter and saves the results. Two counters track outstanding work:
 * scanCount counts down the scans of the latest import batch and drives the flag passed to
 * setSelectable, and ocrCount counts down OCR replies until clearSelection is called. Scan workers
 * call the view from pool threads, so most of them check mvpView first.
 */
package app.scan;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;

import api.service.StudyApi;
import app.network.JsonResponseSubscriber;
import app.scan.view.ImageSelectView;
import app.util.DensityUtils;
import app.util.FileUtils2;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.study.m.GetOcrRequest;
import cn.lanlavo.international.modules.study.m.GetOcrResult;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.modules.study.m.StudyTheradLockCount;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.glide.GlideImageLoader;
import crop.BitmapCropper;
import scanpresenter.StudyImageView;

import static bitmap.process.BitmapUtils.decodeSampled;
import export.DocumentExporter;
import app.imagefilter.ImageFilterHelper;
import mvp.base.BasePresenter;
import task.AsyncTaskRunner;
import task.ThreadPools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class StudyImagePresenter extends BasePresenter<ImageSelectView> implements StudyImageView {
    /**
     * scanCount holds how many scans of the latest showImageUris batch are still unfinished; pool
     * workers decrement it while holding its own monitor.
     */
    private final StudyTheradLockCount lock, scanCount;
    private boolean processing;
    /**
     * Counts the OCR requests from showEmpty that are still waiting for a successful reply; it
     * starts at the list size.
     */
    private final StudyTheradLockCount ocrCount;

    public StudyImagePresenter(ImageSelectView imageSelectView) {
        super(imageSelectView);
        lock = new StudyTheradLockCount();
        scanCount = new StudyTheradLockCount();
        ocrCount = new StudyTheradLockCount();
    }

    @Override
    public void showImageModels(final List<StudyImageDBModel> models) {
        if (models == null)
            return;
        // The processed path of every model is gathered in the background and merged into one PDF;
        // the result goes to showFileError with no view or null check.
        AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTask2<String>() {
            @Override
            public String doInBackground() {
                List<String> paths = new ArrayList<>();
                for (StudyImageDBModel model : models) {
                    paths.add(model.getImageDataProcessPath());
                }
                return DocumentExporter.imagesToPdf(paths);
            }

            @Override
            public void onSuccess(String path) {
                mvpView.showFileError(path);
            }
        });
    }

    @Override
    public void showEmpty() {
        List<StudyImageDBModel> list = mvpView.getImageList();
        if (list == null || list.size() < 1)
            return;
        // Each model gets its own pool task, so with three models ocrCount is 3 and only the third
        // successful reply brings it to zero and clears the selection.
        for (final StudyImageDBModel model : list) {
            ocrCount.setCount(list.size());
            ThreadPools.getInstance().getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The original image is loaded, cut to the model's stored crop points,
                        // encoded to a string for the request value and saved as the model's
                        // preview, all before the request is sent.
                        Bitmap bitmap = GlideImageLoader.loadBitmap(model.getImageDataOriginPath());
                        bitmap = BitmapCropper.crop(bitmap, model.getCropPoint());
                        String ocr = BitmapUtils.encodeToString(bitmap);
                        model.doSavePreviewPath(bitmap);
                        GetOcrRequest request = new GetOcrRequest();
                        request.type = "image";
                        request.value = ocr;
                        StudyApi.getOcrQuery(request, new JsonResponseSubscriber<GetOcrResult>() {
                            @Override
                            public void onFailure(int code, String error) {
                                super.onFailure(code, error);
                                // Only onSuccess decrements ocrCount, so clearSelection is reached
                                // only when every request has succeeded.
                                mvpView.removeImage(error);
                            }

                            @Override
                            public void onSuccess(GetOcrResult getOcrResult) {
                                // The count drops before the view check, so replies that arrive
                                // after the view detaches still count down.
                                ocrCount.reduceCount();
                                if (mvpView == null) {
                                    return;
                                }
                                List<GetOcrResult.WordsResultBean> results = getOcrResult.getWords_result();
                                // Recognised words are joined with no separator, so "ab" and "cd"
                                // give "abcd"; the model is only updated and stored when
                                // words_result is present.
                                if (results != null) {
                                    StringBuffer buffer = new StringBuffer();
                                    for (int i = 0; i < results.size(); i++) {
                                        buffer.append(results.get(i).getWords());
                                    }
                                    model.setDirection(getOcrResult.getDirection());
                                    model.setOcrResult(buffer.toString());
                                    model.doUpdateById();
                                }
                                if (ocrCount.getCount() <= 0) {
                                    mvpView.clearSelection();
                                }
                            }
                        });
                    } catch (ExecutionException e) {
                        // If the task throws either checked exception, it is printed and the task
                        // stops at that point.
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public void showImageUris(List<Uri> uris) {
        if (uris == null || uris.size() < 1)
            return;
        // New models are numbered after the images already selected: with 2 selected and 3 URIs,
        // the positions are 2, 3 and 4, and these are the positions setSelectable later receives.
        final int startIndex = mvpView.getSelectedCount();
        final Executor executor = ThreadPools.getInstance().getExecutor();
        processing = true;
        final List<StudyImageDBModel> list = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            StudyImageDBModel model = new StudyImageDBModel();
            model.setImageIndex(startIndex + i);
            model.setImageDataOriginPath(FileUtils2.getFileNameFromUri(BaseApplication.getInstance(), uris.get(i)));
            list.add(model);
        }
        // The counter is set before any task is queued, so hasPendingScans reports true until every scan
        // has finished.
        scanCount.setCount(list.size());
        mvpView.showSelectedImages(list);
        // The scaling bounds are the screen width and three screen heights.
        final int h = DensityUtils.getScreenHeight(BaseApplication.getInstance()) * 3;
        final int w = DensityUtils.getScreenWidth(BaseApplication.getInstance());
        final int count = StudyImageDBModel.getCount();
        for (int i = 0; i < list.size(); i++) {
            final int subIndex = i;
            final StudyImageDBModel item = list.get(i);
            // This replaces the index set in the first loop with getCount() plus a one-based
            // offset; if getCount() returns 5, the batch gets 6, 7 and 8.
            item.setImageIndex(count + i + 1);
            // Only models without a processed path are scanned on the pool; the others count as
            // finished at once on the calling thread.
            if (TextUtils.isEmpty(item.getImageDataProcessPath())) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.debug(subIndex + " Thread " + Thread.currentThread().getName());
                        String path = item.getImageDataOriginPath();
                        if (!TextUtils.isEmpty(path)) {
                            // The rotation is applied before any size check, so the width and
                            // height below belong to the upright image.
                            Bitmap bitmap = decodeSampled(path);
                            int degree = app.util.BitmapUtils.getExifRotation(path);
                            if (bitmap != null) {
                                bitmap = app.util.BitmapUtils.rotateBitmap(bitmap, degree, false);
                            }
                            // When decoding fails or gives an empty bitmap, the scan still
                            // counts as finished.
                            if (bitmap != null && bitmap.getWidth() >= 1 && bitmap.getHeight() >= 1) {
                                // Scale to the screen width when too wide, or when shorter than three screen heights
                                int width = bitmap.getWidth();
                                if (width > w) {
                                    bitmap = BitmapUtils.scaleToWidth(bitmap, w, true);
                                } else {
                                    // With a 1080 by 1920 screen, h is 5760: a 720 by 1280 image
                                    // gives rato 4.5 and gao 5760, which is not above h, so it is
                                    // widened to 1080; a 720 by 6000 image is left unscaled.
                                    int height = bitmap.getHeight();
                                    if (height < h) {
                                        float rato = (h * 1.0f / bitmap.getHeight());
                                        float gao = bitmap.getHeight() * rato;
                                        if (gao <= h) {
                                            bitmap = BitmapUtils.scaleToWidth(bitmap, w, true);
                                        }
                                    }
                                }
                                // Corners are found on the scaled bitmap, and the cut-out gets
                                // filter 2. The corners are stored as JSON as both the origin
                                // points and the current points before doSaveScan writes both
                                // bitmaps.
                                Point[] point = BitmapCropper.detectCorners(bitmap);
                                Bitmap clip = BitmapCropper.crop(bitmap, point);
                                clip = ImageFilterHelper.applyFilter(clip, 2);
                                String p = JsonUtils.toJson2(point);
                                item.setOriginPoints(p);
                                item.setPoints(p);
                                item.doSaveScan(bitmap, clip, subIndex);
                                if (mvpView != null) {
                                    // The decrement and the read happen under the same monitor
                                    // that finishFailedScan uses, so each worker reads the count
                                    // right after its own decrement, and the last to finish passes
                                    // true.
                                    synchronized (scanCount) {
                                        int pos = startIndex + subIndex;
                                        scanCount.reduceCount();
                                        mvpView.setSelectable(pos, scanCount.getCount() <= 0);
                                    }
                                }
                            } else {
                                finishFailedScan(startIndex + subIndex);
                            }
                        } else {
                            finishFailedScan(startIndex + subIndex);
                        }
                    }
                });
            } else {
                // If every model in the batch already has a processed path, the last one here
                // passes true.
                scanCount.reduceCount();
                mvpView.setSelectable(startIndex + i, scanCount.getCount() <= 0);
            }
        }
    }

    /**
     * Counts a failed scan as finished and reports its position; the decrement happens even when
     * the view is gone, so the counter can still reach zero.
     */
    private void finishFailedScan(int pos) {
        synchronized (scanCount) {
            scanCount.reduceCount();
            if (mvpView != null) {
                mvpView.setSelectable(pos, scanCount.getCount() <= 0);
            }
        }
    }

    @Override
    public boolean hasPendingScans() {
        // True while scans are pending.
        return scanCount.getCount() > 0;
    }

    /**
     * Re-reads the view's selected URIs and starts a new import batch from them, which resets
     * scanCount; a null or empty list changes nothing.
     */
    @Override
    public void onOcrFinished() {
        List<Uri> uris = mvpView.getSelectedUris();
        showImageUris(uris);
    }

    @Override
    public void showSavedImages(final List<StudyImageDBModel> models) {
        if (models == null)
            return;
        // Paths are gathered as in showImageModels, but they are merged into one JPEG, and the
        // result is shown only while a view is attached.
        AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTask2<String>() {
            @Override
            public String doInBackground() {
                List<String> paths = new ArrayList<>();
                for (StudyImageDBModel model : models) {
                    paths.add(model.getImageDataProcessPath());
                }
                return DocumentExporter.mergeImagesToJpg(paths);
            }

            @Override
            public void onSuccess(String path) {
                if (mvpView != null) {
                    mvpView.showPath(path);
                }
            }
        });
    }
}

/*
 * Imports picked image URIs into study image models and uploads them. addImages shows placeholder
 * models at once, then on a shared executor loads each bitmap, rotates it by its EXIF angle,
 * scales it to the screen width, saves it with a dithered copy, and reports each import to the
 * view. importCounter holds the number of imports still running, and hasPendingImages reads it.
 * uploadImages sets uploadCounter to the image count and then fetches a token.
 * UploadTokenCallback, UploadTask and UploadResultHandler count uploadCounter down through
 * getUploadCounter, always inside a lock on it.
 */
package cn.lanlavo.international.modules.study.presenter.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.modules.study.m.StudyTheradLockCount;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.LogUtils;

import app.download.OssTokenManager;
import app.download.OssUrlHelper;
import app.preview.ImagePickView;
import app.util.DensityUtils;

import contract.ImageProcessor;

import task.ThreadPools;
import mvp.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class ImageImportPresenter extends BasePresenter<ImagePickView> implements ImageProcessor {
    private boolean uploading;
    private final StudyTheradLockCount uploadCounter = new StudyTheradLockCount();
    private final StudyTheradLockCount importCounter = new StudyTheradLockCount();
    private Context context;

    public ImageImportPresenter(ImagePickView imagePickView, Context context) {
        super(imagePickView);
        this.context = context;
    }

    /**
     * Package-level accessor that lets the upload helper classes lock and count down the same
     * counter instance that uploadImages reset.
     */
    static StudyTheradLockCount getUploadCounter(ImageImportPresenter presenter) {
        return presenter.uploadCounter;
    }

    @Override
    public void uploadImages() {
        List<StudyImageDBModel> imageUris = mvpView.getImages();
        // A null or empty list returns before the view enters upload mode, so no token is
        // requested.
        if (imageUris == null || imageUris.size() < 1) return;
        mvpView.enterUploadMode();
        String ossUpdatePath = OssUrlHelper.testPrefixed("mb-mm");
        // The count must be set before the token request, because the callback counts down
        // already-uploaded images as soon as it runs.
        uploadCounter.setCount(imageUris.size());
        OssTokenManager.getInstance().fetchSecondaryToken(ossUpdatePath, "study", new UploadTokenCallback(this, imageUris));
    }

    @Override
    public void addImages(List<Uri> paths) {
        if (paths == null || paths.size() < 1) return;
        // New models are indexed after the images already shown. For example, with 3 shown and 2
        // added, the indices are 3 and 4, and onImageImported reports those same positions.
        int startCount = mvpView.getImageCount();
        Executor executor = ThreadPools.getInstance().getExecutor();

        uploading = true;
        List<StudyImageDBModel> localModels = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            StudyImageDBModel model = new StudyImageDBModel();
            model.setImageIndex(startCount + i);
            model.setImageDataOriginPath(paths.get(i).getPath());
            model.setImageUri(paths.get(i));
            localModels.add(model);
        }
        // Set before any task is submitted, so a fast task cannot count down from a stale value.
        importCounter.setCount(localModels.size());
        mvpView.showImages(localModels);
        // The height bound is three screen heights, and the width bound is one screen width.
        final int maxHeight = 3 * DensityUtils.getScreenHeight(BaseApplication.getInstance());
        final int maxWidth = DensityUtils.getScreenWidth(BaseApplication.getInstance());
        for (int i = 0; i < localModels.size(); i++) {
            final StudyImageDBModel model = localModels.get(i);
            // Only models without a process path are decoded and saved here.
            if (TextUtils.isEmpty(model.getImageDataProcessPath())) {
                final int position = i;

                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.log(position  + " Thread " + Thread.currentThread().getName());
                        String remoteImageId = model.getImageDataOriginPath();
                        // Returning here or on a bad bitmap still counts down, so
                        // hasPendingImages clears for that import.
                        if (TextUtils.isEmpty(remoteImageId)){
                            finishSkippedImport(startCount + position);
                            return;
                        }
                        Bitmap srcBitmap = AppUtils.loadBitmapFromUri(context, model.getImageUri());
                        // The EXIF angle is read from the origin path string, while the pixels
                        // come from the URI.
                        int degree = app.util.BitmapUtils.getExifRotation(remoteImageId);
                        srcBitmap = app.util.BitmapUtils.rotateBitmap(srcBitmap, degree, false);
                        if (srcBitmap == null || srcBitmap.getWidth() < 1 || srcBitmap.getHeight() < 1) {
                            finishSkippedImport(startCount + position);
                            return;
                        }
                        // limit width to SCREEN_WIDTH
                        if (srcBitmap.getWidth() > maxWidth) {
                            srcBitmap = BitmapUtils.scaleToLimit(srcBitmap, maxWidth, true);
                        } else if (srcBitmap.getHeight() < maxHeight) {
                            // scaledHeight is ratio times height, which equals maxHeight up to
                            // float rounding, so this check almost always passes. Example: height
                            // 800, maxHeight 2400 gives ratio 3.0 and scaledHeight 2400.
                            float ratio = maxHeight * 1.0f / srcBitmap.getHeight();
                            float scaledHeight = ratio * srcBitmap.getHeight();
                            if (scaledHeight <= maxHeight) {
                                srcBitmap = BitmapUtils.scaleToLimit(srcBitmap, maxWidth, true);
                            }
                        }
                        // Dithering works on a mutable ARGB_8888 copy, so srcBitmap stays intact
                        // and doSave receives both the plain and the processed bitmap.
                        Bitmap processBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        processBitmap = bitmap.process.BitmapUtils.ditherInPlace(processBitmap);
                        model.doSave(srcBitmap, processBitmap, position);
                        // When the view is detached, the task returns here without counting down
                        // importCounter.
                        if (mvpView == null) return;
                        // The decrement and the zero check happen under one lock, so only the task
                        // that brings the count to zero reports true as the last import.
                        synchronized (importCounter) {
                            int pos = startCount + position;
                            importCounter.reduceCount();
                            mvpView.onImageImported(pos, importCounter.getCount() > 0 ? false : true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shared by both skip paths. It counts down and reports like a successful import but saves
     * nothing, and it still counts down when the view is gone.
     */
    private void finishSkippedImport(int pos) {
        synchronized (importCounter) {
            importCounter.reduceCount();
            if (mvpView != null) {
                mvpView.onImageImported(pos, importCounter.getCount() > 0 ? false : true);
            }
        }
    }

    @Override
    public boolean hasPendingImages() {
        // True while any import counted in addImages has not yet counted down.
        return importCounter.getCount() > 0;
    }

    @Override
    public void addImagesFromView() {
        addImages(mvpView.getSelectedUris());
    }
}

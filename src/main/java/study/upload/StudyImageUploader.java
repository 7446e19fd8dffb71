/*
 * Uploads the files behind study images and writes the returned object keys back to each image
 * record. Each image has up to three parts (origin, processed, eraser), each sent through
 * ImageUploader. A shared counter holds the number of parts still expected, each successful or
 * skipped part lowers it, and reaching zero calls onFinished. running turns away a new call until
 * the counter empties or a part fails, and cancelled makes later results return before they touch
 * records or the counter.
 */
package study.upload;

import android.text.TextUtils;

import app.AppConfig;
import cn.lanlavo.international.utils.ImageUploader;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.modules.study.m.StudyTheradLockCount;

import upload2.ProgressCallback;
import upload2.ProgressDispatcher;

import java.util.List;

public class StudyImageUploader {

    /**
     * Set when a batch starts and cleared by finishIfIdle or by any part's onComplete; after that,
     * a new call is accepted.
     */
    private boolean running = false;

    /**
     * Holds the number of parts still outstanding in the current batch; it is also the lock that
     * result handlers hold while they decrement, save and check for idle.
     */
    private final StudyTheradLockCount counter = new StudyTheradLockCount();

    /**
     * Checked once before each batch loop and at the top of every result and completion callback;
     * only setCancelled changes it.
     */
    private boolean cancelled = false;

    /**
     * Ends the batch once no part is left: running is cleared so another call can start, and
     * onFinished runs. Each decrement site calls this right after decrementing, so the call that
     * brings the count to zero is the one that finishes.
     */
    private void finishIfIdle(List<StudyImageDBModel> images, UploadCallback callback) {
        if(counter.getCount() <= 0) {
            running = false;

            StringBuilder builder = new StringBuilder();
            for(int i = 0; i < images.size(); ++i) {
                builder.append(images.get(i).getObjKey());
                builder.append(",");
            }
            builder.deleteCharAt(builder.length() - 1);

            callback.onFinished();
        }
    }

    private static boolean debugEnabled = AppConfig.isQaDebug();

    /**
     * Uploads all three parts of each image not yet marked uploaded. Three slots are reserved per
     * image up front, so results that arrive while the loop is still starting uploads cannot bring
     * the count to zero early.
     */
    public void uploadImages(final List<StudyImageDBModel> images, final UploadCallback callback) {
        // A null callback, a null or empty list, or a batch already running makes the call do
        // nothing and report no callback.
        if (callback != null && images != null && images.size() >= 1 && !running) {
            running = true;

            // Example: 4 images reserve 12 slots; an image already uploaded frees its 3 at once,
            // and an image with no eraser path frees 1 without uploading.
            counter.setCount(images.size() * 3);

            if (!cancelled) {
                for (int i = 0; i < images.size(); i++) {
                    final StudyImageDBModel image = images.get(i);
                    // Set once a part of this image fails, so a later part cannot mark it uploaded.
                    final boolean[] failed = new boolean[1];
                    // Already uploaded images send nothing; their three slots are released under
                    // the lock and finishing is checked, so a list of only uploaded images
                    // finishes inside the loop.
                    if (image.isUploaded()) {
                        synchronized (counter) {
                            counter.reduceCount();
                            counter.reduceCount();
                            counter.reduceCount();
                            finishIfIdle(images, callback);
                        }
                    } else {

                        //upload origin image
                        ImageUploader.upload(image.getImageDataOriginPath(), "scan", new ProgressCallback() {

                            @Override
                            public void onResult(String objKey, String eraserKey, String thumbKey, String imageSize) {
                                // Each result stores one key, marks the image uploaded unless
                                // another of its parts failed, and persists it before the shared
                                // counter can reach zero.
                                if (cancelled) return;
                                synchronized (counter) {
                                    // The origin result writes only the origin field, and the
                                    // processed and eraser results write their own fields, so the
                                    // three results can arrive in any order.
                                    image.setOriginImageObjKey(objKey);
                                    counter.reduceCount();
                                    image.setUploaded(!failed[0]);
                                    // The record is saved after every part, so keys already
                                    // received stay stored even if a later part fails.
                                    image.doUpdateById();
                                    finishIfIdle(images, callback);
                                }
                            }

                            @Override
                            public void onComplete() {
                                // onComplete is treated as failure: it clears running, saves the
                                // image as not uploaded and reports onError, but leaves the
                                // counter, so later results from the same batch can still drive
                                // it to zero and call onFinished as well.
                                if (cancelled) return;
                                running = false;
                                failed[0] = true;
                                image.setUploaded(false);
                                image.doUpdateById();
                                callback.onError("onFailed");
                            }

                            @Override
                            public void onProgress(int process) {
                                // Progress goes to ProgressDispatcher with this part's callback
                                // object as the source.
                                ProgressDispatcher.notifyProgress(this, process);
                            }
                        });

                        //upload image
                        ImageUploader.upload(image.getImageDataProcessPath(), "scan", new ProgressCallback() {

                            @Override
                            public void onResult(String objKey, String eraserKey, String thumbKey, String imageSize) {
                                if (cancelled) return;
                                synchronized (counter) {
                                    image.setObjKey(objKey);
                                    // The processed image's key becomes the image's main objKey.
                                    counter.reduceCount();
                                    image.setUploaded(!failed[0]);
                                    image.doUpdateById();
                                    finishIfIdle(images, callback);
                                }
                            }

                            @Override
                            public void onComplete() {
                                if (cancelled) return;
                                running = false;
                                failed[0] = true;
                                image.setUploaded(false);
                                image.doUpdateById();
                                callback.onError("onFailed");
                            }

                            @Override
                            public void onProgress(int process) {
                                ProgressDispatcher.notifyProgress(this, process);
                            }
                        });

                        //upload eraser image
                        if (TextUtils.isEmpty(image.getImageDataEraserPath())) {
                            // With no eraser path there is no eraser upload, so its reserved slot
                            // is released at once.
                            counter.reduceCount();
                            finishIfIdle(images, callback);
                        } else {
                            ImageUploader.upload(image.getImageDataEraserPath(), "scan", new ProgressCallback() {

                                @Override
                                public void onResult(String objKey, String eraserKey, String thumbKey, String imageSize) {
                                    if (cancelled) return;
                                    synchronized (counter) {
                                        image.setEraserImageObjKey(objKey);
                                        counter.reduceCount();
                                        image.setUploaded(!failed[0]);
                                        image.doUpdateById();
                                        finishIfIdle(images, callback);
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    if (cancelled) return;
                                    running = false;
                                    failed[0] = true;
                                    image.setUploaded(false);
                                    image.doUpdateById();
                                    callback.onError("onFailed");
                                }

                                @Override
                                public void onProgress(int process) {
                                    ProgressDispatcher.notifyProgress(this, process);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Resumes images not marked uploaded: the processed image is always sent again, the origin
     * only when it has no key yet, and the eraser when it has a path. One slot per image is set
     * first, and each image's extra slots are added before any of its uploads start, so the count
     * cannot reach zero before the loop has reached every image.
     */
    public void uploadPendingImages(final List<StudyImageDBModel> images, final UploadCallback callback) {
        if (callback == null || images == null || images.size() < 1 || running) return;
        running = true;

        // Example: image A is uploaded, has no origin key and has an eraser path; image B is not
        // uploaded, has an origin key and has no eraser. The count starts at 2; A adds 2 and
        // releases 3, leaving 1; B adds nothing and starts only its processed upload, whose result
        // brings the count to 0 and calls onFinished.
        counter.setCount(images.size());
        if (!cancelled) {
            for (int i = 0; i < images.size(); i++) {
                final StudyImageDBModel image = images.get(i);
                // Set once a part of this image fails, so a later part cannot mark it uploaded.
                final boolean[] failed = new boolean[1];
                // A non-empty origin key leaves the origin part out of both the count and the
                // uploads.
                String objKey = image.getOriginImageObjKey();

                if (TextUtils.isEmpty(objKey)) {
                    counter.addCount();
                }

                if(!TextUtils.isEmpty(image.getImageDataEraserPath())) {
                    counter.addCount();
                }

                // Releases the base slot and each extra slot added just above, so an uploaded
                // image leaves the count as if it had not been listed.
                if (image.isUploaded()) {
                    synchronized (counter) {
                        counter.reduceCount();

                        if (TextUtils.isEmpty(objKey)) {
                            counter.reduceCount();
                        }

                        if(!TextUtils.isEmpty(image.getImageDataEraserPath())) {
                            counter.reduceCount();
                        }

                        finishIfIdle(images, callback);
                    }
                } else {
                    if (TextUtils.isEmpty(objKey)) {
                        //upload origin image
                        ImageUploader.upload(image.getImageDataOriginPath(), "scan", new ProgressCallback() {

                            @Override
                            public void onResult(String objKey, String eraserKey, String thumbKey, String imageSize) {
                                if (cancelled) return;
                                synchronized (counter) {
                                    // objKey here is the onResult parameter, which shadows the
                                    // stored origin key read above.
                                    image.setOriginImageObjKey(objKey);
                                    counter.reduceCount();
                                    image.setUploaded(!failed[0]);
                                    image.doUpdateById();
                                    finishIfIdle(images, callback);
                                }
                            }

                            @Override
                            public void onComplete() {
                                if (cancelled) return;
                                running = false;
                                failed[0] = true;
                                image.setUploaded(false);
                                image.doUpdateById();
                                callback.onError("onFailed");
                            }

                            @Override
                            public void onProgress(int process) {
                                ProgressDispatcher.notifyProgress(this, process);
                            }
                        });
                    }

                    //upload image
                    ImageUploader.upload(image.getImageDataProcessPath(), "scan", new ProgressCallback() {

                        @Override
                        public void onResult(String objKey, String eraserKey, String thumbKey, String imageSize) {
                            if (cancelled) return;
                            synchronized (counter) {
                                image.setObjKey(objKey);
                                counter.reduceCount();
                                image.setUploaded(!failed[0]);
                                image.doUpdateById();
                                finishIfIdle(images, callback);
                            }
                        }

                        // onComplete does not lower the counter, so the slot of a part that ends
                        // here stays counted.
                        @Override
                        public void onComplete() {
                            if (cancelled) return;
                            running = false;
                            failed[0] = true;
                            image.setUploaded(false);
                            image.doUpdateById();
                            callback.onError("onFailed");
                        }

                        @Override
                        public void onProgress(int process) {
                            ProgressDispatcher.notifyProgress(this, process);
                        }
                    });

                    //upload eraser image
                    if(!TextUtils.isEmpty(image.getImageDataEraserPath())) {
                        // Sent only for images with an eraser path, matching the slot added for it
                        // above.
                        ImageUploader.upload(image.getImageDataEraserPath(), "scan", new ProgressCallback() {

                            @Override
                            public void onResult(String objKey, String eraserKey, String thumbKey, String imageSize) {
                                if (cancelled) return;
                                synchronized (counter) {
                                    image.setEraserImageObjKey(objKey);
                                    counter.reduceCount();
                                    image.setUploaded(!failed[0]);
                                    image.doUpdateById();
                                    finishIfIdle(images, callback);
                                }
                            }

                            @Override
                            public void onComplete() {
                                if (cancelled) return;
                                running = false;
                                failed[0] = true;
                                image.setUploaded(false);
                                image.doUpdateById();
                                callback.onError("onFailed");
                            }

                            @Override
                            public void onProgress(int process) {
                                ProgressDispatcher.notifyProgress(this, process);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Takes effect for batch loops not yet started and for callbacks not yet handled; results
     * already handled stay saved.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * onError can run once for each part that fails, always with the text onFailed.
     */
    public static interface UploadCallback {

        /**
         * Called from finishIfIdle once the counter is at or below zero.
         */
        public void onFinished();

        public void onError(String msg);
    }
}

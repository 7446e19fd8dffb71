/*
 * Loads a box template from the server and hands it to a TemplateHistoryView. For type 1, an
 * ImageDownloadTask downloads the template's image URLs in parallel on the application executor
 * and collects PNG bytes per URL. Once every download has completed, it posts the template and
 * bytes to the view on the main thread; on the first failure it cancels the rest and posts one
 * toast. Type 2 opens the template directly as a sticky note. loadUserBoxResource starts the
 * draft-then-template chain run by UserBoxResourceCallback and TemplateResultCallback, which read
 * this presenter's mvpView when they finish.
 */
package app.userbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.factory.m.GetBoxResourceTemplateModel;
import cn.lanlavo.international.modules.factory.m.request.GetBoxResourceTemplateRequest;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import api.service.BoxResourceApi;

import app.draft.TemplateHistoryView;
import app.http2.TrackedRequest;

import labeleditor.presenter.RecordingPresenter;

import cn.lanlavo.international.utils.glide.GlideImageLoader;

public class BoxTemplatePresenter<T extends TemplateHistoryView> extends RecordingPresenter<T> {

    /**
     * Bound to the main looper so that results produced on executor threads reach the view on the
     * UI thread; every view call made by ImageDownloadTask goes through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BoxTemplatePresenter(T t) {
        super(t);
    }

    /**
     * 下载待办模板的所有图片
     */
    private class ImageDownloadTask {
        private GetBoxResourceTemplateModel template;
        /**
         * Passed through unchanged to sendTemplateMessage; the task never reads it for anything
         * else.
         */
        private int mode;
        /**
         * Keyed by URL, so two slots with the same URL share one entry; completion is counted
         * separately in completedCount.
         */
        private HashMap<String, byte[]> imageBytes = null;
        /**
         * Guarded by the ImageDownloadTask.class lock. When it reaches imageUrls.size() the result
         * is posted; with three URLs, the third successful download raises it to 3 and triggers
         * delivery.
         */
        private int completedCount = 0;
        /**
         * Filled only by queueImageDownloads before any job is submitted; worker jobs later read
         * it by index, so it must not change once submission starts.
         */
        private List<String> imageUrls;
        /**
         * Set by onDownloadFailed or by the owning request callback; workers check it before and
         * after loading so that late results are dropped.
         */
        private volatile boolean cancelled = false;
        ImageDownloadTask(GetBoxResourceTemplateModel template, int mode) {
            this.imageBytes = new HashMap<>();
            this.imageUrls = new ArrayList<>();
            this.template = template;
            this.mode = mode;
        }

        /**
         * Call once per task. It builds the URL list in a fixed order (head, left, right, bottom,
         * label icon, label bottom), skipping null or empty fields, then submits one executor job
         * per URL.
         */
        private void queueImageDownloads() {
            if (!TextUtils.isEmpty(template.getImgHead())) {
                imageUrls.add(template.getImgHead());
            }
            if (!TextUtils.isEmpty(template.getImgLeft())) {
                imageUrls.add(template.getImgLeft());
            }
            if (!TextUtils.isEmpty(template.getImgRight())) {
                imageUrls.add(template.getImgRight());
            }
            if (!TextUtils.isEmpty(template.getImgBottom())) {
                imageUrls.add(template.getImgBottom());
            }
            if (!TextUtils.isEmpty(template.getImgLableIcon())) {
                imageUrls.add(template.getImgLableIcon());
            }
            if (!TextUtils.isEmpty(template.getImgLableBottom())) {
                imageUrls.add(template.getImgLableBottom());
            }

            // With no images at all, the view still receives the template, with an empty byte map,
            // and the progress indicator is hidden.
            if (imageUrls.isEmpty()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null == mvpView) {
                            return;
                        }
                        mvpView.progressHide();
                        mvpView.sendTemplateMessage(template, imageBytes, mode);
                    }
                });
                return;
            }
            // Stops submitting further jobs as soon as a failure has cancelled the task; jobs
            // already submitted still run but return at their cancellation checks.
            for (int i = 0; i < imageUrls.size() && !isCancelled(); i++) {
                // Copied into an effectively final local so the anonymous Runnable can capture the
                // loop index.
                int index = i;
                BaseApplication.getInstance().getExecutorService().submit(new Runnable() {
                    @Override
                    public void run() {
                        if (isCancelled()) {
                            return;
                        }
                        byte[] bytes = null;
                        try {
                            // Runs off the main thread; a null bitmap leaves bytes null and is
                            // treated as a failed download below.
                            Bitmap bitmap = GlideImageLoader.loadBitmap(imageUrls.get(index));
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            if (null != bitmap) {
                                // PNG is lossless, so the quality of 100 has no effect; the view
                                // receives PNG bytes whatever the source format was.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                bytes = baos.toByteArray();
                            }
                        } catch (Exception ex) {
                            // onDownloadFailed returns early once the task is cancelled, so the
                            // second call it gets below, when bytes is still null, does nothing
                            // more.
                            onDownloadFailed();
                        }
                        // A result that arrives after cancellation is discarded without touching
                        // the shared map or the count.
                        if (isCancelled()) {
                            return;
                        }
                        if (null == bytes || bytes.length == 0) {
                            onDownloadFailed();
                            return;
                        }
                        // Locks on the class object, so the map write, the increment and the
                        // completion test form one step across all worker threads.
                        synchronized (ImageDownloadTask.class) {
                            imageBytes.put(imageUrls.get(index), bytes);
                            completedCount++;
                            // Delivered once every queued download has completed.
                            if (completedCount == imageUrls.size() && null != mvpView) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Rechecked on the main thread because the view may have
                                        // been detached between posting and running.
                                        if (null == mvpView) {
                                            return;
                                        }
                                        mvpView.progressHide();
                                        mvpView.sendTemplateMessage(template, imageBytes, mode);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }

        /**
         * Marks the task cancelled and posts a single failure toast; later failures see the flag
         * and return without posting again.
         */
        private void onDownloadFailed() {
            if (isCancelled()) {
                return;
            }
            setCancelled(true);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null == mvpView) {
                        return;
                    }
                    mvpView.progressHide();
                    mvpView.showToastResId(R.string.download_info_failed);
                }
            });
        }

        /**
         * The synchronized accessors, together with the volatile field, make the flag visible
         * across executor threads.
         */
        public synchronized boolean isCancelled() {
            return cancelled;
        }

        public synchronized void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }

    /**
     * Type 1 fetches a to-do template and downloads its images before handing it to the view. Type
     * 2 fetches a sticky-note template and opens it at once. Any other type sends no request.
     * Progress is shown first and hidden by whichever callback finishes the flow.
     */
    public void loadBoxTemplate(final long selectedTemplateId, final int type, final int mode) {
        if (null != mvpView) {
            mvpView.progressShow("");
        }
        GetBoxResourceTemplateRequest getBoxResourceTemplateModel = new GetBoxResourceTemplateRequest();
        getBoxResourceTemplateModel.setTemplateId(selectedTemplateId);
        switch (type) {
            case 1:
                BoxResourceApi.getTodoTemplate(getBoxResourceTemplateModel, new TrackedRequest<GetBoxResourceTemplateModel>(this) {
                    // Belongs to this callback instance, so it can only cancel a download task
                    // that this same callback started on an earlier success.
                    private ImageDownloadTask downloadTask;
                    @Override
                    protected void onRequestFailed(int code, String msg, @Nullable String readableMessage) {
                        if (null == mvpView) {
                            return;
                        }
                        mvpView.progressHide();
                        mvpView.showToast10(msg);
                    }

                    @Override
                    protected void onRequestSucceeded(GetBoxResourceTemplateModel data, String msg) {
                        if (null == mvpView) {
                            return;
                        }
                        // 取消之前的下载任务
                        if (null != downloadTask) {
                            downloadTask.setCancelled(true);
                        }
                        // 下载模板图片，全部完成后交给视图
                        downloadTask = new ImageDownloadTask(data, mode);
                        // Progress stays visible here; the task's posted runnable hides it on
                        // completion or on failure.
                        downloadTask.queueImageDownloads();
                    }
                });
                break;
            case 2:
                BoxResourceApi.getStickyNoteTemplate(getBoxResourceTemplateModel, new TrackedRequest<GetBoxResourceTemplateModel>(this) {
                    @Override
                    protected void onRequestFailed(int code, String msg, @Nullable String readableMessage) {
                        if (null == mvpView) {
                            return;
                        }
                        mvpView.progressHide();
                        mvpView.showToast10(msg);
                    }

                    @Override
                    protected void onRequestSucceeded(GetBoxResourceTemplateModel data, String msg) {
                        if (null == mvpView) {
                            return;
                        }
                        mvpView.progressHide();
                        mvpView.openStickyNote(data, mode);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Shows progress and requests the draft identified by textId. This presenter is passed both as
     * the owner of the view and as the login model, and UserBoxResourceCallback decides whether a
     * template must also be fetched.
     */
    public void loadUserBoxResource(final long templateId, final long textId) {
        if (null != mvpView) {
            mvpView.progressShow("");
        }
        BoxResourceApi.getBoxResourceDraftInfo(textId, new UserBoxResourceCallback(this, this, templateId, textId));
    }
}

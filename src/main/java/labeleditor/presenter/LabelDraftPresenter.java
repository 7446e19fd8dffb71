/*
 * Drives label draft work for the template editor: opening a draft, loading a template, and saving
 * a draft locally, as a new server draft or as an update. Each save path shows progress and builds
 * a DraftSaveTask subclass. start() goes straight to LabelDraftManager in cached draft mode. The
 * load() path instead goes through compute and onResult: it renders the canvas to a PNG, uploads
 * it, deletes the local file, and then runs LabelDraftManager. LabelDraftManager answers through
 * onDraftSaved, which hands the model and image URL to the subclass's saveDraft.
 */
package labeleditor.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.labeleditor.request.AddLabelDraftRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.request.TemplateDetailRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.request.UpdateLabelDraftRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.response.AddLabelDraftResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.TemplateDetailResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.UpdateLabelDraftResponse;
import cn.lanlavo.international.modules.labeleditor.m.draft.LabelEditorDraftModel;
import cn.lanlavo.international.modules.labeleditor.widget.editor.NormalLabelEditor;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.JsonUtils;

import app.config3.AppConstants;
import app.http2.TrackedRequest;
import app.label.LabelDraftManager;
import app.label.LabelEditorPresenter;
import app.labeleditor.view.TemplateEditView;
import app.asynctask.ReactiveLoader;
import api.labeleditor.LabelEditorApi;
import upload2.ProgressCallback;
import upload2.ProgressDispatcher;
import cn.lanlavo.international.utils.ImageUploader;

import java.io.File;
import java.util.UUID;

public class LabelDraftPresenter extends FontListPresenter<TemplateEditView> {
    public LabelDraftPresenter(TemplateEditView view) {
        super(view);
    }

    public void openDraftForEdit() {
        // Opens the draft through start(), so no canvas snapshot or image upload happens;
        // OpenDraftTask gives the model to the view.
        mvpView.progressShow();
        new OpenDraftTask(this).start();
    }

    public void loadTemplateDetail(long templateId) {
        mvpView.progressShow();
        TemplateDetailRequest request = new TemplateDetailRequest();
        request.setTemplateId(templateId);
        LabelEditorApi.getTemplateDetail(request, new TrackedRequest<TemplateDetailResponse>(this) {
            @Override
            protected void onRequestFailed(int actionId, String error, String data) {
                mvpView.progressHide();
                mvpView.showSaveSuccess(error);
            }

            @Override
            protected void onRequestSucceeded(TemplateDetailResponse response, String message) {
                mvpView.progressHide();
                mvpView.showTemplateDetail(response);
            }

        });
    }

    public void saveDraftLocally() {
        // Also uses start(), so only the model is produced, and SaveDraftLocalTask stores it in
        // local history.
        mvpView.progressShow();
        new SaveDraftLocalTask(this).start();
    }

    public void addDraft() {
        // Uses load(), so the canvas image is uploaded before the draft is created on the server.
        mvpView.progressShow();
        new AddDraftTask(this).load();
    }

    public void updateDraft(long draftId) {
        mvpView.progressShow();
        new UpdateDraftTask(this, draftId).load();
    }

    /**
     * Base for the draft tasks in this package; as an inner class it reads the presenter's
     * mvpView, which is why subclasses construct it with presenter.super().
     */
    abstract class DraftSaveTask extends ReactiveLoader<String> implements LabelDraftManager.DraftCallback, ProgressCallback {
        /**
         * Path of the snapshot PNG, kept so it can be deleted after a successful upload.
         */
        private String localPath;
        /**
         * Passed to setDraftMode; it becomes true only when the task was begun through start().
         */
        private boolean useCache = false;
        /**
         * URL of the uploaded snapshot; it stays null on the start() path, so those subclasses
         * receive a null image.
         */
        private String uploadedUrl;

        /**
         * Refreshes the editor's elements at construction, before any snapshot or draft collection
         * reads them.
         */
        public DraftSaveTask() {
            LabelEditorPresenter editor = getEditor();
            if (editor != null) {
                editor.getEditor().refreshElements();
            }
        }

        protected abstract void saveDraft(LabelEditorDraftModel draftModel, String image);

        @Override
        protected String compute() {
            if (mvpView == null) {
                return null;
            }

            // Renders the editor content to a bitmap and saves it under the label directory with a
            // random UUID file name, so repeated saves get distinct names.
            Bitmap bitmap = mvpView.getLabelEditor().getContentBitmapWithoutViewOperate();
            return FileUtils.saveBitmapToPath(bitmap, AppConstants.StoragePaths.labelDir, "draft" + UUID.randomUUID() + ".png", Bitmap.CompressFormat.PNG);
        }

        @Override
        protected void onResult(String filePath) {
            if (mvpView == null) {
                return;
            }

            localPath = filePath;
            // Uploads under the business tag labeldraft, with this task as both the progress
            // listener and the result listener.
            ImageUploader.upload(filePath, "labeldraft", this);
        }

        @Override
        public void onProgress(int progress) {
            ProgressDispatcher.notifyProgress(this, progress);
        }

        @Override
        public void onResult(String bigPicHref, String fileBusiness, String thumbnailPicHref, String waterMarkPicHref) {
            if (mvpView == null) {
                return;
            }

            // An empty image URL is treated as an upload failure and reported through onComplete.
            if (TextUtils.isEmpty(bigPicHref)) {
                onComplete();
                return;
            }

            uploadedUrl = bigPicHref;
            // The local snapshot is removed once uploaded; the draft is then collected with
            // useCache still false.
            if (!TextUtils.isEmpty(localPath)) {
                File file = new File(localPath);
                if (file.exists()) {
                    file.delete();
                }
            }
            startUpload();
        }

        public void start() {
            useCache = true;
            startUpload();
        }

        private void startUpload() {
            // Needs an attached view; the manager reports back through onDraftSaved or
            // onDraftError.
            LabelDraftManager manager = new LabelDraftManager(mvpView.getLabelEditor(), this);
            manager.setDraftMode(useCache);
            manager.collectAndUploadImages();
        }

        @Override
        public void progressShow() {
            if (mvpView == null) {
                return;
            }

            mvpView.progressShow();
        }

        @Override
        public void onDraftSaved(NormalLabelEditor editor, LabelEditorDraftModel draftModel) {
            // Every successful path ends here, handing the model to the subclass's saveDraft.
            saveDraft(draftModel, uploadedUrl);
        }

        @Override
        public void onDraftError(String error) {
            if (mvpView == null) return;
            mvpView.progressHide();
            mvpView.showTemplateError(error);
        }

        @Override
        public void onComplete() {
            if (mvpView == null) return;
            mvpView.progressHide();
            mvpView.showTemplateError(mvpView.getViewString(R.string.upload_editor_img_exception));
        }

        public LabelEditorPresenter getEditor() {
            if (mvpView == null) {
                return null;
            }
            return mvpView.getEditorPresenter();
        }
    }

    /**
     * Package-private so AddDraftTask can call it. It sends the draft as JSON together with the
     * image URL and paper name, and on success shows the new draft id.
     */
    void addLabelDraft(LabelEditorDraftModel draftModel, String imageKey) {

        AddLabelDraftRequest request = new AddLabelDraftRequest();

        request.setData(JsonUtils.toJson2(draftModel));
        request.setImgView(imageKey);
        request.setPaperName(draftModel.getPaperName());

        LabelEditorApi.addLabelDraft(request, new TrackedRequest<AddLabelDraftResponse>(this) {
            @Override
            protected void onRequestFailed(int actionId, String error, String data) {
                if (isViewNull()) {
                    return;
                }

                mvpView.progressHide();
                mvpView.showSaveError(error);
            }

            @Override
            protected void onRequestSucceeded(AddLabelDraftResponse response, String message) {
                if (isViewNull()) {
                    return;
                }

                mvpView.progressHide();
                // A null response still counts as a failure and shows save_fail.
                if (response == null) {
                    mvpView.showSaveError(mvpView.getViewString(R.string.save_fail));
                } else {
                    mvpView.showTemplateId(response.getDraftId());
                }
            }
        });
    }

    /**
     * Same request shape as addLabelDraft plus the draft id; success calls showEmptyTemplate
     * rather than showing an id.
     */
    void updateLabelDraft(long draftId, LabelEditorDraftModel draftModel, String imageKey) {
        UpdateLabelDraftRequest request = new UpdateLabelDraftRequest();

        request.setData(JsonUtils.toJson2(draftModel));
        request.setImgView(imageKey);
        request.setPaperName(draftModel.getPaperName());
        request.setDraftId(draftId);

        LabelEditorApi.updateLabelDraft(request, new TrackedRequest<UpdateLabelDraftResponse>(this) {
            @Override
            protected void onRequestFailed(int actionId, String error, String data) {
                if (isViewNull()) {
                    return;
                }

                mvpView.progressHide();
                mvpView.showSaveMessage(error);
            }

            @Override
            protected void onRequestSucceeded(UpdateLabelDraftResponse response, String message) {
                if (isViewNull()) {
                    return;
                }

                mvpView.progressHide();
                if (response == null) {
                    mvpView.showSaveMessage(mvpView.getViewString(R.string.save_fail));
                } else {
                    mvpView.showEmptyTemplate();
                }
            }

        });
    }
}

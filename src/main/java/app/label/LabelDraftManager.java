/*
 * Turns the label editor's current content into a LabelEditorDraftModel and hands it to a
 * DraftCallback. collectAndUploadImages scans picture and graffiti elements off the main thread.
 * It records in imagePaths the path or URL each element should carry in the draft, and lists the
 * local images to upload. In draft mode nothing is uploaded and the draft keeps local paths.
 * Otherwise ImageUploader uploads the images, uploaded file names replace the local paths, and
 * saveDraft builds the model. As the TextTransformer passed to each widget, the manager supplies
 * the image reference recorded for that widget.
 */
package app.label;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.cos.model.CosUploadResult;
import cn.lanlavo.international.modules.labeleditor.m.draft.LabelEditorDraftModel;
import cn.lanlavo.international.modules.labeleditor.m.draft.LabelWidgetDraftModel;
import cn.lanlavo.international.modules.labeleditor.widget.editor.NormalLabelEditor;
import cn.lanlavo.international.modules.labeleditor.widget.element.BaseImageLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.BaseLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.GraffitiLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.PicLabelElementView;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;

import app.asynctask.ReactiveLoader;
import app.config3.AppConstants;

import app.label.text.TextTransformer;

import cn.lanlavo.international.utils.ImageUploader;

import upload2.UploadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LabelDraftManager implements TextTransformer {
    /**
     * Source of the element list and all paper properties written into the draft.
     */
    private NormalLabelEditor editor;
    private DraftCallback callback;
    /**
     * Read both while collecting images and when choosing between saving and uploading, so it must
     * be set before collectAndUploadImages.
     */
    private boolean draftMode = false;
    /**
     * Per image element: a local path, a remote URL, or after upload the uploaded file name.
     * Filled during collection, rewritten on upload success, read by transformText.
     */
    private HashMap<BaseImageLabelElementView, String> imagePaths;
    /**
     * Graffiti bitmaps written to disk during collection, created lazily; saveDraft deletes
     * whatever is still listed.
     */
    private List<String> tempFiles;

    public interface DraftCallback {
        public void onDraftSaved(NormalLabelEditor editor, LabelEditorDraftModel result);

        public void onDraftError(String err);

        public void progressShow();
    }

    public LabelDraftManager(NormalLabelEditor editor, DraftCallback callback) {
        this.editor = editor;
        this.callback = callback;
        imagePaths = new HashMap<>();
    }

    private void reportError(String err) {
        // With no callback, errors are dropped.
        if (callback == null) return;
        callback.onDraftError(err);
    }

    private void uploadImages(List<String> images) {
        ImageUploader.upload(images, "labeldraft", new UploadCallback() {
            @Override
            public void onSuccess(HashMap<String, CosUploadResult> result) {
                if (result != null && !result.isEmpty()) {
                    // Each recorded path is looked up in the upload result, and matches are
                    // replaced by the result's file name. Entries with no match, such as remote
                    // URLs that were never uploaded, keep their value. Putting to an existing key
                    // does not change the map's structure, so the iteration stays valid.
                    for (Map.Entry<BaseImageLabelElementView, String> e : imagePaths.entrySet()) {
                        CosUploadResult cosUploadResult = result.get(e.getValue());
                        if (cosUploadResult == null) continue;
                        BaseImageLabelElementView elementView = e.getKey();
                        imagePaths.put(elementView, cosUploadResult.getFileName());
                    }
                }
                // Runs even for a null or empty result, leaving the recorded paths unchanged.
                saveDraft();
            }

            @Override
            public void onFailure(String msg) {
                reportError(msg);
            }
        });
    }

    /**
     * Widgets get the paper's left and top offsets and its height as a float, plus this manager
     * for resolving image references. Null entries in the element list are skipped.
     */
    private List<LabelWidgetDraftModel> buildWidgetModels() {
        List<BaseLabelElementView> elementViewList = editor.getElementViewList();
        int left = editor.getPaperLeft();
        int top = editor.getPaperTop();
        float sh = editor.getPaperHeightPx() * 1f;

        List<LabelWidgetDraftModel> widgets = new ArrayList<>();
        for (BaseLabelElementView e : elementViewList) {
            if (e == null) continue;
            widgets.add(e.getDraftModel(this, left, top, sh));
        }

        return widgets;
    }

    private void notifyDraftSaved(LabelEditorDraftModel draftModel) {
        LogUtils.e("Draft Data--->" + JsonUtils.toJson2(draftModel));

        if (callback == null) return;
        callback.onDraftSaved(editor, draftModel);
    }

    private void saveDraft() {
        new ReactiveLoader<LabelEditorDraftModel>() {

            @Override
            protected LabelEditorDraftModel compute() {
                // In upload mode the graffiti PNGs have been uploaded by now and are deleted. In
                // draft mode the list was cleared first, so the files the draft points to remain.
                if (tempFiles != null && !tempFiles.isEmpty()) {
                    for (String path : tempFiles) {
                        File file = new File(path);
                        if (file.exists()) {
                            LogUtils.e("---->" + path + "-----" + file.delete());
                        }
                    }
                }

                LabelEditorDraftModel labelEditorDraftModel = new LabelEditorDraftModel();

                // The format version is fixed at 1.
                labelEditorDraftModel.setVersion(1);
                labelEditorDraftModel.setContinuity(editor.isFixedLengthMode());
                labelEditorDraftModel.setPaperId(editor.getPaperId());
                labelEditorDraftModel.setPaperGroupId(editor.getPaperGroupId());
                labelEditorDraftModel.setPaperWidth(editor.getPaperWidth());
                labelEditorDraftModel.setPaperHeight(editor.getPaperLength());
                labelEditorDraftModel.setPaperName(editor.getPaperName());
                labelEditorDraftModel.setFixedLength(editor.isFixedLengthOn());
                // Built after the upload step, so transformText returns the uploaded names rather
                // than the local paths.
                labelEditorDraftModel.setWidgets(buildWidgetModels());

                return labelEditorDraftModel;
            }

            @Override
            protected void onDraftError(String err) {
                reportError(err);
            }

            @Override
            protected void onResult(LabelEditorDraftModel result) {
                // A null model is reported through the error path with the data_error text.
                if (result == null) {
                    onDraftError(BaseApplication.getInstance().getString(R.string.data_error));
                    return;
                }

                notifyDraftSaved(result);
            }
        }.load();
    }

    @Override
    public String transformText(BaseImageLabelElementView elementView, String origin) {
        // Ignores the original text. Elements never recorded, such as those without a path, get
        // null.
        return imagePaths.get(elementView);
    }

    public void collectAndUploadImages() {
        if (callback != null) {
            callback.progressShow();
        }

        new ReactiveLoader<List<String>>() {
            @Override
            protected List<String> compute() {
                List<String> images = new ArrayList<>();
                List<BaseLabelElementView> elementViewList = editor.getElementViewList();
                for (BaseLabelElementView elementView : elementViewList) {
                    if (elementView instanceof PicLabelElementView) {
                        PicLabelElementView picLabelView = (PicLabelElementView) elementView;
                        String path = picLabelView.getPath();
                        if (!TextUtils.isEmpty(path) && path.startsWith("http") && !draftMode) {
                            path = picLabelView.getUrl();
                        } else {
                            images.add(path);
                        }
                        if (!TextUtils.isEmpty(path)) {
                            imagePaths.put(picLabelView, path);
                        }
                    } else if (elementView instanceof GraffitiLabelElementView) {
                        GraffitiLabelElementView graffiti = (GraffitiLabelElementView) elementView;
                        String path;
                        Bitmap bitmap = graffiti.getBitmap();
                        if (bitmap == null) {
                            path = graffiti.getPath();
                        } else {
                            // A random file name gives each save a new file, and it is recorded
                            // for deletion in saveDraft.
                            path = FileUtils.saveBitmapToPath(bitmap, AppConstants.StoragePaths.labelDir, "graffiti_" + UUID.randomUUID() + ".png", Bitmap.CompressFormat.PNG);
                            if (tempFiles == null) {
                                tempFiles = new ArrayList<>();
                            }
                            tempFiles.add(path);
                        }
                        if (!TextUtils.isEmpty(path) && path.startsWith("http") && !draftMode) {
                            path = graffiti.getUrl();
                        } else {
                            images.add(path);
                        }
                        if (!TextUtils.isEmpty(path)) {
                            imagePaths.put(graffiti, path);
                        }
                    }
                }
                return images;
            }

            @Override
            protected void onResult(List<String> result) {
                // Draft mode skips uploading. Clearing tempFiles keeps the graffiti files on disk,
                // since the draft refers to their local paths.
                if (draftMode) {
                    if (tempFiles != null) {
                        tempFiles.clear();
                    }
                    saveDraft();
                    return;
                }
                // The collected local paths are uploaded, and saveDraft follows on success.
                uploadImages(result);
            }

            @Override
            protected void onDraftError(String err) {
                reportError(err);
            }
        }.load();
    }

    public void setDraftMode(boolean draftMode) {
        this.draftMode = draftMode;
    }
}

/*
 * Label editor screen built on EditorBaseActivity; most base hooks are left empty here, so the
 * class mainly adds draft handling and the print and history flow. A local draft is kept in
 * preferences and keyed by the label's print height. initTemplateData offers to restore that
 * draft, and openSaveDialog offers to write it before the editor exits. Printing starts at
 * onCompleteClicked, goes through LabelEditorPermissions (with results fed back through
 * onRequestPermissionsResult) and reaches doPrint, which opens the print preview.
 * handleLabelResult stores the finished label, with a PNG snapshot, as a history record. Printer
 * tasks are cleared both on init and on destroy.
 */
package cn.lanlavo.international.modules.edit.editor.v;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import app.session.UserManager;
import app.textstyle.LabelSaveFragment;
import app.util.BitmapUtils;
import app.util.TimeFormat;
import client.PrinterApi;
import toast.ToastUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;
import cn.lanlavo.international.modules.edit.label.m.AddTagTemplateRequest;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.modules.history.v.LabelHistoryActivity;
import cn.lanlavo.international.modules.print.v.EditorPrintPreviewActivity;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.PrintDataUtils;
import cn.lanlavo.international.widget.ObservableScrollView;

import java.util.List;

public class LabelEditorActivity extends EditorBaseActivity {
    @Override
    public boolean isViewReady() {
        return true;
    }

    @Override
    protected void applyLabelExtras(Bundle bundle) {
    }

    @Override
    protected boolean isWiderThanScreen() {
        return false;
    }

    @Override
    protected void handleTextIntent(Intent intent) {
    }

    @Override
    protected void saveAfterLogin(int clickType) {
        LogUtils.info("onSaveClick: " + clickType);
        // Saves only when the canvas holds at least one text view and the open tool panel is not a
        // LabelSaveFragment. In any other case the click is only logged.
        if (this.editorWidget.getTextViews().size() > 0 && !(this.currentFragment instanceof LabelSaveFragment)) {
            saveImagesAndSubmit();
        }
    }

    @Override
    protected void finishEditing() {
    }

    @Override
    protected void initTemplateData() {
        // The draft key is the print height, so a draft saved at one height is never offered in an
        // editor opened at a different height.
        if (canSaveLocally()) {
            HistoryImageModel devEditorDraftLabel = PreferenceUtils.getDevEditorDraftLabel(this.editorWidget.getPrintHeight());
            if (devEditorDraftLabel != null) {
                final String historyJson = devEditorDraftLabel.getHistoryJson();
                // Only a non-empty JSON of type TYPE_LABEL triggers the prompt. Either answer
                // clears the stored draft, so the same draft is offered at most once.
                if (!TextUtils.isEmpty(historyJson) && devEditorDraftLabel.getType() == HistoryImageModel.TYPE_LABEL) {
                    DialogUtils.showCancelableMessageDialog(this, getString(R.string.msg_dialog_find_local_text_draft), new DialogUtils.DialogListener() {
                        @Override
                        public void onNoBtnClick(Dialog dialog) {
                            super.onNoBtnClick(dialog);
                            PreferenceUtils.clearDevEditorDraftLabel(editorWidget.getPrintHeight());
                        }

                        @Override
                        public void onYesBtnClick(Dialog dialog) {
                            // The draft is loaded before it is cleared, because historyJson
                            // already holds its own copy of the string.
                            LabelEditorActivity.this.loadTextJson(historyJson, true, true, true);
                            PreferenceUtils.clearDevEditorDraftLabel(editorWidget.getPrintHeight());
                        }
                    }, false);
                }
            }
        }
    }

    @Override
    protected void setupAdditionalUi() {
    }

    @Override
    protected void setFontFamily(String fontName) {
    }

    @Override
    protected void closeEditor() {
    }

    @Override
    protected void setCanSave(boolean canSave) {
    }

    @Override
    protected void beforeSaveTemplate() {
        // Clears the local draft before a template save, so the restore prompt will not bring back
        // content that is being saved.
        PreferenceUtils.clearDevEditorDraftLabel(editorWidget.getPrintHeight());
    }

    @Override
    protected void openSaveDialog() {
        String string = getString(R.string.save_label_to_local_draft);
        // "No" discards the draft and exits straight away. "Yes" shows progress and calls
        // saveTemplateState(true), whose success callback hides the progress and exits.
        DialogUtils.showCancelableMessageDialog(this.mContext, string, new DialogUtils.DialogListener() {
            @Override
            public void onNoBtnClick(Dialog dialog) {
                dialog.dismiss();
                // The keyboard is hidden before exitEditor so it is not left open over the next
                // screen.
                LabelEditorActivity.this.hideKeyboard();
                PreferenceUtils.clearDevEditorDraftLabel(editorWidget.getPrintHeight());
                LabelEditorActivity.this.exitEditor();
            }

            @Override
            public void onYesBtnClick(Dialog dialog) {
                dialog.dismiss();
                LabelEditorActivity.this.progressShow();
                LabelEditorActivity.this.saveTemplateState(true);
            }
        }, true);
    }

    @Override
    protected void openHistory() {
        Bundle bundle = new Bundle();
        bundle.putInt("historyType", HistoryImageModel.TYPE_LABEL);
        bundle.putInt("labelWidth", this.editorWidget.getPrintWidth());
        bundle.putInt("labelHeight", this.editorWidget.getPrintHeight());
        bundle.putBoolean("isCanvasEmpty", this.editorWidget.getTextViews().size() == 0);
        // isHideDraft is true only when the editor was opened with action "ACTION_INSERT_OCR".
        bundle.putBoolean("isHideDraft", "ACTION_INSERT_OCR".equals(this.action));
        // Opens the history screen under request code 98, using a top-in/bottom-out animation.
        startActivityForResult(LabelHistoryActivity.class, bundle, 98);
        overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
    }

    /**
     * Called from LabelEditorPermissions when the fine-location request is not granted.
     */
    void showLocationPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    /**
     * Reached from LabelEditorPermissions once fine-location permission is held. Edit mode is
     * turned off before captureEditor, so the preview bitmap is taken outside edit mode. refreshUI
     * turns edit mode back on.
     */
    protected void doPrint() {
        LogUtils.debug("doPrint");
        this.editorWidget.disableEditMode();
        Bundle buildBundleWithFlags = EditorPrintPreviewActivity.buildBundleWithFlags(this.editorWidget.captureEditor(), false, true);
        // The preview flags are fixed at false, true for this editor. The preview result comes
        // back under request code 100.
        startActivityForResult(EditorPrintPreviewActivity.class, buildBundleWithFlags, 100);
    }

    @Override
    protected void initData() {
        // Pending printer tasks are cleared before the base class initialises, so no queued job
        // from an earlier screen carries over.
        PrinterApi.clearTasks();
        super.initData();
    }

    @Override
    protected void handleLabelResult(Intent intent) {
        // The result intent is not read. Any label result triggers a history save of the current
        // canvas.
        saveLabelToHistory();
    }

    @Override
    protected void onCompleteClicked() {
        // Printing is gated on location permission. See LabelEditorPermissions for which path
        // leads to doPrint.
        LabelEditorPermissions.requestPermission(this);
    }

    @Override
    public void saveTemplateState(final boolean exitAfterSave) {
        // Nothing happens unless canSaveOnline() is true. The text views are serialised
        // asynchronously. On failure a toast is shown and progress is hidden. On success a draft
        // model is stored, and the editor exits only when exitAfterSave is set; with false, the
        // progress indicator is left untouched here.
        if (canSaveOnline()) {
            PrintDataUtils.serializeViews(this.editorWidget.getTextViews(), true, new PrintDataUtils.ElementsCallback() {
                @Override
                public void onFailure() {
                    ToastUtils.showMessage(LabelEditorActivity.this.mContext, LabelEditorActivity.this.getString(R.string.can_not_save_image));
                    LabelEditorActivity.this.progressHide();
                }

                @Override
                public void onSuccess(List list) {
                    AddTagTemplateRequest addTagTemplateRequest = new AddTagTemplateRequest();
                    addTagTemplateRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
                    addTagTemplateRequest.setData(list);
                    addTagTemplateRequest.setWidth(LabelEditorActivity.this.editorWidget.getPrintWidth());
                    addTagTemplateRequest.setHeight(LabelEditorActivity.this.editorWidget.getPrintHeight());
                    addTagTemplateRequest.setPlatform("android");
                    HistoryImageModel historyImageModel = new HistoryImageModel();
                    historyImageModel.setUserId(UserManager.getInstance().getLoginResult().userId);
                    // Timestamp pattern with one-second resolution, in the device's current time.
                    historyImageModel.setDateTimeStr(TimeFormat.formatNow("yyyy-MM-dd HH:mm:ss"));
                    historyImageModel.setType(HistoryImageModel.TYPE_LABEL);
                    historyImageModel.setHistoryJson(JsonUtils.toJson(addTagTemplateRequest));
                    historyImageModel.setLabelHeight(LabelEditorActivity.this.editorWidget.getPrintHeight());
                    // Overwrites any earlier draft stored under the same print height.
                    PreferenceUtils.setDevEditorDraftLabel(historyImageModel, LabelEditorActivity.this.editorWidget.getPrintHeight());
                    if (exitAfterSave) {
                        LabelEditorActivity.this.progressHide();
                        LabelEditorActivity.this.exitEditor();
                    }
                }
            });
        }
    }

    /**
     * Builds the same request as saveTemplateState, but also attaches a PNG capture of the editor
     * and persists the record with save() instead of writing the preferences draft. prepareEditor
     * runs only after a successful serialisation.
     */
    private void saveLabelToHistory() {
        PrintDataUtils.serializeViews(this.editorWidget.getTextViews(), true, new PrintDataUtils.ElementsCallback() {
            @Override
            public void onFailure() {
                ToastUtils.showMessage(LabelEditorActivity.this.mContext, LabelEditorActivity.this.getString(R.string.can_not_save_image));
                LabelEditorActivity.this.progressHide();
            }

            @Override
            public void onSuccess(List list) {
                AddTagTemplateRequest addTagTemplateRequest = new AddTagTemplateRequest();
                addTagTemplateRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
                addTagTemplateRequest.setData(list);
                addTagTemplateRequest.setWidth(LabelEditorActivity.this.editorWidget.getPrintWidth());
                addTagTemplateRequest.setHeight(LabelEditorActivity.this.editorWidget.getPrintHeight());
                addTagTemplateRequest.setPlatform("android");
                HistoryImageModel historyImageModel = new HistoryImageModel();
                historyImageModel.setUserId(UserManager.getInstance().getLoginResult().userId);
                // The editor is captured when serialisation finishes, so the image matches the
                // serialised data as long as nothing changed in between.
                historyImageModel.setImageBytes(BitmapUtils.bitmapToPngBytes(LabelEditorActivity.this.editorWidget.captureEditor()));
                historyImageModel.setDateTimeStr(TimeFormat.formatNow("yyyy-MM-dd HH:mm:ss"));
                historyImageModel.setType(HistoryImageModel.TYPE_LABEL);
                historyImageModel.setHistoryJson(JsonUtils.toJson(addTagTemplateRequest));
                historyImageModel.setLabelHeight(LabelEditorActivity.this.editorWidget.getPrintHeight());
                historyImageModel.save();
                LabelEditorActivity.this.prepareEditor();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clearing tasks before super.onDestroy leaves no queued print job tied to this screen
        // after it is gone.
        PrinterApi.clearTasks();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that request code 48, used by LabelEditorPermissions, reaches its
        // handler. Other codes are ignored there.
        LabelEditorPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected ObservableScrollView.OnScrollChangeListener getScrollListener() {
        return new ObservableScrollView.OnScrollChangeListener() {
            @Override
            public void onScrolled(ScrollView scrollView, int x, int y, int oldX, int oldY) {
            }
        };
    }

    @Override
    protected long getFromUserId() {
        return 0;
    }

    @Override
    protected long getToUserId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paper_label;
    }

    @Override
    protected CommunitySubscriptionModel getSubscriptionModel() {
        return null;
    }

    @Override
    protected String getFontFamily() {
        return null;
    }

    @Override
    protected int getPaperType() {
        return 0;
    }

    @Override
    protected int getMaxTextCountPerLine() {
        // Fixed count of base text sizes across this editor's width. Paper type is 0.
        return 16;
    }

    @Override
    protected int getEditorMode() {
        return 4;
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // Restores edit mode, which doPrint turns off before capturing.
        this.editorWidget.enableEditMode();
    }
}

/*
 * Runs the normal label editor screen. It connects a horizontal list of element types, a title
 * bar, a tools bar and a set of element tool panels to a LabelEditorPresenter that drives the
 * NormalLabelEditor view, and it sends user actions between them. Start-up happens in setListener,
 * which first requests the label paper list and then either loads fonts and content at once or
 * asks whether to restore a local draft. Font loading ends in setFontsData or showFontError, and
 * both of them call loadInitialContent. Saving, template loading and printing go through the
 * LabelDraftPresenter, whose results return through the view callbacks further down.
 */
package cn.lanlavo.international.modules.labeleditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.labeleditor.LabelEditorApi;
import app.config3.AppConstants;
import print.control.PrintCommands;
import app.label.text.SaveCallback2;
import app.util.NetworkUtils;
import click.SafeClickListener;
import app.label.DraftLoader;
import app.label.LabelEditorPresenter;
import device.DeviceManager;
import app.util.DensityUtils;
import app.labeleditor.ElementTypes;
import event.DeviceChangeEvent;
import labeleditor.history.CommandManager;
import app.http2.TrackedRequest;
import font.ElementItem;
import font.NetFontItem;
import labeleditor.presenter.LabelDraftPresenter;
import app.history.HistoryStore;
import app.labeleditor.view.TemplateEditView;
import app.label.text.ProgressView;
import print.control.ReadyState;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.base.BasePhpResultListEntity;
import cn.lanlavo.international.lib.http.module.labeleditor.request.GetLabelPapersRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.response.GetLabelPapersResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelPaperModel;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.TemplateDetailResponse;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.labeleditor.adapter.ElementsAdapter;
import cn.lanlavo.international.modules.labeleditor.dialog.PicPickDialog;
import cn.lanlavo.international.modules.labeleditor.dialog.TemplateListDialog;
import cn.lanlavo.international.modules.labeleditor.event.LabelPrinterStatusChangeEvent;
import cn.lanlavo.international.modules.labeleditor.m.draft.LabelEditorDraftModel;
import cn.lanlavo.international.modules.labeleditor.widget.editor.NormalLabelEditor;
import cn.lanlavo.international.modules.labeleditor.widget.elementsetting.BaseElementToolsView;
import cn.lanlavo.international.modules.labeleditor.widget.elementsetting.FrameListView;
import cn.lanlavo.international.modules.labeleditor.widget.elementsetting.FrameSettingView;
import cn.lanlavo.international.modules.labeleditor.widget.elementsetting.IconListView;
import cn.lanlavo.international.modules.labeleditor.widget.elementsetting.IconSettingView;
import cn.lanlavo.international.modules.labeleditor.widget.elementsetting.InsertBarCodeView;
import cn.lanlavo.international.modules.labeleditor.widget.elementsetting.OnlyAlignSettingView;
import cn.lanlavo.international.modules.labeleditor.widget.elementsetting.PicSettingView;
import cn.lanlavo.international.modules.labeleditor.widget.elementsetting.TextSettingView;
import cn.lanlavo.international.modules.labeleditor.widget.elementsetting.TimerElementSettingView;
import cn.lanlavo.international.modules.labeleditor.widget.setting.SettingStyleView;
import cn.lanlavo.international.modules.labeleditor.widget.title.NormalLabelTitleBar;
import cn.lanlavo.international.modules.labeleditor.widget.tool.ElementNormalToolsView;
import cn.lanlavo.international.modules.tablabelstudy.event.RefreshLabelRecordEvent;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.tips.TipsPopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements many callback interfaces so that the presenters, panels, dialogs and draft loader can
 * all report back to this one screen. Several of those callbacks lead to the same few methods,
 * such as switchToolView, showToast and loadInitialContent.
 */
public class NormalLabelActivity extends MvpActivity<LabelDraftPresenter> implements NormalLabelTitleBar.TitleBarCallback, PrintCommands, ProgressView,
        ReadyState, SettingStyleView.JumpCallback, TemplateEditView, DraftLoader.DraftLoadCallback, TemplateListDialog.TemplateHost, IconListView.IconProgressCallback, SaveCallback2 {

    /**
     * Horizontal list of insertable element types. Its alpha also acts as a flag: it is 0 while
     * the text panel or the barcode panel covers the list, and item clicks are ignored in that
     * state.
     */
    private RecyclerView recyclerView;
    private NormalLabelTitleBar titleBar;
    private ElementNormalToolsView toolsView;
    private TextSettingView textSettingView;
    private ElementsAdapter elementsAdapter;

    private cn.lanlavo.international.modules.labeleditor.dialog.PicPickDialog picPickDialog;
    private TemplateListDialog elementMenuDialog;
    private cn.lanlavo.international.modules.labeleditor.dialog.PaperListDialog resetTools;

    /**
     * Every panel that switchToolView can show. The list is filled in findViewById, so
     * switchToolView and hideAllToolViews return early before that runs. textSettingView is in the
     * list too, so it is hidden whenever another panel is switched in.
     */
    private List<BaseElementToolsView> elementToolViews;
    private IconListView iconListView;
    private FrameListView frameListView;
    private InsertBarCodeView barCodeInsertView;
    private OnlyAlignSettingView alignSettingView;
    private TimerElementSettingView timerSettingView;
    private PicSettingView picSettingView;
    private IconSettingView iconSettingView;
    private FrameSettingView frameSettingView;
    /**
     * Created in setDataToView from the editor view. Most tool panels use it directly as their
     * callback, so it has to exist before setListener registers them.
     */
    private LabelEditorPresenter editorController;

    /**
     * Only one loader is kept at a time; analyseDraft releases the previous loader before it
     * starts a new one.
     */
    private DraftLoader draftAnalyzer;

    /**
     * Shared singleton from CommandManager.getInstance(). It holds the undo and redo calls and the
     * handlers registered in setListener, and onDestroy clears it.
     */
    private CommandManager printerStatusManager;

    /**
     * Reflects whether undo and redo are available by enabling or disabling the back and ahead
     * buttons of the tools bar.
     */
    private CommandManager.CommandStateListener statusListener = new CommandManager.CommandStateListener() {
        @Override
        public void onUndoChanged(boolean canBack) {
            toolsView.setBackEnabled(canBack);
        }

        @Override
        public void onRedoChanged(boolean canAhead) {
            toolsView.setAheadEnabled(canAhead);
        }
    };

    /**
     * Created on the first status event and reused after that. A new status is dropped while the
     * popup is still showing.
     */
    private TipsPopupWindow tipsPopup;

    @Override
    public void showDraft(LabelEditorDraftModel model) {
        // The preview bitmap is handed over through a static field rather than the arguments
        // bundle, so it has to be set before the print screen is started.
        AppConstants.previewBitmap = editorController.getPreviewBitmap();
        startActivity(NormalLabelPrintActivity.class, NormalLabelPrintActivity.buildArguments(model));
    }

    @Override
    public int getLabelWidth() {
        // Returns 0 when neither a paper group nor a paper type is selected (both ids are 0);
        // otherwise it returns the controller's width. getLabelHeight follows the same rule.
        return editorController.getSelectedPaperGroupId()==0&&editorController.getSelectedTypeId()==0?0:editorController.getLabelWidth();
    }

    @Override
    public int getLabelHeight() {
        return editorController.getSelectedPaperGroupId()==0&&editorController.getSelectedTypeId()==0?0:editorController.getLabelHeight();
    }

    @Override
    public void showTimerSettingPanel() {
        switchToolView(timerSettingView);
    }

    @Override
    public void showFrameSettingPanel() {
        switchToolView(frameSettingView);
    }

    @Override
    public void showPicSettingPanel() {
        switchToolView(picSettingView);
    }

    @Override
    public void showAlignSettingPanel() {
        switchToolView(alignSettingView);
    }

    /**
     * showAlignSettingPanel, showAlignSettingAgain and showAlignSettingQuick all switch to the
     * same align panel.
     */
    @Override
    public void showAlignSettingAgain() {
        switchToolView(alignSettingView);
    }

    @Override
    public void showAlignSettingQuick() {
        switchToolView(alignSettingView);
    }

    /**
     * Looks up the last used paper in the server's paper list for the current device type and
     * applies it to the editor. The device type is taken from the connected device when it is a
     * label device and not a taste device; otherwise the fallback "LP15" is used. A saved paper
     * entry supplies the type, height and width to match.
     */
    private void requestLabelPapers() {
        GetLabelPapersRequest request = new GetLabelPapersRequest();
        DeviceHistoryItem currentDevice = DeviceManager.getInstance().getCurrentDevice();
        final String defaultType;
        if(currentDevice!=null&&currentDevice.isLabelDevice()&&!currentDevice.isTasteDevice()){
            defaultType = currentDevice.getDevType();
        }else{
            defaultType = "LP15";
        }
        final long typeGroupId = PreferenceUtils.getLastLabelPaperGroupId();
        final String typeentity = PreferenceUtils.getLastLabelPaperTypeId();
        final LabelPaperModel paperModel;
        int def = 0;
        int defh = 0;
        int defw = 15;
        // With no saved paper, the request goes ahead only for the fallback type, matching type 0,
        // height 0 and width 15. Example: no saved paper and no connected label device gives LP15,
        // so the lookup continues; a connected label device of another type returns here before
        // any request is sent.
        if(typeGroupId<0||typeentity==null){
            if(!defaultType.equals("LP15")){
                return;
            }
        }else{
            // A saved entry that fails to parse ends the lookup, even when the device type is the
            // fallback one.
            paperModel = JsonUtils.fromJson2(typeentity, LabelPaperModel.class);
            if(paperModel==null){
                return;
            }
            def = paperModel.getType();
            defh = paperModel.getHeight();
            defw = paperModel.getWidth();
        }

        request.setDeviceType(defaultType);

        // The callback below needs effectively final copies of the paper size
        final int paperType = def;
        final int paperHeight = defh;
        final int paperWidth = defw;

        LabelEditorApi.getLabelPapers(request, new TrackedRequest<BasePhpResultListEntity<ArrayList<GetLabelPapersResponse>>>(null){

            // A failed request calls nothing, so the current paper selection stays as it is.
            @Override
            protected void onRequestFailed(int status, String code, String message) {

            }


            @Override
            protected void onRequestSucceeded(BasePhpResultListEntity<ArrayList<GetLabelPapersResponse>> response, String message) {
                if(response==null){
                    return;
                }
                // Walks the papers of every group and applies only the first exact match on type,
                // height and width. If nothing matches, no paper is selected.
                for (GetLabelPapersResponse responseTmp : response.list) {
                    List<LabelPaperModel> papers = responseTmp.getList();
                    for (LabelPaperModel item : papers) {
                        if(item.getType()==paperType&&item.getHeight()==paperHeight&&item.getWidth()==paperWidth){
                            editorController.onPaperSelected(responseTmp, item);
                            return;
                        }
                    }
                }
            }


        });
    }

    /**
     * Hides every registered panel except target and then shows target, so after the call target
     * is the only one of them that is shown. The early return covers the period before
     * findViewById has built the list.
     */
    private synchronized void switchToolView(BaseElementToolsView target) {
        if(elementToolViews==null||elementToolViews.isEmpty()){
            return;
        }
        for (BaseElementToolsView view : elementToolViews) {
            if(view==target){
                continue;
            }
            view.hide();
        }
        target.show();
    }

    // ============================================================
    // Restoring a text draft left on disk
    // ============================================================

    private void askRestoreLocalDraft() {
        // Yes starts font loading through loadTemplateAsync. Once setFontsData or showFontError
        // runs, loadInitialContent finds no intent extras, then parses the local draft and clears
        // it. No deletes the draft and schedules hideToolsDelayed.
        DialogUtils.showCancelableMessageDialog(this, getString(R.string.msg_dialog_find_local_text_draft), new DialogUtils.OnYesClickListener() {
            @Override
            public void onNoBtnClick(Dialog dialog) {
                super.onNoBtnClick(dialog);
                HistoryStore.clearLocalDraft();
                hideToolsDelayed();
            }

            @Override
            public void onYesBtnClick(Dialog dialog) {
                loadTemplateAsync();
            }
        }, false);
    }

    // ============================================================
    // Offering to keep the current label as a local draft
    // ============================================================

    /**
     * Saving needs the network: without it the user is told so and true is returned.
     */
    private boolean checkAndDealOffline() {
        if (NetworkUtils.isNetworkConnected(mContext)) {
            return false;
        }
        showToast(R.string.without_network_please_check_setting);
        return true;
    }

    /**
     * Reached from finishUI when hasElements() returns false. No deletes the local draft and
     * closes the screen. Yes asks the presenter to store the label locally, and this method does
     * not close the screen.
     */
    private void askSaveToLocalDraft() {
        String msg = getString(R.string.labeleditor_to_local_draft);
        DialogUtils.showCancelableMessageDialog(mContext, msg, new DialogUtils.OnYesClickListener() {
            @Override
            public void onNoBtnClick(Dialog dialog) {
                // Discard the local draft, then leave.
                HistoryStore.clearLocalDraft();
                finish();
            }

            @Override
            public void onYesBtnClick(Dialog dialog) {
                // Keep the label as a local draft.
                mvpPresenter.saveDraftLocally();
            }
        }, true);
    }

    /**
     * After an 800 ms delay on the base handler, adds a text element to the editor. It skips this
     * when isActivityInactivation() reports true by then, so the editor is not touched after the
     * screen has gone.
     */
    private void hideToolsDelayed() {
        mBaseAHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isActivityInactivation()){
                    return;
                }
                editorController.addText();
            }
        },800);
    }

    /**
     * Also sets the element list back to full opacity, which makes its item clicks work again.
     */
    @Override
    public void hideAllToolViews() {
        if(elementToolViews==null||elementToolViews.isEmpty()){
            return;
        }
        for (BaseElementToolsView view : elementToolViews) {
            view.hide();
        }
        recyclerView.setAlpha(1);
    }

    /**
     * Maps the type of the clicked element to an action. The template and picture dialogs are
     * created on first use and then reused. For text and timer elements, the element's own panel
     * opens unless multi-choice is on; in that case the align panel is shown instead.
     */
    private synchronized void handleToolItemClick(int position) {
        ElementItem item = elementsAdapter.getItem(position);
        if(item==null){
            return;
        }
        // Types of the entries listed by ElementTypes.getElementTypes()
        switch (item.getType()) {
            case 1:
                if(elementMenuDialog ==null){
                    elementMenuDialog = new TemplateListDialog(mContext);
                    elementMenuDialog.setHost(this);
                }
                elementMenuDialog.show();
                break;

            case 2:
                editorController.addText();
                // hasActiveTool is true while multi-choice is selected in the tools bar.
                if(hasActiveTool()){
                    showDefaultTool();
                }else{
                    showTextSettingPanel();
                }
                break;
            case 3:
                switchToolView(iconListView);
                break;

            case 4:
                editorController.addTimer();
                if(hasActiveTool()){
                    showDefaultTool();
                }else{
                    showTimerSettingPanel();
                }
                break;

            case 5:
                switchToolView(frameListView);
                break;

            case 6:
                // The picker starts activities through this activity, so its results come back in
                // onActivityResult under the request code it chose.
                if(picPickDialog==null){
                    picPickDialog = new PicPickDialog(mContext);
                    picPickDialog.setResultListener(new cn.lanlavo.international.modules.labeleditor.dialog.PicPickDialog.ResultLauncher() {

                        @Override
                        public void launchForResult(Intent intent, int requestCodeLocal) {
                            startActivityForResult(intent, requestCodeLocal);
                        }
                    });
                }
                picPickDialog.show();
                break;

            case 7:
                // Hiding the element list also blocks its clicks until the barcode panel's
                // onDismissed sets the alpha back to 1.
                recyclerView.setAlpha(0);
                switchToolView(barCodeInsertView);
                break;

            case 8:
                // The preview is sent to the graffiti screen under request code 2.
                // onActivityResult reads the result back from AppConstants.previewBitmap.
                startActivityForResult(LabelGraffitiActivity.class, LabelGraffitiActivity.stashBitmap(editorController.getPreviewBitmap()),2);
                break;

            default:
                break;
        }

    }

    /**
     * Parses draft JSON into the editor through a DraftLoader that reports back to this activity.
     * A null or empty string only shows the analyse-failed toast. The three wrappers below pass an
     * image prefix, an empty string, or null for remote content. Only remote content is marked as
     * compressed.
     */
    private synchronized void analyseDraft(String draftJson, String prefix, boolean isCompressed) {
        if(TextUtils.isEmpty(draftJson)){
            onError3(R.string.labeleditor_analyse_failed);
            return;
        }
        if(draftAnalyzer!=null){
            draftAnalyzer.release();
        }
        draftAnalyzer = new DraftLoader(isCompressed, this);
        draftAnalyzer.load(draftJson, prefix);
    }

    private void analyseDraftWithPrefix(String draft, String prefix) {
        analyseDraft(draft, prefix, false);
    }

    private void analyseDraftText(String draft) {
        analyseDraft(draft, "", false);
    }

    private void analyseRemoteDraft(String draftContent) {
        analyseDraft(draftContent,null,true);
    }

    /**
     * Each insert adds its element through the controller and then calls show() on the align panel
     * directly rather than through switchToolView. onQrCodeSet passes false and onTextEntered
     * passes true as the first argument of addQrCode. onDismissed makes the element list visible
     * and clickable again.
     */
    private InsertBarCodeView.InsertBarCodeCallback createBarCodeCallback() {
        return new InsertBarCodeView.InsertBarCodeCallback() {
            @Override
            public void onQrCodeSet(String qrCode) {
                editorController.addQrCode(false, qrCode);
                alignSettingView.show();
            }

            @Override
            public void onBarCodeGenerated(Bitmap bitmap, BarcodeFormat format, String content) {
                editorController.addBarCode(bitmap,format,content);
                alignSettingView.show();
            }

            @Override
            public void onTextEntered(String defaultText) {
                editorController.addQrCode(true, defaultText);
                alignSettingView.show();
            }

            @Override
            public void onDismissed() {
                recyclerView.setAlpha(1);
            }
        };
    }

    /**
     * The bundle keys here must match the ones read in loadInitialContent and loadOnStart:
     * templateId, draftId, draftStr and imgPrefix.
     */
    public static Bundle templateBundle(long templateId) {
        Bundle bundle = new Bundle();
        bundle.putLong("templateId", templateId);
        return bundle;
    }

    /**
     * A non-empty draftStr makes start-up skip the local draft and parse this JSON instead.
     * draftId becomes the editor's session id, so a later save with a positive id updates that
     * draft.
     */
    public static Bundle draftBundle(long sessionId, String draftJson, String imagePrefix) {
        Bundle bundle = new Bundle();
        bundle.putLong("draftId", sessionId);
        bundle.putString("draftStr", draftJson);
        bundle.putString("imgPrefix", imagePrefix);
        return bundle;
    }

    /**
     * Without draftId the session id is read as 0, so the first save creates a new draft through
     * addDraft.
     */
    public static Bundle draftTextBundle(String draftJson) {
        Bundle bundle = new Bundle();
        bundle.putString("draftStr", draftJson);
        return bundle;
    }

    /**
     * Links the tools bar buttons to the controller; back and ahead go to the shared
     * CommandManager instead. A lock change passes the flag to setGridVisible and refreshes the
     * text and timer panels. Turning multi-choice on switches to the align panel.
     */
    private ElementNormalToolsView.ElementToolsCallback createToolsCallback() {
        return new ElementNormalToolsView.ElementToolsCallback() {
            @Override
            public void onLockChanged(boolean keepLocked) {
                editorController.setGridVisible(keepLocked);
                textSettingView.refreshEditState();
                timerSettingView.refreshViews();
            }

            @Override
            public void onCopyClick() {
                editorController.copySelected();
            }

            @Override
            public void onRotateClick() {
                editorController.rotateSelected();
            }

            @Override
            public void onDeleteClick() {
                editorController.deleteSelected();
            }

            @Override
            public void onMultiChoiceChanged(boolean isMulti) {
                editorController.setMultiChoice(isMulti);
                if(isMulti){
                    showDefaultTool();
                }
            }

            @Override
            public void onLengthClick() {
                editorController.changeLength();
            }

            @Override
            public void onBackClick() {
                printerStatusManager.undo();
            }

            @Override
            public void onAheadClick() {
                printerStatusManager.redo();
            }

            @Override
            public void onMultipleClick() {
                editorController.changeMultiple();
            }
        };
    }

    /**
     * Chooses the starting content once fonts have loaded, in this order: draftStr from the
     * intent, with draftId as the session id and imgPrefix as the image prefix; otherwise a
     * non-zero templateId fetched through the presenter; otherwise the local draft, which is
     * parsed and then cleared. The progress indicator is hidden here in every branch except the
     * template one.
     */
    private void loadInitialContent() {
        String draftStr = getIntent().getStringExtra("draftStr");
        if (TextUtils.isEmpty(draftStr)) {
            long templateId = getIntent().getLongExtra("templateId", 0);
            if (templateId != 0) {
                mvpPresenter.loadTemplateDetail(templateId);
            } else {
                progressHide();
                String draftText = HistoryStore.getLocalDraft();
                if(!TextUtils.isEmpty(draftText)) {
                    analyseDraftText(draftText);
                    HistoryStore.clearLocalDraft();
                }
            }
        } else {
            progressHide();
            long id = getIntent().getLongExtra("draftId", 0);
            editorController.setSessionId(id);
            String imgPrefix = getIntent().getStringExtra("imgPrefix");
            analyseDraftWithPrefix(draftStr,imgPrefix);
        }
    }

    /**
     * Decides whether loading can start at once. Content from the intent (draftStr or a non-zero
     * templateId) loads straight away. A local draft needs the user's consent first. With nothing
     * to load, a text element is added after a delay.
     */
    private void loadOnStart() {
        String draftStr = getIntent().getStringExtra("draftStr");
        if (!TextUtils.isEmpty(draftStr)) {
            loadTemplateAsync();
        } else {
            long templateId = getIntent().getLongExtra("templateId", 0L);
            if(templateId!=0){
                loadTemplateAsync();
                return;
            }
            String draftText = HistoryStore.getLocalDraft();
            if(TextUtils.isEmpty(draftText)) {
                hideToolsDelayed();
                return;
            }
            askRestoreLocalDraft();
        }
    }

    /**
     * Shows progress, then posts font loading to the handler so that it runs after the current
     * setup call returns. setFontsData and showFontError both continue to loadInitialContent.
     */
    private void loadTemplateAsync() {
        progressShow();
        mBaseAHandler.post(new Runnable() {
            @Override
            public void run() {
                if(isActivityInactivation()){
                    return;
                }
                mvpPresenter.loadFonts();
            }
        });
    }

    /**
     * Shows a printer status message in a bubble below the device logo in the title bar. An event
     * is dropped while a bubble is showing or when its text is empty. Nothing is shown if the
     * title bar or its logo view is missing. The bubble closes itself after 2000 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeStatus(LabelPrinterStatusChangeEvent event) {
        if (event == null) {
            return;
        }
        if (tipsPopup == null) {
            tipsPopup = new TipsPopupWindow(mContext);
        }
        if (tipsPopup.isShowing()) {
            return;
        }
        if (TextUtils.isEmpty(event.getLabelStatus())) {
            return;
        }
        int ptm = DensityUtils.dpToPx(mContext, 20);
        int ptb = DensityUtils.dpToPx(mContext, 12);
        tipsPopup.setText(event.getLabelStatus())
                .setDirection(1)
                .setArrowHeight(DensityUtils.dpToPx(mContext, 7))
                .setArrowWidth(DensityUtils.dpToPx(mContext, 14))
                .setOffset(DensityUtils.dpToPx(mContext, 10))
                .setMargin(ptm, ptb, ptm, ptb)
                .setPadding(0, 0, 0, 0)
                .setBackgroundColor(R.color.c_d6292f3d)
                .setCloseIconVisible(false)
                .setRadius(100)
                .setAutoDismiss(true)
                .setAutoDismissDelay(2000)
                .setGravity(5);
        // Returning false from the interceptor leaves every touch to the popup's normal handling.
        tipsPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        int[] ll = new int[2];
        if (titleBar != null && titleBar.getDeviceLogo() != null) {
            View anchor = titleBar.getDeviceLogo();
            anchor.getLocationOnScreen(ll);
            // Centres the bubble under the logo, then moves it right by 20 dp. Example: logo at
            // x=100 px and 80 px wide, bubble 200 px wide, 20 dp = 60 px at density 3, giving 100
            // + 40 - 100 + 60 = 100.
            int x = ll[0] + anchor.getWidth()/2 - tipsPopup.measureWidth()/2 + DensityUtils.dpToPx(mContext, 20);
            int y = ll[1] + anchor.getHeight();
            tipsPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.labeleditor_activity_normal_label;
    }

    @Override
    protected void initData() {

    }

    /**
     * The order of this list sets the order in which switchToolView hides the panels. Any panel
     * that should take part in switching has to be added here.
     */
    @Override
    protected void findViewById() {
        titleBar = (NormalLabelTitleBar) findViewById(R.id.ntb_title_bar);
        toolsView = (ElementNormalToolsView) findViewById(R.id.entv_tools);
        textSettingView = (TextSettingView) findViewById(R.id.tsv_text);
        iconListView = (IconListView) findViewById(R.id.ilv_icon_list);
        timerSettingView = (TimerElementSettingView) findViewById(R.id.tesv_timer);
        frameListView = (FrameListView) findViewById(R.id.flv_frame_list);
        picSettingView = (PicSettingView) findViewById(R.id.psv_pic);
        barCodeInsertView = (InsertBarCodeView) findViewById(R.id.ibcv_barcode_insert);
        alignSettingView = (OnlyAlignSettingView) findViewById(R.id.bcsv_bar_code_setting);
        iconSettingView = (IconSettingView) findViewById(R.id.isv_icon_setting);
        frameSettingView = (FrameSettingView) findViewById(R.id.fsv_frame_setting);
        elementToolViews = new ArrayList<>();
        elementToolViews.add(iconListView);
        elementToolViews.add(frameListView);
        elementToolViews.add(barCodeInsertView);
        elementToolViews.add(alignSettingView);
        elementToolViews.add(timerSettingView);
        elementToolViews.add(picSettingView);
        elementToolViews.add(textSettingView);
        elementToolViews.add(iconSettingView);
        elementToolViews.add(frameSettingView);
    }

    /**
     * Builds the controller and takes the shared CommandManager. setListener uses both, so they
     * have to exist by the time it runs.
     */
    @Override
    protected void setDataToView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_elements);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        elementsAdapter = new ElementsAdapter(ElementTypes.getElementTypes());
        recyclerView.setAdapter(elementsAdapter);
        NormalLabelEditor editorView = (NormalLabelEditor) findViewById(R.id.nle_editor);
        editorView.setToolCallback(this);
        editorController = new LabelEditorPresenter(editorView,new WeakReferenceHandler<>(this));
        printerStatusManager = CommandManager.getInstance();
        // A null title shows the no-paper text in the title bar and hides the length control.
        showLabelTitle(null,false);
    }

    @Override
    protected LabelDraftPresenter createPresenter() {
        return new LabelDraftPresenter(this);
    }

    @Override
    protected void setListener() {
        editorController.setEditorCallback(toolsView);
        editorController.setPaperListener(NormalLabelActivity.this);
        titleBar.setCallback(this);
        toolsView.setCallback(createToolsCallback());
        // Saving stops with a toast while offline. When the editor's hasElements() returns true,
        // the save_empty toast is shown and nothing is saved.
        findViewById(R.id.tv_save).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(checkAndDealOffline()){
                    return;
                }
                if (editorController.getEditor().hasElements()) {
                    toastCenter(R.string.labeleditor_save_empty);
                    return;
                }
                long sessionId = editorController.getSessionId();
                // A positive session id updates the existing draft; 0 or less creates a new one,
                // whose id is stored in showTemplateId().
                if (sessionId > 0) {
                    mvpPresenter.updateDraft(sessionId);
                }else {
                    mvpPresenter.addDraft();
                }
            }
        });
        // Printing is handed to the presenter; showDraft is the callback that opens the print
        // screen.
        findViewById(R.id.ll_print).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                mvpPresenter.openDraftForEdit();
            }
        });
        elementsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                // Clicks are ignored while a tool panel hides the element list
                if(recyclerView.getAlpha()==0){
                    return;
                }
                handleToolItemClick(position);
            }
        });
        // Most panels send their edits straight to the controller and report back to this activity
        // through setBaseCallback.
        textSettingView.setDialogCallback(editorController);
        textSettingView.setBaseCallback(this);
        iconListView.setCallback(editorController);
        iconListView.setProgressCallback(this);
        timerSettingView.setCallback(editorController);
        timerSettingView.setBaseCallback(this);
        frameListView.setCallback(editorController);
        barCodeInsertView.setCallback(createBarCodeCallback());
        barCodeInsertView.setProgressCallback(this);
        alignSettingView.setCallback(editorController);
        alignSettingView.setBaseCallback(this);
        picSettingView.setCallback(editorController);
        picSettingView.setBaseCallback(this);
        iconSettingView.setCallback(editorController);
        // The icon and frame setting panels each get their own tool callback. Replace goes back to
        // the matching list panel, while the active-tool check and hide-all forward to this
        // activity.
        iconSettingView.setToolsCallback(new IconSettingView.IconToolsCallback() {
            @Override
            public void onReplaceRequested() {
                switchToolView(iconListView);
            }

            @Override
            public boolean hasActiveTool() {
                return toolsView.isMultiChoiceSelected();
            }

            @Override
            public void hideAllToolViews() {
                NormalLabelActivity.this.hideAllToolViews();
            }
        });
        frameSettingView.setCallback(editorController);
        frameSettingView.setToolsCallback(new FrameSettingView.FrameToolsCallback() {
            @Override
            public void onReplaceRequested() {
                switchToolView(frameListView);
            }

            @Override
            public boolean hasActiveTool() {
                return toolsView.isMultiChoiceSelected();
            }

            @Override
            public void hideAllToolViews() {
                NormalLabelActivity.this.hideAllToolViews();
            }
        });
        timerSettingView.setJumpCallback(this);
        textSettingView.setJumpCallback(this);
        // The shared CommandManager receives the text and timer panels' handlers here. Because
        // onDestroy clears the singleton, every new screen has to register them again.
        printerStatusManager.setListener(statusListener);
        printerStatusManager.setLabelHandler(textSettingView);
        printerStatusManager.setElementHandler(textSettingView.getStyleView());
        printerStatusManager.setStyleHandler(textSettingView.getAlignView());
        printerStatusManager.setTimerHandler(timerSettingView.getTimerSettingView());
        // The paper lookup starts before content loading and the two do not wait for each other.
        // The paper result is applied whenever the request returns.
        requestLabelPapers();
        loadOnStart();
    }

    @Override
    public NormalLabelEditor getEditor() {
        return editorController.getEditor();
    }

    @Override
    public NormalLabelEditor getLabelEditor() {
        return editorController.getEditor();
    }

    /**
     * Hides the text panel. It then closes the screen directly when hasElements() returns true;
     * otherwise it first offers to keep a local draft.
     */
    @Override
    public void finishUI() {
        textSettingView.hide();
        if (editorController.getEditor().hasElements()) {
            finish();
        }else {
            askSaveToLocalDraft();
        }
    }

    @Override
    public void showSaveSuccess(String message) {
        showToast(message);
    }

    /**
     * Text editing covers the element list: the list is hidden and made unclickable, and input
     * opens in the text panel.
     */
    @Override
    public void showTextPanelAndAnalyse() {
        recyclerView.setAlpha(0);
        switchToolView(textSettingView);
        textSettingView.openInput();
    }

    @Override
    public void showIconListPanel() {
        switchToolView(iconListView);
    }

    @Override
    public void showLabelTitle(String title, boolean isLabelPaper) {
        if(TextUtils.isEmpty(title)){
            titleBar.setPaperInfo(false, getViewString(R.string.labeleditor_title_of_none_paper));
        }else{
            titleBar.setPaperInfo(true, title);
        }
        toolsView.setLengthVisible(isLabelPaper);
    }

    @Override
    public void showTextSettingPanel() {
        recyclerView.setAlpha(0);
        switchToolView(textSettingView);
    }

    @Override
    public void showDefaultTool() {
        switchToolView(alignSettingView);
    }

    /**
     * Opens the paper list dialog, which is created once and reused. The dialog uses the
     * controller as its selector and this activity as its progress view.
     */
    @Override
    public void showSettingStyleDialog() {
        if(resetTools==null){
            resetTools = new cn.lanlavo.international.modules.labeleditor.dialog.PaperListDialog(mContext);
            resetTools.setSelector(editorController);
            resetTools.setProgressView(this);
        }
        resetTools.show();
    }

    /**
     * After a new draft is created, its id becomes the session id, so later saves call updateDraft
     * when that id is positive. The record list is told to refresh.
     */
    @Override
    public void showTemplateId(long sessionId) {
        EventBus.getDefault().post(new RefreshLabelRecordEvent());
        editorController.setSessionId(sessionId);
        showToast(R.string.save_success);
    }

    /**
     * Three request codes work together. A picker result (any code that PicPickDialog resolves)
     * opens the image editor with code 1. Code 1 adds the edited picture from edit_path. Code 2
     * adds the graffiti from the static preview bitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null && resultCode == RESULT_OK) {
                    String path = data.getStringExtra("edit_path");
                    if (!TextUtils.isEmpty(path)) {
                        editorController.addPic(path);
                        // As with text and timer elements, the align panel is shown instead of the
                        // picture panel while multi-choice is on.
                        if(hasActiveTool()){
                            showDefaultTool();
                        }else{
                            showPicSettingPanel();
                        }
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    editorController.addGraffiti(AppConstants.previewBitmap);
                }
                break;
            default:
                String path;
                // Codes other than 1 and 2 are offered to the picker dialog. A non-empty resolved
                // path moves on to the image editor.
                if(picPickDialog!=null&&!TextUtils.isEmpty((path = picPickDialog.resolvePickedPath(requestCode, resultCode, data)))){
                    startActivityForResult(ImageEditorActivity.class, ImageEditorActivity.buildArguments(path), 1);
                }
                break;
        }
    }

    /**
     * Clears the shared undo and redo manager so its history and handlers do not outlive this
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommandManager.getInstance().clear();
    }

    /**
     * Applying a template from the list fetches its detail. The result arrives in
     * showTemplateDetail and is parsed as compressed remote content.
     */
    @Override
    public synchronized void onTemplateApplied(final LabelTemplateResponse labelTemplate) {
        mvpPresenter.loadTemplateDetail(labelTemplate.getTemplateId());
    }

    @Override
    protected void onDeviceConnectChange() {
        super.onDeviceConnectChange();
        titleBar.refreshDeviceLogo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChange(DeviceChangeEvent deviceBean) {
        titleBar.refreshDeviceLogo();
    }

    @Override
    public LabelEditorPresenter getEditorPresenter() {
        return editorController;
    }

    /**
     * Content loading continues the same way whether the fonts load or fail.
     */
    @Override
    public void setFontsData(ArrayList<NetFontItem> fonts) {
        loadInitialContent();
    }

    @Override
    public void showTemplateDetail(TemplateDetailResponse template) {
        // Convert detail into content
        analyseRemoteDraft(template.getData());
    }

    @Override
    public void showFontError(String content) {
        loadInitialContent();
    }

    @Override
    public void showTemplateError(String message) {
        showToast(message);
    }

    @Override
    public void showSaveError(String message) {
        showToast(message);
    }

    @Override
    public void onError3(int messageResId) {
        showToast(messageResId);
    }

    @Override
    public void showSaveMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void onRestoreDone() {
        // Nothing to do
    }

    /**
     * Answers true only while the tools bar is in multi-choice mode. The icon and frame tool
     * callbacks check the same state.
     */
    @Override
    public boolean hasActiveTool() {
        return toolsView.isMultiChoiceSelected();
    }

    @Override
    public void onSaveFinished(String title, boolean isContinuity) {
        showLabelTitle(title,isContinuity);
    }

    /**
     * Closes the screen; nothing else is done in this callback.
     */
    @Override
    public void hideTemplateLoading() {
        finish();
    }

    /**
     * Posts the same RefreshLabelRecordEvent as showTemplateId and shows the update-success toast.
     */
    @Override
    public void showEmptyTemplate() {
        EventBus.getDefault().post(new RefreshLabelRecordEvent());
        showToast(R.string.update_success);
    }

    @Override
    public void showIconSettingPanel() {
        switchToolView(iconSettingView);
    }
}

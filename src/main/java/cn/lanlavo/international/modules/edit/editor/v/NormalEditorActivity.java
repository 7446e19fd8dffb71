/*
 * Runs the small-template text editor, whose canvas may be wider than the screen. The same screen
 * is reused for sending a label to a friend or to a subscription. setupAdditionalUi sizes the
 * canvas from EditorDefaults.getEditorScale() and applies font defaults for the derived paper
 * type. zoomToFitWidth and restoreNormalScale switch between a scaled-down view of the whole
 * canvas and a 1:1 scrollable view, keeping allowIntercept and the horizontal scroll view's
 * interception in step. On completion, friend sends are grayscale-scaled and opened in
 * PrintPreviewActivity, subscriptions export a file to SubscriptionPreviewActivity, and other
 * prints start with the permission helper. Saving chains SaveCallback2, SaveRunnable and
 * DraftSaveCallback, and handleLabelResult stores the preview as a history entry before resetting
 * the editor.
 */
package cn.lanlavo.international.modules.edit.editor.v;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import analytics.Analytics;
import app.asynctask.CallbackTask;
import app.asynctask.PixelGridTask;
import app.asynctask.ScaleBitmapTask;
import app.callback.image.ImageCallback;
import app.chatstore.FriendsDao;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;
import cn.lanlavo.international.modules.community.subscription.v.SubscriptionPreviewActivity;
import cn.lanlavo.international.modules.edit.text.m.TextPrintParentModel;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.modules.history.v.LabelHistoryActivity;
import cn.lanlavo.international.modules.print.model.EditorPreviewModel;
import cn.lanlavo.international.modules.print.v.EditorPrintPreviewActivity;
import cn.lanlavo.international.modules.print.v.PrintPreviewActivity;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.ImageUploader;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.PrintDataUtils;
import cn.lanlavo.international.widget.CustomEditText;
import cn.lanlavo.international.widget.ObservableScrollView;
import cn.lanlavo.international.widget.intercept.InterceptHorizontalScrollView;
import cn.lanlavo.international.widget.intercept.LimitScrollView;
import cn.lanlavo.international.widget.sticker.stickerview.StickerView;
import app.config3.AppConstants;
import event.DeviceChangeEvent;
import editor.EditorDefaults;
import app.adaptation.PaperWidthUtil;
import org.greenrobot.eventbus.Subscribe;
import font.FontLoader;
import font.FontSizeCalculator;
import fontsize.TextStyle;
import device.DeviceManager;
import app.session.UserManager;
import toast.ToastUtils;
import app.util.BitmapUtils;
import app.util.DensityUtils;
import app.util.FileUtils2;
import app.util.TimeFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 小模版的界面编辑打印，发给好友代码复用了小模版编辑，添加控件类控制了大模版滑动的宽度
 */
public class NormalEditorActivity extends EditorBaseActivity {

    /**
     * Shown only when the canvas is wider than the screen. zoomToFitWidth uses its measured height
     * to set the container's minimum height and passes it to the spring-back scroll limit.
     */
    private View viewShow;
    private View layoutTop, editorLayout;
    private InterceptHorizontalScrollView horizontalScrollView;
    private LinearLayout containerScaleLayout;

    /**
     * Snapshot of the current text state built by setupPreviewHelper; onResume reloads content
     * from it once and then sets it back to null.
     */
    private TextStyle previewHelper;
    private LimitScrollView springBackScrollView;

    /***转到大模版需要拦截*/
    private boolean allowIntercept = false;
    /**
     * Its visibility and selection encode the zoom mode: it is visible only when the editor scale
     * is above 1, and selected while the canvas is zoomed to fit the screen width.
     */
    private ImageView changeSizeIcon;
    /**
     * Cached so repeated device checks reuse one dialog; onStop drops it so a new one is built
     * after the activity comes back.
     */
    private DialogUtils.DialogBuilder deviceDialog;

    /**
     * Created lazily by getMaxTextCountPerLine and getEditorMode as well, because those can run
     * before setupAdditionalUi assigns it.
     */
    private cn.lanlavo.international.adaptation.model.EditorSmallTextModel adaptationModel;
    /**
     * Derived from the adaptation model's width ratio in setupAdditionalUi and used as the key for
     * the stored font, size and line spacing.
     */
    private int paperType;
    private String fontFamily;
    /**
     * Both stay 0 when the extras are absent, and isSendingToFriend treats the editor as a friend
     * send only when both are non-zero.
     */
    private long fromUserId, toUserId;
    private CommunitySubscriptionModel subscriptionModel;
    /**
     * Scale handed to StickerView.getPointData when collecting sticker points; doPrint sets it to
     * 1.0 before collecting them.
     */
    private float scale;
    /**
     * Set when the paper width changes outside friend mode, and consumed after the next print
     * preview result to rebuild the editor for the new width.
     */
    private boolean pendingRefresh = false;

    @Override
    protected void initData() {
        // The base class is initialized first; the extras below only add the friend and
        // subscription data.
        super.initData();
        Analytics.logEvent("E1I_001");
        Bundle bundle = getIntent().getExtras();
        // Without extras, the user ids stay 0 and subscriptionModel stays null, which gives the
        // plain print mode.
        if (bundle != null) {
            fromUserId = bundle.getLong("fromUserId");
            toUserId = bundle.getLong("toUserId");
            subscriptionModel = (CommunitySubscriptionModel) bundle.getSerializable(AppConstants.IntentKeys.subscriptionModelKey);
        }
    }


    @Override
    protected long getFromUserId() {
        return fromUserId;
    }

    @Override
    public boolean isViewReady() {
        // Reports false unconditionally for this editor.
        return false;
    }


    /**
     * 当前编辑比例是否大于1
     */
    @Override
    protected boolean isWiderThanScreen() {
        return EditorDefaults.getEditorScale() > 1 ? true : false;
    }


    @Override
    protected void handleTextIntent(Intent intent) {
        // zoomToFitWidth returns early when the size icon is hidden (scale at most 1) or already
        // selected, so this flag changes nothing in those cases.
        if (intent.getBooleanExtra("isToSmallEditor", false)) {
            zoomToFitWidth();
        }
    }

    @Override
    protected void saveAfterLogin(int saveType) {
        LogUtils.debug("onSaveClick: " + saveType);
        // The progress stays up across the whole chain; SaveCallback2.onFailure or the later draft
        // calls are where it ends.
        progressShow(30000L);
        ImageUploader.mode = 1;
        // The serialized elements go to SaveCallback2, which waits for layout and then runs
        // SaveRunnable, which in turn hands off to DraftSaveCallback.
        PrintDataUtils.serializeViews(editorWidget.getTextViews(), false, new SaveCallback2(this, saveType));
    }

    void showLocationPermissionDialog() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    protected void doPrint() {
        LogUtils.trace("doPrint");
        editorWidget.disableEditMode();
        // Edit mode is turned off before the capture so the bitmap is taken with editing disabled.
        Bitmap bitmap = editorWidget.captureEditor();
        // getStickerLocationArray reads this field, so it is set before the sticker points are
        // collected for the preview.
        scale = 1.0f;
        // The bitmap and sticker points travel in the bundle here, unlike launchPreview, which
        // uses the static previewBitmap; both use request code 100.
        startActivityForResult(EditorPrintPreviewActivity.class,
                EditorPrintPreviewActivity.buildBundleWithBitmap(bitmap, new EditorPreviewModel(getStickerLocationArray())), 100);
    }

    @Override
    protected void finishEditing() {
        zoomToFitWidth();
    }

    /**
     * 获取贴纸位置数组
     */
    private int[][] getStickerLocationArray() {
        // Only StickerView children contribute points; other text views are skipped, so the result
        // holds zero rows when there are no stickers.
        ArrayList<View> views = editorWidget.getTextViews();
        List<int[][]> stickerLocations = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof StickerView) {
                int[][] locationArray = ((StickerView) view)
                        .getPointData(0, scale)
                        .getLocationArray();
                LogUtils.info("=======StickerView=====LocationArray=====" + Arrays.deepToString(locationArray));
                stickerLocations.add(locationArray);
            }
        }

        // Each sticker gets a block of four rows starting at 4*i. For example, two stickers give 8
        // rows, with the second occupying rows 4 to 7. Rows that a sticker's own array does not
        // fill keep the zero pair allocated by new int[..][2].
        int[][] images = new int[stickerLocations.size() * 4][2];
        for (int i = 0; i < stickerLocations.size(); i++) {
            for (int j = 0; j < stickerLocations.get(i).length; j++) {
                images[4 * i + j] = stickerLocations.get(i)[j];
            }
        }
        return images;
    }

    private void launchPreview(Bundle bundle, Object bmp) {
        // A null result from the image task is only logged, and no preview is opened.
        if (bmp != null) {
            // The bitmap is handed over through a static field rather than the bundle;
            // handleLabelResult later reads the same field to store the history image.
            AppConstants.previewBitmap = (Bitmap) bmp;
            startActivityForResult(PrintPreviewActivity.class, bundle, 100);
        } else {
            Log.e(TAG, "bmp is null !!!");
        }
    }

    @Override
    protected void initTemplateData() {
        // The local draft prompt appears only when local saving is allowed, a draft is stored, and
        // its JSON is non-empty.
        if (!canSaveLocally()) return;
        HistoryImageModel model = PreferenceUtils.getDevEditorDraftNormal();
        if (model == null) return;
        String string = model.getHistoryJson();
        if (TextUtils.isEmpty(string)) return;
        Context context = this;
        // The dialog is built as cancelable-type but with the last argument false. Declining and
        // accepting both clear the stored draft, so the prompt appears once per draft.
        DialogUtils.showCancelableMessageDialog(context, getString(R.string.msg_dialog_find_local_text_draft), new DialogUtils.DialogListener() {
            @Override
            public void onNoBtnClick(Dialog dialog) {
                super.onNoBtnClick(dialog);
                PreferenceUtils.clearDevEditorDraftNormal();
            }

            @Override
            public void onYesBtnClick(Dialog dialog) {
                // textData is read right after loadTextJson, and the model is applied only when it
                // is non-empty.
                loadTextJson(string, true, false, true);
                if (!TextUtils.isEmpty(textData)) {
                    editorWidget.applyTextModel(JsonUtils.fromJson2(textData, TextPrintParentModel.class));
                }
                PreferenceUtils.clearDevEditorDraftNormal();
            }
        }, false);
    }


    @Override
    protected void setupAdditionalUi() {
        /*
         * 进来之前需要恢复界面
         */
        restoreNormalScale();
        /*
         * 设置编辑框每行字数
         */
        adaptationModel = EditorDefaults.getAdaptationModel(isSendingToFriend());
        // The per-line maximum and default counts come from an adaptation model chosen by whether
        // this is a friend send.
        setTextSelection(adaptationModel.getMaxTextCountPerLine(), adaptationModel.getDefaultTextCountPerLine());

        float layoutScale = EditorDefaults.getEditorScale();
        // The canvas width is the screen width times the editor scale. For example, 1080 px at
        // scale 1.5 gives 1620 px, which is wider than the screen.
        int canvasWidth = Math.round(DensityUtils.getScreenWidth(getBaseContext()) * layoutScale);
        // A scale above 1 enables the zoom toggle and the extra views, and lets setCanSave drive
        // the horizontal interception. Otherwise the scroll view always intercepts and the toggle
        // is hidden.
        if (layoutScale > 1.0F) {
            setTouchIntercept(false);
            setCanvasLayout(canvasWidth, View.VISIBLE);
            changeSizeIcon.setVisibility(View.VISIBLE);
            changeSizeIcon.setSelected(false);
            viewShow.setVisibility(View.VISIBLE);
        } else {
            setTouchIntercept(true);
            setCanvasLayout(canvasWidth, View.GONE);
            changeSizeIcon.setVisibility(View.GONE);
            viewShow.setVisibility(View.GONE);
        }

        // The returned helper is not used here; the posted runnable below creates another one once
        // layout has run.
        editorWidget.createTextStyleHelper();

        /*
         * 根据宽度比例换算纸张类型
         */
        paperType = PaperWidthUtil.getPaperTypeByRatio(adaptationModel.getWidthRatio());

        /*
         * 编辑框为空时设置默认字体、字号和行间距
         */
        CustomEditText customEditfieldMain = editorWidget.getEditTextView();

        // Defaults are applied only to an empty edit box, so restored or typed text keeps its own
        // font, size and spacing.
        if (customEditfieldMain != null && TextUtils.isEmpty(customEditfieldMain.getText())) {
            customEditfieldMain.requestLayout();

            // The stored font name is kept in fontFamily, which getFontFamily returns, as well as
            // applied to the edit box.
            fontFamily = PreferenceUtils.getEditorTypeFace(paperType);
            /*
             * 设置默认字体类型
             */
            customEditfieldMain.setTypefaceWithName(FontLoader.loadTypeface(this, fontFamily), fontFamily);

            /*
             * 设置默认字体大小
             */
            customEditfieldMain.post(new Runnable() {

                @Override
                public void run() {
                    // The runnable runs after the current layout pass, so it checks first that the
                    // activity is still active before touching views.
                    if (isActivityInactivation()) return;

                    // The font size is set through a helper created after layout, because
                    // setFontSizeByScale takes the size stored for this paper type and that
                    // helper.
                    FontSizeCalculator fontSizeCalculator = editorWidget.createTextStyleHelper();
                    CustomEditText customEditText = editorWidget.getEditTextView();
                    int fontSize = PreferenceUtils.getEditorFontSize(paperType);
                    LogUtils.info("====fontSize====" + fontSize);
                    customEditText.setFontSizeByScale(fontSize, fontSizeCalculator);
                }
            });
            /*
             * 设置默认行间距
             */
            customEditfieldMain.setLineSpacing(PreferenceUtils.getLineSpaceRatio(paperType));
        }

    }

    @Override
    protected void beforeSaveTemplate() {
        // Clears the locally kept draft before the template itself is saved.
        PreferenceUtils.clearDevEditorDraftNormal();
    }

    @Override
    protected void setFontFamily(String fontName) {
        fontFamily = fontName;
    }

    @Override
    protected void closeEditor() {
    }

    @Override
    protected void setCanSave(boolean canSave) {
        // Forwarded only in the wide, unzoomed state, where setTouchIntercept(false) or
        // restoreNormalScale has set allowIntercept to true. After zoomToFitWidth, or in a narrow
        // canvas, interception stays fixed.
        if (allowIntercept && horizontalScrollView != null) {
            horizontalScrollView.setInterceptTouchEvent(canSave);
        }
    }


    @Override
    protected void openSaveDialog() {
        String message = getString(R.string.save_editor_to_local_draft);
        /*
         * 保存本地编辑进度
         */
        DialogUtils.showCancelableMessageDialog(mContext, message, new DialogUtils.DialogListener() {
            @Override
            public void onNoBtnClick(Dialog dialog) {
                // Declining discards the local draft and leaves the editor at once.
                dialog.dismiss();
                hideKeyboard();
                PreferenceUtils.clearDevEditorDraftNormal();
                exitEditor();
            }

            @Override
            public void onYesBtnClick(Dialog dialog) {
                // Accepting passes finished=true, so the success callback in saveTemplateState
                // hides the progress and exits after the draft is stored.
                dialog.dismiss();
                progressShow();
                saveTemplateState(true);
            }
        }, true);

    }

    @Override
    protected void openHistory() {
        Bundle bundle = new Bundle();
        bundle.putInt("historyType", HistoryImageModel.TYPE_EDITOR);
        // The history screen is told whether the canvas is empty, and hides drafts when the editor
        // was opened with the ACTION_INSERT_OCR action.
        bundle.putBoolean("isCanvasEmpty", editorWidget.getTextViews().size() == 0);
        bundle.putBoolean("isHideDraft", "ACTION_INSERT_OCR".equals(action));
        startActivityForResult(LabelHistoryActivity.class, bundle, 98);
        overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
    }

    @Override
    protected void findViewById() {
        // The base class resolves its own views first; the fields below are the views this editor
        // adds for scaling and scrolling.
        super.findViewById();
        layoutTop = findViewById(R.id.layout_top);
        horizontalScrollView = findViewById(R.id.ihsv_horizontal_scroll_view);
        editorLayout = findViewById(R.id.rl_editor);
        changeSizeIcon = findViewById(R.id.iv_change_size);
        containerScaleLayout = findViewById(R.id.ll_container_scale_layout);
        springBackScrollView = findViewById(R.id.SpringBackScrollView);
        viewShow = findViewById(R.id.view_show);
    }

    private void setTouchIntercept(boolean allowIntercept) {
        // allowIntercept is stored inverted: when the scroll view intercepts touches, setCanSave
        // must not override it, and when it does not, setCanSave may.
        horizontalScrollView.setInterceptTouchEvent(allowIntercept);
        this.allowIntercept = !allowIntercept;
    }

    /// 恢复原版到默认大小
    private void restoreNormalScale() {
        // Works only in the zoomed state: the icon must be visible and selected, otherwise nothing
        // changes.
        if (changeSizeIcon.getVisibility() != View.VISIBLE || !changeSizeIcon.isSelected()) {
            return;
        }

        changeSizeIcon.setSelected(false);
        // The pivot is pinned to the top-left corner so scaling back matches the anchor used by
        // zoomToFitWidth.
        editorLayout.setPivotX(0.0f);
        editorLayout.setPivotY(0.0f);


        // The zoom factor is read before the reset because it is needed afterwards to convert the
        // vertical scroll position.
        float scaleX = editorLayout.getScaleX();
        /// 缩放1:1
        editorLayout.setScaleX(1.f);
        editorLayout.setScaleY(1.f);

        /// 重置回弹控件状态
        springBackScrollView.resetPosition();
        // These steps reverse zoomToFitWidth: the scroll limits are lifted, setCanSave regains
        // control of interception, and the scroll bars return.
        horizontalScrollView.setLimitScroll(false);
        containerScaleLayout.setMinimumHeight(0);
        this.allowIntercept = true;
        horizontalScrollView.setInterceptTouchEvent(false);
        // Scrolls horizontally to half the scroll view's width rather than back to the left edge.
        horizontalScrollView.smoothScrollTo(horizontalScrollView.getWidth() / 2, horizontalScrollView.getScrollY());
        horizontalScrollView.setHorizontalScrollBarEnabled(true);
        springBackScrollView.setVerticalScrollBarEnabled(true);

        // Dividing by the old factor keeps the same content at the top. For example, a scrollY of
        // 300 at factor 0.658 becomes about 456 at 1:1.
        springBackScrollView.smoothScrollTo(0, Math.round(springBackScrollView.getScrollY() / scaleX));
    }

    /// 缩放到屏幕宽度
    private void zoomToFitWidth() {
        // Works only when the toggle is visible (scale above 1) and not already zoomed.
        if (changeSizeIcon.getVisibility() != View.VISIBLE || changeSizeIcon.isSelected()) {
            return;
        }

        changeSizeIcon.setSelected(true);

        editorLayout.setPivotX(0.0f);
        editorLayout.setPivotY(0.0f);

        int screenWidth = DensityUtils.getScreenWidth(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) editorLayout.getLayoutParams();
        // The factor fits the canvas inside the screen with margins excluded. For example, with a
        // 1080 px screen, scale 1.5 and 20 px side margins: (1080 - 40) / (1620 - 40) is about
        // 0.658.
        float scaleW = 1.0f * (screenWidth - layoutParams.leftMargin - layoutParams.rightMargin)
                / (Math.round(screenWidth * EditorDefaults.getEditorScale()) - layoutParams.leftMargin - layoutParams.rightMargin);

        /// 缩放到比例
        editorLayout.setScaleX(scaleW);
        editorLayout.setScaleY(scaleW);

        // Scaling does not shrink the layout bounds, so the container's minimum height is raised
        // by 1/scaleW to keep the scaled canvas scrollable over viewShow's height.
        containerScaleLayout.setMinimumHeight(Math.round(viewShow.getMeasuredHeight() / scaleW));
        springBackScrollView.applyLimit(viewShow, editorLayout, layoutParams.topMargin, scaleW);
        horizontalScrollView.setLimitScroll(true);
        // The scroll view now always intercepts and is scrolled to the left edge; allowIntercept
        // false stops setCanSave from changing this while zoomed.
        allowIntercept = false;
        horizontalScrollView.setInterceptTouchEvent(true);
        horizontalScrollView.fullScroll(View.FOCUS_LEFT);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        springBackScrollView.setVerticalScrollBarEnabled(false);

        // Multiplying by scaleW keeps the same content at the top of the shrunken view;
        // restoreNormalScale applies the inverse.
        springBackScrollView.smoothScrollTo(0, Math.round(springBackScrollView.getScrollY() * scaleW));
    }

    /// 设置当前编辑框的高度
    private void setEditorHeight(int height) {
        View editFrame = editorWidget.getEditTextView();
        // Without an edit box, the height change is skipped.
        if (editFrame != null) {
            ViewGroup.LayoutParams layoutParams = editFrame.getLayoutParams();
            layoutParams.height = height;
            editFrame.setLayoutParams(layoutParams);
        }
    }

    /// 供保存回调调整编辑框高度
    static void setEditorHeightStatic(NormalEditorActivity activity, int height) {
        // Lets SaveCallback2 and SaveRunnable in this package change the private edit box height
        // during the save chain.
        activity.setEditorHeight(height);
    }


    /**
     * 设置画布的宽度
     *
     * @param canvasWidth 动态设置画布宽度
     */
    private void setCanvasLayout(int canvasWidth, int visibility) {
        LinearLayout.LayoutParams parameters = (LinearLayout.LayoutParams) editorLayout.getLayoutParams();
        // The width is set net of the side margins, so the total with margins equals canvasWidth.
        // For example, 1620 with 20 px margins gives 1580.
        parameters.width = canvasWidth - parameters.leftMargin - parameters.rightMargin;
        editorLayout.setLayoutParams(parameters);

        // view_top_2 follows the same visibility as the zoom toggle.
        findViewById(R.id.view_top_2).setVisibility(visibility);
    }

    private void setTextSelection(int maxTextCountPerLine, int defaultTextCountPerLine) {
        CustomEditText customEditfieldMain = editorWidget.getEditTextView();
        // Without an edit box, the per-line layout is left unchanged.
        if (customEditfieldMain == null) return;
        customEditfieldMain.setPerLineLayout(maxTextCountPerLine, defaultTextCountPerLine);
    }

    @Override
    protected void onCompleteClicked() {
        // isDeviceReady may show the materials error dialog, and completion stops while the device
        // is not ready or the window is hidden.
        if (!isDeviceReady()) return;
        // The edit box wraps its content so the capture matches the text rather than the full
        // frame; onResume sets it back to MATCH_PARENT.
        setEditorHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        editorWidget.disableEditMode();
        // The 100 ms delay lets layout apply the new height and disabled edit mode before any
        // capture.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) return;

                // Friend sends take priority over subscriptions, and only the remaining case goes
                // through the permission helper.
                if (isSendingToFriend()) {
                    processEditorImage();
                    return;
                }
                if (editorWidget.getSubscriptionModel() != null) {
                    exportForSubscription();
                    return;
                }
                NormalEditorPermissions.requestPermission(NormalEditorActivity.this);
            }
        }, 100L);
    }

    @Override
    public void saveTemplateState(boolean finished) {
        // When online saving is not allowed, nothing is stored and no callback runs.
        if (!canSaveOnline()) return;
        PrintDataUtils.saveDraft(editorWidget.getTextViews(),
                editorWidget.getPrintWidth(),
                editorWidget.getContentRatio(),
                editorWidget.getThemeName(),
                labelType,
                editorWidget.getEditTextView(),
                new PrintDataUtils.DraftCallback() {
                    public void onSuccess(final String text) {
                        // The draft is kept in preferences as a HistoryImageModel tagged with the
                        // current user and the editor type, replacing any earlier stored draft.
                        HistoryImageModel model = new HistoryImageModel();
                        model.setUserId(UserManager.getInstance().getLoginResult().userId);
                        model.setType(HistoryImageModel.TYPE_EDITOR);
                        model.setHistoryJson(text);
                        PreferenceUtils.setDevEditorDraftNormal(model);

                        // With finished false, the draft is saved silently and the editor stays
                        // open.
                        if (!finished) return;
                        progressHide();
                        exitEditor();
                    }

                    @Override
                    public void onFailure() {
                        // Ends the progress display so the editor stays usable, and says the draft
                        // was not saved.
                        if (!finished) return;
                        ToastUtils.showMessage(mContext, getString(R.string.can_not_save_image));
                        progressHide();
                    }
                });
    }

    private void startImageProcessing(final Bundle bundle, Bitmap bitmap) {
        // Sticker points are collected with the current scale field and passed to PixelGridTask
        // along with the bitmap and 60000L.
        int[][] locationArray = getStickerLocationArray();
        final long timeStamp = System.currentTimeMillis();
        final PixelGridTask task = new PixelGridTask(this, bitmap, locationArray, 60_000L);
        task.execute();
        // The task result, possibly null, goes to launchPreview, which opens the preview only for
        // a non-null bitmap.
        task.setCallback(new CallbackTask.ResultCallback() {

            @Override
            public void onResult(Object result) {
                launchPreview(bundle, result);
                LogUtils.info("Timestamp --initProcessImage:" + (System.currentTimeMillis() - timeStamp));
            }
        });
    }

    private void printBitmap(Bitmap bitmap) {
        Bundle bundle = new Bundle();
        // Ordinary prints pass one copy and print type 98 and go through pixel processing; friend
        // sends skip that step and carry the two user ids instead.
        if (!isSendingToFriend()) {
            bundle.putInt("copies", 1);
            bundle.putInt("printType", 98);
            startImageProcessing(bundle, bitmap);
            return;
        }
        bundle.putLong("fromUserId", editorWidget.getFromUserId());
        bundle.putLong("toUserId", editorWidget.getToUserId());
        launchPreview(bundle, bitmap);
    }

    private boolean isSendingToFriend() {
        // Both ids must be non-zero; one missing id leaves the editor in its normal or
        // subscription mode.
        return (fromUserId != 0 && toUserId != 0);
    }

    @Override
    protected String getFontFamily() {
        return fontFamily;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent event) {
        // Friend sends ignore paper width changes; otherwise the rebuild is deferred until the
        // next print preview result.
        if (!isSendingToFriend()) {
            LogUtils.info("====show===onDevConnectionChanged");
            pendingRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceChangeEvent event) {
        // The result is not used; the call is made so the materials error dialog appears when the
        // device state changes.
        isDeviceReady();
    }

    private boolean isDeviceReady() {
        // A hidden window counts as not ready and shows no dialog.
        if (getWindow().getDecorView().getVisibility() != View.VISIBLE) {
            return false;
        }
        // The dialog is shown only when isCurrentF2s() and isRollTypeTwo() both hold and the
        // device is not ready.
        if (DeviceManager.getInstance().isCurrentF2s() && !DeviceManager.getInstance().isReady() && DeviceManager.getInstance().isRollTypeTwo()) {
            if (deviceDialog == null) {
                deviceDialog = DialogUtils.buildMaterialsErrorDialog(this);
            }
            // The isShowing check keeps repeated events from stacking the same dialog.
            if (!deviceDialog.isShowing()) {
                deviceDialog.show();
            }
            return false;
        }
        return true;
    }

    /**
     * 发给好友：取编辑图后转灰度并打印
     */
    private void processEditorImage() {
        // The progress covers the capture on the UI thread; it is hidden right after
        // ScaleBitmapTask is started, not when the task finishes.
        progressShow(getResources().getString(R.string.image_processing));
        editorWidget.disableEditMode();
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // captureEditor runs on the UI thread through runOnUiThread, even though
                        // the enclosing work starts on a new thread.
                        convertBmpToGrayAndPrint(editorWidget.captureEditor());
                        progressHide();
                    }
                });
            }
        }).start();
    }

    private void convertBmpToGrayAndPrint(Bitmap editorBitmap) {
        final long timeStamp = System.currentTimeMillis();
        // ScaleBitmapTask's result is passed through editorWidget.applyFilterBitmap before
        // printing.
        final ScaleBitmapTask task = new ScaleBitmapTask(mContext, editorBitmap);
        task.execute();
        task.setCallback(new CallbackTask.ResultCallback() {
            @Override
            public void onResult(Object result) {
                LogUtils.info("Timestamp  --convertBmpToGrayAndPrint:" + (System.currentTimeMillis() - timeStamp));
                Bitmap bitmap = editorWidget.applyFilterBitmap((Bitmap) result);
                printBitmap(bitmap);
            }
        });
    }

    @Override
    protected void handleLabelResult(Intent data) {
        // In friend mode the preview result is passed back to the caller and the editor closes; a
        // null result leaves it open with nothing done.
        if (isSendingToFriend()) {
            if (data != null) {
                setResult(RESULT_OK, data);
                finishUI();
            }
            return;
        }
        LogUtils.info("====show===dealPrintPreviewResult");
        // In other modes the finished label is serialized and recorded as a history entry, and the
        // editor is reset on success.
        PrintDataUtils.saveDraft(editorWidget.getTextViews(),
                editorWidget.getPrintWidth(),
                editorWidget.getContentRatio(),
                editorWidget.getThemeName(),
                labelType,
                editorWidget.getEditTextView(),
                new PrintDataUtils.DraftCallback() {
                    @Override
                    public void onSuccess(final String finalTextStr) {
                        final HistoryImageModel data = new HistoryImageModel();
                        data.setUserId(UserManager.getInstance().getLoginResult().userId);
                        // Previews whose pixel buffer exceeds 2,097,152 bytes are written to a
                        // file, and only the path is stored; smaller ones are stored inline as PNG
                        // bytes.
                        if (AppConstants.previewBitmap.getByteCount() > 2097152) {
                            LogUtils.debug("bitmap size is Error!");
                            String fileName = String.valueOf(System.currentTimeMillis());
                            // The file name is the current time in milliseconds; the path is
                            // recorded at once while the PNG is written on a separate thread.
                            final File file = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.historyCacheSubdir, fileName.concat(".jpg"));
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    FileUtils.saveBitmapAsPng(AppConstants.previewBitmap, file);
                                }
                            }).start();
                            data.setContent(file.getAbsolutePath());
                        } else {
                            data.setImageBytes(BitmapUtils.bitmapToPngBytes(AppConstants.previewBitmap));
                        }

                        data.setDateTimeStr(TimeFormat.formatNow("yyyy-MM-dd HH:mm:ss"));
                        data.setType(HistoryImageModel.TYPE_EDITOR);
                        data.setHistoryJson(finalTextStr);
                        // The history entry is saved before prepareEditor resets the editor and
                        // the view scrolls back to the top.
                        data.save();
                        prepareEditor();
                        springBackScrollView.fullScroll(View.FOCUS_UP);
                        // A paper width change recorded during the print is applied now, on
                        // success or failure, and the flag is cleared so it runs once.
                        if (pendingRefresh) {
                            pendingRefresh = false;
                            setupPreviewHelper();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (pendingRefresh) {
                            pendingRefresh = false;
                            setupPreviewHelper();
                        }
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        /*
         * 编辑预览打印完毕后需要把编辑框高度恢复原样
         */
        setEditorHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // This runs only when setupPreviewHelper left a text snapshot and the editor has content.
        // The content is cleared and then reloaded after layout so it matches the rebuilt canvas.
        if (editorWidget.getTextViews().size() > 0 && previewHelper != null && previewHelper.hasText()) {
            editorWidget.clearContent();
            editorWidget.getContentLayout().post(new Runnable() {

                @Override
                public void run() {
                    if (isActivityInactivation()) return;
                    String historyList = previewHelper.getText();
                    // The helper is cleared before reloading, so the next resume does not load the
                    // snapshot again.
                    previewHelper = null;
                    loadTextJson(historyList, true, false, true);
                    if (!TextUtils.isEmpty(textData)) {
                        editorWidget.applyTextModel(JsonUtils.fromJson2(textData, TextPrintParentModel.class));
                    }
                }
            });
        }
    }


    private void setupPreviewHelper() {
        // The current text views and settings are captured first, because setupAdditionalUi
        // resizes the canvas and may reset the edit box defaults.
        previewHelper = new TextStyle();
        previewHelper.applyStyle(
                editorWidget.getTextViews(),
                editorWidget.getPrintWidth(),
                editorWidget.getContentRatio(),
                editorWidget.getThemeName(),
                labelType,
                editorWidget.getEditTextView());
        setupAdditionalUi();
    }

    @Override
    protected void onStop() {
        // Dropping the dialog reference here means isDeviceReady builds a new one after the
        // activity returns.
        deviceDialog = null;
        super.onStop();
    }

    @Override
    protected int getMaxTextCountPerLine() {
        // Built on demand because this getter can run before setupAdditionalUi assigns the model.
        if (adaptationModel == null) {
            adaptationModel = EditorDefaults.getAdaptationModel(isSendingToFriend());
        }
        return adaptationModel.getMaxTextCountPerLine();
    }

    @Override
    protected int getPaperType() {
        return paperType;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The base listeners are set first; this adds the zoom toggle on the size icon.
        changeSizeIcon.setOnClickListener(createToggleClickListener());
    }

    @NonNull
    private View.OnClickListener createToggleClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state shows the canvas is zoomed to fit, so a click restores 1:1,
                // and otherwise zooms.
                if (changeSizeIcon.isSelected()) {
                    restoreNormalScale();
                } else {
                    zoomToFitWidth();
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paper_normal;
    }

    @Override
    protected int getEditorMode() {
        if (adaptationModel == null) {
            adaptationModel = EditorDefaults.getAdaptationModel(isSendingToFriend());
        }
        return adaptationModel.getDefaultTextCountPerLine();
    }

    @Override
    protected ObservableScrollView.OnScrollChangeListener getScrollListener() {
        return new ObservableScrollView.OnScrollChangeListener() {
            @Override
            public void onScrolled(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The top bar turns semi-opaque white once the content scrolls down and turns
                // transparent again at the top.
                if (y > 0) {
                    layoutTop.setBackgroundColor(mRes.getColor(R.color.white_80p));
                } else {
                    layoutTop.setBackgroundColor(mRes.getColor(R.color.transparent));
                }
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the base handling, the result is handed to NormalEditorPermissions, which pairs
        // with requestPermission in onCompleteClicked.
        NormalEditorPermissions.onPermissionResult(NormalEditorActivity.this, requestCode, grantResults);
    }

    @Override
    protected CommunitySubscriptionModel getSubscriptionModel() {
        return subscriptionModel;
    }

    @Override
    protected void applyLabelExtras(Bundle bunle) {
        // Friend mode replaces the complete icon with a send icon, hides save and history, and
        // takes the title from the stored friend record for toUserId.
        if (isSendingToFriend()) {
            completeButton.setImageResource(R.drawable.nav_send_normal);
            saveButton.setVisibility(View.GONE);
            findViewById(R.id.iv_history).setVisibility(View.GONE);
            FriendsDao friendsDao = new FriendsDao();
            FriendsDetailInfo friendsDetailInfo = friendsDao.getByUserId(toUserId);
            setTitle(friendsDetailInfo.getShowPrintName() + friendsDetailInfo.getRemarkByBrackets());
        } else {
            // A subscription gets the same send-style toolbar, titled with the subscription's nick
            // name; plain mode changes nothing.
            if (subscriptionModel != null) {
                completeButton.setImageResource(R.drawable.nav_send_normal);
                saveButton.setVisibility(View.GONE);
                findViewById(R.id.iv_history).setVisibility(View.GONE);
                setTitle(subscriptionModel.getNickName());
            }
        }
    }

    @Override
    protected long getToUserId() {
        return toUserId;
    }


    private void exportForSubscription() {
        progressShow(getResources().getString(R.string.image_processing));
        // onText reports a message and ends the progress, and a null bitmap just ends it.
        editorWidget.saveEditorImage(new ImageCallback() {
            @Override
            public void onText(String text) {
                progressHide();
                ToastUtils.showMessage(NormalEditorActivity.this, text);
            }

            @Override
            public void onBitmap(final Bitmap bitmap) {
                if (bitmap == null) {
                    progressHide();
                    return;
                }
                // The following is done asynchronously
                BaseApplication.getInstance().getExecutorService().submit(new Runnable() {
                    @Override
                    public void run() {
                        // The image is written to one fixed temporary file on the app's executor,
                        // so each export replaces the previous one.
                        final File file = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.tmpSubdir, "tmp_print.jpg");
                        FileUtils.saveBitmapAsPng(bitmap, file);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Back on the handler, the activity is checked to still be active
                                // before the progress is hidden and SubscriptionPreviewActivity is
                                // opened with the file path and subscription model.
                                if (isActivityInactivation()) return;
                                progressHide();
                                Bundle bundle = new Bundle();
                                bundle.putString(AppConstants.IntentKeys.subscriptionPaperPathKey, file.getPath());
                                bundle.putSerializable(AppConstants.IntentKeys.subscriptionModelKey, editorWidget.getSubscriptionModel());
                                startActivity(SubscriptionPreviewActivity.class, bundle);
                            }
                        });
                    }
                });
            }
        });
    }
}

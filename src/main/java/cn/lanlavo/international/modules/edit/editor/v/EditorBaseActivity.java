/*
 * Base activity for the label and sticker editors: it owns an EditorController and the toolbar
 * buttons, routes their clicks, and leaves paper type, fonts, save dialogs and history to
 * subclasses through abstract methods. Template JSON enters through loadTextJson, also reached
 * from the text result in onActivityResult; it first resizes the editor, then either asks the
 * presenter for a theme or loads the template images. onData applies a background, from a
 * downloaded URL or a local theme index, before the same image load. Saving serializes the text
 * views, captures the editor bitmap and hands both to the LabelPresenter, while the LabelListener
 * callbacks update the toast, the progress and the tool state. The handler is shared by delayed UI
 * steps and by messages for download progress and text, and onDestroy clears it.
 */
package cn.lanlavo.international.modules.edit.editor.v;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.adjust.BrightnessFragment;
import app.login2.LoginListenerAdapter;
import app.callback.json.JsonCallback;
import app.config3.AppConstants;
import app.crop.CropFragment;
import device.DeviceManager;
import editor.filter.EditorFilterFragment;
import app.view2.ViewHost;
import app.keyboard.KeyboardLayoutListener;
import keyboard.KeyboardUtils;
import app.label2.LabelPresenter;
import app.textstyle.LabelSaveFragment;
import app.callback5.LabelListener;
import login.manager.LoginManager2;
import app.session.UserManager;
import subscription.view.SubscriptionView;
import toast.ToastUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.SubscriptionCloseEvent;
import cn.lanlavo.international.lib_printer.pager.m.PaperTypesModel;
import cn.lanlavo.international.modules.barcode.CodeQRVoiceActivity;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;
import cn.lanlavo.international.modules.edit.text.m.TextPrintParentModel;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.ObjectAnimatorHelper;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PrintState;
import cn.lanlavo.international.utils.NinePatchChunk;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.PrintDataUtils;
import cn.lanlavo.international.widget.CircleProgressBar;
import cn.lanlavo.international.widget.ObservableScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 定制编辑器界面基类
 */
public abstract class EditorBaseActivity extends MvpActivity<LabelPresenter> implements JsonCallback, ViewHost, LabelListener {

    /**
     * Template id read from the loaded JSON; it is copied into textType, which decides between
     * adding and updating on save.
     */
    protected int textId;

    /**
     * Created in setDataToView; most methods here dereference it, so it must exist before
     * setListener, refreshUI or any loading runs.
     */
    protected cn.lanlavo.international.modules.edit.editor.widget.EditorController editorWidget;

    protected ImageView saveButton;
    protected ImageView completeButton;

    private LinearLayout labelUpLayout;
    private LinearLayout labelDownLayout;

    private ImageView labelUpIcon, labelDownIcon;
    private ImageView historyButton;

    public View mainView;
    private Dialog progressDialog;
    /**
     * Device series read in initData.
     */
    private int paperLimit;
    /**
     * Zero means the content is saved as a new template; any other value is passed to
     * updateLabelTemplate. It starts at 0 and only loadTextJson changes it.
     */
    private int textType;
    /**
     * Paper type from the last paper result (request 103), sent with every save to the presenter.
     */
    protected int labelType;
    /**
     * Shared by delayed UI steps and message-driven updates; onDestroy removes everything still
     * pending on it.
     */
    protected EditorMessageHandler handler;
    /**
     * Serialized text model, taken from the loaded JSON when images are loaded, or from the text
     * editor result.
     */
    protected String textData;
    /**
     * Intent action extra set in handleIntentAction; while it is non-empty, canSaveLocally and
     * canSaveOnline both return false.
     */
    protected String action;

    /**
     * Last state reported by the layout listener, read by the widget through isKeyboardVisible.
     */
    private boolean keyboardVisible;

    /**
     * Toolbar click dispatcher shared by the five views registered in setListener; ids not listed
     * here are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_complete:
                    // The statistics event is reported before the subclass handles the click.
                    StatisticsReporter.report("92");
                    onCompleteClicked();
                    break;
                case R.id.iv_save:
                    // Saving needs a logged-in user: the adapter asks for the login dialog when
                    // the user is logged out, and calls saveAfterLogin with mode 0 once onLogin
                    // fires.
                    LoginManager2.getInstance().checkLogin(EditorBaseActivity.this, new LoginListenerAdapter() {
                        @Override
                        public boolean needShowLoginDialogIfLogout() {
                            return true;
                        }

                        @Override
                        public void onLogin() {
                            super.onLogin();
                            saveAfterLogin(0);
                        }
                    });
                    break;
                case R.id.layout_label_up:
                    editorWidget.clearTextSelection();
                    break;
                case R.id.layout_label_down:
                    editorWidget.deleteSelected();
                    break;
                case R.id.iv_history:
                    openHistory();
                    break;
            }
        }
    };

    /**
     * The text views are serialized first, and only after that succeeds is the editor captured as
     * a bitmap and sent to the presenter with the elements, print width and content height.
     * Example: after loading JSON with textId 42, textType is 42, so updateLabelTemplate receives
     * 42; on a fresh editor textType is 0 and addLabelTemplate is called instead.
     */
    public void saveImagesAndSubmit() {
        progressShow(30000L);
        // PrintState.mode is set to 0 before serialization; loadTextJson sets the same field to 0
        // or 1 depending on the path it takes.
        PrintState.mode = 0;
        PrintDataUtils.serializeViews(editorWidget.getTextViews(), false, new PrintDataUtils.ElementsCallback() {

            @Override
            public void onSuccess(List mElements) {
                Bitmap bitmap = editorWidget.captureEditor();
                if (textType == 0) {
                    mvpPresenter.addLabelTemplate(bitmap, labelType, editorWidget.getPrintWidth(), editorWidget.getContentHeight(), mElements);
                    return;
                } else {
                    mvpPresenter.updateLabelTemplate(bitmap, labelType, editorWidget.getPrintWidth(), editorWidget.getContentHeight(), mElements, textType);
                }
            }

            @Override
            public void onFailure() {
                // A serialization failure ends the save here with a toast and hides the progress
                // shown above.
                ToastUtils.showMessage(mContext, getString(R.string.can_not_save_image));
                progressHide();
            }
        });
    }

    /**
     * 加载标签json数据
     *
     * @param json
     * @param fromHistory
     */
    protected void loadTextJson(final String json, final boolean loadImage, boolean isAnimate, boolean fromHistory) {
        // The template is restored in two stages: the editor is resized, either by an animation or
        // by setting a ratio, and then it is filled. Null or empty JSON does nothing at all, not
        // even showing progress.
        if (!TextUtils.isEmpty(json)) {
            progressShow("");
            final JSONObject params = (JSONObject) JSON.parse(json);
            params.getFloatValue("width");
            final float height = params.getFloatValue("height");
            editorWidget.setThemeName(params.getString("themeName"));
            textId = params.getIntValue("textId");
            // textType follows the loaded template id, so a later save updates this template
            // instead of adding one.
            textType = textId;
            // When loadImage is false, textData keeps its previous value.
            if (loadImage) {
                textData = params.getString("textData");
            }
            LogUtils.debug("textId: " + textId);
            // Animated path: width and height come from the JSON, and a height of 0 falls back to
            // the current content height; for example, JSON height 0 with a content height of 300
            // animates to 300. Images load only after the animation ends.
            if (isAnimate) {
                int preferWidth = params.getIntValue("width");
                int preferHeight = params.getIntValue("height") == 0 ? editorWidget.getContentHeight() : params.getIntValue("height");
                PrintState.mode = 0;
                editorWidget.animateContentHeight(preferWidth, preferHeight, new ObjectAnimatorHelper.AnimatorCallback() {
                    @Override
                    public void onAnimationEnd() {
                        loadTemplateImages(params, loadImage, fromHistory);
                    }
                });
            } else {
                // Non-animated path: the content ratio is set from the JSON height and filling
                // waits 500 ms. It then goes through the presenter when a theme name is set,
                // otherwise straight to loadTemplateImages.
                PrintState.mode = 1;
                editorWidget.setContentRatio(height);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed step may run after the activity has become inactive, and it
                        // stops in that case.
                        if (isActivityInactivation()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(editorWidget.getThemeName())) {
                            mvpPresenter.loadTheme(mContext, editorWidget.getThemeName(), params, loadImage);
                        } else {
                            loadTemplateImages(params, loadImage, fromHistory);
                        }
                    }
                }, 500L);
            }
        }
    }

    /**
     * 退出编辑器
     */
    protected void exitEditor() {
        // closeEditor lets the subclass tidy up before finish ends the activity.
        closeEditor();
        finish();
    }

    @Override
    public void onSavedAndExit(String msg) {
        // A save that ends editing: after the toast and progress are cleared, the keyboard is
        // hidden and the editor exits through closeEditor and finish.
        ToastUtils.showMessage(mContext, getString(R.string.save_success));
        progressHide();
        hideKeyboard();
        exitEditor();
    }

    @Override
    public void onModified(String msg) {
        // Marks the content changed. When isViewReady is true the tool fragments are closed
        // through refresh; otherwise only a filter, brightness or crop fragment is removed. In
        // both cases the tools end up disabled and the bubble input gets focus.
        editorWidget.setContentChanged(true);
        ToastUtils.showMessage(mContext, getString(R.string.modify_success));
        progressHide();
        if (isViewReady()) {
            refresh();
        } else {
            removeCurrentFragment();
        }
        editorWidget.focusBubbleInput();
    }

    @Override
    public void onSaved(String msg) {
        // Same steps as onModified, with the save message.
        editorWidget.setContentChanged(true);
        ToastUtils.showMessage(mContext, getString(R.string.save_success));
        progressHide();
        if (isViewReady()) {
            refresh();
        } else {
            removeCurrentFragment();
        }
        editorWidget.focusBubbleInput();
    }

    @Override
    public void onSaveFailed(int code, String data) {
        // A save failure marks the content unchanged and shows the message text as given.
        editorWidget.setContentChanged(false);
        ToastUtils.showMessage(mContext, data);
        progressHide();
    }

    /**
     * 更新下载进度
     *
     * @param progress
     */
    protected void updateDownloadProgress(int progress) {
        // Does nothing while no progress dialog exists. Otherwise the text and the circular bar
        // both show the value; for example, 45 fills download_percent with "45" and "%".
        if (progressDialog != null) {
            TextView progressValue = (TextView) progressDialog.findViewById(R.id.tv_progress);
            CircleProgressBar circleProgressBar = (CircleProgressBar) progressDialog.findViewById(R.id.pb_circle);
            progressValue.setText(getViewString(R.string.download_percent, String.valueOf(progress), "%"));
            circleProgressBar.setProgress(progress);
        }
    }

    /**
     * 结束进度条
     */
    protected void finishDownloadProgress() {
        // Forces the dialog to 100 and dismisses it 600 ms later, so the full value stays on
        // screen for a moment.
        if (progressDialog != null) {
            TextView progressValue = (TextView) progressDialog.findViewById(R.id.tv_progress);
            CircleProgressBar circleProgressBar = (CircleProgressBar) progressDialog.findViewById(R.id.pb_circle);
            progressValue.setText(getViewString(R.string.download_percent, "100", "%"));
            circleProgressBar.setProgress(100);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                // The dialog is checked again because the delayed step runs later and the field is
                // cleared once it has been dismissed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }, 600L);
    }

    /**
     * True only when the editor is empty and no intent action is set; prepareEditor uses it to
     * decide whether beforeSaveTemplate runs.
     */
    protected boolean canSaveLocally() {
        return editorWidget.isEmptyEditor() && TextUtils.isEmpty(action);
    }

    /**
     * True only when the widget reports it can save and no intent action is set; finishUI uses it
     * to choose the save dialog over a direct exit.
     */
    protected boolean canSaveOnline() {
        return editorWidget.canSave() && TextUtils.isEmpty(action);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideKeyboard() {
        KeyboardUtils.hideSoftInput(this, mainView);
    }

    /**
     * Read by the widget through the callbacks from createEditorCallbacks.
     */
    protected abstract boolean isWiderThanScreen();

    @Override
    public View getMainView() {
        return mainView;
    }

    /**
     * Shown from finishUI when the content can be saved online.
     */
    protected abstract void openSaveDialog();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored entirely, including for request codes that
        // would be forwarded to the widget.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 100 is handed to the subclass.
                case 100:
                    handleLabelResult(data);
                    break;
                // Request 98 carries the text editor result: template JSON in "TagJson", the text
                // model in "textData", and "isHistory" as the loadImage flag.
                case 98:
                    if (data != null) {
                        // The save button is shown again unless the ready flag is set or a sticker
                        // is selected.
                        if (!BaseApplication.getInstance().ready && !editorWidget.isStickerSelected()) {
                            saveButton.setVisibility(View.VISIBLE);
                        }
                        final String json = data.getStringExtra("TagJson");
                        textData = data.getStringExtra("textData");
                        boolean loadImage = data.getBooleanExtra("isHistory", false);
                        LogUtils.debug("json,msg: " + json);
                        LogUtils.debug("json,textData:" + textData);
                        // The subclass reads the intent, and then the editor is cleared before the
                        // new template loads.
                        handleTextIntent(data);
                        prepareEditor();

                        // The animated path is taken when isViewReady is true; fromHistory is
                        // always false here, so cached images are kept.
                        loadTextJson(json, loadImage, isViewReady(), false);
                        // A non-empty textData is applied at once, while loadTextJson may still be
                        // running its delayed steps.
                        if (!TextUtils.isEmpty(textData)) {
                            editorWidget.applyTextModel(JsonUtils.fromJson2(textData, TextPrintParentModel.class));
                        }
                    }
                    break;
                // Request 103 carries the chosen paper, and type 3 marks a label. The choice is
                // stored per user under "paper_type" plus the user id before the editor changes.
                case 103:
                    if (data != null) {
                        PaperTypesModel typesModel = (PaperTypesResult) data.getSerializableExtra("paper");
                        boolean isLabel = typesModel.getType() == 3;
                        int width = typesModel.getWidth();
                        int height = typesModel.getHeight();
                        labelType = typesModel.getType();
                        String labelName = typesModel.getName();
                        String info = JsonUtils.toJson2(typesModel);
                        PreferenceUtils.putCommonValue("paper_type" + UserManager.getInstance().getLoginResult().userId, info);
                        // There are four cases. A label with isViewReady true resizes in place to
                        // width by height. A label without it, or a non-label with it, restarts
                        // the editor in the matching subclass. A non-label with isViewReady false
                        // only updates the preference and labelType.
                        if (isLabel && isViewReady()) {
                            editorWidget.setContentHeight(width, height);
                        } else if (isLabel && !isViewReady() || !isLabel && isViewReady()) {
                            // 纸张类型与当前模式不一致时重新打开编辑器
                            Intent labelIntent = new Intent(mContext, isLabel ? LabelEditorActivity.class : NormalEditorActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("labelName", labelName);
                            bundle.putBoolean("isLabel", isLabel);
                            bundle.putInt("labelWidth", width);
                            bundle.putInt("labelHeight", height);
                            labelIntent.putExtras(bundle);
                            // The new editor receives the name, the flag and the size as extras,
                            // which its refreshUI reads as labelWidth and labelHeight; finish with
                            // overridePendingTransition(0, 0) makes the switch without animation.
                            startActivity(labelIntent);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    }
                    break;
                // Any other request code, such as 130 from the audio action, is passed to the
                // widget.
                default:
                    editorWidget.onActivityResultHandled(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * A subscription close event, delivered on the main thread, runs the same exit logic as
     * finishUI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseSubscription(SubscriptionCloseEvent event) {
        finishUI();
    }

    /**
     * Called by prepareEditor when canSaveLocally is true.
     */
    protected abstract void beforeSaveTemplate();

    /**
     * Runs after the login check on the save button, with mode 0.
     */
    protected abstract void saveAfterLogin(int mode);

    /**
     * 点击确认按钮
     */
    protected abstract void onCompleteClicked();

    /**
     * Exposed to the widget through the callbacks.
     */
    protected abstract int getMaxTextCountPerLine();

    /**
     * Exposed to the widget through the callbacks.
     */
    protected abstract int getPaperType();

    /**
     * 历史记录入口
     */
    protected abstract void openHistory();

    /**
     * Also called from onSaveInstanceState with false.
     */
    public abstract void saveTemplateState(boolean needSaveViews);

    protected abstract void closeEditor();

    protected abstract String getFontFamily();

    protected abstract void setFontFamily(String fontName);

    /**
     * Called for request 98, before prepareEditor clears the editor.
     */
    protected abstract void handleTextIntent(Intent data);

    /**
     * Called when the widget asks for zoomToFitWidth.
     */
    protected abstract void finishEditing();

    protected abstract void handleLabelResult(Intent data);

    /**
     * Installed on the widget in setListener.
     */
    protected abstract ObservableScrollView.OnScrollChangeListener getScrollListener();

    @Override
    protected void onDestroy() {
        // Removing every pending runnable and message stops delayed loading, dialog dismissal and
        // text messages from running after destruction; the static preview bitmap is dropped as
        // well.
        handler.removeCallbacksAndMessages(null);
        AppConstants.previewBitmap = null;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Template state is saved without views each time the instance state is saved.
        saveTemplateState(false);
    }

    @Override
    protected LabelPresenter createPresenter() {
        return new LabelPresenter(this);
    }

    @Override
    protected void initData() {
        // The shared handler is created here, before any loading can post to it.
        handler = new EditorMessageHandler(this);
        paperLimit = DeviceManager.getInstance().getDevSeries();
    }

    @Override
    protected int initLayout() {
        return getLayoutId();
    }

    protected abstract int getLayoutId();

    @Override
    protected void findViewById() {
        // The save button starts disabled but visible; the widget's setSaveEnabled callback
        // enables it, and refreshUI or the OCR action may hide it.
        mainView = findViewById(R.id.main);
        labelUpLayout = (LinearLayout) findViewById(R.id.layout_label_up);
        labelDownLayout = (LinearLayout) findViewById(R.id.layout_label_down);
        labelUpIcon = (ImageView) findViewById(R.id.iv_label_up);
        labelDownIcon = (ImageView) findViewById(R.id.iv_label_down);
        saveButton = (ImageView) findViewById(R.id.iv_save);
        saveButton.setEnabled(false);
        saveButton.setVisibility(View.VISIBLE);
        historyButton = (ImageView) findViewById(R.id.iv_history);
        completeButton = (ImageView) findViewById(R.id.iv_complete);
    }

    /**
     * Clears the editor before new content is loaded; when canSaveLocally holds,
     * beforeSaveTemplate runs first, while the content still exists.
     */
    public void prepareEditor() {
        if (canSaveLocally()) {
            beforeSaveTemplate();
        }
        editorWidget.clearContent();
    }

    @Override
    public void finishUI() {
        // A save prompt is possible only when no sticker is selected, the ready flag is off and
        // there is no subscription model; if any of these fails, the editor exits directly.
        if (!editorWidget.isStickerSelected() && !BaseApplication.getInstance().ready && editorWidget.getSubscriptionModel() == null) {
            if (canSaveOnline()) {
                openSaveDialog();
            } else {
                hideKeyboard();
                exitEditor();
            }
        } else {
            exitEditor();
        }
    }

    @Override
    public void refresh() {
        // For a filter, brightness or crop tool, only the current-fragment reference is cleared
        // here; popBackStack below handles the back stack.
        if (currentFragment != null && (currentFragment instanceof EditorFilterFragment
                || currentFragment instanceof BrightnessFragment
                || currentFragment instanceof CropFragment)) {
            currentFragment = null;
        }
        // After the save fragment, the save icon shows whether any text view exists: black with at
        // least one, gray with none.
        if (currentFragment != null && currentFragment instanceof LabelSaveFragment) {
            if (editorWidget.getTextViews().size() > 0) {
                saveButton.setImageResource(R.drawable.icon_label_save_black);
            } else {
                saveButton.setImageResource(R.drawable.icon_label_save_gray);
            }
            currentFragment = null;
        }
        // The back stack is then popped and the editing tools are disabled, whatever fragment was
        // current.
        popBackStack();
        editorWidget.setToolsEnabled(false);
    }

    @Override
    protected void refreshUI() {
        // The ready flag hides the save and history buttons; otherwise history is shown.
        if (BaseApplication.getInstance().ready) {
            saveButton.setVisibility(View.GONE);
            if (historyButton != null) {
                historyButton.setVisibility(View.GONE);
            }
        } else {
            historyButton.setVisibility(View.VISIBLE);
        }

        // Any intent extras select editor mode, with a default size of 50 by 30 when labelWidth or
        // labelHeight is missing; no extras at all select sticker mode. For example,
        // createTextBundle("abc") has neither size, so the editor opens at 50 by 30 and
        // handleSendIntent then inserts "abc".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int labelWidth = bundle.getInt("labelWidth", 50);
            int labelHeight = bundle.getInt("labelHeight", 30);
            editorWidget.setupEditorMode(labelWidth, labelHeight, labelUpIcon, labelDownIcon, saveButton, mainView);
            applyLabelExtras(bundle);
        } else {
            editorWidget.setupStickerMode(labelUpIcon, labelDownIcon, saveButton, mainView);
        }

        // handleIntentAction sets action, which both save checks read, and initTemplateData runs
        // last, after shared content and imports have been handled.
        setupAdditionalUi();
        handleSendIntent();
        handleIntentAction();
        initTemplateData();
    }

    @Override
    protected void setDataToView() {
        // The widget gets the main view and the isViewReady flag at construction; the same flag
        // picks the animated path in loadTextJson and the branches after paper and save results.
        editorWidget = new cn.lanlavo.international.modules.edit.editor.widget.EditorController(this,
                findViewById(R.id.main), isViewReady());
    }

    @Override
    protected void setListener() {
        // The widget's scroll listener and callbacks are installed before the click listeners; the
        // layout listener on the main view reports keyboard changes.
        editorWidget.setScrollListener(getScrollListener());
        editorWidget.setPresenter(createEditorCallbacks());
        labelUpLayout.setOnClickListener(clickListener);
        labelDownLayout.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        completeButton.setOnClickListener(clickListener);
        historyButton.setOnClickListener(clickListener);
        findViewById(R.id.main).addOnLayoutChangeListener(new KeyboardLayoutListener(this) {
            @Override
            public void keyboardStatusChanged(boolean visible) {
                // The last keyboard state is kept for isKeyboardVisible and is also forwarded to the
                // widget.
                keyboardVisible = visible;
                editorWidget.onKeyboardChanged(visible, null);
            }
        });
    }

    /**
     * The presenter, for the save callbacks of this package.
     */
    LabelPresenter getLabelPresenter() {
        return mvpPresenter;
    }

    protected abstract void setupAdditionalUi();

    protected abstract void initTemplateData();

    /**
     * 有可能是跳转过来打开
     */
    private void handleIntentAction() {
        // Only three action values are handled. Any other non-empty value changes nothing here,
        // but still blocks both save checks.
        action = getIntent().getStringExtra("action");
        // OCR import: the complete button becomes a print icon, save is hidden, and the import
        // type (default -1), the serialized list and the OCR text go to the widget.
        if ("ACTION_INSERT_OCR".equals(action)) {
            completeButton.setImageResource(R.drawable.nav_print);
            saveButton.setVisibility(View.GONE);
            int imageType = getIntent().getIntExtra("type", -1);
            ArrayList uri = (ArrayList) getIntent().getSerializableExtra("list");
            this.editorWidget.handleImportType(imageType, uri, getIntent().getStringExtra("ocrResult"));
        } else if ("audio".equals(action)) {
            editorWidget.hideToolsView();
            completeButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActivityInactivation()) {
                        return;
                    }
                    startActivityForResult(CodeQRVoiceActivity.class, null, 130, R.anim.push_bottom_in, R.anim.push_top_out);
                }
            }, 300L);
        } else if ("ACTION_INSERT_OFFICE".equals(action)) {
            editorWidget.insertCroppedImage();
        }
    }

    /**
     * 外面风入Action.SEND处理，插入文本
     */
    private void handleSendIntent() {
        // Both sources are checked independently, so a shared ACTION_SEND and a "txtContent" extra
        // can each insert content; for ACTION_SEND the stream URI and the text may each be null.
        Intent intent = getIntent();
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND)) {
            Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            editorWidget.insertPickedContent(imageUri, sharedText);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String txtContent = bundle.getString("txtContent");
            if (!TextUtils.isEmpty(txtContent)) {
                editorWidget.insertPickedContent(null, txtContent);
            }
        }
    }

    protected abstract void applyLabelExtras(Bundle bundle);

    /**
     * Builds the extras that handleSendIntent reads as "txtContent".
     */
    public static Bundle createTextBundle(String textEditor) {
        Bundle bundle = new Bundle();
        bundle.putString("txtContent", textEditor);
        return bundle;
    }


    /**
     * Stickers stay editable only when the JSON platform is exactly "android", so a missing
     * platform makes them read-only. The images named by "data" load asynchronously, and
     * fromHistory makes both outcomes delete the cached images afterwards.
     */
    private void loadTemplateImages(final JSONObject params, boolean loadImage, final boolean fromHistory) {
        editorWidget.setStickerEditable("android".equals(params.getString("platform")));
        final String data = params.getString("data");
        PrintDataUtils.loadImages(data, loadImage, new PrintDataUtils.BitmapCallback() {

            @Override
            public void onLoadFailed() {
                progressHide();
                ToastUtils.showMessage(mContext, getString(R.string.download_image_failed));
                if (fromHistory) {
                    // On failure the cache is cleared using the original data string; on success
                    // it is cleared using the content string returned by the loader.
                    PrintDataUtils.deleteCachedImages(data);
                }
            }

            @Override
            public void onBitmapsLoaded(String content, HashMap<String, Bitmap> stickerMap) {
                editorWidget.setImageMap(content, stickerMap);
                progressHide();
                if (fromHistory) {
                    PrintDataUtils.deleteCachedImages(content);
                }
            }
        });
    }

    /**
     * Removes a filter, brightness or crop fragment and clears the reference, then disables the
     * tools whether or not a fragment was removed.
     */
    private void removeCurrentFragment() {
        if (currentFragment != null && (currentFragment instanceof EditorFilterFragment)
                || (currentFragment instanceof BrightnessFragment)
                || (currentFragment instanceof CropFragment)) {
            removeFragment(currentFragment, 0, FLAG_NONE);
            currentFragment = null;
        }
        editorWidget.setToolsEnabled(false);
    }

    @Override
    public void onData(final String ossUrl, final JSONObject params, final boolean loadText) {
        // Posting to handler applies the template on the handler's thread and skips it once the
        // activity is inactive.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                applyTemplate(ossUrl, params, loadText);
            }
        });
    }

    private void applyTemplate(final String ossUrl, final JSONObject params, final boolean loadText) {
        // 适配模板
        if (TextUtils.isEmpty(ossUrl) || !ossUrl.startsWith("localtheme_")) {
            progressShow("");
            LogUtils.debug("ossUrl" + ossUrl);
            // Every Glide outcome, success or failure, continues with loadTemplateImages, without
            // history cleanup.
            Glide.with(mContext).load(ossUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The downloaded bitmap is applied only when it carries a valid
                            // nine-patch chunk. For any other bitmap the current background is
                            // kept and the template images are still loaded.
                            byte[] chunk = resource.getNinePatchChunk();
                            if (NinePatch.isNinePatchChunk(chunk)) {
                                NinePatchChunk patchChunk = NinePatchChunk.parseChunk(chunk);
                                NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(getResources(), resource, chunk, patchChunk.padding, null);
                                editorWidget.setBackgroundDrawable(ninePatchDrawable);
                                loadTemplateImages(params, loadText, false);
                            } else {
                                loadTemplateImages(params, loadText, false);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            loadTemplateImages(params, loadText, false);
                        }
                    });
        } else {
            // The text after the prefix must be an integer; for example, "localtheme_2" splits
            // into "" and "2" and selects bg_templet_lovestory. Indexes other than 0 to 2 keep the
            // current background.
            int position = Integer.valueOf(ossUrl.split("localtheme_")[1]);
            switch (position) {
                case 0:
                    editorWidget.setBackgroundColor(R.drawable.bg_templet_blank);
                    break;
                case 1:
                    editorWidget.setBackgroundColor(R.drawable.bg_templet_lanlavo);
                    break;
                case 2:
                    editorWidget.setBackgroundColor(R.drawable.bg_templet_lovestory);
                    break;
            }
            loadTemplateImages(params, loadText, false);
        }
    }

    /**
     * Handles message 100 by appending the given string through the widget.
     */
    private void applyTheme(String ossUrl) {
        editorWidget.appendText(ossUrl);
    }

    /**
     * Holds the activity weakly, so queued messages do not keep the activity reachable.
     */
    static class EditorMessageHandler extends Handler {

        WeakReference<EditorBaseActivity> activityRef;

        EditorMessageHandler(EditorBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EditorBaseActivity activity = activityRef.get();
            // Code 2 carries an Integer progress, code 3 ends the progress dialog, and code 100
            // carries a String for applyTheme; wrong payload types and other codes are ignored.
            switch (msg.what) {
                case 2:// 进度值
                    if (msg.obj instanceof Integer) {
                        activity.updateDownloadProgress((Integer) msg.obj);
                    }
                    break;
                case 3:// 结束
                    activity.finishDownloadProgress();
                    break;
                case 100:
                    if (msg.obj instanceof String) {
                        activity.applyTheme((String) msg.obj);
                    }
                    break;
            }
        }
    }

    @NonNull
    private SubscriptionView createEditorCallbacks() {
        return new SubscriptionView() {

            @Override
            public boolean isKeyboardVisible() {
                return keyboardVisible;
            }

            @Override
            public BaseActivity getActivity() {
                return EditorBaseActivity.this;
            }

            @Override
            public int getPaperType() {
                return EditorBaseActivity.this.getPaperType();
            }

            @Override
            public void setRefreshing(boolean canSave) {
                setCanSave(canSave);
            }

            @Override
            public int getMaxTextCountPerLine() {
                return EditorBaseActivity.this.getMaxTextCountPerLine();
            }

            @Override
            public void zoomToFitWidth() {
                finishEditing();
            }

            @Override
            public long getToUserId() {
                return EditorBaseActivity.this.getToUserId();
            }

            @Override
            public boolean isWiderThanScreen() {
                return EditorBaseActivity.this.isWiderThanScreen();
            }

            @Override
            public void hideKeyboard() {
                EditorBaseActivity.this.hideKeyboard();
            }

            @Override
            public int getPageIndex() {
                return getEditorMode();
            }

            @Override
            public long getFromUserId() {
                return EditorBaseActivity.this.getFromUserId();
            }

            @Override
            public FragmentManager getFragmentManager() {
                return getSupportFragmentManager();
            }

            @Override
            public CommunitySubscriptionModel getSubscriptionModel() {
                return EditorBaseActivity.this.getSubscriptionModel();
            }

            @Override
            public String getFontFamily() {
                return EditorBaseActivity.this.getFontFamily();
            }

            @Override
            public void setFontFamily(String fontName) {
                EditorBaseActivity.this.setFontFamily(fontName);
            }

            @Override
            public void setSaveEnabled(boolean enabled) {
                // Enables the save button directly and leaves its visibility as refreshUI set it.
                saveButton.setEnabled(enabled);
            }

            @Override
            public void progressHide() {
                EditorBaseActivity.this.progressHide();
            }

            @Override
            public void progressShow(String msg) {
                EditorBaseActivity.this.progressShow(msg);
            }

            @Override
            public void closeCurrentTool() {
                // closeCurrentTool closes tool fragments through refresh and does not finish the
                // activity.
                EditorBaseActivity.this.refresh();
            }

            @Override
            public Handler getHandler() {
                // The widget receives the same handler that EditorMessageHandler decodes and
                // onDestroy clears.
                return handler;
            }
        };
    }

    /**
     * A non-null model makes finishUI exit without offering to save.
     */
    protected abstract CommunitySubscriptionModel getSubscriptionModel();

    protected abstract long getToUserId();

    protected abstract int getEditorMode();

    protected abstract long getFromUserId();

    /**
     * Called when the widget calls setRefreshing.
     */
    protected abstract void setCanSave(boolean canSave);
}

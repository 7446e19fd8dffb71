/*
 * Lets the user write styled plain text for printing, then print it, save it, or keep it as a
 * local draft. Edits happen in a CustomEditText, where bold, italic and underline buttons,
 * alignment buttons and a font and size panel add spans to the text. Printing draws the editor
 * into a bitmap and opens a preview screen. Saving runs on a worker thread that turns the spans
 * into a TextPrintModel. The result comes back to the main thread through MessageHandler, where it
 * goes either to the presenter or to a draft preference. Loading a history entry or draft reverses
 * this: the text is set first, then each stored attribute is posted back as its own message.
 */
package cn.lanlavo.international.modules.edit.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.adaptation.model.EditorBaseDefaultAdaptationModel;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.edit.text.m.TextAttrModel;
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;
import cn.lanlavo.international.modules.edit.text.preview.TextEditNormalPreviewActivity;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.modules.textattr.m.AgsUnderlineSpan;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.CustomEditText;
import cn.lanlavo.international.widget.GuideView;
import cn.lanlavo.international.widget.NumberSeekBar;
import cn.lanlavo.international.widget.intercept.InterceptHorizontalScrollView;

import adaptation.AdaptationManager;
import analytics.Analytics;
import app.login2.LoginListenerAdapter;
import app.callback5.TextSizeView;
import app.config3.AppConstants;
import device.DeviceManager;
import app.message.ValueSetter;
import app.font.select.FontSelectListener;
import app.font.select.TypefaceSpan;
import app.editor.text.TextFontPrintFragment;
import app.text.FontSizeFragment;
import app.keyboard.KeyboardLayoutListener;
import keyboard.KeyboardUtils;
import login.manager.LoginManager2;
import app.textedit.presenter.TextEditPresenter;
import app.session.UserManager;
import app.textformat.FontStyleFragment;
import app.textformat.SaveView;
import app.util.DensityUtils;
import app.util.TimeFormat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TextPrintActivity extends MvpActivity<TextEditPresenter> implements View.OnClickListener, CustomEditText.SelectionChangedListener, SaveView {
    private ImageView saveButton;
    private ImageView historyButton;
    private RelativeLayout boldLayout;
    private RelativeLayout italicLayout;
    private RelativeLayout underlineLayout;
    private RelativeLayout alignLeftLayout;
    private RelativeLayout alignCenterLayout;
    private RelativeLayout alignRightLayout;
    private CustomEditText contentEditText;
    private View keyboardLayout;

    private FrameLayout generalToolsContainer;
    private RelativeLayout fontAaLayout;
    private InterceptHorizontalScrollView horizontalScrollView;
    private RelativeLayout editorLayout;

    /**
     * Carries results from worker threads back to the main thread; created in onCreate and cleared
     * in onDestroy.
     */
    private MessageHandler handler;
    /**
     * Zero means no size chosen yet; getCurrentTxtSize turns a 0 into 25, the base size that all
     * size ratios are measured against.
     */
    private int fontSize = 0;
    /**
     * Set only by the Yes button of the exit dialog, so saveSuccess closes the screen only on that
     * path.
     */
    private boolean finishAfterSave;
    /**
     * Read from the "action" intent extra. The values -1 and 1 hide the save and history buttons;
     * replaceText resets it to 0, which restores the normal editing behaviour.
     */
    private int action = 0;

    private TextFontPrintFragment fontFragment;
    private TextSizeView textSizeListener;
    private FontSelectListener fontCallback;
    private String ocrResult;
    /**
     * When true, handleSaveModel stores the model as JSON under TEXT_PRINT_DRAFT_LOCAL and
     * finishes, instead of passing it to the presenter.
     */
    private boolean draftMode;

    @Override
    protected TextEditPresenter createPresenter() {
        return new TextEditPresenter(this);
    }

    /**
     * The handler is static and holds only a weak reference, so queued messages do not keep a
     * closed activity in memory. Message codes used here: 1 means a built model is ready, 1002
     * hides the progress and finishes, 1003 means all attributes are loaded, 1004 carries one
     * attribute, and 1005 reports text that is too long.
     */
    private static class MessageHandler extends Handler {
        WeakReference<TextPrintActivity> activityRef;

        MessageHandler(TextPrintActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // This can be null once the activity has been collected, and then the message is dropped.
            TextPrintActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    //数据保存页面跳转
                    if (msg.obj instanceof TextPrintModel) {
                        activity.handleSaveModel((TextPrintModel) msg.obj);
                    }
                    break;
                case 1002:
                    activity.hideProgressAndFinish();
                    break;
                case 1003:
                    //加载全部样式完成
                    activity.onTextLoaded();
                    break;
                case 1004:
                    //加载每段text样式attr
                    if (msg.obj instanceof TextAttrModel) {
                        activity.applyTextAttrToEditor((TextAttrModel)msg.obj);
                    }
                    break;
                case 1005:
                    // msg.what is always 1005 here, which is the only value showTooLongToast acts
                    // on.
                    activity.showTooLongToast(msg.what);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private void hideProgressAndFinish() {
        progressHide();
        finish();
    }

    /**
     * Triggered by a ValueSetter event. It stores a history row with no image bytes, holding the
     * editor's text model as JSON (built against base size 25) and using the editor's current
     * pixel height as the label height.
     */
    private void saveHistory() {
        HistoryImageModel historyModel = new HistoryImageModel();
        historyModel.setUserId(UserManager.getInstance().getLoginResult().userId);
        historyModel.setImageBytes(null);
        historyModel.setDateTimeStr(TimeFormat.formatNow("yyyy-MM-dd HH:mm:ss"));
        historyModel.setType(HistoryImageModel.TYPE_TXT_PRINT);
        TextPrintModel textModel = mvpPresenter.buildTextModel(contentEditText, 25);
        // Converts milliseconds to whole seconds since the epoch.
        textModel.setUpdateTimeStamp(System.currentTimeMillis() / 1000);
        historyModel.setHistoryJson(JsonUtils.toJson2(textModel));
        historyModel.setLabelHeight(contentEditText.getHeight());
        historyModel.save();
    }

    /**
     * Margins are subtracted so that width covers the view plus its margins. For example, a width
     * of 1080 with margins of 20 each gives the view 1040.
     */
    private void setEditorWidth(int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editorLayout.getLayoutParams();
        params.width = width - params.leftMargin - params.rightMargin;
        editorLayout.setLayoutParams(params);
    }

    /**
     * The editor width is the screen width scaled by the adaptation ratio. For example, 1080 × 1.5
     * rounds to 1620, which is wider than the screen, so applyScrollMode switches to free
     * scrolling.
     */
    private void updateLayoutWidth() {
        EditorBaseDefaultAdaptationModel defaultModel = AdaptationManager.getDefaultModel();
        int screenWidth = DensityUtils.getScreenWidth(mContext);
        float widthRatio = defaultModel.getWidthRatio();
        int width = Math.round(screenWidth * widthRatio);
        setEditorWidth(width);
        applyScrollMode(horizontalScrollView, widthRatio);
    }

    /**
     * 0 is left, 1 is center, 2 is right. Any other value leaves both the buttons and the editor
     * gravity unchanged.
     */
    private void setAlignment(int gravity) {
        if (0 == gravity) {
            alignLeftLayout.setSelected(true);
            alignCenterLayout.setSelected(false);
            alignRightLayout.setSelected(false);
            contentEditText.setTextGravity(0);
        } else if (1 == gravity) {
            alignLeftLayout.setSelected(false);
            alignCenterLayout.setSelected(true);
            alignRightLayout.setSelected(false);
            contentEditText.setTextGravity(1);
        } else if (2 == gravity) {
            alignLeftLayout.setSelected(false);
            alignCenterLayout.setSelected(false);
            alignRightLayout.setSelected(true);
            contentEditText.setTextGravity(2);
        }
    }

    /**
     * where is 0 for bold, 1 for italic and 2 for underline, matching onClick. The button state is
     * flipped first. Typeface changes are turned off while the style is applied and turned back on
     * afterwards.
     */
    private void toggleStyle(RelativeLayout layout, int where) {
        layout.setSelected(!layout.isSelected());
        boolean hasChangeSelection = false;
        if (contentEditText != null) {
            contentEditText.setNeedChangeTypeface(false);
            // The caret is saved before selectAll so it can be put back after a style applied with
            // no selection, which covers the whole text.
            int cursor = contentEditText.getSelectionStart();
            int Select = contentEditText.getSelectionEnd() - contentEditText.getSelectionStart();
            if (Select == 0) {
                hasChangeSelection = true;
                contentEditText.selectAll();
            }
            contentEditText.applyStyle(where);
            if (hasChangeSelection) {
                contentEditText.setSelection(cursor);
            }
            contentEditText.setNeedChangeTypeface(true);
        }
    }

    /**
     * Limits the guide to one showing per activity instance.
     */
    private boolean guideShown = false;

    private void showGuide() {
        if (!guideShown) {
            guideShown = true;
        } else {
            return;
        }
        final GuideView.GuideViewBuilder guideBuilder = GuideView.GuideViewBuilder.create(TextPrintActivity.this);
        guideBuilder
                .setTargetView(findViewById(R.id.iv_orientation));
        if (guideBuilder.isShown()) {
            return;
        }
        {
            View inflate = getLayoutInflater().inflate(R.layout.guide_text_print_vertical, null);
            inflate.findViewById(R.id.tvIKnow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideBuilder.dismiss();
                }
            });
            guideBuilder
                    .setCustomView(inflate)
                    .setDirection(GuideView.Direction.TOP)
                    .setShape(GuideView.MyShape.RECTANGULAR)
                    .setBackgroundColor(R.color.black_50p)
                    .setCancelable(false)
                    .setRadius(10)
                    .setOffset(0, -100)
                    .setDismissOnClick()
                    .build()
                    .show();
        }
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_text_print;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Worker threads started by loadTextModel and requestPrintModel post to this handler, so
        // it has to exist before they run.
        handler = new MessageHandler(this);
        showGuide();
    }

    @Override
    protected void onDestroy() {
        // Drops any queued worker results so none of them reach views after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    private void onKeyboardShown() {
        hideHistoryIconIfNeeded();
    }

    /**
     * Only the -1 and 1 modes hide the icon. Calling this in mode 0 does nothing, so the icon
     * stays visible there.
     */
    private void hideHistoryIconIfNeeded() {
        if ((action == -1 || 1 == action)) {
            historyButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void findViewById() {
        horizontalScrollView = findViewById(R.id.ihsv_horizontal_scroll_view);
        editorLayout = findViewById(R.id.rl_editor);
        generalToolsContainer = findViewById(R.id.fl_container_general_tools);
        historyButton = findViewById(R.id.iv_right1);
        historyButton.setImageResource(R.drawable.nav_history);
        historyButton.setVisibility(View.VISIBLE);
        boldLayout = findViewById(R.id.rl_font_bold);
        italicLayout = findViewById(R.id.rl_font_italic);
        underlineLayout = findViewById(R.id.rl_font_underline);
        alignLeftLayout = findViewById(R.id.rl_align_left);
        alignCenterLayout = findViewById(R.id.rl_align_center);
        alignRightLayout = findViewById(R.id.rl_align_right);
        fontAaLayout = findViewById(R.id.rl_font_aa);
        ImageView backIV = findViewById(R.id.iv_back);
        backIV.setVisibility(View.VISIBLE);
        backIV.setImageResource(R.drawable.nav_back);
        findViewById(R.id.ll_right1).setOnClickListener(this);

        findViewById(R.id.layout_title).setVisibility(View.VISIBLE);

        setTitle(getViewString(R.string.print_plain_text));

        saveButton = findViewById(R.id.iv_history);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setImageResource(R.drawable.selector_note_icon_save);
        findViewById(R.id.ll_bg).setOnClickListener(this);

        // action is read from the intent in initData; these branches reflect it only if that has
        // already run.
        if (action == -1) {
            saveButton.setVisibility(View.GONE);
            findViewById(R.id.tvFont).setVisibility(View.GONE);
        } else if (1 == action) {
            historyButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        }

        ImageView keyboardSaveIV = findViewById(R.id.iv_complete);
        keyboardSaveIV.setImageResource(R.drawable.nav_print);
        findViewById(R.id.iv_complete).setOnClickListener(this);

        contentEditText = findViewById(R.id.et_content);
        contentEditText.setSelectionChangedListener(this);
        keyboardLayout = findViewById(R.id.klMain);

        // Fires on layout changes of the main layout. Both keyboard states lead to the same icon
        // check.
        keyboardLayout.addOnLayoutChangeListener(new KeyboardLayoutListener(this) {
            @Override
            public void keyboardStatusChanged(boolean isKeyboardShown) {
                if (isKeyboardShown) {
                    onKeyboardShown();
                } else {
                    onKeyboardHidden();
                }
            }
        });

        // Non-empty text with action -1 skips the check. Every other change runs it, and it only
        // acts in modes -1 and 1. afterTextChanged keeps the save button's enabled state in step
        // with the text length.
        contentEditText.setMbTextWatchListener(new CustomEditText.TextChangeListener() {
            @Override
            public void onChanged(CharSequence content, int cursorPos, int before, int count) {
                if (!TextUtils.isEmpty(content)) {
                    if (action != -1) {
                        hideHistoryIconIfNeeded();
                    }
                } else {
                    hideHistoryIconIfNeeded();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonEnabled();
            }
        });

        //恢复草稿
        restoreDraft();

        if (!TextUtils.isEmpty(ocrResult)) {
            contentEditText.setText(ocrResult);
        }

        findViewById(R.id.keyboardClickView).setOnClickListener(this);
        findViewById(R.id.ll_orientation).setOnClickListener(this);

        findViewById(R.id.ll_font_bold).setOnClickListener(this);
        findViewById(R.id.ll_font_italic).setOnClickListener(this);
        findViewById(R.id.ll_font_underline).setOnClickListener(this);
        findViewById(R.id.ll_align_left).setOnClickListener(this);
        findViewById(R.id.ll_align_center).setOnClickListener(this);
        findViewById(R.id.ll_align_right).setOnClickListener(this);
        findViewById(R.id.ll_font_aa).setOnClickListener(this);

        // Sets the initial state, because the text watcher only reacts to later changes.
        updateSaveButtonEnabled();
        setEditorListeners();

        updateLayoutWidth();
    }

    @Override
    public void finishUI() {
        if (action != 1 && action != -1) {
            //没有编辑就回退
            if (TextUtils.isEmpty(contentEditText.getText())) {
                finish();
            } else {
                TextPrintModel currentModel = mvpPresenter.getCurrentModel();
                // Only the plain strings are compared, so changes that touch styles alone close
                // without a prompt.
                if (currentModel != null && contentEditText.getText() != null && contentEditText.getText().toString().equals(currentModel.getText())) {
                    finish();
                    return;
                }
                DialogUtils.showCancelableMessageDialog(this, getString(R.string.text_print_draft_local), new DialogUtils.DialogListener() {
                    @Override
                    public void onNoBtnClick(Dialog dialog) {
                        super.onNoBtnClick(dialog);
                        finish();
                    }

                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        finishAfterSave = true;
                        draftMode = true;
                        requestPrintModel();
                    }
                }, true);
            }
        } else {
            finish();
        }
    }




    @Override
    protected void initData() {
        Analytics.logEvent("E1M_001");
        ocrResult = getIntent().getStringExtra("ocrResult");
        action = getIntent().getIntExtra("action", 0);
        // A stored 0 is later treated as 25 by getCurrentTxtSize.
        fontSize = PreferenceUtils.getCommonInt("INTERNETIONAL_NORMAL_FONT_SIZE_P");
        String json = PreferenceUtils.getCommonString("INTERNETIONAL_NORMAL_FONT_TYPEFACE_P");
        if (!TextUtils.isEmpty(json)) {
            fontModel = JsonUtils.fromJson2(json, FontModel.class);
            LogUtils.error("json = " + json);
        }
        textSizeListener = new TextSizeView() {
            @Override
            public int getCurrentTxtSize() {
                if (fontSize == 0) {
                    fontSize = 25;
                }
                return fontSize;
            }

            @Override
            public void onSbTxtSizeCreated(int[] txtSizeArray) {

            }

            @Override
            public void onFontAndSizeInit(NumberSeekBar sbTxtSize, TextView footView, FontSizeFragment.FontSizeAdapter adapter) {

            }

            @Override
            public void onTxtSizeSelected(int txtSize) {
                PreferenceUtils.putCommonValue("INTERNETIONAL_NORMAL_FONT_SIZE_P", txtSize);
                fontSize = txtSize;
                if (contentEditText != null) {
                    int cursor = contentEditText.getSelectionStart();
                    int Select = contentEditText.getSelectionEnd() - contentEditText.getSelectionStart();
                    boolean hasChangeSelection = false;
                    if (Select == 0) {
                        hasChangeSelection = true;
                    }
                    if (hasChangeSelection) {
                        contentEditText.selectAll();
                    }
                    contentEditText.setSizeSeekButton(((float) txtSize) / 25);
                    if (hasChangeSelection) {
                        contentEditText.setSelection(cursor);
                    }
                }

            }
        };
        fontCallback = new FontSelectListener() {
            @Override
            public FontModel getFontModel() {
                // With no saved font, a FontModel with id -1 is created once and reused.
                if (fontModel == null) {
                    fontModel = new FontModel();
                    fontModel.setFontId(-1);
                }
                return fontModel;
            }

            @Override
            public int getPageIndex() {
                return pageIndex;
            }

            @Override
            public void onFontSelected(FontModel font, int selectedPosition) {
                String temp = JsonUtils.toJson2(font);
                LogUtils.error("json = " + temp);
                PreferenceUtils.putCommonValue("INTERNETIONAL_NORMAL_FONT_TYPEFACE_P", temp);
                fontModel = font;
                pageIndex = selectedPosition;
                if (contentEditText != null) {
                    // A selection made backwards can have its start after its end; min and max put
                    // it in order before the length test.
                    int start = Math.min(contentEditText.getSelectionStart(), contentEditText.getSelectionEnd());
                    int end = Math.max(contentEditText.getSelectionStart(), contentEditText.getSelectionEnd());
                    contentEditText.setSelection(start, end);
                    if (contentEditText.getSelectionEnd() - contentEditText.getSelectionStart() == 0) {
                        contentEditText.setSelection(0, contentEditText.length());
                        Editable editable = contentEditText.getText();
                        if (editable != null) {
                            contentEditText.removeTypefaceSpans(0, contentEditText.length(), editable);
                        }
                        contentEditText.applyTypefaceSpan(AppUtils.loadTypefaceOrDefault(font.getFontName()), font.getFontName());
                        contentEditText.setSelection(contentEditText.getText().length());
                    } else {
                        contentEditText.applyTypefaceSpan(AppUtils.loadTypefaceOrDefault(font.getFontName()), font.getFontName());
                    }
                }
            }
        };
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode || null == data) {
            return;
        }
        switch (requestCode) {
            case 1000:
                String content = data.getStringExtra("text");
                contentEditText.setText(content);
                break;
            case 1001:
                final TextPrintModel model = (TextPrintModel) data.getSerializableExtra(TextPrintModel.class.getSimpleName());
                if (model != null) {
                    if (TextUtils.equals(model.getEditMode(), "horizontalPage")) {
                        openTextOnlyPrint(model.getText());
                        return;
                    }

                    if (TextUtils.isEmpty(contentEditText.getText())) {
                        replaceText(model);
                    } else {
                        DialogUtils.showCancelableMessageDialog(this, getString(R.string.is_replace_un_empty_text), new DialogUtils.DialogListener() {
                            @Override
                            public void onYesBtnClick(Dialog dialog) {
                                replaceText(model);
                            }
                        }, false);
                    }
                }
        }
    }

    /**
     * Switches to normal editing mode and makes the history icon visible. The model becomes the
     * presenter's current model, which is what finishUI compares against when the user leaves.
     */
    private void replaceText(TextPrintModel model) {
        action = 0;
        historyButton.setVisibility(View.VISIBLE);
        mvpPresenter.setCurrentModel(model);
        loadTextModel(model);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_orientation:
                StatisticsReporter.report("138");
                if (contentEditText.getText() != null) {
                    openTextOnlyPrint(contentEditText.getText().toString());
                }
                break;
            case R.id.ll_align_left:
                setAlignment(0);
                break;
            case R.id.ll_align_center:
                setAlignment(1);
                break;
            case R.id.ll_align_right:
                setAlignment(2);
                break;
            case R.id.ll_font_bold:
                toggleStyle(boldLayout, 0);
                break;
            case R.id.ll_font_italic:

                toggleStyle(italicLayout, 1);
                break;
            case R.id.ll_font_underline:
                toggleStyle(underlineLayout, 2);
                break;
            case R.id.keyboardClickView:
                contentEditText.requestFocus();
                hideFontPanel();
                showKeyboard();
                break;
            case R.id.iv_complete:
                //to preview
                StatisticsReporter.report("140");
                doPrint();

                break;
            case R.id.ll_bg:
                draftMode = false;
                // Saving requires a login; requestPrintModel runs only once the login callback
                // fires. draftMode is cleared first so the result goes to the presenter.
                LoginManager2.getInstance().checkLogin(this, new LoginListenerAdapter() {
                    @Override
                    public void onLogin() {
                        super.onLogin();
                        requestPrintModel();
                    }

                    @Override
                    public boolean needShowLoginDialogIfLogout() {
                        return true;
                    }
                });

                break;
            case R.id.ll_font_aa:
                // The keyboard is hidden first and the panel is shown 100 ms later. A new font
                // fragment is created and swapped in on every click, including clicks that close
                // the panel.
                KeyboardUtils.hideKeyboard(TextPrintActivity.this);
                if (fontAaLayout.isSelected()) {
                    hideFontPanel();
                } else {
                    fontAaLayout.setSelected(true);
                    final long delay = 100;
                    generalToolsContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips showing the panel if the activity is no longer active when the
                            // delayed task runs.
                            if (isActivityInactivation()) {
                                return;
                            }
                            generalToolsContainer.setVisibility(View.VISIBLE);
                        }
                    }, delay);
                }
                fontFragment = TextFontPrintFragment.newPrintInstance(fontCallback, textSizeListener, true);
                replaceFragment(fontFragment, R.id.fl_container_general_tools, 0, 0);
                break;
            case R.id.iv_back:
                finishUI();
                break;
            case R.id.ll_right1:
                openHistory();
                break;
            default:
                break;
        }
    }

    private void openHistory() {
        startActivityForResult(new Intent(TextPrintActivity.this, TextPrintHistoryActivity.class), 1001);
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(this);
    }

    /**
     * Uses request code 1000 so the "text" extra that comes back is put into the editor.
     */
    private void openTextOnlyPrint(String content) {
        Intent intent = new Intent(TextPrintActivity.this, TextOnlyPrintActivity.class);
        intent.putExtra("content", content);
        startActivityForResult(intent, 1000);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The cursor is hidden so it is not drawn into the bitmap. maxLineCount is the editor width
     * divided by the printer width, at least 1. For example, 1040 / 384 gives 2, and a height of
     * 30000 gives 15000, which reaches 13000 and triggers the too-long message. Otherwise the
     * bitmap goes through the static AppConstants.previewBitmap to the preview screen.
     */
    private void doPrint() {
        contentEditText.setCursorVisible(false);

        final int previewWidth = contentEditText.getWidth();
        int contentHeight = contentEditText.getHeight();
        if (previewWidth < 1 || contentHeight < 1) {
            return;
        }

        LogUtils.debug("width:" + previewWidth);
        int maxLineCount = previewWidth / DeviceManager.getInstance().getPrintWidth();
        maxLineCount = (maxLineCount < 1 ? 1 : maxLineCount);
        if (contentHeight / maxLineCount >= 13000) {
            handler.sendEmptyMessage(1005);
            return;
        }

        Bitmap contentBMP = Bitmap.createBitmap(previewWidth, contentHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(contentBMP);
        contentEditText.draw(canvas);

        contentEditText.setCursorVisible(true);

        AppConstants.previewBitmap = contentBMP;
        Intent previewIntent = new Intent(mContext, TextEditNormalPreviewActivity.class);
        previewIntent.putExtra("LAST_ACTIVITY_TYPE", 1);
        startActivity(previewIntent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent event) {

        updateLayoutWidth();
    }

    /**
     * A ratio above 1 means the editor is wider than the screen: scrolling is unlimited, the view
     * scrolls by half its width and the scrollbar shows. Otherwise scrolling is limited, the view
     * snaps to the left edge and the scrollbar is hidden.
     */
    protected void applyScrollMode(InterceptHorizontalScrollView scrollView, float widthRatio) {
        if (widthRatio > 1.0f) {
            scrollView.setLimitScroll(false);
            scrollView.setInterceptTouchEvent(false);
            scrollView.smoothScrollTo(scrollView.getWidth() / 2, scrollView.getScrollY());
            scrollView.setHorizontalScrollBarEnabled(true);
        } else {
            scrollView.setLimitScroll(true);
            scrollView.setInterceptTouchEvent(true);
            scrollView.fullScroll(View.FOCUS_LEFT);
            scrollView.setHorizontalScrollBarEnabled(false);
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        if (currentFragment instanceof FontStyleFragment) {
            ((FontStyleFragment) currentFragment).refreshUI();
        }
        refreshStyleStates();
    }

    /**
     * Array index 0 maps to bold, 1 to italic and 2 to underline; any further entries are ignored.
     */
    private void refreshStyleStates() {
        boolean[] txtAttrsStatus = contentEditText.getTxtAttrsStatus();
        if (txtAttrsStatus != null) {
            for (int i = 0; i < txtAttrsStatus.length; i++) {
                boolean status = txtAttrsStatus[i];
                switch (i) {
                    case 0:
                        LogUtils.debug("Bold:" + status);
                        boldLayout.setSelected(status);
                        break;
                    case 1:
                        LogUtils.debug("Italic:" + status);
                        italicLayout.setSelected(status);
                        break;
                    case 2:
                        LogUtils.debug("Underline:" + status);
                        underlineLayout.setSelected(status);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public String getFileName() {
        return null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void saveHistoryEvent(ValueSetter event) {
        Log.e("doSave", "doSave");
        saveHistory();
    }

    @Override
    public void saveSuccess(String noteName) {
        showToast(noteName);
        if (finishAfterSave) {
            finish();
        }
    }

    private void hideFontPanel() {
        fontAaLayout.setSelected(false);
        generalToolsContainer.setVisibility(View.GONE);
    }

    /**
     * 显示文本过长
     */
    private void showTooLongToast(int type) {
        switch (type) {
            case 1005:
                progressHide();
                showToast(getString(R.string.too_long_to_print));
                break;
        }
    }

    /**
     * The save button's enabled state is the gate, and it is enabled only when there is text. The
     * model is built on a new thread and comes back as message 1.
     */
    private void requestPrintModel() {
        if (!saveButton.isEnabled()) {
            return;
        }
        progressShow("");

        new Thread(new Runnable() {
            @Override
            public void run() {
                TextPrintModel model = buildPrintModel();
                Message msg = new Message();
                msg.what = 1;
                msg.obj = model;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * The do/while(false) is a block that can be left with break. A null model, which means empty
     * text, only hides the progress.
     */
    private void handleSaveModel(TextPrintModel model) {
        do {
            if (model == null) {
                progressHide();
                break;
            }
            if (draftMode) {
                String json = JsonUtils.toJson2(model);
                LogUtils.error("json = " + json);
                PreferenceUtils.putCommonValue("TEXT_PRINT_DRAFT_LOCAL", json);
                finish();
                return;
            }
            mvpPresenter.saveModel(model);
        } while (false);
    }

    /**
     * Holds the current font. It is loaded from preferences, replaced by a selection, and created
     * with id -1 on demand.
     */
    FontModel fontModel;

    public void updateSaveButtonEnabled() {
        saveButton.setEnabled(contentEditText != null && contentEditText.length() > 0);
    }

    /**
     * The draft is cleared as soon as it is read, so it is offered only once, even if the user
     * declines. A draft that fails to parse, or that belongs to another user id, is discarded
     * without asking.
     */
    private void restoreDraft() {
        final String draftJson = PreferenceUtils.getCommonString("TEXT_PRINT_DRAFT_LOCAL");
        do {
            if (TextUtils.isEmpty(draftJson)) {
                break;
            }
            PreferenceUtils.putCommonValue("TEXT_PRINT_DRAFT_LOCAL", "");

            final TextPrintModel model = JsonUtils.fromJson2(draftJson, TextPrintModel.class);
            if (model == null) {
                break;
            }

            if (model.getUserId() != UserManager.getInstance().getLoginResult().userId) {
                PreferenceUtils.putCommonValue("TEXT_PRINT_DRAFT_LOCAL", "");
                break;
            }
            DialogUtils.showCancelableMessageDialog(TextPrintActivity.this, getString(R.string.msg_dialog_find_local_text_draft), new DialogUtils.DialogListener() {
                @Override
                public void onYesBtnClick(Dialog dialog) {
                    loadTextModel(model);
                }
            }, true);
        } while (false);
    }

    /**
     * The font panel page, returned through getPageIndex and updated on each font selection.
     */
    int pageIndex = 0;
    private void onKeyboardHidden() {
        hideHistoryIconIfNeeded();
    }


    /**
     * Tapping or long-pressing the editor closes the font panel. The long click returns false so
     * the editor's own long-press handling still runs.
     */
    private void setEditorListeners() {
        contentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFontPanel();
            }
        });
        contentEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                hideFontPanel();
                return false;
            }
        });
    }

    /**
     * Applies one stored attribute on the main thread by selecting its range and then applying
     * each flagged style. The 25-based size is turned back into a factor, and the font name is
     * turned back into a typeface span.
     */
    private synchronized void applyTextAttrToEditor(TextAttrModel textAttrModel) {
        contentEditText.setSelection(textAttrModel.getStart(), textAttrModel.getEnd());
        if (textAttrModel.getIsBold() == 1) {
            contentEditText.applyStyle(0);
        }
        if (textAttrModel.getIsItalic() == 1) {
            contentEditText.applyStyle(1);
        }
        if (textAttrModel.getIsUnderline() == 1) {
            contentEditText.applyStyle(2);
        }
        // Sizes are stored as 25 times a factor. Any positive factor is applied, so smaller
        // sizes are restored too.
        float fontSize = textAttrModel.getFontSize() / 25f;
        if (fontSize > 0) {
            contentEditText.setSizeSeekButton(fontSize);
        }
        if (!TextUtils.isEmpty(textAttrModel.getFontName())) {
            Typeface typeface = AppUtils.loadTypefaceOrDefault(textAttrModel.getFontName());
            contentEditText.applyTypefaceSpan(typeface, textAttrModel.getFontName());
        }
    }

    /**
     * 加载全部样式完成
     */
    private void onTextLoaded() {
        if (contentEditText.getText() != null) {
            contentEditText.setSelection(contentEditText.getText().length());
        }
        progressHide();
        contentEditText.setNeedChangeTypeface(true);
    }

    /**
     * A null model is ignored. The plain text and gravity are set right away on the main thread.
     * The worker thread only parses the attribute JSON and posts each non-null entry as 1004,
     * followed by 1003; a list that fails to parse posts 1003 alone.
     */
    public void loadTextModel(final TextPrintModel model) {
        if (model == null) {
            return;
        }
        progressShow("");
        contentEditText.disableTypefaceChange();
        contentEditText.setText(model.getText());
        contentEditText.setTextGravity(model.getGravity());
        setAlignment(model.getGravity());

        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<TextAttrModel> textAttrModels = JsonUtils.fromJsonList(model.getTextAttrJson(), TextAttrModel.class);
                if (textAttrModels == null) {
                    handler.sendEmptyMessage(1003);
                    return;
                }
                for (TextAttrModel textAttrModel : textAttrModels) {
                    if (textAttrModel == null) {
                        continue;
                    }

                    Message msg = new Message();
                    msg.what = 1004;
                    msg.obj = textAttrModel;
                    handler.sendMessage(msg);
                }
                handler.sendEmptyMessage(1003);
            }
        }).start();
    }

    /**
     * Returns null for empty text. Otherwise every CharacterStyle span becomes part of a
     * TextAttrModel, attributes that have nothing set are dropped, touching neighbours with equal
     * attributes are merged, and the plain text is packed with its attribute JSON into a
     * TextPrintModel.
     */
    private TextPrintModel buildPrintModel() {
        Spanned spanned = contentEditText.getText();

        if (TextUtils.isEmpty(spanned)) {
            return null;
        }

        CharacterStyle[] styleArray = spanned.getSpans(0, contentEditText.length(), CharacterStyle.class);
        do {
            if (styleArray == null) {
                break;
            }

            List<TextAttrModel> textAttrModels = new ArrayList<>();

            for (CharacterStyle span : styleArray) {
                TextAttrModel model = null;
                // Spans covering exactly the same range share one model. For example, a bold span
                // and an underline span both on 0 to 5 give a single model with both flags set.
                for (TextAttrModel temp : textAttrModels) {
                    if (spanned.getSpanStart(span) == temp.getStart() &&
                            spanned.getSpanEnd(span) == temp.getEnd()) {
                        model = temp;
                        break;
                    }
                }

                if (model == null) {
                    model = new TextAttrModel();
                    textAttrModels.add(model);
                }

                model.setStart(spanned.getSpanStart(span));
                model.setEnd(spanned.getSpanEnd(span));

                if (span instanceof StyleSpan) {
                    StyleSpan styleSpan = (StyleSpan) span;
                    if (styleSpan.getStyle() == Typeface.BOLD) {
                        model.setIsBold(1);
                    } else if (styleSpan.getStyle() == Typeface.ITALIC) {
                        model.setIsItalic(1);
                    } else if (styleSpan.getStyle() == Typeface.BOLD_ITALIC) {
                        model.setIsBold(1);
                        model.setIsItalic(1);
                    }
                }

                if (span instanceof AgsUnderlineSpan) {
                    model.setIsUnderline(1);
                }

                if (span instanceof RelativeSizeSpan) {
                    float sizeChange = ((RelativeSizeSpan) span).getSizeChange();
                    // Stores the size as the factor times 25. For example, 1.2 becomes 30, which
                    // applyTextAttrToEditor divides by 25 again.
                    sizeChange *= 25;
                    model.setFontSize(sizeChange);
                }
                if (span instanceof TypefaceSpan) {
                    String fontName = ((TypefaceSpan) span).getFamily();
                    if (!TextUtils.isEmpty(fontName)) {
                        // replaceAll treats ".ttf" as a regular expression, so its dot matches any
                        // character.
                        model.setFontName(fontName.replaceAll(".ttf", ""));
                    }
                }
                // Spans of other CharacterStyle types create a model with nothing set, and that
                // model is removed again here.
                if (model.getIsBold() == 0 && model.getIsItalic() == 0 && model.getIsUnderline() == 0 && model.getFontSize() <= 0 && TextUtils.isEmpty(model.getFontName())) {
                    textAttrModels.remove(model);
                }
            }

            List<TextAttrModel> deleteModels = new ArrayList<>();
            // Only consecutive list entries are compared. Their ranges must touch, their flags and
            // sizes must match, and both must have the same non-null font name. For example, bold
            // A on 0 to 3 followed by bold A on 3 to 8 becomes 0 to 8, and because next keeps the
            // widened start, chains keep merging.
            for (int i = 0, count = textAttrModels.size(); i < count; i++) {
                TextAttrModel curr = textAttrModels.get(i);
                if (i + 1 < count) {
                    TextAttrModel next = textAttrModels.get(i + 1);
                    if (curr.getEnd() == next.getStart() &&
                            curr.getIsBold() == next.getIsBold() &&
                            curr.getIsItalic() == next.getIsItalic() &&
                            curr.getIsUnderline() == next.getIsUnderline() &&
                            curr.getFontSize() == next.getFontSize() &&
                            curr.getFontName() != null &&
                            curr.getFontName().equals(next.getFontName())) {

                        next.setStart(curr.getStart());
                        deleteModels.add(curr);
                    }
                }
            }

            textAttrModels.removeAll(deleteModels);

            TextPrintModel printModel = new TextPrintModel();
            printModel.setUserId(UserManager.getInstance().getLoginResult().userId);
            // printType 0 and platform 1 are fixed for every model built here.
            printModel.setPrintType(0);
            String currText = spanned.toString();
            printModel.setText(currText);
            printModel.setPlatform(1);
            printModel.setGravity(contentEditText.getTextGravity());
            // The title is the first 10 characters with line breaks removed. For example,
            // "Hello\nWorld!" gives "Hello\nWorl" and then "HelloWorl".
            String title = currText;
            if (currText.length() >= 10) {
                title = currText.substring(0, 10);
            }
            if (!TextUtils.isEmpty(title)) {
                title = title.replaceAll("(\r\n|\r|\n|\n\r)", "");
            }
            printModel.setTitle(title);

            String shortText = "";
            // shortText continues after the title: characters 10 to 99, at most 90. For example,
            // 40 characters of text give characters 10 to 39, and text under 10 characters gives
            // an empty string.
            if (currText.length() >= 100) {
                shortText = currText.substring(10, 100);
            } else if (currText.length() >= 10) {
                shortText = currText.substring(10, currText.length());
            }
            printModel.setShortText(shortText);

            // This JSON is what loadTextModel parses back into TextAttrModel objects.
            printModel.setTextAttrJson(JsonUtils.toJson2(textAttrModels));

            return printModel;
        } while (false);

        // Reached only when getSpans returns null.
        return null;
    }


}

/*
 * Edits text laid out on horizontal pages of a chosen paper length and turns it into a
 * TextPrintModel for preview and printing. Every paper button funnels into selectRadio, which
 * updates the view and saves the length in preferences. updatePaperSize rebuilds item heights when
 * the printer paper width changes (from setListener and PrintPaperWidthChangeEvent) and restores
 * the text after a delay. Drafts enter through loadModel and applyModel; output leaves through
 * buildPrintModel and doPrint. Text-size changes are debounced as what=1 messages on a
 * WeakReferenceHandler that initView creates.
 */
package app.textformat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentManager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.adaptation.model.EditorHorizontalTextAdaptationModel;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.edit.text.m.TextAttrModel;
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;
import cn.lanlavo.international.modules.edit.text.preview.TextPrintHorizontalPreviewV2Activity;
import cn.lanlavo.international.modules.edit.text.widget.TextGeneralHorizontalToolsView;
import cn.lanlavo.international.modules.edit.text.widget.TextHorizontalView;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;
import cn.lanlavo.international.widget.dialog.InputLengthDialog;

import app.adaptation.EditorAdaptationProvider;
import app.adaptation.PaperWidthUtil;
import app.callback5.AlignmentView;
import app.callback5.ContentSource;
import app.callback5.LineSpacingView;
import app.callback5.TextSizeView;
import device.DeviceManager;
import org.greenrobot.eventbus.Subscribe;
import app.font.select.FontSelectListener;
import app.keyboard.KeyboardLayoutListener;
import mvp.base.BasePresenter;
import app.textedit.FontModelCallback;
import app.editor.text.TextFontFragment;
import app.session.UserManager;
import app.util.DensityUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class TextHorizontalFragment extends MvpFragment implements TextGeneralHorizontalToolsView.ToolsCallback, View.OnClickListener, WeakReferenceHandler.MessageCallback<TextHorizontalFragment> {
    private TextHorizontalView textView;

    /**
     * applyModel calls this first, so a loaded draft replaces the extra pages instead of adding to
     * them.
     */
    public void resetText() {
        textView.removeExtraItems();
    }

    private RadioButton customRadio;
    private View a4Radio, a5Radio,k16Radio, k32Radio;
    /**
     * Holds the paper button currently marked selected. It is null until the first selectRadio
     * call.
     */
    private View selectedRadio = null;
    private boolean keyboardIsShow = false;
    private String content = "";
    private TextGeneralHorizontalToolsView toolsView;
    private TextPrintModel loadTextPrintModel;
    private WeakReferenceHandler<TextHorizontalFragment> handler;
    private FontModel font;

    @Override
    protected int initLayout() {
        return R.layout.fragment_text_horizontal;
    }

    @Override
    public FragmentManager getChildManager() {
        return getChildFragmentManager();
    }

    @Override
    protected void initView() {
        // scheduleTextSize posts to this handler, so it must exist before setListener calls
        // updatePaperSize(true).
        handler = new WeakReferenceHandler<>(this, this);
    }

    @Override
    protected void findViewById() {
        toolsView = findViewById(R.id.text_general_horizontal_tools_view);
        textView = findViewById(R.id.thv_fragment_text_horizontal);
        customRadio = findViewById(R.id.rb_customer_activity_text_print_horizontal_preview);
        a4Radio = findViewById(R.id.rb_a4_activity_text_print_horizontal_preview);
        a5Radio = findViewById(R.id.rb_a5_activity_text_print_horizontal_preview);
        k16Radio = findViewById(R.id.rb_16k_activity_text_print_horizontal_preview);
        k32Radio = findViewById(R.id.rb_32k_activity_text_print_horizontal_preview);
        // Reading the arguments is deferred until after layout and skipped if the activity is no
        // longer active. It needs the Bundle set by newInstance.
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation())
                    return;
                content = getArguments().getString("content");
                if (!TextUtils.isEmpty(content)) {
                    textView.setText(content);
                }
            }
        });
    }

    @Override
    protected void finishUI() {

    }

    @Override
    public ContentSource getContentSource() {
        return null;
    }

    @Override
    public FontSelectListener getFontSelectListener() {
        return null;
    }

    /**
     * The host callback is notified before the field and view change. updateFontSelected then
     * refreshes the tools' font indicator.
     */
    public void setFont(FontModel font) {
        if (fontModelCallback != null) {
            fontModelCallback.onFontChanged(font);
        }
        this.font = font;
        textView.setFont(font);
        updateFontSelected();
    }

    /**
     * Lazily creates a default-id font, so callers always get a non-null model.
     */
    public FontModel getFontModel() {
        if (font == null) {
            font = new FontModel();
            font.setFontId(FontModel.FONT_DEFAULT_ID);
        }
        return font;
    }

    @Override
    public AlignmentView getAlignmentView() {
        return null;
    }

    @Override
    public LineSpacingView getLineSpacingView() {
        return null;
    }

    @Override
    public TextSizeView getOnTxtSizeSelectedListener() {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private FontModelCallback fontModelCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is set only when the host activity implements FontModelCallback; otherwise
        // setFont skips the notification.
        if (context instanceof FontModelCallback) {
            fontModelCallback = (FontModelCallback) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Preset buttons pass the paper length in millimetres: A4 210, A5 148, 16K 185, 32K 130.
        // The custom button opens a dialog, and setCustomLength treats its value as centimetres.
        switch (v.getId()) {
            case R.id.rb_customer_activity_text_print_horizontal_preview:
                new InputLengthDialog(mContext, new InputLengthDialog.OnLengthInputListener() {
                    @Override
                    public void onLengthConfirmed(float length) {
                        setCustomLength(length);
                    }
                }).show();
                break;
            case R.id.rb_a4_activity_text_print_horizontal_preview:
                selectRadio(v, 210);
                break;
            case R.id.rb_a5_activity_text_print_horizontal_preview:
                selectRadio(v, 148);
                break;
            case R.id.rb_16k_activity_text_print_horizontal_preview:
                selectRadio(v, 185);
                break;
            case R.id.rb_32k_activity_text_print_horizontal_preview:
                selectRadio(v, 130);
                break;
            default:
                break;
        }
    }

    /**
     * This starts at 0, so the first updatePaperSize call proceeds unless the resolved width is
     * also 0.
     */
    private int lastPaperWidth = 0;

    private void updatePaperSize(boolean initData) {

        int paperWidth = PaperWidthUtil.resolvePaperWidth(PaperWidthUtil.getCurrentPaperWidth());
        // If the width is unchanged, repeated events return here and leave the layout untouched.
        if (paperWidth == lastPaperWidth)
            return;

        lastPaperWidth = paperWidth;
        // The text is read before clearItems so it can be put back on the rebuilt items.
        String contentTmp = textView.getContent();
        textView.clearItems();
        EditorHorizontalTextAdaptationModel horizontalTextModel = EditorAdaptationProvider.getHorizontalTextModel();
        // The height is 230dp in pixels times the model's height ratio, rounded. For example, at
        // density 2 with ratio 0.5: 460 × 0.5 = 230px.
        int itemHeigth = Math.round(DensityUtils.dpToPx(mContext, 230.0F) * horizontalTextModel.getHeightRatio());
        textView.setItemHeight(itemHeigth, horizontalTextModel.getMaxLineCount());

        // On a plain width change, only the text is restored. Paper length, font and size keep
        // their current values.
        if (!initData) {
            if (!TextUtils.isEmpty(contentTmp)) {
                setTextDelayed(contentTmp);
            }
            return;
        }
        // If no length is saved, or the saved value is not positive, A4 (210) is used.
        float length = PreferenceUtils.getCommonFloat("TEXT_HORIZONTAL_PAPER_LENGTH");
        if (length <= 0) {
            length = 210;
        }
        selectPaperSize(length);
        setFont(getFontModel());
        scheduleTextSize(horizontalTextModel.getDefaultTextSize());
        if (!TextUtils.isEmpty(contentTmp)) {
            setTextDelayed(contentTmp);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent event) {
        // isAllLoaded is passed as initData. When it is true, the saved length, font and default
        // text size are reapplied as well.
        updatePaperSize(textView.isAllLoaded());
    }

    private void selectRadio(View v, float paperLength) {
        // A repeat click on the selected preset does nothing. The custom button always passes, so
        // a new custom length can replace the old one.
        if (selectedRadio != null && selectedRadio.getId() != customRadio.getId() && v.getId() == selectedRadio.getId())
            return;
        if (selectedRadio != null) {
            selectedRadio.setSelected(false);
            // Leaving the custom button resets its label from the "NN cm" text back to the default
            // string.
            if (selectedRadio.getId() == R.id.rb_customer_activity_text_print_horizontal_preview) {
                customRadio.setText(getString(R.string.study_user_defined));
            }
        }
        selectedRadio = v;
        selectedRadio.setSelected(true);
        textView.updatePaperLength(paperLength, DeviceManager.getInstance().getPrintPaperWidth());
        // The value is stored in millimetres, which is what updatePaperSize reads back through
        // selectPaperSize.
        PreferenceUtils.putCommonValue("TEXT_HORIZONTAL_PAPER_LENGTH", paperLength);
    }

    private void setTextDelayed(String value) {
        textView.getFirstItem();
        progressShow();
        // A progress indicator covers the 1500 ms wait before the text is set on the rebuilt
        // items.
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation())
                    return;
                progressHide();
                textView.setText(value);
            }
        }, 1500L);
    }

    /**
     * Exact float matches pick a preset button. Any other millimetre value is divided by 10 into
     * centimetres. For example, 250 becomes 25, which selectRadio stores as 250 with the label
     * "25cm".
     */
    private void selectPaperSize(float length) {
        if (length == 210) {
            a4Radio.performClick();
        } else if (length == 148) {
            a5Radio.performClick();
        } else if (length == 185) {
            k16Radio.performClick();
        } else if (length == 130) {
            k32Radio.performClick();
        } else {
            setCustomLength(length / 10);
        }
    }

    /**
     * Values above 99 are clamped, so 120 becomes 99 (990 mm). The label truncates to whole
     * centimetres: 12.7 shows "12cm" while selectRadio receives 127.
     */
    private void setCustomLength(float length) {
        if (length > 99) {
            length = 99;
        } else if (length <= 0) {
            a4Radio.performClick();
        }
        selectRadio(customRadio, length * 10);
        customRadio.setText(String.format("%scm", String.valueOf((int) length)));
    }

    @Override
    protected void setListener() {
        if (getActivity() != null) {
            // Showing the soft keyboard hides the tools panel. Hiding the keyboard only clears the
            // flag.
            mView.addOnLayoutChangeListener(new KeyboardLayoutListener(getActivity()) {
                @Override
                public void keyboardStatusChanged(boolean isVisible) {
                    keyboardIsShow = isVisible;
                    if (isVisible) {
                        toolsView.hideWithAnimation();
                    }
                }
            });
        }

        toolsView.setTextGeneralToolsViewListener(this);

        textView.setCallback(new TextHorizontalView.TextHorizontalViewCallback() {
            @Override
            public void onTextLengthChanged(int textLength) {

            }

            @Override
            public void progressHide() {
                TextHorizontalFragment.this.progressHide();
            }

            @Override
            public void progressShow() {
                TextHorizontalFragment.this.progressShow();
            }
        });

        a4Radio.setOnClickListener(this);
        a5Radio.setOnClickListener(this);
        k16Radio.setOnClickListener(this);
        k32Radio.setOnClickListener(this);
        customRadio.setOnClickListener(this);

        // This runs after the click listeners are attached, because selectPaperSize relies on
        // performClick.
        updatePaperSize(true);
        if (loadTextPrintModel != null) {
            loadModel(loadTextPrintModel, 3);
            loadTextPrintModel = null;
        } else {
            textView.getFirstItem();
        }
    }

    private void applyModel(TextPrintModel textPrintModel) {
        resetText();
        toolsView.hideWithAnimation();
        if (textPrintModel == null)
            return;
        // Model constants map to the preset buttons. Any other positive page length is taken as
        // centimetres, and zero or negative falls back to A4.
        switch (textPrintModel.getPageLength()) {
            case TextPrintModel.PAGE_LENGTH_A4:
                a4Radio.performClick();
                break;
            case TextPrintModel.PAGE_LENGTH_A5:
                a5Radio.performClick();
                break;
            case TextPrintModel.PAGE_LENGTH_16K:
                k16Radio.performClick();
                break;
            case TextPrintModel.PAGE_LENGTH_32K:
                k32Radio.performClick();
                break;
            default:
                int pageLength = textPrintModel.getPageLength();
                if (pageLength > 0) {
                    setCustomLength(pageLength);
                } else {
                    a4Radio.performClick();
                }
                break;
        }

        String s = textPrintModel.getTextAttrJson();
        if (!TextUtils.isEmpty(s)) {

            List<TextAttrModel> modelList = JsonUtils.fromJsonList(s, TextAttrModel.class);
            // Only the first attribute entry is used. Its font gets id 0, and its size is applied
            // only if it is at least TextFontFragment.DEFAULT_TEXT_SIZE.
            if (modelList != null && modelList.size() >= 1) {
                TextAttrModel attrModel = modelList.get(0);
                String fontName = attrModel.getFontName();
                if (!TextUtils.isEmpty(fontName)) {
                    font = new FontModel();
                    font.setFontName(fontName);
                    font.setFontId(0);
                    textView.setFont(font);
                    updateFontSelected();
                }
                float fontSize = attrModel.getFontSize();
                if (fontSize >= TextFontFragment.DEFAULT_TEXT_SIZE) {
                    textView.setTextSize((int) fontSize);
                }
            }
        }

        // The text is set last, after the paper length and font have reshaped the pages.
        textView.setText(textPrintModel.getText());
    }

    public void loadModel(TextPrintModel model, int draftOpenType) {
        // A confirmation dialog appears only when draftOpenType is not 3 and isAllLoaded is false.
        // Otherwise the model is applied at once.
        if (draftOpenType != 3 && !textView.isAllLoaded()) {
            DialogUtils.showCancelableMessageDialog(mContext,
                    getString(R.string.is_replace_un_empty_text),
                    new DialogUtils.DialogListener() {
                        @Override
                        public void onYesBtnClick(Dialog dialog) {
                            applyModel(model);
                        }
                    },
                    false);
        } else {
            applyModel(model);
        }

    }

    public void doPrint() {
        // When isAllLoaded reports true, printing stops with the empty-content toast.
        if (textView.isAllLoaded()) {
            ToastUtils.show(mContext,R.string.print_content_cannot_empty);
            return;
        }
        progressShow();
        // Cursors are hidden before cacheItemBitmaps runs off the main thread, so the captured
        // bitmaps exclude them. They are shown again after the preview starts.
        for (int i = 0; i < textView.getEditTextList().size(); i++) {
            EditText editText = textView.getEditTextList().get(i);
            editText.setCursorVisible(false);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation())
                    return;
                textView.cacheItemBitmaps();
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing())
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityInactivation())
                            return;
                        // The model and item height are built on the UI thread after caching and
                        // passed to the preview activity.
                        startActivity(TextPrintHorizontalPreviewV2Activity.class,
                                TextPrintHorizontalPreviewV2Activity.
                                createPreviewBundle(buildPrintModel(), textView.getItemHeight()));
                        progressHide();
                        for (int i = 0; i < textView.getEditTextList().size(); i++) {
                            EditText editText = textView.getEditTextList().get(i);
                            editText.setCursorVisible(true);
                        }
                    }
                });
            }
        }).start();
    }

    public TextPrintModel buildPrintModel() {
        if (textView == null || textView.isAllLoaded())
            return null;
        String contentTxt = textView.getContent();
        TextPrintModel textPrintModel = new TextPrintModel();
        textPrintModel.setText(contentTxt);
        textPrintModel.setEditMode("horizontalPage");
        int contentLen = contentTxt.length();
        // The title is the first 10 characters with line breaks removed, and the short text is
        // characters 10 to 99. For example, 150 characters give a 10-character title and a
        // 90-character short text, while 5 characters give the whole text as title and an empty
        // short text.
        String shortContentTxt = contentLen >= 100 ? contentTxt.substring(10, 100) :
                contentLen >= 10 ? contentTxt.substring(10, contentLen) : "";
        textPrintModel.setShortText(shortContentTxt);
        String title = contentLen >= 10 ? contentTxt.substring(0, 10) : contentTxt;
        title = !TextUtils.isEmpty(title) ? title.replaceAll("(\r\n|\r|\n|\n\r)", "") : title;//去掉标题里面的回车
        textPrintModel.setTitle(title);
        float itemNum = textView.getPaperLength();
        // Preset millimetre lengths become the model constants. Any other length is stored as
        // whole centimetres, so 255 becomes 25; applyModel reads it back the same way.
        int binderLength = itemNum == 210 ? TextPrintModel.PAGE_LENGTH_A4 : itemNum == 148 ? TextPrintModel.PAGE_LENGTH_A5 : itemNum == 185 ? TextPrintModel.PAGE_LENGTH_16K : (itemNum == 130 ? TextPrintModel.PAGE_LENGTH_32K : ((int) itemNum / 10));
        textPrintModel.setPageLength(binderLength);
        List<TextAttrModel> textAttrModels = new ArrayList<>();
        TextAttrModel textAttrModel = new TextAttrModel();
        if (font != null) {
            textAttrModel.setFontName(font.getFontName());
        }
        // One attribute spans the whole text from 0 to contentLen, carrying the font name and the
        // view's current size.
        textAttrModel.setFontSize(textView.getTextSizePer());
        textAttrModel.setStart(0);
        textAttrModel.setEnd(contentLen);
        textAttrModels.add(textAttrModel);
        textPrintModel.setTextAttrJson(JsonUtils.toJson(textAttrModels));
        textPrintModel.setUserId(UserManager.getInstance().getLoginResult().userId);
        return textPrintModel;
    }


    public void scheduleTextSize(int textSize) {
        LogUtils.e("===onTxtSizeSelected===" + textSize);
        // Removing pending what=1 messages leaves only the latest request. For example, calls with
        // 20 at 0 ms and 24 at 200 ms apply only 24, at about 700 ms.
        handler.removeMessages(1);
        Message message = new Message();
        message.what = 1;
        message.arg1 = textSize;
        handler.sendMessageDelayed(message, 500);
    }

    private void updateFontSelected() {
        FontModel font = getFontModel();
        // This only ever sets the indicator to selected. Default-id fonts and fonts named like the
        // def_font string leave it unchanged.
        if (font == null || font.getFontId() == FontModel.FONT_DEFAULT_ID || font.getFontName().equals(getString(R.string.def_font)))
            return;
        toolsView.setFontViewSelected(true);

    }

    public static TextHorizontalFragment newInstance(String content) {
        Bundle b = new Bundle();
        b.putString("content", content);
        TextHorizontalFragment fragment = new TextHorizontalFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void handleMessage(TextHorizontalFragment targetContext, Message msg) {
        // Only what=1, posted by scheduleTextSize, is handled. Other messages are ignored.
        switch (msg.what) {
            case 1:
                applyTextSize(msg.arg1);
                break;
        }
    }

    private void applyTextSize(int textSize) {
        LogUtils.e("===onTxtSizeSelected==handleMessage==" + textSize);
        textView.setTextSize(textSize);
    }
}

package cn.lanlavo.international.modules.vertical.v;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.edit.text.m.TextAttrModel;
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.modules.textattr.m.AgsUnderlineSpan;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.CustomEditText;

import toast.ToastUtils;
import app.textformat.FontSizeFragment;
import app.textformat.FontStyleFragment;
import presenter.PrintPreviewPresenter;
import app.font.select.FontSelectListener;
import app.font.select.TypefaceSpan;
import app.font.view.FontPagerFragment;
import keyboard.KeyboardListener;
import keyboard.KeyboardUtils;
import app.session.UserManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 竖向打印编辑页面
 */
public class VerticalPrintEditActivity extends MvpActivity<PrintPreviewPresenter> implements View.OnClickListener, FontSelectListener, FontSizeFragment.FontSizeListener,
                        FontStyleFragment.FontStyleListener, CustomEditText.SelectionChangedListener {

    private CustomEditText editText;
    private ImageView fontButton;
    private ImageView sizeButton;
    private ImageView styleButton;
    private RelativeLayout panelContainer;// 标题下的字体样式 界面
    private ImageView keyboardButton;
    private ImageView arrowView;
    private FontModel selectedFont;
    private int fontSizeProgress = 0;
    private FrameLayout fragmentContainer;
    private boolean draftSaveRequested;
    private boolean keyboardVisible = false;// 键盘是否显示
    private PrintHandler handler;
    private int pageIndex = 0;
    private float normalTextSize = 58;

    public void saveDraft() {
        TextPrintModel printModel = buildPrintModel();
        String json2 = JsonUtils.toJson2(printModel);
        if (!TextUtils.isEmpty(json2)) {
            PreferenceUtils.setVerticalTextPrintDraft(json2);
        }
    }

    private TextPrintModel buildPrintModel() {
        Spanned text = editText.getText();
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        CharacterStyle[] characterStyles = text.getSpans(0, editText.length(), CharacterStyle.class);
        if (characterStyles == null) {
            return null;
        }

        List<TextAttrModel> attrs = new ArrayList<TextAttrModel>();

        for (CharacterStyle style : characterStyles) {
            // find the proper attr model
            TextAttrModel attr = null;
            for (TextAttrModel model : attrs) {
                if (text.getSpanStart(style) == model.getStart() && text.getSpanEnd(style) == model.getEnd()) {
                    attr = model;
                    break;
                }
            }
            if (attr == null) {
                attr = new TextAttrModel();
                attrs.add(attr);
            }
            attr.setStart(text.getSpanStart(style));
            attr.setEnd(text.getSpanEnd(style));

            if (style instanceof StyleSpan) {
                if (((StyleSpan) style).getStyle() == Typeface.BOLD) {
                    attr.setIsBold(1);
                } else if (((StyleSpan) style).getStyle() == Typeface.ITALIC) {
                    attr.setIsItalic(1);
                } else if (((StyleSpan) style).getStyle() == Typeface.BOLD_ITALIC) {
                    attr.setIsBold(1);
                    attr.setIsItalic(1);
                }
            }
            if (style instanceof AgsUnderlineSpan) {// special for underline
                attr.setIsUnderline(1);
            }

            if (style instanceof RelativeSizeSpan){
                attr.setFontSize(((RelativeSizeSpan) style).getSizeChange() * 25);
            }

            if (style instanceof TypefaceSpan){
                String family = ((TypefaceSpan) style).getFamily();
                if(!TextUtils.isEmpty(family)){
                    attr.setFontName(family.replaceAll(".ttf", ""));
                }
            }

            if (attr.getIsBold() == 0 && attr.getIsItalic() == 0 && attr.getIsUnderline() == 0 && attr.getFontSize() <= 0 && TextUtils.isEmpty(attr.getFontName())) {
                attrs.remove(attr);
            }

        }

        //attr merge
        List<TextAttrModel> delList =  new ArrayList<>();
        for (int i=0, size = attrs.size(); i < size; ){
            TextAttrModel curr = attrs.get(i);
            if (++i < size) {
                TextAttrModel next = attrs.get(i);
                if (curr.getEnd() == next.getStart() && curr.getIsBold() == next.getIsBold() && curr.getIsItalic() == next.getIsItalic() && curr.getIsUnderline() == next.getIsUnderline()
                        && curr.getFontSize() == next.getFontSize() && (curr.getFontName() != null && curr.getFontName().equals(next.getFontName()))) {
                    //合并属性
                    next.setStart(curr.getStart());
                    //当前实体需要删除
                    delList.add(curr);
                }
            }
        }
        attrs.removeAll(delList);

        TextPrintModel printModel = new TextPrintModel();
        printModel.setUserId(UserManager.getInstance().getLoginResult().userId);
        printModel.setPrintType(0);
        String printText = text.toString();
        printModel.setText(printText);
        printModel.setPlatform(1);
        printModel.setGravity(this.editText.getTextGravity());
        String temp = printText;
        temp = temp.length() >= 10 ? temp.substring(0, 10) : temp;
        temp = TextUtils.isEmpty(temp) ? temp : temp.replaceAll("(\r\n|\r|\n|\n\r)", "");
        printModel.setTitle(temp);
        temp = printText;
        temp = temp.length() >= 100 ? temp.substring(10, 100) : (temp.length() >= 10 ? temp.substring(10, temp.length()) : "");
        printModel.setShortText(temp);
        printModel.setTextAttrJson(JsonUtils.toJson2(attrs));
        return printModel;
    }

    private float dipToPx(float dipValue, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    @NonNull
    private InputFilter createTextFilter() {
        return new InputFilter() {
            private boolean containsNonBmp(String text) {
                Matcher localMatcher = Pattern.compile("[^\\u0000-\\uFFFF]").matcher(text);
                return localMatcher.find();
            }

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (containsNonBmp(source.toString())) {
                    return "";
                } else {
                    return source;
                }
            }
        };
    }

    @NonNull
    private KeyboardListener createKeyboardListener() {
        KeyboardListener keyboardListener = new KeyboardListener(this) {
            @Override
            public void onKeyboardVisibilityChanged(boolean isShow, @Nullable final KeyboardInfo keyboardInfo) {
                if (isShow) {
                    hidePanelAndSetKeyboardCloseIcon();
                    keyboardVisible = true;
                } else {
                    //隐藏键盘 软件盘中复原图标
                    showKeyboardIcon();
                    keyboardVisible = false;
                }
            }
        };
        return keyboardListener;
    }

    private void hidePanel() {
        ObjectAnimator propertyAnimator = ObjectAnimator.ofFloat(panelContainer, "alpha", 1, 0).setDuration(300L);
        propertyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator2) {
                panelContainer.setVisibility(View.INVISIBLE);
                super.onAnimationEnd(animator2);
            }
        });
        propertyAnimator.start();
    }

    private void showKeyboardIcon() {
        keyboardButton.setImageResource(R.drawable.icon_keyboard_show);
    }

    private void showFontPanel() {
        resetTabIcons();
        if (panelContainer.getVisibility() == View.VISIBLE && currentFragment instanceof FontPagerFragment) {
            hidePanel();
            return;
        }
        fontButton.setImageResource(R.mipmap.tab_icon_typeface_black);
        //动态改变fragment的布局参数
        RelativeLayout.LayoutParams fragmentContainerParams = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
        fragmentContainerParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        fragmentContainerParams.rightMargin = 0;
        replaceFragment(new FontPagerFragment(), 0, 0);
        panelContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isActivityInactivation()){
                    return;
                }
                showPanel();
            }
        }, 100);
    }

    private void showStylePanel() {
        resetTabIcons();
        if (panelContainer.getVisibility() == View.VISIBLE && currentFragment instanceof FontStyleFragment) {
            hidePanel();
            return;
        }
        styleButton.setImageResource(R.mipmap.tab_icon_style_black);
        //动态改变fragment的布局参数
        final RelativeLayout.LayoutParams fragmentContainerParams = (RelativeLayout.LayoutParams)fragmentContainer.getLayoutParams();
        fragmentContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        fragmentContainerParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, panelContainer.getMeasuredWidth() - styleButton.getX() - dipToPx(75, this), getResources().getDisplayMetrics());

        FontStyleFragment fragment = new FontStyleFragment();
        Bundle b = new Bundle();
        b.putBoolean("withoutUnderLine", true);
        fragment.setArguments(b);
        replaceFragment(fragment, 0, 0);
        showPanel();
    }

    private void showSizePanel() {
        resetTabIcons();
        if (panelContainer.getVisibility() == View.VISIBLE && currentFragment instanceof FontSizeFragment) {
            hidePanel();
            return;
        }
        sizeButton.setImageResource(R.mipmap.tab_icon_size_black);
        //动态改变fragment的布局参数
        RelativeLayout.LayoutParams fragmentContainerParams = (RelativeLayout.LayoutParams)fragmentContainer.getLayoutParams();
        fragmentContainerParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        fragmentContainerParams.rightMargin = 0;
        replaceFragment(new FontSizeFragment(), 0, 0);
        showPanel();
    }

    @Override
    public boolean[] getStyles() {
        return editText.getTxtAttrsStatus();
    }

    @Override
    public int getFontSize() {
        return fontSizeProgress;
    }

    @Override
    protected PrintPreviewPresenter createPresenter() {
        return new PrintPreviewPresenter(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_vertical_print_edit;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViewById() {
        //    头部
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.icon_back);
        back.setOnClickListener(this);
        TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_complete.setVisibility(View.VISIBLE);
        tv_complete.setText(getString(R.string.preview));
        tv_complete.setTextColor(getResources().getColor(R.color.app_head_title));
        tv_complete.setOnClickListener(this);
        View layout_title = (View) findViewById(R.id.layout_title);
        layout_title.setVisibility(View.VISIBLE);
        setTitle(getViewString(R.string.text_vertical_print_edit));
        ImageView save = (ImageView) findViewById(R.id.iv_save_activity_vertical_print_edit);
        save.setVisibility(View.GONE);
        ImageView completeImage = (ImageView) findViewById(R.id.iv_complete);
        completeImage.setImageResource(R.drawable.icon_title_print);
        completeImage.setVisibility(View.GONE);

        editText = (CustomEditText) findViewById(R.id.et_content_activity_vertical_print_edit); // 编辑的内容

        editText.setSelectionChangedListener(this);

        InputFilter filter = this.createTextFilter();
        editText.setFilters(new InputFilter[]{filter});

        normalTextSize = editText.getTextSize();

        fontButton = (ImageView) findViewById(R.id.iv_font_activity_vertical_print_edit); // 字体
        fontButton.setOnClickListener(this);

        sizeButton = (ImageView) findViewById(R.id.iv_size_activity_vertical_print_edit); // 字号
        sizeButton.setOnClickListener(this);
        styleButton = (ImageView) findViewById(R.id.iv_tilt_activity_vertical_print_edit); // 样式
        styleButton.setOnClickListener(this);

        keyboardButton = (ImageView) findViewById(R.id.iv_keyboard_activity_vertical_print_edit); // 关闭键盘
        keyboardButton.setOnClickListener(this);

        arrowView = (ImageView) findViewById(R.id.iv_arrow_activity_vertical_print_edit);// 上面的小三角

        fragmentContainer = (FrameLayout) findViewById(R.id.layout_container); // 字体、大小、样式的 主要面板
        panelContainer = (RelativeLayout) findViewById(R.id.rl_container_activity_vertical_print_edit); // 标题下的字体大小 界面
        panelContainer.setVisibility(View.INVISIBLE);//初始为不显示

        KeyboardListener keyboardListener = this.createKeyboardListener();
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);// 键盘控制

        findViewById(R.id.iv_keyboard_activity_vertical_print_edit).setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setDataToView() {

    }

    @Override
    public void finishUI() {
        if (panelContainer.getVisibility() == View.VISIBLE) { // 字体 大小等面板 显示时
            hidePanel();
            resetTabIcons();
        } else {
            if (!TextUtils.isEmpty(editText.getText())) {
                DialogUtils.showCancelableMessageDialog(this, getString(R.string.text_print_draft_local), new DialogUtils.DialogListener() {
                    @Override
                    public void onNoBtnClick(Dialog dialog) {
                        super.onNoBtnClick(dialog);
                        onBackPressed();
                    }

                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        draftSaveRequested = true;
                        saveDraft();
                        onBackPressed();
                    }
                }, true);
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    public FontModel getFontModel() {
        if (this.selectedFont == null) {
            this.selectedFont = new FontModel();
            this.selectedFont.setFontId(-1);// 无字体
        }
        return selectedFont;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void toggleStyle(int style) {
        editText.applyStyle(style);
    }

    @Override
    public void setFontSize(int progress) {
        editText.setSizeSeekButton(progress / 25f);
        fontSizeProgress = progress;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishUI();
                break;
            case R.id.tv_complete:
                if(TextUtils.isEmpty(editText.getText())){
                    ToastUtils.showMessage(BaseApplication.getInstance(), getViewString(R.string.please_input_txt));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("textPrintModel", buildPrintModel());
                bundle.putFloat("normalTextSize", normalTextSize);
                startActivity(VerticalPrintPreViewActivity.class, bundle);
                break;
            case R.id.iv_font_activity_vertical_print_edit: // 字体 其余view的crl_id都是在上面findViewById设置
                moveArrowTo(v);
                showFontPanel();
                break;
            case R.id.iv_size_activity_vertical_print_edit:
                moveArrowTo(v);
                showSizePanel();
                break;
            case R.id.iv_tilt_activity_vertical_print_edit:
                moveArrowTo(v);
                showStylePanel();
                break;
            case R.id.iv_keyboard_activity_vertical_print_edit:
            case R.id.keyboard_clickView_activity_vertical_print_edit:
                showKeyboard();
                break;
        }
    }

    private void resetTabIcons() {
        fontButton.setImageResource(R.mipmap.tab_icon_typeface_gray);
        sizeButton.setImageResource(R.mipmap.tab_icon_size_gray);
        styleButton.setImageResource(R.mipmap.tab_icon_style_gray);
    }

    private void moveArrowTo(View v) {
        arrowView.setX(v.getX() + v.getWidth() / 2 - arrowView.getWidth() / 2);
        arrowView.setY(arrowView.getY());
    }


    private void showPanel() {
        if (keyboardVisible) {
            KeyboardUtils.hideKeyboard(this, editText);// 隐藏键盘
            //延迟弹出panel
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isActivityInactivation()){
                        return;
                    }
                    panelContainer.setVisibility(View.VISIBLE);
                    // 标题下的那个字体大小样式 背景有透明度变化的动画
                    ObjectAnimator.ofFloat(panelContainer, "alpha", 0, 1).setDuration(300L).start();
                }
            }, 300L);
        } else {
            panelContainer.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(panelContainer, "alpha", 0, 1).setDuration(300L).start();
        }
    }

    // 隐藏panel，键盘图标关闭
    private void hidePanelAndSetKeyboardCloseIcon() {
        if (panelContainer.getVisibility() == View.VISIBLE) {
            panelContainer.setVisibility(View.GONE);
            hidePanel();
            resetTabIcons();
        }
        keyboardButton.setImageResource(R.drawable.icon_keyboard_close);
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(this); // 显示键盘
    }

    private void placeCursorAtEnd() {
        //移动光标到最后
        this.editText.setSelection(this.editText.getText().length());
        this.progressHide();
        this.editText.setNeedChangeTypeface(true);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {

    }

    private void savePrintModel(TextPrintModel printModel) {
        this.mvpPresenter.setTextPrintModel(printModel);
        fillEditorFromModel(printModel);

    }

    private void fillEditorFromModel(final TextPrintModel printModel) {
        if (printModel == null) {
            return;
        }
        this.progressShow("");
        this.editText.disableTypefaceChange();
        this.editText.setText(printModel.getText());
        this.editText.setTextGravity(printModel.getGravity());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(isActivityInactivation()){
                    return;
                }
                ArrayList<TextAttrModel> attrModels = JsonUtils.fromJsonList(printModel.getTextAttrJson(), TextAttrModel.class);
                if (attrModels == null) {
                    handler.sendEmptyMessage(PrintHandler.MSG_WHAT_NOTIFY_OPERATION_FINISHED);
                    return;
                }

                for (TextAttrModel model : attrModels) {
                    if (model == null) {
                        continue;
                    }
                    Message msg = new Message();
                    msg.what = PrintHandler.MSG_WHAT_APPLY_ATTR_TO_EDITOR;
                    msg.obj = model;
                    handler.sendMessage(msg);
                }
                handler.sendEmptyMessage(PrintHandler.MSG_WHAT_NOTIFY_OPERATION_FINISHED);
            }
        }).start();

    }

    private void checkLocalDraft() {
        String json = PreferenceUtils.getVerticalTextPrintDraft();
        if (!TextUtils.isEmpty(json)) {
            final TextPrintModel printModel = JsonUtils.fromJson2(json, TextPrintModel.class);
            if (printModel != null && !TextUtils.isEmpty(printModel.getText())) {
                DialogUtils.showCancelableMessageDialog(this, getString(R.string.msg_dialog_find_local_text_draft), new DialogUtils.DialogListener() {
                    @Override
                    public void onNoBtnClick(Dialog dialog) {
                        super.onNoBtnClick(dialog);
                        PreferenceUtils.setVerticalTextPrintDraft("");
                    }

                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        savePrintModel(printModel);
                        PreferenceUtils.setVerticalTextPrintDraft("");
                    }
                }, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new PrintHandler(this);

        this.checkLocalDraft();
    }

    @Override
    protected void onDestroy() {
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onFontSelected(FontModel font, int pageIndex) {
        this.selectedFont = font;
        this.pageIndex = pageIndex;
        Typeface typeface = AppUtils.loadTypefaceOrDefault(font.getFontName());
        editText.applyTypefaceSpan(typeface, font.getFontName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        this.saveDraft();
    }


    private static class PrintHandler extends Handler {
        public static final int MSG_WHAT_APPLY_ATTR_TO_EDITOR = 1004;
        public static final int MSG_WHAT_NOTIFY_OPERATION_FINISHED = 1003;
        WeakReference<VerticalPrintEditActivity> activityRef;

        PrintHandler(VerticalPrintEditActivity activity) {
            this.activityRef = new WeakReference<VerticalPrintEditActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VerticalPrintEditActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_WHAT_APPLY_ATTR_TO_EDITOR:
                    if (msg.obj instanceof TextAttrModel) {
                        activity.applyAttrToEditor((TextAttrModel) msg.obj);
                    }
                    break;
                case MSG_WHAT_NOTIFY_OPERATION_FINISHED:
                    activity.placeCursorAtEnd();
                    break;
            }
            super.handleMessage(msg);
        }

    }

    private void applyAttrToEditor(TextAttrModel model) {
        this.editText.setSelection(model.getStart(), model.getEnd());
        if (model.getIsBold() == 1) {
            this.editText.applyStyle(0);
        }
        if (model.getIsItalic() == 1) {
            this.editText.applyStyle(1);
        }
        if (model.getIsUnderline() == 1) {
            this.editText.applyStyle(2);
        }

        float progress = model.getFontSize() / 25;
        if (progress > 0f){
            this.editText.setSizeSeekButton(progress);
        }

        if (!TextUtils.isEmpty(model.getFontName())) {
            Typeface typeface = AppUtils.loadTypefaceOrDefault(model.getFontName());
            this.editText.applyTypefaceSpan(typeface, model.getFontName());
        }

    }
}

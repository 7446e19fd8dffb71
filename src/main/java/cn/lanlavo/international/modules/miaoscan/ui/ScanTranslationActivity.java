/*
 * Translates text from one chosen language into another and lets the user copy or print the
 * result. The source text comes through the "transFrom" extra; the presenter loads the language
 * list and answers with showTranslateTypes, which picks default languages and only then enables
 * the translate button. Popups anchored on the two language areas change fromType or toType, the
 * swap button exchanges them with a slide animation, and a translation request sends the text and
 * both type codes to the presenter, whose result fills the target box. Print passes the source and
 * result texts to the print preview.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.scan.TranslatePresenter;
import app.scan.view.TranslateTypeView;
import app.util.DensityUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.miaoscan.m.TranslateTypeModel;
import cn.lanlavo.international.modules.miaoscan.ui.print.ScanPrintPreviewActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻译界面
 */
public class ScanTranslationActivity extends MvpActivity<TranslatePresenter> implements View.OnClickListener, TranslateTypeView {

    /**
     * 翻译定义模型
     */
    private TranslateTypeModel fromType;
    /**
     * Like fromType, null until showTranslateTypes picks a default.
     */
    private TranslateTypeModel toType;
    private EditText fromEdit;
    private EditText toEdit;
    private TextView fromButton;
    private TextView toButton;
    private View fromLayout;
    private View toLayout;

    public static Bundle newArguments(String transFrom) {
        Bundle bundle = new Bundle();
        bundle.putString("transFrom", transFrom);
        return bundle;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_scan_translation;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViewById() {
        setTitle(R.string.translate);
        String transFrom = getIntent().getStringExtra("transFrom");
        ImageView printButton = findViewById(R.id.iv_complete);
        printButton.setImageResource(R.drawable.nav_print);
        printButton.setOnClickListener(this);
        fromEdit = findViewById(R.id.etTransFrom);
        toEdit = findViewById(R.id.etTransTo);
        // The text arrives through the "transFrom" extra and can still be edited before
        // translating.
        fromEdit.setText(transFrom);
        fromButton = findViewById(R.id.btnTransFrom);
        toButton = findViewById(R.id.btnTransTo);
        // The two language buttons are already assigned above, and updateLanguageLabels writes to
        // them once the types arrive.
        mvpPresenter.loadTranslateTypes();
        fromLayout = findViewById(R.id.flTransFrom);
        toLayout = findViewById(R.id.flTransTo);
        fromLayout.setOnClickListener(this);
        toLayout.setOnClickListener(this);
        findViewById(R.id.btnCopy).setOnClickListener(this);
        exchangeButton = findViewById(R.id.btnExchange);
        exchangeButton.setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * 初始化Presenter
     *
     * @return Presenter
     */
    @Override
    protected TranslatePresenter createPresenter() {
        return new TranslatePresenter(this);
    }

    /**
     * 完成界面逻辑.
     */
    @Override
    public void finishUI() {
        finish();
    }

    /**
     * 管理翻译定义模型
     *
     * @param types
     */
    @Override
    public void showTranslateTypes(List<TranslateTypeModel> types) {
        // Fewer than two types leaves the labels empty and the translate button without a
        // listener.
        if (types == null || types.size() < 2) {
            return;
        }
        if (fromType == null) {
            // Defaults are only set while a side is still null, so a later reload keeps the user's
            // choices.
            fromType = types.get(0);
        }
        if (toType == null) {
            // The target defaults to the type with code "en" and otherwise to the second entry;
            // for types [zh, ja, en] from is zh and to is en, for [zh, ja] to is ja.
            toType = types.get(1);
            for (TranslateTypeModel typeModel : types) {
                if ("en".equals(typeModel.getType())) {
                    toType = typeModel;
                    break;
                }
            }
        }
        updateLanguageLabels();
        // Translate is only wired once both types are set, so the fromType and toType calls in
        // onClick have values.
        findViewById(R.id.btnTranslate).setOnClickListener(this);
    }

    @Override
    public void showSourceLang(String lang) {
        progressHide();
        showToast(lang);
    }

    @Override
    public void showTargetLang(String result) {
        toEdit.setText(result);
        progressHide();
    }

    @Override
    public void showTranslateError(String message) {
        // An error shows its message and then closes the screen.
        showToast(message);
        finishUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_complete:
                doPrint();
                break;
            case R.id.flTransFrom:
                // The selected state marks the open popup; the popup's dismiss listener clears it
                // on both buttons.
                fromButton.setSelected(!fromButton.isSelected());
                showLanguagePopup(v, mvpPresenter.getTranslateTypes());
                break;
            case R.id.flTransTo:
                toButton.setSelected(!toButton.isSelected());
                List<TranslateTypeModel> modelList = mvpPresenter.getTranslateTypes();
                if (modelList == null) {
                    return;
                }
                // Works on a copy so the presenter's list is not changed, and drops the first
                // entry so it cannot be chosen as the target.
                List<TranslateTypeModel> targetTypes = new ArrayList<>(modelList);
                if (!targetTypes.isEmpty()) {
                    targetTypes.remove(0);
                }
                showLanguagePopup(v, targetTypes);
                break;
            case R.id.btnTranslate:
                // Empty source text only shows a toast; the text is sent untrimmed otherwise.
                if(TextUtils.isEmpty(fromEdit.getText().toString())){
                    showToast(R.string.scan_no_translation_toast);
                    return;
                }
                progressShow();
                mvpPresenter.translateDoc(fromEdit.getText().toString(), fromType.getType(), toType.getType());
                break;
            case R.id.btnCopy:
                copyResult();
                break;
            case R.id.btnExchange:
                exchangeLanguages();
                break;
        }
    }

    private void copyResult() {
        String text = toEdit.getText().toString();
        // An empty result is not copied and shows no message.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (cmb == null) {
            showToast("System Error");
            return;
        }
        String clipLabel = "text";
        ClipData clipData = ClipData.newPlainText(clipLabel, text);
        cmb.setPrimaryClip(clipData);
        showToast(getString(R.string.copy_success));
    }

    private View exchangeButton;

    private void exchangeLanguages() {
        // The swap is skipped when no source type is set or its type id is zero or less.
        if (fromType == null || fromType.getTypeId() <= 0) {
            return;
        }
        // fromType is copied first, because fromType is overwritten on the next line; the copy
        // becomes the new target.
        TranslateTypeModel tempModel = fromType.copy();
        fromType = toType;
        toType = tempModel;
        // Both labels slide in at once; the text changes after 200 ms, before the 300 ms slide
        // ends, and only if the activity is still active.
        slideInFrom();
        slideInTo();

        fromButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                updateLanguageLabels();
            }
        }, 200L);
    }

    private void slideInFrom() {
        AnimationSet animationSet = new AnimationSet(false);

        // Starts half of toLayout's width to the right and slides back to its place over 300 ms;
        // with a width of 400 px it starts at +200 px.
        TranslateAnimation translateAnimation = new TranslateAnimation(toLayout.getWidth() / 2F, 0, 0, 0);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);
        // Fill-after keeps the label at the animation's end position.
        animationSet.setFillAfter(true);

        fromButton.startAnimation(animationSet);
    }

    private void slideInTo() {
        AnimationSet animationSet = new AnimationSet(false);

        // Mirrors slideInFrom: with a width of 400 px this starts at -200 px and slides right into
        // place.
        TranslateAnimation translateAnimation = new TranslateAnimation(-toLayout.getWidth() / 2F, 0, 0, 0);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);

        toButton.startAnimation(animationSet);
    }

    private void updateLanguageLabels() {
        // Skipped until both types are set.
        if (fromType == null || toType == null) {
            return;
        }
        fromButton.setText(fromType.getName());
        toButton.setText(toType.getName());
    }

    private PopupWindow showLanguagePopup(final View anchor, List<TranslateTypeModel> types) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_scan_translate_type_list, null);
        // Measuring with unspecified specs gives the content its natural size before the popup is
        // shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);

        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(ScanTranslationActivity.this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        final TranslateTypeAdapter translateTypeAdapter = new TranslateTypeAdapter(types);
        recyclerView.setAdapter(translateTypeAdapter);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fromButton.setSelected(false);
                toButton.setSelected(false);
            }
        });
        translateTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TranslateTypeModel translateTypeModel = translateTypeAdapter.getItem(position);
                // The anchor's tag decides which side changes: "from" sets fromType, "to" sets
                // toType, and any other tag changes neither.
                if ("from".equals(anchor.getTag())) {
                    fromType = translateTypeModel;
                } else if ("to".equals(anchor.getTag())) {
                    toType = translateTypeModel;
                }

                updateLanguageLabels();
                popupWindow.dismiss();
            }
        });

        // A background drawable is set along with outside touch so a tap outside the popup
        // dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch go on to the popup's normal handling.
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.AnimScaleAlpha);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // x is the anchor's left edge plus half its width minus 85 dp; an anchor at 100 px, 300 px
        // wide, at density 2 gives 100 + 150 - 170 = 80. y is 20 px below the anchor's bottom.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - DensityUtils.dpToPx(mContext, 85.0F), location[1] + anchor.getMeasuredHeight() + 20);
        return popupWindow;
    }

    private void doPrint() {
        // Prints the source and result texts as they stand in the two boxes, even if the result is
        // empty.
        startActivity(ScanPrintPreviewActivity.class,
                ScanPrintPreviewActivity.createTranslateBundle(fromEdit.getText().toString(),
                        toEdit.getText().toString()));
    }

    private static class TranslateTypeAdapter extends BaseQuickAdapter<TranslateTypeModel, BaseViewHolder> {

        TranslateTypeAdapter(@Nullable List<TranslateTypeModel> data) {
            super(R.layout.pop_scan_translate_type_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TranslateTypeModel item) {
            // Each row shows only the language name.
            helper.setText(R.id.tvName, item.getName());
        }
    }
}

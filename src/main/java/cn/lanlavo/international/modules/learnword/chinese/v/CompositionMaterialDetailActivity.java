/*
 * Shows one composition material article with its title, grade and type tags, print count and
 * body, plus a second copy of the same content in the preview views. findViewById reads the saved
 * font level and finds both sets of views. setDataToView records the base text sizes, asks the
 * presenter for the article and applies the zoom, and the presenter hands the result to
 * showArticle, which fills both copies. The header buttons either open the print preview with the
 * loaded article or toggle a font size panel whose fragment reports back through the
 * FontSizeChangeListener methods. A type 1 RefreshCompositionEvent for this article raises the
 * shown print count.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.RefreshCompositionEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleMaterialDetailModel;
import cn.lanlavo.international.utils.PreferenceUtils;
import config.DisplayConfig;
import learnword.chinese.presenter.ArticleMaterialDetailPresenter;
import fontsize.FontSizeDialogFragment;
import app.util.DensityUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompositionMaterialDetailActivity extends MvpActivity<ArticleMaterialDetailPresenter> implements View.OnClickListener, FontSizeDialogFragment.FontSizeChangeListener {
    private LinearLayout printLayout, bgLayout, fontSizeLayout;
    private float titleTextSize, contentTextSize;
    private TextView titleView, printCountView, contentView;
    private LinearLayout tagsLayout;
    private ArticleMaterialDetailModel article;
    private FontSizeDialogFragment fragment;
    /**
     * Multiplier applied to the base text sizes, computed as 1 + level / 10, so the default level
     * 4 gives 1.4.
     */
    private float fontZoom = 1;
    /**
     * Level read from preferences at startup, defaulting to 4. It seeds the font panel and is what
     * getFontAdjust returns.
     */
    private int fontSizeLevel = 0;

    private LinearLayout previewLayout;
    private TextView previewTitleView, previewPrintCountView, previewContentView;
    private LinearLayout previewTagsLayout;
    private float previewTitleTextSize, previewContentTextSize;

    /**
     * Builds the bundle for starting this screen. setDataToView reads the same articleId key and
     * loads nothing when it is 0 or missing.
     */
    public static Bundle newArguments(long articleId) {
        Bundle bundle = new Bundle();
        bundle.putLong("articleId", articleId);
        return bundle;
    }

    @Override
    protected ArticleMaterialDetailPresenter createPresenter() {
        return new ArticleMaterialDetailPresenter(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_composition_material_detail;
    }

    @Override
    protected void findViewById() {
        fontSizeLevel = PreferenceUtils.getCommonIntWithDefault(DisplayConfig.getFontSizeKey(), 4);
        // each font level adds 10% to the base text size
        fontZoom = 1 + fontSizeLevel * 1.0f / 10;
        initPreviewViews();
        printLayout = findViewById(R.id.ll_print);
        ImageView ivComplete = findViewById(R.id.iv_complete);
        ivComplete.setImageResource(R.drawable.note_icon_print);
        ivComplete.setOnClickListener(this);
        ImageView ivHistory = findViewById(R.id.iv_history);
        ivHistory.setVisibility(View.VISIBLE);
        ivHistory.setImageResource(R.drawable.web_icon_aa);
        ivHistory.setOnClickListener(this);
        bgLayout = findViewById(R.id.ll_bg);
        fontSizeLayout = findViewById(R.id.ll_font_size);
        findViewById(R.id.includeHeadBottomLine).setVisibility(View.GONE);
        titleView = findViewById(R.id.tv_composition_title);
        tagsLayout = findViewById(R.id.ll_tags_layout);
        printCountView = findViewById(R.id.tv_print_count);
        contentView = findViewById(R.id.tv_content);
        View rootView = findViewById(R.id.scroll_view_content_layout);
        // Touching the article body closes an open font panel and clears the toggle's selected
        // state. Returning false lets the touch still reach the scroll view.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fontSizeLayout.getVisibility() == View.VISIBLE) {
                    fontSizeLayout.setVisibility(View.GONE);
                    bgLayout.setSelected(false);
                }
                return false;
            }
        });

    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {

    }

    private void initPreviewViews() {
        previewLayout = findViewById(R.id.ll_print_preview);
        previewTitleView = findViewById(R.id.tv_composition_title_preview);
        previewTagsLayout = findViewById(R.id.ll_tags_layout_preview);
        previewPrintCountView = findViewById(R.id.tv_print_count_preview);
        previewContentView = findViewById(R.id.tv_content_preview);
        previewTitleTextSize = previewTitleView.getTextSize();
        previewContentTextSize = previewContentView.getTextSize();
    }


    @Override
    protected void setListener() {

    }

    @Override
    protected void setDataToView() {
        // Captured before applyFontSize below, so these hold the unscaled layout sizes. The zoom
        // handlers multiply these rather than the current size: a 20 px title at level 4 becomes
        // 28 px, and moving to level 6 gives 32 px, not 28 × 1.6.
        titleTextSize = titleView.getTextSize();
        contentTextSize = contentView.getTextSize();
        Intent intent = getIntent();
        long articleId = intent.getLongExtra("articleId", 0);
        // A missing extra reads as 0, so nothing is loaded and article stays null.
        if (articleId > 0) {
            mvpPresenter.getArticleMaterialDetail(articleId);
        }
        applyFontSize(fontZoom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_complete:
                // article is set only by showArticle, so tapping print before the detail loads
                // does nothing.
                if (article == null) {
                    break;
                }
                Intent intent = new Intent(this, CompositionMaterialDetailPrintPreviewActivity.class);
                // The preview screen reads the article from the extra keyed by the model's simple
                // class name, so both sides rely on that key.
                intent.putExtra("articleId", article.getArticleId());
                intent.putExtra("fontZoom", fontZoom);
                intent.putExtra(ArticleMaterialDetailModel.class.getSimpleName(), article);
                startActivity(intent);
                break;
            case R.id.iv_history:
                // The selected state of bgLayout tracks whether the font panel is open. It is
                // flipped first, then the panel follows the old value.
                boolean selected = bgLayout.isSelected();
                bgLayout.setSelected(!selected);
                if (fragment == null) {
                    // The fragment is created only on the first open, with levels 1 to 8 and the
                    // startup level, and placed in fl_container. Later taps only show or hide its
                    // panel.
                    fragment = FontSizeDialogFragment.newInstance(1, 8, fontSizeLevel);
                    replaceFragment(fragment, R.id.fl_container, 0, 0);
                }
                if (selected) {
                    fontSizeLayout.setVisibility(View.GONE);
                } else {
                    fontSizeLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void showMessage(String message) {
        ToastUtils.showText(this, message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshCompositionEvent event) {
        if (article == null) {
            return;
        }
        // Only type 1 events for the loaded article count here. Only the on-screen count is
        // updated; the preview count keeps the value set in showArticle.
        if (event.getArticleId() == article.getArticleId() && event.getRefreshType() == 1) {
            article.setPrintCount(article.getPrintCount() + 1);
            printCountView.setText(String.valueOf(article.getPrintCount()));
        }
    }

    public void showArticle(ArticleMaterialDetailModel article) {
        this.article = article;
        titleView.setText(article.getTitle());
        contentView.setText(article.getContent());
        printCountView.setText(String.valueOf(article.getPrintCount()));
        previewTitleView.setText(article.getTitle());
        previewContentView.setText(article.getContent());
        previewPrintCountView.setText(String.valueOf(article.getPrintCount()));
        // Grade and type form at most two tags. An empty one is skipped but keeps its index, so a
        // type tag gets the left margin even when the grade is missing.
        List<String> tags = new ArrayList<>();
        tags.add(article.getGrade());
        tags.add(article.getType());
        // Cleared first so that a repeated showArticle call does not stack duplicate tags.
        tagsLayout.removeAllViews();
        previewTagsLayout.removeAllViews();
        int margin = DensityUtils.dp2px(this, 16);
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            if (!TextUtils.isEmpty(tag)) {
                TextView textView = createGreyTag();
                textView.setText(tag);
                TextView previewTextView = createBlackTag();
                previewTextView.setText(tag);
                tagsLayout.addView(textView);
                previewTagsLayout.addView(previewTextView);
                if (i > 0) {
                    // addView gave the tag LinearLayout params from its parent, so the cast holds.
                    // The same params object is then shared by the preview tag, giving both a 16
                    // dp left gap.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    params.leftMargin = margin;
                    textView.setLayoutParams(params);
                    previewTextView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Creates the on-screen tag: grey text on a light rounded fill. createBlackTag makes the
     * preview twin, with black text and a black outline.
     */
    private TextView createGreyTag() {
        TextView textView = new TextView(this);
        textView.setMinWidth(DensityUtils.dp2px(this, 43));
        textView.setTextColor(getResources().getColor(R.color.c_999999));
        textView.setBackground(getResources().getDrawable(R.drawable.shape_color_f4f4f4_corner_15));
        textView.setTextSize(11);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(DensityUtils.dp2px(this, 8), DensityUtils.dp2px(this, 4),
                DensityUtils.dp2px(this, 8), DensityUtils.dp2px(this, 5));
        return textView;
    }

    private TextView createBlackTag() {
        TextView textView = new TextView(this);
        textView.setMinWidth(DensityUtils.dp2px(this, 43));
        textView.setTextColor(getResources().getColor(R.color.black_deep));
        textView.setBackground(getResources().getDrawable(R.drawable.shape_stroke_black_corner_15));
        textView.setTextSize(11);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(DensityUtils.dp2px(this, 8), DensityUtils.dp2px(this, 4),
                DensityUtils.dp2px(this, 8), DensityUtils.dp2px(this, 5));
        return textView;
    }

    @Override
    public void onFontAdjustChanged(int fontAdjust) {
        // Saves the new level and sizes both texts from the base sizes, so level 8 gives 1.8 times
        // the layout size. The preview views and fontSizeLevel are left unchanged.
        fontZoom = 1 + fontAdjust * 1.0f / 10;
        PreferenceUtils.putCommonValue(DisplayConfig.getFontSizeKey(), fontAdjust);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * fontZoom);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize * fontZoom);
    }

    @Override
    public void onFontAdjustSelected(int fontAdjust) {
        fontZoom = 1 + fontAdjust * 1.0f / 10;
        PreferenceUtils.putCommonValue(DisplayConfig.getFontSizeKey(), fontAdjust);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * fontZoom);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize * fontZoom);
    }

    @Override
    public int getFontAdjust() {
        // Returns the level read in findViewById. Adjustments made through the panel do not change
        // it.
        return fontSizeLevel;
    }

    @Override
    public void setFontScale(int adjust) {

    }

    @Override
    public void onFontAdjustStarted(int adjust) {

    }

    @Override
    public boolean isFontScaleSupported() {
        // Tells the font fragment that scaling is not supported. setFontScale and
        // onFontAdjustStarted do nothing here.
        return false;
    }

    /**
     * Scales from the captured base sizes. It is called from setDataToView with the stored zoom.
     */
    private void applyFontSize(float fontZoom) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * fontZoom);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize * fontZoom);
    }

    @Override
    public int getAction() {
        return 3;
    }


}

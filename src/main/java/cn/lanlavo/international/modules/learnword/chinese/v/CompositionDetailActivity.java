/*
 * Shows one composition article in two matching sets of views, a main set and a preview set, and
 * keeps their text sizes in step under one shared zoom factor. The presenter loads the article by
 * the id in the launch intent and hands it to bindArticle, which fills both sets and rebuilds
 * their tag rows. Base text sizes are captured once in a posted Runnable, and every zoom change
 * multiplies those captured bases rather than the current sizes, so repeated adjustments do not
 * compound. The font slider writes its level to preferences, the print button opens a print
 * preview with the loaded article and current zoom, and an event-bus subscription raises the
 * displayed print count.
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

import config.DisplayConfig;
import device.DeviceManager;
import fontsize.FontSizeDialogFragment;
import learnword.chinese.presenter.CompositionDetailPresenter;
import app.util.DensityUtils;
import app.util.ToastUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.RefreshCompositionEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleDetailModel;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.customtextview.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：学习用字-作文详情页面
 **/
public class CompositionDetailActivity extends MvpActivity<CompositionDetailPresenter> implements View.OnClickListener, FontSizeDialogFragment.FontSizeChangeListener {
    /**
     * Stores the article id under "articleId", the same key setDataToView reads from the launching
     * intent's extras, so these arguments must be copied into that intent for the article to load.
     */
    public static Bundle createArguments(long articleId) {
        Bundle bundle = new Bundle();
        bundle.putLong("articleId", articleId);
        return bundle;
    }

    /**
     * Preview views mirror the main views; bindArticle and every zoom method update both sets
     * together, so a view added to one set needs its twin handled in the same places.
     */
    private TextView previewCommentView;
    private TextView previewTitleView;     // 作文标题
    private LinearLayout previewTagsLayout;
    private CustomTextView previewContentView;

    private TextView titleView;     // 作文标题
    private LinearLayout tagsLayout;
    private TextView printCountView;
    private CustomTextView contentView;

    private TextView commentView;
    private TextView titleCommentView;      // 标题下的评语
    private int printQuota;
    private LinearLayout bgLayout;
    private LinearLayout fontSizeLayout;   // 字号的布局
    private TextView previewTitleCommentView;

    /**
     * Created on the first tap of the font-size button and reused afterwards, so the fragment is
     * added to its container only once.
     */
    private FontSizeDialogFragment fontSizeFragment;

    /**
     * Multiplier applied to the captured base sizes; a level n gives 1 + n/10, so level 4 gives
     * 1.4.
     */
    private float fontZoom = 1;
    /**
     * Loaded from preferences in initData and passed to the slider as its starting value; slider
     * changes update fontZoom and preferences but not this field.
     */
    private int fontSizeLevel = 0;

    /**
     * Base sizes in pixels, read from the views in setDataToView's posted Runnable; they stay 0
     * until that Runnable runs.
     */
    private float previewTitleCommentTextSize;
    private float titleCommentTextSize;
    private float commentTextSize;
    private float contentTextSize;
    private float previewContentTextSize;
    private float titleTextSize;
    private float previewTitleTextSize;
    private float previewCommentTextSize;

    private ArticleDetailModel articleDetail;

    /**
     * Builds one grey 13sp tag for the main header, with 3dp top and 4dp bottom padding; the
     * preview version differs only in text colour.
     */
    private TextView createTitleTagView() {
        TextView titleTag = new TextView(this);
        titleTag.setTextColor(getResources().getColor(R.color.c_999999));
        titleTag.setTextSize(13);
        titleTag.setGravity(Gravity.CENTER);
        titleTag.setPadding(DensityUtils.dp2px(this, 0), DensityUtils.dp2px(this, 3), DensityUtils.dp2px(this, 0), DensityUtils.dp2px(this, 4));
        return titleTag;
    }

    private TextView createPreviewTagView() {
        TextView previewTitleTag = new TextView(this);
        previewTitleTag.setTextColor(getResources().getColor(R.color.black_deep));
        previewTitleTag.setTextSize(13);
        previewTitleTag.setGravity(Gravity.CENTER);
        previewTitleTag.setPadding(DensityUtils.dp2px(this, 0), DensityUtils.dp2px(this, 3), DensityUtils.dp2px(this, 0), DensityUtils.dp2px(this, 4));
        return previewTitleTag;
    }

    /**
     * Preview views are looked up here, from setDataToView, so bindArticle and applyTextZoom rely
     * on this having run first.
     */
    private void findPreviewViews() {
        previewTitleView = (TextView) findViewById(R.id.tv_composition_title_preview);
        previewTagsLayout = (LinearLayout) findViewById(R.id.ll_tags_layout_preview);
        previewContentView = (CustomTextView) findViewById(R.id.tv_content_preview);
        previewCommentView = (TextView) findViewById(R.id.tv_comment_preview);
        previewTitleCommentView = (TextView) findViewById(R.id.tv_title_comment_preview);
    }

    /**
     * Uses pixel units because the bases came from getTextSize, which returns pixels; setting them
     * with the default sp unit would scale them by display density a second time.
     */
    private void applyTextZoom(float fontZoom) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * fontZoom);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize * fontZoom);
        commentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentTextSize * fontZoom);
        titleCommentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleCommentTextSize * fontZoom);

        previewTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, previewTitleTextSize * fontZoom);
        previewContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, previewContentTextSize * fontZoom);
        previewCommentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, previewCommentTextSize * fontZoom);
        previewTitleCommentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, previewTitleCommentTextSize * fontZoom);
    }

    @Override
    public void setFontScale(int scale) {

    }

    @Override
    public void onFontAdjusted(int progress) {
        // The 1.0f forces float division: progress 3 gives 1 + 0.3 = 1.3, whereas integer division
        // would give 1 for every progress below 10.
        fontZoom = 1.0f + progress * 1.0f / 10;
        // Persisting the progress lets initData restore the same level the next time the page
        // opens.
        PreferenceUtils.putCommonValue(DisplayConfig.getFontSizeKey(), progress);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * fontZoom);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize * fontZoom);
        commentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentTextSize * fontZoom);
        titleCommentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleCommentTextSize * fontZoom);

        previewTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, previewTitleTextSize * fontZoom);
        previewContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, previewContentTextSize * fontZoom);
        previewCommentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, previewCommentTextSize * fontZoom);
        previewTitleCommentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, previewTitleCommentTextSize * fontZoom);
    }

    @Override
    public boolean isFontScaleSupported() {
        return false;
    }

    @Override
    public int getFontAdjust() {
        return fontSizeLevel;
    }

    @Override
    public void onFontAdjustChanged(int progress) {
        // Same calculation and persistence as onFontAdjusted, so either slider callback leaves the
        // page in the same state.
        fontZoom = 1.0f + progress * 1.0f / 10;
        PreferenceUtils.putCommonValue(DisplayConfig.getFontSizeKey(), progress);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * fontZoom);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize * fontZoom);
        commentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentTextSize * fontZoom);
        titleCommentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleCommentTextSize * fontZoom);

        previewTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, previewTitleTextSize * fontZoom);
        previewContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, previewContentTextSize * fontZoom);
        previewCommentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, previewCommentTextSize * fontZoom);
        previewTitleCommentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, previewTitleCommentTextSize * fontZoom);
    }

    @Override
    protected void findViewById() {
        // Derives the zoom from whatever fontSizeLevel holds at this point; a level of 0 gives a
        // zoom of 1.0.
        fontZoom = 1 + fontSizeLevel * 1.0f / 10;
        printQuota = DeviceManager.getInstance().getDevSeries();

        // The header's complete icon is reused as the print button, and its clicks are handled in
        // onClick.
        ImageView ivComplete = (ImageView) findViewById(R.id.iv_complete);
        ivComplete.setImageResource(R.drawable.note_icon_print);
        ivComplete.setOnClickListener(this);

        // The header's history icon is reused as the font-size button and made visible here.
        ImageView ivFontSize = (ImageView) findViewById(R.id.iv_history);
        ivFontSize.setVisibility(View.VISIBLE);
        ivFontSize.setImageResource(R.drawable.web_icon_aa);
        ivFontSize.setOnClickListener(this);

        bgLayout = (LinearLayout) findViewById(R.id.ll_bg);
        fontSizeLayout = (LinearLayout) findViewById(R.id.ll_font_size);

        View view = findViewById(R.id.includeHeadBottomLine);
        view.setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.tv_composition_title);
        tagsLayout = (LinearLayout) findViewById(R.id.ll_tags_layout);
        printCountView = (TextView) findViewById(R.id.tv_print_count);
        contentView = (CustomTextView) findViewById(R.id.tv_content);
        commentView = (TextView) findViewById(R.id.tv_comment);
        titleCommentView = (TextView) findViewById(R.id.tv_title_comment);

        // Touching the content while the font panel is open closes it and clears bgLayout's
        // selected state, so that state keeps matching the panel's visibility, which onClick uses
        // to toggle; returning false lets the scroll view still receive the touch.
        findViewById(R.id.scroll_view_content_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getFontSizeLayout(CompositionDetailActivity.this).getVisibility() == View.VISIBLE) {
                    getFontSizeLayout(CompositionDetailActivity.this).setVisibility(View.GONE);
                    getBgLayout(CompositionDetailActivity.this).setSelected(false);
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
        // Falls back to level 4, a zoom of 1.4, when no level has been stored.
        fontSizeLevel = PreferenceUtils.getCommonIntWithDefault(DisplayConfig.getFontSizeKey(), 4);
    }

    @Override
    protected CompositionDetailPresenter createPresenter() {
        return new CompositionDetailPresenter(this);
    }

    public void showMessage(String msg) {
        ToastUtils.showText(this, msg);
    }

    @Override
    public void applyFontSize(int fontSize) {

    }

    /**
     * Fills both view sets and rebuilds both tag rows in the order grade, form, the article's own
     * tags, then word count; the model is kept for printing and print-count updates.
     */
    public void bindArticle(ArticleDetailModel article) {
        this.articleDetail = article;

        titleView.setText(article.getTitle());
        contentView.setText(article.getContent());
        printCountView.setText(String.valueOf(article.getPrintCount()));

        commentView.setText(article.getComment());

        previewTitleView.setText(article.getTitle());
        previewContentView.setText(article.getContent());
        previewCommentView.setText(article.getComment());

        List<String> tags = new ArrayList<>();
        tags.add(article.getGrade());
        tags.add(article.getForm());
        // The article's tag list may be null, in which case only grade, form and word count are
        // offered.
        List<String> articleTags = article.getTags();
        if (articleTags != null) {
            tags.addAll(articleTags);
        }
        // A word count of 350 becomes "350" followed by the word_union string.
        tags.add(String.valueOf(article.getWordCount()).concat(getString(R.string.word_union)));

        // Clearing both rows first lets bindArticle run again without duplicating tags.
        tagsLayout.removeAllViews();
        previewTagsLayout.removeAllViews();
        int margin = DensityUtils.dp2px(this, 15);
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            // TextUtils.isEmpty also covers null, so a missing grade or form produces no tag.
            if (TextUtils.isEmpty(tag)) continue;
            TextView titleTagView = createTitleTagView();
            titleTagView.setText(tag);
            TextView previewTitleTagView = createPreviewTagView();
            previewTitleTagView.setText(tag);

            tagsLayout.addView(titleTagView);
            previewTagsLayout.addView(previewTitleTagView);

            // The margin check uses the list index, not the number of tags added, so if the grade
            // is empty and skipped, the first visible tag (the form) still gets the 15dp left
            // margin.
            if (i > 0) {
                // Layout params are read after addView, because the LinearLayout assigns its own
                // LayoutParams type when the view is added.
                LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) titleTagView.getLayoutParams();
                titleLayoutParams.leftMargin = margin;
                titleTagView.setLayoutParams(titleLayoutParams);

                LinearLayout.LayoutParams previewLayoutParams = (LinearLayout.LayoutParams) previewTitleTagView.getLayoutParams();
                previewLayoutParams.leftMargin = margin;
                previewTitleTagView.setLayoutParams(previewLayoutParams);
            }
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_composition_detail;
    }

    @Override
    protected void setDataToView() {
        findPreviewViews();

        // A missing extra reads as 0, and any id not above 0 skips loading, leaving the views
        // unfilled.
        long articleId = getIntent().getLongExtra("articleId", 0);
        if (articleId > 0) {
            mvpPresenter.loadArticleDetail(articleId);
        }

        // Posting defers the size capture to a later main-thread pass; the inactivation check
        // skips it if the activity has gone by then.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) return;
                titleTextSize = getTitleView(CompositionDetailActivity.this).getTextSize();
                commentTextSize = getCommentView(CompositionDetailActivity.this).getTextSize();
                contentTextSize = getContentView(CompositionDetailActivity.this).getTextSize();
                titleCommentTextSize = getTitleCommentView(CompositionDetailActivity.this).getTextSize();

                previewTitleTextSize = getPreviewTitleView(CompositionDetailActivity.this).getTextSize();
                previewCommentTextSize = getPreviewCommentView(CompositionDetailActivity.this).getTextSize();
                previewContentTextSize = getPreviewContentView(CompositionDetailActivity.this).getTextSize();
                previewTitleCommentTextSize = getPreviewTitleCommentView(CompositionDetailActivity.this).getTextSize();

                // Applies the zoom restored from preferences once the base sizes are known.
                applyTextZoom(getFontZoom(CompositionDetailActivity.this));
            }
        });
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_complete) {
            // the article detail has not been loaded yet
            if (articleDetail == null) {
                return;
            }
            // The preview receives the article id, the whole model keyed by its class's simple
            // name, and the current zoom, so it can reproduce the text at the same scale.
            Intent intent = new Intent(this, CompositionDetailPrintPreviewActivity.class);
            intent.putExtra("articleId", articleDetail.getArticleId());
            intent.putExtra(ArticleDetailModel.class.getSimpleName(), articleDetail);
            intent.putExtra("fontZoom", fontZoom);
            CompositionDetailActivity.this.startActivity(intent);

        } else if (id == R.id.iv_history) {
            // bgLayout's selected state serves as the open/closed flag for the font panel; it is
            // flipped here and the panel's visibility set to match.
            boolean isShowFontSizeLayout = bgLayout.isSelected();
            bgLayout.setSelected(!isShowFontSizeLayout);
            if (fontSizeFragment == null) {
                // The slider fragment starts at the stored level; later taps only toggle the
                // panel's visibility.
                fontSizeFragment = FontSizeDialogFragment.newInstance(1, 8, fontSizeLevel);
                replaceFragment(fontSizeFragment, R.id.fl_container, 0, 0);
            }
            if (isShowFontSizeLayout)
                fontSizeLayout.setVisibility(View.GONE);
            else
                fontSizeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshCompositionEvent event) {
        // Only a type-0 refresh for the article currently shown raises the count, and it does so
        // locally by one instead of reloading the article.
        if (articleDetail != null && event.getArticleId() == articleDetail.getArticleId() && event.getRefreshType() == 0) {
            articleDetail.setPrintCount(articleDetail.getPrintCount() + 1);
            printCountView.setText(String.valueOf(articleDetail.getPrintCount()));
        }
    }

    @Override
    public int getAction() {
        return 3;
    }

    /**
     * Static accessors give the anonymous touch listener and Runnable access to the activity's
     * private fields.
     */
    private static LinearLayout getBgLayout(CompositionDetailActivity activity) {
        return activity.bgLayout;
    }

    private static LinearLayout getFontSizeLayout(CompositionDetailActivity activity) {
        return activity.fontSizeLayout;
    }

    private static float getFontZoom(CompositionDetailActivity activity) {
        return activity.fontZoom;
    }

    private static TextView getCommentView(CompositionDetailActivity activity) {
        return activity.commentView;
    }

    private static TextView getPreviewCommentView(CompositionDetailActivity activity) {
        return activity.previewCommentView;
    }

    private static CustomTextView getContentView(CompositionDetailActivity activity) {
        return activity.contentView;
    }

    private static CustomTextView getPreviewContentView(CompositionDetailActivity activity) {
        return activity.previewContentView;
    }

    private static TextView getTitleView(CompositionDetailActivity activity) {
        return activity.titleView;
    }

    private static TextView getTitleCommentView(CompositionDetailActivity activity) {
        return activity.titleCommentView;
    }

    private static TextView getPreviewTitleCommentView(CompositionDetailActivity activity) {
        return activity.previewTitleCommentView;
    }

    private static TextView getPreviewTitleView(CompositionDetailActivity activity) {
        return activity.previewTitleView;
    }
}

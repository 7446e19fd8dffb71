/*
 * Shows a print preview of one composition and prints it. setDataToView fills the title, tag row,
 * body and comment from the ArticleDetailModel in the intent, with optional pixel font sizes. The
 * print settings dialog picks which of those views are visible. doPrint then turns the same views
 * into bitmaps, in the same order, and hands them to PrintManager. When printing starts, the print
 * is reported to the server, and a RefreshCompositionEvent with type 0 is posted.
 * CompositionListActivity.refreshEvent uses that event to bump the row's print count. A
 * paper-width change restarts the page with its original intent so the layout is rebuilt.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.service.ChineseLearnApi;
import callback.ResultCallback;
import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.RefreshCompositionEvent;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintMultiConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleDetailModel;
import cn.lanlavo.international.modules.learnword.chinese.m.CompositionPrintContentType;
import cn.lanlavo.international.modules.learnword.chinese.m.request.PrintArticleRequest;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;
import app.dialog.BaseDialog;
import app.dialog.CompositionPrintDialog;
import app.http.ResponseSubscriber;
import mvp.base.BasePresenter;
import app.callback4.PrintCallback;
import app.print3.PrintManager;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作文打印预览页面
 */
public class CompositionDetailPrintPreviewActivity extends MvpActivity {
    private PrintSettingInfoView printSettingInfoView;
    private LinearLayout printContentLayout;
    /**
     * Created lazily on the first settings tap. While it is null, the content type counts as 2
     * (article and comment) and the print count as 1.
     */
    private CompositionPrintDialog printDialog;

    private TextView titleView, contentView, commentView;
    private LinearLayout tagsLayout, titleCommentLayout;
    private View spaceView;
    private TextView paperInfoView;

    /**
     * Kept so the print-start callback can report the print and tag the refresh event with this
     * article.
     */
    private long articleId;

    @Override
    protected int initLayout() {
        return R.layout.activity_composition_detail_print_preview;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.preview);
        findViewById(R.id.iv_complete).setVisibility(View.GONE);

        printSettingInfoView = findViewById(R.id.view_print_setting_info);
        printContentLayout = findViewById(R.id.ll_print_content);
        spaceView = findViewById(R.id.view_space_between);
        titleCommentLayout = findViewById(R.id.ll_comment_title);
        paperInfoView = findViewById(R.id.tv_paper_info);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent event) {
        finishUI();
        startActivity(getIntent());
    }

    @Override
    protected void setDataToView() {
        // Everything below depends on the passed article (under the class's simple name, as
        // CompositionDetailActivity puts it), so without it the page closes at once rather than
        // showing an empty preview.
        ArticleDetailModel articleDetailModel = (ArticleDetailModel) getIntent().getSerializableExtra(ArticleDetailModel.class.getSimpleName());
        if (articleDetailModel == null) {
            finishUI();
            return;
        }

        articleId = articleDetailModel.getArticleId();

        // The sizes are raw pixels. The default 0 means the extra was absent, and the guards below
        // then keep the layout's own size.
        float titleSize = getIntent().getFloatExtra("titleTextSize", 0);
        float contentSize = getIntent().getFloatExtra("contentSize", 0);
        float commentSize = getIntent().getFloatExtra("commentSize", 0);
        float titleCommentSize = getIntent().getFloatExtra("titleCommentSize", 0);

        titleView = findViewById(R.id.tv_composition_title);
        tagsLayout = findViewById(R.id.ll_tags_layout);
        contentView = findViewById(R.id.tv_content);
        commentView = findViewById(R.id.tv_comment);
        TextView titleCommentTv = findViewById(R.id.tv_title_comment);

        if (titleSize > 0) titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        if (contentSize > 0) contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        if (commentSize > 0) commentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentSize);
        if (titleCommentSize > 0)
            titleCommentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleCommentSize);

        titleView.setText(articleDetailModel.getTitle());
        contentView.setText(articleDetailModel.getContent());
        commentView.setText(articleDetailModel.getComment());

        // The tag row is built in a fixed order: grade, form, the optional type tags, then the
        // word count with its unit suffix. Null or empty entries are skipped.
        List<String> tags = new ArrayList<>();
        tags.add(articleDetailModel.getGrade());
        tags.add(articleDetailModel.getForm());
        List<String> typeTags = articleDetailModel.getTags();
        if (typeTags != null) tags.addAll(typeTags);
        tags.add(articleDetailModel.getWordCount() + getString(R.string.word_union));
        // Clearing first means a repeated call does not duplicate the tags.
        tagsLayout.removeAllViews();
        int tagMarginPx = DensityUtils.dpToPx(this, 24);
        for (int i = 0; i < tags.size(); i++) {
            String s = tags.get(i);
            if (!TextUtils.isEmpty(s)) {
                TextView tagView = createInfoTextView();
                tagView.setText(s);
                tagsLayout.addView(tagView);
                // The 24dp gap goes on every tag whose list index is above 0, not on every tag
                // after the first shown one. For example, if the grade is empty, the form tag at
                // index 1 still gets the left margin.
                if (i > 0) {
                    // The view was just added to a LinearLayout, so addView has given it
                    // LinearLayout.LayoutParams. Reading them before addView would return null.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagView.getLayoutParams();
                    layoutParams.leftMargin = tagMarginPx;
                    tagView.setLayoutParams(layoutParams);
                }
            }
        }

        // The initial summary describes content type 2, which matches the default that doPrint
        // uses while no dialog exists.
        List<String> originalInfo = new ArrayList<>();
        originalInfo.add(CompositionPrintContentType.getContent(this, 2));
        originalInfo.add(getString(R.string.poetry_original_info_1));
        printSettingInfoView.setPrintInfoContent(originalInfo);
        // This runs after the text is set, so the delayed measurement sees the filled layout.
        updatePaperInfo();
    }

    @Override
    protected void setListener() {
        printSettingInfoView.setCallback(new PrintSettingInfoView.PrintCallback() {
            @Override
            public void showPrintSettingDialog() {
                if (printDialog == null) {
                    // The same callback instance serves every later change made in this dialog.
                    printDialog = new CompositionPrintDialog(CompositionDetailPrintPreviewActivity.this, createPrintInfoCallback(), 10026);
                }

                printDialog.show();
            }

            @Override
            public int getPrintCount() {
                // The summary view gets the dialog's count when there is one, and 1 otherwise, the
                // same fallback doPrint uses.
                if (printDialog != null) return printDialog.getPrintCount();
                return 1;
            }

            @Override
            public void doPrint() {
                // The print button goes through the permission helper instead of calling doPrint
                // directly. doPrint is protected, so the helper in the same package can reach it.
                CompositionDetailPrintPreviewPermissionHelper.doPrintWithPermissionCheck(CompositionDetailPrintPreviewActivity.this);
            }
        });
    }

    private BaseDialog.PrintInfoCallback createPrintInfoCallback() {
        return new BaseDialog.PrintInfoCallback() {
            @Override
            public void onPrintInfoChanged(List<String> printInfo) {
                // The summary text is replaced first, then the preview views are toggled to match
                // the chosen content type.
                printSettingInfoView.setPrintInfoContent(printInfo);

                // content type: 0 = article only, 1 = comment only, 2 = article and comment
                switch (printDialog.getContentType()) {
                    case 0: {
                        titleView.setVisibility(View.VISIBLE);
                        tagsLayout.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.VISIBLE);
                        // The spacer only separates the article from the comment, so it shows only
                        // when both are present (case 2).
                        spaceView.setVisibility(View.GONE);
                        titleCommentLayout.setVisibility(View.GONE);
                        commentView.setVisibility(View.GONE);
                        break;
                    }

                    case 1: {
                        titleView.setVisibility(View.GONE);
                        tagsLayout.setVisibility(View.GONE);
                        contentView.setVisibility(View.GONE);
                        spaceView.setVisibility(View.GONE);
                        titleCommentLayout.setVisibility(View.VISIBLE);
                        commentView.setVisibility(View.VISIBLE);
                        break;
                    }

                    case 2: {
                        titleView.setVisibility(View.VISIBLE);
                        tagsLayout.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.VISIBLE);
                        spaceView.setVisibility(View.VISIBLE);
                        titleCommentLayout.setVisibility(View.VISIBLE);
                        commentView.setVisibility(View.VISIBLE);
                        break;
                    }
                }

                // Visibility changes alter the layout size, so the paper info is recalculated
                // after them.
                updatePaperInfo();
            }
        };
    }

    protected void doPrint() {
        // Bitmaps are collected top to bottom, in the order they appear on paper. The views chosen
        // for each type are the same ones left visible by onPrintInfoChanged, so the print matches
        // the preview. An unknown type leaves the list empty.
        List<Bitmap> contentList = new ArrayList<>();
        int contentType = printDialog != null ? printDialog.getContentType() : 2;
        switch (contentType) {
            case 0: {
                contentList.add(ViewBitmapUtils.toBitmap(titleView));
                contentList.add(ViewBitmapUtils.toBitmap(tagsLayout));
                contentList.add(ViewBitmapUtils.toBitmap(contentView));
                break;
            }

            case 1: {
                contentList.add(ViewBitmapUtils.toBitmap(titleCommentLayout));
                contentList.add(ViewBitmapUtils.toBitmap(commentView));
                break;
            }

            case 2: {
                contentList.add(ViewBitmapUtils.toBitmap(titleView));
                contentList.add(ViewBitmapUtils.toBitmap(tagsLayout));
                contentList.add(ViewBitmapUtils.toBitmap(contentView));
                contentList.add(ViewBitmapUtils.toBitmap(spaceView));
                contentList.add(ViewBitmapUtils.toBitmap(titleCommentLayout));
                contentList.add(ViewBitmapUtils.toBitmap(commentView));
                break;
            }
        }

        int printCount = printDialog != null ? printDialog.getPrintCount() : 1;

        PrintMultiConfigModel printMultiConfigModel = new PrintMultiConfigModel(contentList, printCount, new PrintCallback() {
            @Override
            public void onPrintStart() {
                // The report runs at print start, not at completion. Each print job therefore
                // sends one printArticle request regardless of its copy count.
                super.onPrintStart();
                PrintArticleRequest requestWrapper = new PrintArticleRequest();
                requestWrapper.setArticleId(articleId);
                ChineseLearnApi.printArticle(requestWrapper, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
                    @Override
                    public void onNext(BaseResultEntity<Object> objectBaseResultEntity) {
                        // The refresh is skipped once this activity is inactive. Otherwise,
                        // refresh type 0 tells the list page to add one to this article's print
                        // count.
                        if (CompositionDetailPrintPreviewActivity.this.isActivityInactivation()) return;
                        EventBus.getDefault().post(new RefreshCompositionEvent(articleId, 0));
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                }));
            }
        });

        PrintManager.getInstance().print(mContext, false, printMultiConfigModel, false, 0);
    }

    private TextView createInfoTextView() {
        TextView tv = new TextView(this);
        tv.setTextColor(getResources().getColor(R.color.c_303030));
        // The single-argument setTextSize uses sp, so the tags scale with the font setting. By
        // contrast, the pixel extras above set exact sizes.
        tv.setTextSize(13);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(DensityUtils.dpToPx(this, 0), DensityUtils.dpToPx(this, 3), DensityUtils.dpToPx(this, 0), DensityUtils.dpToPx(this, 4));
        return tv;
    }

    private void updatePaperInfo() {
        // The 500 ms delay gives the layout time to measure after text or visibility changes, so
        // getWidth and getHeight are not the stale or zero values from before the change. The
        // callback does nothing once the activity is inactive.
        printContentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) return;
                String info = printSettingInfoView.calculatePrintInfo(printContentLayout.getWidth(), printContentLayout.getHeight());
                paperInfoView.setText(info);
            }
        }, 500);
    }
}

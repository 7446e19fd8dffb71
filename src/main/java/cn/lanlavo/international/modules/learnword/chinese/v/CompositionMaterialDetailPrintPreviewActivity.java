/*
 * Shows a print preview of a composition material article passed in the intent, and prints it.
 * setDataToView fills the title, tags and body, then schedules a paper size estimate. setListener
 * wires the settings view so it can open a print settings dialog, read the copy count and start
 * printing. doPrint turns the title, tags and body views into bitmaps for the print manager. When
 * printing ends, the print is reported to the server and a type 1 RefreshCompositionEvent is
 * posted, which the detail screen uses to raise its count.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.RefreshCompositionEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintMultiConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleMaterialDetailModel;
import cn.lanlavo.international.modules.learnword.chinese.m.request.PrintArticleMaterialRequest;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;
import app.callback4.PrintCallback;
import app.print3.PrintManager;
import app.dialog.BaseDialog;
import app.dialog.PrintSettingDialog;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import api.service.ChineseLearnApi;
import app.util.DensityUtils;
import mvp.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CompositionMaterialDetailPrintPreviewActivity extends MvpActivity {
    private PrintSettingInfoView settingInfoView;
    private LinearLayout contentLayout;
    private PrintSettingDialog printHelper;
    private TextView titleView, paperInfoView;
    private LinearLayout tagsLayout;
    private TextView contentView;
    private long articleId;

    @Override
    protected BasePresenter createPresenter() {
        // There is no presenter; this screen works with the print settings dialog, the print
        // manager and the API directly.
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_composition_material_detail_print_preview;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.preview);
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        settingInfoView = findViewById(R.id.view_print_setting_info);
        contentLayout = findViewById(R.id.ll_print_content);
        paperInfoView = findViewById(R.id.tv_paper_info);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        settingInfoView.setCallback(new PrintSettingInfoView.PrintCallback() {
            @Override
            public void showPrintSettingDialog() {
                // The dialog is built on first use and then reused, so its copy count and settings
                // carry over between openings.
                if (printHelper == null) {
                    printHelper = new PrintSettingDialog(CompositionMaterialDetailPrintPreviewActivity.this, createPrintCallback(), 10027);
                }
                printHelper.show();
            }

            @Override
            public int getPrintCount() {
                // Until the dialog has been created, the copy count is 1, the same default that
                // doPrint uses.
                if (printHelper != null) {
                    return printHelper.getPrintCount();
                }
                return 1;
            }

            @Override
            public void doPrint() {
                // Hands printing to doPrintWithPermissionCheck on the helper instead of calling
                // doPrint directly.
                CompositionMaterialDetailPrintPreviewPermissionHelper.doPrintWithPermissionCheck(CompositionMaterialDetailPrintPreviewActivity.this);
            }
        });
    }

    @Override
    protected void setDataToView() {

        // Reads the article from the extra named after its class, as CompositionMaterialDetailActivity
        // puts it, and closes without it, since nothing can be previewed.
        ArticleMaterialDetailModel article = (ArticleMaterialDetailModel) getIntent().getSerializableExtra(ArticleMaterialDetailModel.class.getSimpleName());
        if (article == null) {
            finishUI();
            return;
        }
        articleId = article.getArticleId();
        // Missing extras read as 0, and only positive sizes are applied, so otherwise the layout's
        // own text sizes stay.
        float titleTextSize = getIntent().getFloatExtra("titleTextSize", 0f);
        float contentTextSize = getIntent().getFloatExtra("contentSize", 0f);
        titleView = findViewById(R.id.tv_composition_title);
        tagsLayout = findViewById(R.id.ll_tags_layout);
        contentView = findViewById(R.id.tv_content);
        if (titleTextSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        if (contentTextSize > 0f) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        }
        titleView.setText(article.getTitle());
        contentView.setText(article.getContent());
        List<String> tags = new ArrayList<>();
        tags.add(article.getGrade());
        tags.add(article.getType());
        tagsLayout.removeAllViews();
        int margin = DensityUtils.dp2px(this, 16);
        // The tag index counts empty tags too, so a type tag gets the left margin even when the
        // grade is empty.
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            if (!TextUtils.isEmpty(tag)) {
                TextView textView = createTagView();
                textView.setText(tag);
                tagsLayout.addView(textView);
                if (i > 0) {
                    // The tag already holds LinearLayout params from addView, so this cast holds.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    params.leftMargin = margin;
                    textView.setLayoutParams(params);
                }
            }
        }
        // Starts the settings view with one hint line; the dialog callback later replaces this
        // list.
        List<String> printHint = new ArrayList<>();
        printHint.add(getString(R.string.poetry_original_info_1));
        settingInfoView.setPrintInfoContent(printHint);
        updatePaperInfo();
    }

    @Override
    public void finishUI() {
        finish();
    }

    private BaseDialog.PrintInfoCallback createPrintCallback() {
        return new BaseDialog.PrintInfoCallback() {
            @Override
            public void onPrintInfoChanged(List<String> addInfo) {
                // Each settings change refreshes the shown info and re-estimates the paper from
                // the current content size.
                settingInfoView.setPrintInfoContent(addInfo);
                updatePaperInfo();
            }
        };
    }

    private TextView createTagView() {
        TextView textView = new TextView(this);
        textView.setMinWidth(DensityUtils.dp2px(this, 43));
        textView.setTextColor(getResources().getColor(R.color.c_303030));
        textView.setBackground(getResources().getDrawable(R.drawable.shape_stroke_black_corner_15));
        textView.setTextSize(11);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(DensityUtils.dp2px(this, 8), DensityUtils.dp2px(this, 4),
                DensityUtils.dp2px(this, 8), DensityUtils.dp2px(this, 5));
        return textView;
    }

    // waits for layout so the content size can be measured
    private void updatePaperInfo() {
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Returns early when isActivityInactivation() is true, since the screen may have
                // closed during the 500 ms delay.
                if (isActivityInactivation()) {
                    return;
                }
                String info = settingInfoView.calculatePrintInfo(contentLayout.getWidth(), contentLayout.getHeight());
                paperInfoView.setText(info);
            }
        }, 500);
    }

    protected void doPrint() {
        List<Bitmap> bitmaps = new ArrayList<>();
        // Snapshots the three views in title, tags, body order for the print model.
        bitmaps.add(ViewBitmapUtils.createBitmap(titleView));
        bitmaps.add(ViewBitmapUtils.createBitmap(tagsLayout));
        bitmaps.add(ViewBitmapUtils.createBitmap(contentView));
        // Copies default to 1 when the settings dialog was never opened.
        int count = printHelper == null ? 1 : printHelper.getPrintCount();
        PrintMultiConfigModel model = new PrintMultiConfigModel(bitmaps, count, new PrintCallback() {
            @Override
            public void onPrintEnd() {
                super.onPrintEnd();
                // Once the print job ends, the print is reported for this article. On success, the
                // type 1 event lets the detail screen raise its count.
                PrintArticleMaterialRequest request = new PrintArticleMaterialRequest();
                request.setArticleId(articleId);
                ChineseLearnApi.printArticleMaterial(request, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
                    @Override
                    public void onNext(BaseResultEntity<Object> entity) {
                        // Skips posting the event when isActivityInactivation() is true, since the
                        // reply can arrive after the screen has closed.
                        if (isActivityInactivation()) {
                            return;
                        }
                        EventBus.getDefault().post(new RefreshCompositionEvent(articleId, 1));
                    }

                    @Override
                    public void onError(int code, String error) {

                    }
                }));
            }
        });
        PrintManager.getInstance().print(mContext, false, model, false, 0);
    }

}

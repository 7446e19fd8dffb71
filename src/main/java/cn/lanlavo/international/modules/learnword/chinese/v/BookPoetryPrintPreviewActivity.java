/*
 * Builds a print preview of a Chinese poem (title, dynasty·author, body lines and an optional
 * translation) and prints the laid-out content view. The base activity's hooks run in this order:
 * findViewById reads the intent extras and a stored preference and binds the views, setDataToView
 * fills them after a short delay, and setListener wires up the print-setting callback. A print
 * dialog, created the first time it is opened, supplies both the layout mode that shows the top
 * and/or bottom preview blocks and the copy count used by doPrint. A paper-width change event
 * marks the screen stale, and it is rebuilt on the next resume.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.lib_printer.print.model.PartitionCapturePrintConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.learnword.chinese.m.ChinesePoetryModel;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;
import cn.lanlavo.international.widget.customtextview.CustomTextView;
import app.dialog.BaseDialog;
import app.dialog.PoetryPrintDialog;
import app.util.DensityUtils;
import device.DeviceManager;
import textlayout.TextLayoutUtils;
import analytics.Analytics;
import mvp.base.BasePresenter;
import app.print3.PrintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookPoetryPrintPreviewActivity extends MvpActivity {

    /**
     * Read from the "action" extra, which defaults to 1. Zero hides the comment option in the
     * dialog and changes how fillPreviewViews picks which blocks to show.
     */
    private int action = 0;
    private ChinesePoetryModel poetry;
    /**
     * Preference value used as a layout mode: 0 shows only the top block, 1 only the bottom block,
     * and any other value shows both.
     */
    private int paperWidth;
    private float fontZoom = 1f;
    private LinearLayout topPreviewLayout, bottomPreviewLayout, contentLayout;
    private boolean showOriginal;
    private PoetryPrintDialog printDialog;
    private PrintSettingInfoView printInfoView;
    private ScrollView scrollView;
    private TextView paperInfoView;
    private CustomTextView originalTitleView, poetryTranslationView, authorView, titleView, poetryContentView, translationTitleView;
    /**
     * Set by the paper-width event and checked and cleared in onResume.
     */
    private boolean paperWidthChanged = false;
    /**
     * Count written into the paper info line when the device supports more than one paper width.
     */
    private int originalCount = 1;

    @NonNull
    private PrintSettingInfoView.PrintCallback createPrintSettingCallback() {
        // The settings widget calls into this callback to print, to open the settings dialog and
        // to ask for the copy count.
        return new PrintSettingInfoView.PrintCallback() {
            @Override
            public void doPrint() {
                StatisticsReporter.report("132");
                // The print request goes through the permission helper with this activity, not
                // straight to doPrint.
                BookPoetryPrintPreviewPermissionHelper.doPrintWithPermissionCheck(BookPoetryPrintPreviewActivity.this);
            }

            @Override
            public void showPrintSettingDialog() {
                // The dialog is created only once and then reused, so the copy count and layout
                // mode the user picked stay set between openings.
                if (printDialog == null) {
                    printDialog = new PoetryPrintDialog(BookPoetryPrintPreviewActivity.this, new BaseDialog.PrintInfoCallback() {
                        @Override
                        public void onPrintInfoChanged(List<String> list) {
                            // When the dialog settings change, the info text is refreshed and the
                            // dialog's layout mode is applied to the preview blocks.
                            printInfoView.setPrintInfoContent(list);
                            int chType = printDialog.getLayoutMode();
                            setLayoutMode(chType);
                        }
                    }, 10025, 1);
                    // Set only when the dialog is built, based on the action value at that moment.
                    printDialog.setCommentEnabled(action != 0);
                }
                printDialog.show();
            }

            @Override
            public int getPrintCount() {
                // Until the dialog has been opened once, one copy is reported.
                return printDialog != null ? printDialog.getPrintCount() : 1;
            }
        };
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter.
        return null;
    }

    /**
     * Mode 0 shows the top block, 1 the bottom block and 2 both. Any other value leaves visibility
     * as it is, but the paper info is still recalculated.
     */
    private void setLayoutMode(int layoutMode) {
        switch (layoutMode) {
            case 0:
                topPreviewLayout.setVisibility(View.VISIBLE);
                bottomPreviewLayout.setVisibility(View.GONE);
                break;
            case 1:
                topPreviewLayout.setVisibility(View.GONE);
                bottomPreviewLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                topPreviewLayout.setVisibility(View.VISIBLE);
                bottomPreviewLayout.setVisibility(View.VISIBLE);
                break;
        }
        updatePaperInfo();
    }

    private void updatePaperInfo() {
        // The 100 ms delay gives the layout pass time to apply any visibility change, so the
        // measured width and height of contentLayout match what will be printed.
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the update if the activity is no longer active when the delayed task runs.
                if (isActivityInactivation()) return;

                String content = printInfoView.calculatePrintInfo(contentLayout.getWidth(), contentLayout.getHeight());
                paperInfoView.setText(content);
            }
        }, 100);
    }

    private void fillPreviewViews() {
        Analytics.trackPageView("E1R_002");

        showOriginal = action != 0;

        // The 200 ms delay lets scrollView be measured first. Before layout its measured width can
        // be 0, which would give each text view a negative calculation width.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) return;
                originalTitleView.setMatchScreenWidth(false);
                originalTitleView.setIsAutoMeasureFontSize(true);
                originalTitleView.setFontZoom(fontZoom);
                // Each text view lays out against the scroll view's width minus 56 dp. For
                // example, a 1080 px view at density 3 gets 1080 - 168 = 912 px.
                originalTitleView.setCalculationWidth(scrollView.getMeasuredWidth() - DensityUtils.dp2px(mContext, 56.0F));
                originalTitleView.setNumberPerLine(TextLayoutUtils.getTitleNumberPerLine());

                translationTitleView.setMatchScreenWidth(false);
                translationTitleView.setIsAutoMeasureFontSize(true);
                translationTitleView.setFontZoom(fontZoom);
                translationTitleView.setCalculationWidth(scrollView.getMeasuredWidth() - DensityUtils.dp2px(mContext, 56.0F));
                translationTitleView.setNumberPerLine(TextLayoutUtils.getTitleNumberPerLine());

                poetryTranslationView.setMatchScreenWidth(false);
                poetryTranslationView.setIsAutoMeasureFontSize(true);
                poetryTranslationView.setFontZoom(fontZoom);
                poetryTranslationView.setCalculationWidth(scrollView.getMeasuredWidth() - DensityUtils.dp2px(mContext, 56.0F));
                poetryTranslationView.setNumberPerLine(TextLayoutUtils.getContentNumberPerLine());

                poetryContentView.setMatchScreenWidth(false);
                poetryContentView.setIsAutoMeasureFontSize(true);
                poetryContentView.setFontZoom(fontZoom);
                poetryContentView.setCalculationWidth(scrollView.getMeasuredWidth() - DensityUtils.dp2px(mContext, 56.0F));
                poetryContentView.setNumberPerLine(TextLayoutUtils.getContentNumberPerLine());

                authorView.setMatchScreenWidth(false);
                authorView.setIsAutoMeasureFontSize(true);
                authorView.setFontZoom(fontZoom);
                authorView.setCalculationWidth(scrollView.getMeasuredWidth() - DensityUtils.dp2px(mContext, 56.0F));
                authorView.setNumberPerLine(TextLayoutUtils.getTitleNumberPerLine());

                titleView.setMatchScreenWidth(false);
                titleView.setIsAutoMeasureFontSize(true);
                titleView.setFontZoom(fontZoom);
                titleView.setCalculationWidth(scrollView.getMeasuredWidth() - DensityUtils.dp2px(mContext, 56.0F));
                titleView.setNumberPerLine(TextLayoutUtils.getContentNumberPerLine());

                poetryTranslationView.setText(poetry.getTranslation());
                authorView.setText(poetry.getDynasty());
                authorView.append("·");
                authorView.append(poetry.getAuthor());
                titleView.setText(poetry.getTitle());

                // Clearing the text first keeps repeated fills from stacking content. Every body
                // line is followed by a newline, so the last line also ends with one, and an empty
                // body leaves the view blank.
                poetryContentView.setText("");
                List<String> body = poetry.getBody();
                for (String s : body) {
                    poetryContentView.append(s);
                    poetryContentView.append("\n");
                }

                List<String> infoLines = new ArrayList<>();
                List<Integer> widths = DeviceManager.getInstance().getSupportPaperWidths();
                // With several supported paper widths, the info line shows the count and the
                // current paper size. Otherwise a fixed line is used.
                if (widths != null && widths.size() > 1) {
                    infoLines.add(String.format(getString(R.string.poetry_original_info_4), originalCount + "", PaperSizeUtils.getPaperSizeText(mContext, DeviceManager.getInstance().getPrintPaperWidth())));
                } else {
                    infoLines.add(getString(R.string.poetry_original_info_1));
                }
                printInfoView.setPrintInfoContent(infoLines);

                // Action 0 sets top-only first, but it then falls through to the paperWidth check
                // below, just like action 1, so the stored preference decides the final
                // visibility. Any other action keeps the layout's default visibility and only
                // refreshes the paper info.
                switch (action) {
                    case 0:
                        topPreviewLayout.setVisibility(View.VISIBLE);
                        bottomPreviewLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        break;
                    default:
                        updatePaperInfo();
                        return;
                }

                if (paperWidth == 0) {
                    topPreviewLayout.setVisibility(View.VISIBLE);
                    bottomPreviewLayout.setVisibility(View.GONE);
                } else if (paperWidth == 1) {
                    topPreviewLayout.setVisibility(View.GONE);
                    bottomPreviewLayout.setVisibility(View.VISIBLE);
                } else {
                    topPreviewLayout.setVisibility(View.VISIBLE);
                    bottomPreviewLayout.setVisibility(View.VISIBLE);
                }
                updatePaperInfo();
            }
        }, 200);
    }

    protected void doPrint() {
        Analytics.trackEvent("E1R_003");

        // Uses the dialog's count if the dialog exists, otherwise one copy.
        int printCount = 1;
        if (printDialog != null) {
            printCount = printDialog.getPrintCount();
        }
        // The paper length is read from the settings widget and recorded together with the print.
        float totalLength = printInfoView.getPaperLength();

        PartitionCapturePrintConfigModel printConfig = new PartitionCapturePrintConfigModel(printCount);
        printConfig.setConvertToBlack(true);
        printConfig.setPrintRecord(10025L, totalLength);
        // The whole contentLayout is captured as the print image, converted to black, so whichever
        // blocks are visible at that moment are what gets printed.
        PrintManager.getInstance().print(mContext, contentLayout, printConfig);
    }

    @Override
    protected void findViewById() {
        Intent intent = getIntent();
        // The action defaults to 1, and fontZoom defaults to 1.5, when the extras are absent.
        action = intent.getIntExtra("action", 1);
        paperWidth = PreferenceUtils.getPrintPoetryContentSetting();
        fontZoom = intent.getFloatExtra("fontZoom", 1.5f);
        // The poem must be passed as a serializable extra keyed by the model's simple class name.
        // It is used right away for the translation check, so it cannot be null.
        poetry = (ChinesePoetryModel) intent.getSerializableExtra(ChinesePoetryModel.class.getSimpleName());

        setTitle(R.string.ch_preview);
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        printInfoView = (PrintSettingInfoView) findViewById(R.id.psiv_print_info);

        topPreviewLayout = (LinearLayout) findViewById(R.id.ll_top_preview);
        bottomPreviewLayout = (LinearLayout) findViewById(R.id.ll_bottom_preview);

        originalTitleView = (CustomTextView) findViewById(R.id.tv_title_original);
        translationTitleView = (CustomTextView) findViewById(R.id.tv_title_translation);
        titleView = (CustomTextView) findViewById(R.id.tvTitle);
        authorView = (CustomTextView) findViewById(R.id.tvAuthor);
        poetryContentView = (CustomTextView) findViewById(R.id.tvPoetryContent);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        poetryTranslationView = (CustomTextView) findViewById(R.id.tvPoetryTranslation);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // When there is no translation, its whole section is hidden so it takes no space in the
        // preview or the printout.
        if (TextUtils.isEmpty(poetry.getTranslation())) {
            ((LinearLayout) findViewById(R.id.ll_translation_layout)).setVisibility(View.GONE);
        }

        paperInfoView = (TextView) findViewById(R.id.tv_paper_info);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDataToView() {
        fillPreviewViews();
    }

    @Override
    protected void setListener() {
        printInfoView.setCallback(createPrintSettingCallback());
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_poetry_print_preview;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent event) {
        // The screen is not rebuilt here. It is only flagged so the rebuild happens once the
        // activity is in the foreground.
        paperWidthChanged = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is restarted with its own intent so that reading the preference, measuring
        // and filling all run again for the new paper width. The flag is then cleared, although
        // the old instance is already finishing.
        if (paperWidthChanged) {
            finishUI();
            startActivity(getIntent());
            paperWidthChanged = false;
        }
    }
}

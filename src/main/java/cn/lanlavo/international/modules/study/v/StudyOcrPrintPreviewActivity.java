/*
 * Shows recognised text as a print preview laid out for the current printer, and prints a bitmap
 * captured from that rendered text. The launcher packs the text and a source type with
 * buildArguments; initData reads them back, and the type selects both the statistics event and the
 * print record code. The bottom settings view drives printing through a callback: it reads the
 * copy count, opens a settings dialog that is built once and updates printCount and the
 * paper-length line, and starts the print job. Event-bus messages either mark the screen for a
 * restart on the next resume after a paper width change, or hand the text off to the A4 preview
 * when PrinterSelector.isF1SeriesPrinter() is true.
 */
package cn.lanlavo.international.modules.study.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.miaoscan.ui.print.a4.A4FileScanPreviewPrintActivity;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;
import cn.lanlavo.international.widget.customtextview.CustomTextView;

import device.DeviceManager;
import app.dialog.BaseDialog;
import event.DeviceChangeEvent;
import mvp.base.BasePresenter;
import app.callback4.PrintCallback;
import app.scan.dialog.TranslationPrintDialog;
import app.printer3.PrinterSelector;
import app.print3.PrintManager;
import textlayout.TextLayoutUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * OCR 文字打印预览页面
 */
public class StudyOcrPrintPreviewActivity extends MvpActivity {
    /**
     * Filled from the "text" extra in initData, shown in the content view, and passed on unchanged
     * if the A4 preview takes over.
     */
    private String ocrText;
    TranslationPrintDialog printSettingDialog;
    private TextView paperInfoView;
    private boolean paperWidthChanged = false;
    /**
     * Stays -1 when the extra is missing; only 1 and 2 produce a statistics event and a record
     * code.
     */
    private int lastActivityType = -1;
    private DialogUtils.DialogBuilder confirmDialog;
    /**
     * Starts at 1 and is replaced by the settings dialog's count; it is both the copy count handed
     * to the print model and the multiplier for the shown paper length.
     */
    private int printCount = 1;

    /**
     * Maps the source type to a print record code: 2 gives 10051, 1 gives 10013, and anything else
     * gives -1. For example, the OCR result screen launches with type 1, so its prints are
     * recorded with 10013.
     */
    private int getPrintRecordCode() {
        switch (lastActivityType) {
            case 2:
                return 10051;
            case 1:
                return 10013;
        }
        return -1;
    }


    /**
     * The keys "text" and "lastActivityType" must match the ones initData reads, or the preview
     * opens empty with type -1.
     */
    public static Bundle buildArguments(String text, int lastActivityType) {
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        bundle.putInt("lastActivityType", lastActivityType);
        return bundle;
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_study_ocr_print_preview;
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void findViewById() {
        setTitle(getString(R.string.preview));
        paperInfoView = findViewById(R.id.tv_paper_info);
        View ivComplete = findViewById(R.id.iv_complete);
        ivComplete.setVisibility(View.GONE);
        CustomTextView contentView = findViewById(R.id.tvContent);
        contentView.setText(ocrText);
        PrintSettingInfoView settingView = findViewById(R.id.bottomMenu);
        LinearLayout canvasLayout = findViewById(R.id.ll_canvas);
        settingView.setCallback(new PrintSettingInfoView.PrintCallback() {
            @Override
            public void doPrint() {
                switch (lastActivityType) {
                    case 1:
                        StatisticsReporter.report("103");
                        break;
                    case 2:
                        StatisticsReporter.report("176");
                        break;
                    default:
                        break;
                }
                // The print content is a snapshot of the rendered view, so line breaks on paper
                // follow the screen layout set by setMatchScreenWidth and setNumberPerLine.
                Bitmap bitmap = ViewBitmapUtils.captureView(contentView);
                PrintSingleConfigModel singleConfigModel = new PrintSingleConfigModel(bitmap, getPrintCount());
                singleConfigModel.setTextOnly(true);
                // The record pairs the source code with the paper length that the settings view
                // reports.
                singleConfigModel.setPrintRecord(getPrintRecordCode(), settingView.getPaperLength());
                PrintCallback printCallback = new PrintCallback() {
                    @Override
                    public void onPrintStart() {
                        super.onPrintStart();
                        // The settings view is disabled while printing and enabled again when it
                        // ends.
                        settingView.setEnabled(false);
                    }

                    @Override
                    public void onPrintEnd() {
                        super.onPrintEnd();
                        settingView.setEnabled(true);
                    }
                };
                singleConfigModel.setCallback(printCallback);
                PrintManager.getInstance().print(mContext, singleConfigModel, false);

            }

            @Override
            public int getPrintCount() {
                return printCount;
            }

            @Override
            public void showPrintSettingDialog() {
                // The dialog is built on first use and then reused, so later opens keep the copy
                // count chosen before.
                if (printSettingDialog == null) {
                    printSettingDialog = new TranslationPrintDialog(mContext, new BaseDialog.PrintInfoCallback() {
                        @Override
                        public void onPrintInfoChanged(List<String> printInfo) {
                            settingView.setPrintInfoContent(printInfo);
                            // Read back from the dialog on every change, so the next doPrint call
                            // and getPrintCount return the new count.
                            printCount = printSettingDialog.getPrintCount();
                            // The displayed length is the single-page length of the canvas
                            // multiplied by the copy count. For example, a page of 120 mm with 3
                            // copies is shown as 360 mm.
                            String paperInfo = settingView.formatPrintInfo(DeviceManager.getInstance().getLengthMm(canvasLayout.getWidth(), canvasLayout.getHeight()) * printCount);
                            paperInfoView.setText(paperInfo);
                        }
                    }, getPrintRecordCode());
                }
                printSettingDialog.show();
            }
        });
        // Posted so that it runs after layout; before that the canvas width and height are 0,
        // which would give a zero paper length.
        canvasLayout.post(() -> updatePaperInfo(settingView, canvasLayout));
        contentView.setMatchScreenWidth(true);
        int numberPerLine = TextLayoutUtils.getContentNumberPerLine();
        contentView.setNumberPerLine(numberPerLine);
    }


    /**
     * Builds the summary line for the settings view and the paper-length text; it uses the length
     * of a single copy, while the dialog callback multiplies by printCount.
     */
    private void updatePaperInfo(PrintSettingInfoView settingView, LinearLayout contentLayout) {
        //A4纸不显示纸张长度信息 只显示打印份数
        List<String> printInfo = new ArrayList<>();
        List<Integer> sizes = DeviceManager.getInstance().getSupportPaperWidths();
        // Shows only the copy count when the device is F-series at width 210, or when the
        // supported widths are null or hold at most one entry. For example, a list [58] shows the
        // count only, while [58, 80] also shows the current paper size text.
        if ((DeviceManager.getInstance().isFSeries() && DeviceManager.getInstance().isWidth210())
                || sizes == null || sizes.size() <= 1) {
            printInfo.add(String.valueOf(printCount).concat(mContext.getString(R.string.info_print_count)));
        } else {
            printInfo.add(String.format(getString(R.string.poetry_original_info_4), "" + printCount, PaperSizeUtils.getPaperSizeText(mContext, DeviceManager.getInstance().getPrintPaperWidth())));
        }

        settingView.setPrintInfoContent(printInfo);
        String paperInfo = settingView.formatPrintInfo(DeviceManager.getInstance().getLengthMm(contentLayout.getWidth(), contentLayout.getHeight()));
        paperInfoView.setText(paperInfo);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        ocrText = getIntent().getStringExtra("text");
        lastActivityType = getIntent().getIntExtra("lastActivityType", -1);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent event) {
        // Only sets a flag; the restart waits for onResume so that it happens while the screen is
        // in the foreground.
        paperWidthChanged = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChange(DeviceChangeEvent event) {
        // Hands the same text to the A4 preview with type 2, turns its paper confirmation off
        // through "showConfirm", and closes this screen.
        if (PrinterSelector.isF1SeriesPrinter()) {
            Bundle args = A4FileScanPreviewPrintActivity.createOcrArgs(ocrText, 2);
            args.putBoolean("showConfirm", false);
            startActivity(A4FileScanPreviewPrintActivity.class, args);
            finishUI();
        }
    }

    @Override
    protected void onResume() {
        //recreate
        super.onResume();
        // Restarts with the same intent, so the text, type and showConfirm extras carry over into
        // the new instance.
        if (paperWidthChanged) {
            finishUI();
            startActivity(this.getIntent());
            paperWidthChanged = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Defaults to true; the A4 hand-off passes false. The confirmation is shown only on the
        // device for which isCurrentF2s() is true, and only while the never-show preference is
        // unset.
        boolean needConfirm = getIntent().getBooleanExtra("showConfirm", true);
        if (needConfirm && DeviceManager.getInstance().isCurrentF2s() && !PreferenceUtils.isPaperTypeConfirmNeverShow()) {
            if (confirmDialog == null) {
                confirmDialog = DialogUtils.buildMaterialsCheckDialog(this);
            }
            // The isShowing check keeps a repeated onStart from showing the same dialog twice.
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        }
    }

    @Override
    protected void onStop() {
        // Dropped on stop, unless still showing, so that the next onStart() builds a fresh dialog
        // for the restarted screen and does not stack a second one.
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            confirmDialog = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A confirmation still showing when the screen goes away, e.g. on the restart in onResume(),
        // is dismissed so its window does not outlive the screen.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
    }
}

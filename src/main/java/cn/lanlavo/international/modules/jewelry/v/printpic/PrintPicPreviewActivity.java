/*
 * Previews a picture handed over through AppConstants.previewBitmap as cutCount slices with a
 * filter applied, then prints it one slice at a time. setDataToView takes the bitmap and queues
 * refreshPreview. The print button runs ensurePrinterReady and then startPrint, which prints slice
 * 0. When there is more than one slice, each print end sends a delayed message to the
 * weak-reference handler. handleMessage then opens a dialog to print the previous or next slice,
 * and currentCutIndex tracks the slice in use. onStart shows the materials check dialog, and
 * onStop drops the dialogs.
 */
package cn.lanlavo.international.modules.jewelry.v.printpic;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import analytics.Analytics;
import org.greenrobot.eventbus.Subscribe;
import app.callback4.PrintCallback;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;
import cn.lanlavo.international.widget.CuttingImageView;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;
import app.config3.AppConstants;
import device.DeviceManager;
import app.dialog.PrintSettingDialog;
import event.DeviceChangeEvent;
import app.imagefilter.ImageFilterHelper;
import mvp.base.BasePresenter;
import app.print3.PrintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class PrintPicPreviewActivity extends MvpActivity implements WeakReferenceHandler.MessageCallback<PrintPicPreviewActivity> {

    /**
     * Source picture taken from AppConstants.previewBitmap; the printed slices come from
     * cuttingView.loadSlice instead.
     */
    private Bitmap bitmap;
    /**
     * Number of slices, read from the "cutCount" extra with 1 as default; the paper-info height is
     * the bitmap height times this.
     */
    private int cutCount = 1;
    /**
     * Copies per slice, replaced by the settings dialog's count in updatePrintInfo and passed to
     * every print config.
     */
    private int copies = 1;

    private CuttingImageView cuttingView;
    private TextView paperInfoText;
    private PrintSettingInfoView printInfoView;
    private PrintSettingDialog printSettingDialog;
    /**
     * Length computed by startPrint and reused as the print record value for every later slice
     * printed from the next-paper dialog.
     */
    private float printRecordValue;
    
    /**
     * Message 0 sent here after a slice prints leads handleMessage to reopen the next-paper
     * dialog.
     */
    private WeakReferenceHandler<PrintPicPreviewActivity> handler;

    private DialogUtils.DialogBuilder startDialog;
    private DialogUtils.DialogBuilder deviceDialog;
    /**
     * Index of the slice last sent to print; startPrint resets it to 0, and the dialog keeps it
     * between 0 and getCurrentCutNum() - 1.
     */
    private int currentCutIndex;

    /**
     * Returns false and shows the materials error dialog only when isCurrentF2s and isRollTypeTwo
     * hold and isReady does not; otherwise returns true and shows nothing.
     */
    private boolean ensurePrinterReady() {
        if (DeviceManager.getInstance().isCurrentF2s() && !DeviceManager.getInstance().isReady() && DeviceManager.getInstance().isRollTypeTwo()) {
            // Built once and reused until onStop clears it; the isShowing check keeps a second
            // show() from being called on a visible dialog.
            if (deviceDialog == null) {
                deviceDialog = DialogUtils.buildMaterialsErrorDialog(this);
            }
            if (startDialog != null && startDialog.isShowing()) {
                startDialog.show();
            }
            if (!deviceDialog.isShowing()) {
                deviceDialog.show();
            }
            return false;
        }
        return true;
    }

    /**
     * Only cutCount travels in the Bundle; the bitmap goes through the static field, which
     * setDataToView reads and then sets back to null.
     */
    public static Bundle buildArguments(Bitmap bitmap, int cutNum) {
        AppConstants.previewBitmap = bitmap;

        Bundle arg = new Bundle();
        arg.putInt("cutCount", cutNum);
        return arg;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private void refreshPreview() {
        // Also reached from a queued post, so it returns when the activity is no longer active.
        if (isActivityInactivation()) {
            return;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            // The filtered result is displayed while the unfiltered bitmap stays in the field for
            // size and paper calculations.
            Bitmap filterBitmap = ImageFilterHelper.applyFilter(bitmap, 8);
            cuttingView.setBitmap(filterBitmap);
            cuttingView.setCutNum(cutCount);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Paper info covers all slices stacked: a 400 x 300 bitmap with cutCount 3 is measured
            // as 400 x 900.
            String printInfo = printInfoView.calculatePrintInfo(bitmapWidth, bitmapHeight * cutCount);
            progressHide();
            paperInfoText.setText(printInfo);
        } else {
            // A missing or recycled bitmap closes the activity instead of showing an empty
            // preview.
            finishUI();
        }
    }

    /**
     * 拆分打印时弹出继续打印对话框
     */
    private void showPrintNextPaperDialog() {
        final String confirmText = getString(R.string.print_next_paper);
        String noBtnText = confirmText;
        // On the last slice the second button reads "print complete": with 3 slices, index 2 >= 2
        // switches the label.
        if (currentCutIndex >= cuttingView.getCurrentCutNum() - 1) {
            noBtnText = getString(R.string.print_complete);
        }
        final String finalNoBtnText = noBtnText;
        // The dialog appears 200 ms later and only if the activity is still active by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }

                DialogUtils.showTitledMessageDialog(mContext, getString(R.string.please_print_next_paper), getString(R.string.print_pre_paper), finalNoBtnText, new DialogUtils.DialogListener() {
                    @Override
                    public void onNoBtnClick(Dialog dialog) {
                        // Steps back one slice, never below 0, so at index 0 the first slice is
                        // printed again.
                        if (currentCutIndex > 0) {
                            currentCutIndex--;
                        }
                        dialog.dismiss();
                        cuttingView.loadSlice(currentCutIndex, new CuttingImageView.SliceCallback() {
                            @Override
                            public void onSliceLoaded(Bitmap bitmap) {
                                PrintSingleConfigModel config = new PrintSingleConfigModel(bitmap, copies, new PrintCallback() {
                                    @Override
                                    public void onPrintEnd() {
                                        // Each reprint ends by scheduling message 0, so the dialog
                                        // comes back for the next choice.
                                        handler.sendEmptyMessageDelayed(0, 200);
                                        super.onPrintEnd();
                                    }
                                });
                                config.setPrintRecord(10021L, printRecordValue);
                                PrintManager.getInstance().print(mContext, config, false);
                            }
                        });
                    }

                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        // On the last slice it returns without dismissing, leaving the dialog
                        // open; otherwise it advances one slice and prints it.
                        if (currentCutIndex >= cuttingView.getCurrentCutNum() - 1) {
                            return;
                        }
                        dialog.dismiss();
                        currentCutIndex++;
                        cuttingView.loadSlice(currentCutIndex, new CuttingImageView.SliceCallback() {
                            @Override
                            public void onSliceLoaded(Bitmap bitmap) {
                                PrintSingleConfigModel config = new PrintSingleConfigModel(bitmap, copies, new PrintCallback() {
                                    @Override
                                    public void onPrintEnd() {
                                        StatisticsReporter.report("127");
                                        handler.sendEmptyMessageDelayed(0, 200);
                                        super.onPrintEnd();
                                    }
                                });
                                config.setPrintRecord(10021L, printRecordValue);
                                PrintManager.getInstance().print(mContext, config, false);
                            }
                        });
                    }
                }, true);
            }
        }, 200);
    }

    /**
     * Shows progress until slice 0 is loaded, then prints it with the current copies.
     */
    private void startPrint() {
        progressShow("");

        currentCutIndex = 0;
        // printRecord
        final float lengthMm = printRecordValue = DeviceManager.getInstance().getLengthMm(bitmap.getWidth(), bitmap.getHeight());

        cuttingView.loadSlice(0, new CuttingImageView.SliceCallback() {
            @Override
            public void onSliceLoaded(Bitmap bitmap) {
                progressHide();

                PrintSingleConfigModel config = new PrintSingleConfigModel(bitmap, copies, new PrintCallback() {
                    @Override
                    public void onPrintEnd() {
                        // The doPrint listener already reports "126" and logs "E1K_004" before
                        // calling here, so both are sent at start and again when printing ends.
                        StatisticsReporter.report("126");
                        Analytics.logEvent("E1K_004");
                        // A single-slice print ends here; only multi-slice prints go on to the
                        // next-paper dialog.
                        if (cuttingView.getCurrentCutNum() > 1) {
                            handler.sendEmptyMessageDelayed(0, 200);
                        }
                        super.onPrintEnd();
                    }
                });

                config.setPrintRecord(10021L, lengthMm);
                PrintManager.getInstance().print(mContext, config, false);
            }
        });
    }

    @Override
    protected void initData() {
        // The handler must exist before any print can end and send message 0.
        handler = new WeakReferenceHandler<>(this, this);
        cutCount = getIntent().getIntExtra("cutCount", 1);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_print_pic_preview;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.print_preview);
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        cuttingView = findViewById(R.id.civ_cutting_view);
        printInfoView = findViewById(R.id.psiv_print_info);
        paperInfoText = findViewById(R.id.tv_paper_info);
    }

    @Override
    protected void setDataToView() {
        // The static field is read once and cleared, so a later instance finds null and closes.
        bitmap = AppConstants.previewBitmap;
        AppConstants.previewBitmap = null;
        if (bitmap == null || bitmap.isRecycled()) {
            finishUI();
            return;
        }
        progressShow();

        final PrintPicPreviewActivity activity = this;
        // refreshPreview is queued on the view, so it runs after this setup has returned, not
        // inside it.
        cuttingView.post(() -> activity.refreshPreview());

        ArrayList<String> printInfos = new ArrayList<>();
        List<Integer> widths = DeviceManager.getInstance().getSupportPaperWidths();
        // With no list, or at most one supported paper width, the info shows a count of 1;
        // otherwise it shows the size text for the current paper width.
        if (widths == null || widths.size() <= 1) {
            String info = 1 + getString(R.string.info_print_count);
            printInfos.add(info);
        } else {
            int paperWidth = DeviceManager.getInstance().getPrintPaperWidth();
            String paperSize = PaperSizeUtils.getPaperSizeText(mContext, paperWidth);
            printInfos.add(String.format(getString(R.string.poetry_original_info_2), paperSize));
        }
        printInfoView.setPrintInfoContent(printInfos);
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        // Looks the title views up by id instead of calling super, and changes only the views that
        // are found.
        layoutTitle = findViewById(R.id.layout_title);
        if (layoutTitle != null) {
            layoutTitle.setVisibility(View.VISIBLE);
        }
        TextView title = findViewById(R.id.tv_title);
        if (title != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(titleId);
        }
    }

    @Override
    protected void setListener() {
        printInfoView.setCallback(new PrintSettingInfoView.PrintCallback() {
            @Override
            public void doPrint() {
                // ensurePrinterReady has already shown the error dialog when it returns false.
                if (!ensurePrinterReady()) {
                    return;
                }
                StatisticsReporter.report("126");
                Analytics.logEvent("E1K_004");
                startPrint();
            }

            @Override
            public void showPrintSettingDialog() {
                if (printSettingDialog == null) {
                    // Created once and reused, so the chosen print count survives later openings;
                    // 10046 is passed as given.
                    printSettingDialog = new PrintSettingDialog(PrintPicPreviewActivity.this, infos -> updatePrintInfo(infos), 10046);
                }
                printSettingDialog.show();
            }

            private void updatePrintInfo(List infos) {
                PrintPicPreviewActivity.this.printInfoView.setPrintInfoContent(infos);
                // Recomputes paper info with the same width and cutCount-times-height as
                // refreshPreview, then takes copies from the dialog.
                PrintPicPreviewActivity.this.paperInfoText.setText(PrintPicPreviewActivity.this.printInfoView.calculatePrintInfo(PrintPicPreviewActivity.this.bitmap.getWidth(), PrintPicPreviewActivity.this.cutCount * PrintPicPreviewActivity.this.bitmap.getHeight()));
                PrintPicPreviewActivity.this.copies = PrintPicPreviewActivity.this.printSettingDialog.getPrintCount();
            }

            @Override
            public int getPrintCount() {
                // Falls back to 1 copy until the settings dialog has been created.
                return printSettingDialog != null ? printSettingDialog.getPrintCount() : 1;
            }
        });
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void handleMessage(PrintPicPreviewActivity activity, Message msg) {
        // The message is delayed and prints end asynchronously, so it can arrive after the
        // activity is finishing or destroyed.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        showPrintNextPaperDialog();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceChangeEvent event) {
        // Any device change runs the readiness check again, which may open the materials error
        // dialog.
        ensurePrinterReady();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // For this device the materials check dialog is shown on each start unless the never-show
        // preference is set; it is built once and not shown twice.
        if (DeviceManager.getInstance().isCurrentF2s()) {
            if (!PreferenceUtils.isPaperTypeConfirmNeverShow()) {
                if (startDialog == null) {
                    startDialog = DialogUtils.buildMaterialsCheckDialog(this);
                }
                if (!startDialog.isShowing()) {
                    startDialog.show();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Dialogs are dropped on stop and rebuilt on demand, so onStart and ensurePrinterReady
        // create fresh ones; a start dialog still showing is kept, so onStart does not stack a
        // second one.
        if (startDialog != null && !startDialog.isShowing()) {
            startDialog = null;
        }
        deviceDialog = null;
        super.onStop();
    }
}

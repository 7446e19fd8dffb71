/*
 * Shows one preview image of edited text and prints it. findViewById takes a mutable copy of the
 * shared AppConstants.previewBitmap and recycles the shared one, so this screen owns the only
 * copy. setDataToView scales that copy to the screen width, saves it as a temporary JPEG for the
 * zoomable view and fills the print-setting summary. The settings view's doPrint callback runs
 * checkPrinterState, records statistics and goes through TextEditPrintPermission before doPrint
 * sends the copy to PrintManager. The LAST_ACTIVITY_TYPE extra, 1, 2 or 3, picks the analytics
 * events, the print record code and the print mode.
 */
package cn.lanlavo.international.modules.edit.text.preview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import analytics.Analytics;
import app.callback4.PrintCallback;
import app.config3.AppConstants;
import device.DeviceManager;
import app.dialog.BaseDialog;
import app.dialog.PrintSettingDialog;
import event.DeviceChangeEvent;
import eventbus.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import app.message.ValueSetter;
import app.print3.PrintManager;
import app.textedit.presenter.StyledTextPresenter;
import app.util.DensityUtils;

public class TextEditNormalPreviewActivity extends MvpActivity<StyledTextPresenter> {

    private SubsamplingScaleImageView photoView;
    /**
     * Owned copy of the preview image; after setDataToView it holds the screen-width version that
     * doPrint sends.
     */
    private Bitmap bitmap;
    private int screenWidth;
    private String imagePath;
    /**
     * Set from the LAST_ACTIVITY_TYPE extra; -1 means none was passed, and every switch on it then
     * falls to its default.
     */
    private int lastActivityType = -1;
    private PrintSettingDialog printDialog;
    private PrintSettingInfoView printSettingInfoView;
    private TextView paperInfoView;
    private LinearLayout completeLayout;
    /**
     * The materials-check dialog is built in onStart and the materials-error dialog in
     * checkPrinterState; both are created lazily and dropped in onStop when hidden.
     */
    private DialogUtils.DialogBuilder deviceDialog;
    private DialogUtils.DialogBuilder settingDialog;

    /**
     * Returns false, after showing the materials-error dialog, only when the current device is an
     * F2s that is not ready and reports roll type two. In every other case it returns true and
     * printing may go on. The error dialog is built once and is not shown again while already
     * visible.
     */
    private boolean checkPrinterState() {
        if (DeviceManager.getInstance().isCurrentF2s()) {
            if (!DeviceManager.getInstance().isReady()) {
                if(DeviceManager.getInstance().isRollTypeTwo()) {
                    if (settingDialog == null) {
                        settingDialog = DialogUtils.buildMaterialsErrorDialog(this);
                    }
                    if (deviceDialog != null && deviceDialog.isShowing()) {
                        deviceDialog.show();
                    }
                    if (!settingDialog.isShowing()) {
                        settingDialog.show();
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs on the main thread after each device change, so the error dialog can appear while the
     * screen is open; the boolean result is not used here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceChangeEvent event) {
        checkPrinterState();
    }


    @Override
    protected void findViewById() {
        Intent intent = getIntent();
        lastActivityType = intent.getIntExtra("LAST_ACTIVITY_TYPE", -1);
        completeLayout = (LinearLayout) findViewById(R.id.layout_complete);
        // INVISIBLE rather than GONE, so the layout keeps its space.
        completeLayout.setVisibility(View.INVISIBLE);
        setTitle(R.string.preview);
        photoView = (SubsamplingScaleImageView) findViewById(R.id.photo_view);
        printSettingInfoView = (PrintSettingInfoView) findViewById(R.id.view_print_setting_info);
        // The shared bitmap is copied as mutable ARGB_8888, then recycled and cleared, so a later
        // reader of AppConstants.previewBitmap gets null. When it is already null or recycled,
        // bitmap stays null and no image is shown.
        if (AppConstants.previewBitmap != null && !AppConstants.previewBitmap.isRecycled()) {
            bitmap = AppConstants.previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (AppConstants.previewBitmap != null){
                AppConstants.previewBitmap.recycle();
                AppConstants.previewBitmap = null;
            }
        }
        paperInfoView = (TextView) findViewById(R.id.tv_paper_info);
    }

    @Override
    protected void setDataToView() {
        screenWidth = DensityUtils.getScreenWidth(this);
        if (bitmap != null) {
            // The rescaled bitmap replaces the field, so doPrint prints this screen-width version
            // rather than the first copy.
            bitmap = BitmapUtils.resize(bitmap, screenWidth, true);

            // The view is given a file URI rather than the bitmap itself, so the image is first
            // written to a temporary JPEG.
            imagePath = FileUtils.saveTempJpeg(bitmap, "textEditNormalBitmap", false);
            photoView.setImage(ImageSource.uri(Uri.fromFile(new File(imagePath))));
        }
        List<String> printViewInfo = new ArrayList<>();
        List<Integer> supportPaperWidths = DeviceManager.getInstance().getSupportPaperWidths();
        // Printers that support more than one paper width get a line naming the current width; a
        // null or single-entry list gets the generic line.
        if (supportPaperWidths != null && supportPaperWidths.size() > 1) {
            printViewInfo.add(String.format(getString(R.string.poetry_original_info_2), PaperSizeUtils.getPaperSizeText(mContext, DeviceManager.getInstance().getPrintPaperWidth())));
        } else {
            printViewInfo.add(String.format(getString(R.string.poetry_original_info_1)));
        }
        printSettingInfoView.setPrintInfoContent(printViewInfo);
        updatePaperInfo();
    }

    /**
     * The 500 ms delay lets photoView be laid out before its width and height are read. The
     * summary is computed from the view size, not the bitmap size, and is skipped once the
     * activity is inactive.
     */
    private void updatePaperInfo() {
        photoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                String s = printSettingInfoView.calculatePrintInfo(photoView.getWidth(), photoView.getHeight());
                paperInfoView.setText(s);
            }
        }, 500);
    }

    /**
     * Handed to the settings dialog, so each change there rebuilds the summary lines and
     * recomputes the paper info.
     */
    private BaseDialog.PrintInfoCallback createPrintInfoCallback() {
        return new BaseDialog.PrintInfoCallback() {
            @Override
            public void onPrintInfoChanged(List<String> infoList) {
                printSettingInfoView.setPrintInfoContent(infoList);
                updatePaperInfo();
            }
        };
    }

    /**
     * Maps type 1, 2 and 3 to record codes 10029, 10030 and 10031 and tracks the matching event on
     * every call; any other type tracks nothing and returns -1. Both the first
     * showPrintSettingDialog and each doPrint call it, so the event can fire more than once per
     * print.
     */
    private int getPrintRecordCode() {
        switch (lastActivityType) {
            case 1:
                Analytics.trackEvent("E1M_002");
                return 10029;
            case 2:
                Analytics.trackEvent("E1N_002");
                return 10030;
            case 3:
                Analytics.trackEvent("E1O_002");
                return 10031;
            default:
                break;
        }
        return -1;
    }

    @Override
    protected void setListener() {
        printSettingInfoView.setCallback(new PrintSettingInfoView.PrintCallback() {
            @Override
            public void doPrint() {
                // Stops here when the printer check fails; the error dialog has already been
                // shown.
                if (!checkPrinterState()) {
                    return;
                }

                // Only types 1 to 3 report statistics. With no default branch, other values report
                // nothing and still go on to the permission check.
                switch (lastActivityType) {
                    case 1:
                        StatisticsReporter.report("145");
                        Analytics.track("E1M_003");
                        break;
                    case 2:
                        StatisticsReporter.report("146");
                        Analytics.track("E1N_003");
                        break;
                    case 3:
                        StatisticsReporter.report("147");
                        Analytics.track("E1O_003");
                        break;

                }
                TextEditPrintPermission.checkPermissionAndPrint(TextEditNormalPreviewActivity.this);
            }

            @Override
            public int getPrintCount() {
                // One copy until the settings dialog exists, since the count lives in it.
                if (printDialog != null) {
                    return printDialog.getPrintCount();
                }
                return 1;
            }

            @Override
            public void showPrintSettingDialog() {
                if (printDialog == null) {
                    // Built once on first use; the record code is fixed at that moment from
                    // lastActivityType.
                    printDialog = new PrintSettingDialog(TextEditNormalPreviewActivity.this, createPrintInfoCallback(), getPrintRecordCode());
                }
                printDialog.show();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_text_edit_normal_preview;
    }


    /**
     * 打印
     */
    protected void doPrint() {
        // The count comes from the settings dialog if it was opened, else 1.
        int printcount = 1;
        if (printDialog != null) {
            printcount = printDialog.getPrintCount();
        }
        PrintCallback callback = new PrintCallback() {

            @Override
            public void onPrintStart() {
                super.onPrintStart();
            }

            @Override
            public void onPrintEnd() {
                // When printing ends, lastActivityType is posted over EventBus inside a
                // ValueSetter, telling subscribers which kind of page was printed.
                ValueSetter printPageData = new ValueSetter();
                printPageData.setValue(lastActivityType);
                EventBusHelper.getInstance().post(printPageData);
            }
        };
        PrintSingleConfigModel configModel = new PrintSingleConfigModel(bitmap, printcount, callback);
        // Type 3 prints without the algorithm, type 2 is marked not text-only, and types 1, -1 and
        // any other value are marked text-only.
        if (lastActivityType == 3) {
            configModel.withoutAlgorithm();
        } else {
            configModel.setTextOnly(lastActivityType != 2);
        }
        // Records the print under the code from getPrintRecordCode, which tracks its event again,
        // together with the paper length from the settings view.
        configModel.setPrintRecord(getPrintRecordCode(), printSettingInfoView.getPaperLength());
        PrintManager.getInstance().print(mContext, configModel, false);
    }

    /**
     * Any paper-width change closes the preview; the summary on screen was built for the previous
     * width.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent event) {
        finish();
    }

    @Override
    protected StyledTextPresenter createPresenter() {
        // Returns the inherited mvpPresenter field as it stands rather than creating a presenter.
        return mvpPresenter;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // On an F2s, each start shows the materials-check dialog unless the user chose never to
        // see the paper-type confirmation; a dialog kept through onStop is reused.
        if (DeviceManager.getInstance().isCurrentF2s() && !PreferenceUtils.isPaperTypeConfirmNeverShow()) {
            if (deviceDialog == null) {
                deviceDialog = DialogUtils.buildMaterialsCheckDialog(this);
            }
            if (!deviceDialog.isShowing()) {
                deviceDialog.show();
            }
        }
    }

    @Override
    protected void onStop() {
        // Dialogs that are not showing are cleared on stop so that onStart and the checks build new
        // ones for the current activity state; a showing one is kept and reused.
        if (deviceDialog != null && !deviceDialog.isShowing()) {
            deviceDialog = null;
        }
        if (settingDialog != null && !settingDialog.isShowing()) {
            settingDialog = null;
        }
        super.onStop();
    }

    @Override
    public void finishUI() {
        finish();
        // Also clears the shared bitmap list on the way out.
        AppConstants.bitmapList = null;
    }
}

/*
 * Previews a label bitmap passed in AppConstants.previewBitmap and prints it. It prints either one
 * job of several copies or, when the draft is marked continuous, one copy at a time with a dialog
 * between copies. initData takes the bitmap and the optional draft, and setDataToView sizes the
 * preview. The permission view's doPrint callback then picks the mode, sends the job through
 * PrintManager and records it in the print history. Printer status events collect the distinct
 * problems reported and reopen the status dialog showing all of them.
 */
package cn.lanlavo.international.modules.labeleditor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.lanlavo.international.R;
import app.AppConfig;
import cn.lanlavo.international.app.BaseApplication;
import app.callback4.PrintCallback;
import app.config3.AppConstants;
import app.dialog.BaseDialog;
import app.dialog.PrintSettingDialog;
import app.permission.PermissionChecker;
import app.util.DensityUtils;
import app.util.ToastUtils;
import client.PrinterApi;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.device.dialog.LabelDeviceStatusDialog;
import cn.lanlavo.international.modules.device.m.LabelDeviceStatusModel;
import cn.lanlavo.international.modules.labeleditor.dialog.ContinuePrintDialog;
import cn.lanlavo.international.modules.labeleditor.event.LabelPrinterStatusChangeEvent;
import cn.lanlavo.international.modules.labeleditor.m.LabelPrintDBModel;
import cn.lanlavo.international.modules.labeleditor.m.draft.LabelEditorDraftModel;
import cn.lanlavo.international.modules.permission.listener.DefaultPermissionCallback;
import cn.lanlavo.international.modules.permission.m.RequestPermissionModel;
import cn.lanlavo.international.modules.tablabelstudy.event.RefreshLabelRecordEvent;
import mvp.base.BasePresenter;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.widget.combination.PrintSettingPermissionView;
import cn.lanlavo.international.widget.RatioImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.print3.PrintManager;

public class NormalLabelPrintActivity extends MvpActivity {

    private LabelEditorDraftModel draftModel;
    private PrintSettingPermissionView printSettingView;
    private PrintSettingDialog printSettingDialog;
    private RatioImageView previewImage;
    private Bitmap previewBitmap;
    private Bitmap printBitmap;
    /**
     * Copies still to print: doPrint loads it from the print setting dialog, and in continuous
     * mode each finished copy lowers it by one.
     */
    private int copyCount = 1;
    private ContinuePrintDialog copiesDialog;
    /**
     * Copies requested in the print setting dialog, used for the progress shown between continuous
     * copies and returned by getPrintCount.
     */
    private int totalCount = 1;
    /**
     * Printer problems gathered since the last status 0 event, with at most one entry per status
     * code.
     */
    private ArrayList<LabelDeviceStatusModel> statusList = new ArrayList<>();
    /**
     * Keeps totalCount and the summary in the settings view in step with every change made in the
     * dialog.
     */
    private BaseDialog.PrintInfoCallback printInfoCallback = new BaseDialog.PrintInfoCallback() {
        @Override
        public void onPrintInfoChanged(List<String> printInfo) {
            totalCount = printSettingDialog.getPrintCount();
            printSettingView.setPrintInfoContent(printInfo);
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        printSettingView = (PrintSettingPermissionView) findViewById(R.id.pspv_print_setting);
        previewImage = (RatioImageView) findViewById(R.id.iv_preview);

    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            draftModel = (LabelEditorDraftModel) bundle.getSerializable("draftModel");
        }
        // finishUI only closes the screen later, so setup stops here and setDataToView skips
        // the missing bitmap.
        if (AppConstants.previewBitmap == null || AppConstants.previewBitmap.isRecycled()) {
            ToastUtils.show(mContext, R.string.error_data);
            finishUI();
            return;
        }
        previewBitmap = AppConstants.previewBitmap;
    }

    @Override
    protected void setListener() {
        printSettingView.setPermissionCallback(new PrintSettingPermissionView.PermissionPrintCallback() {
            @Override
            public void requestPrintPermission(PrintSettingPermissionView.PermissionGrantCallback grantCallback) {
                PermissionChecker.requestPermissions(mContext, new DefaultPermissionCallback() {
                    @Override
                    public void onGetPermissionSuccess() {
                        grantCallback.onPermissionGranted();
                    }
                }, new RequestPermissionModel("READ_AND_WRITE"));
            }

            @Override
            public void doPrint() {
                // If the dialog was never opened, copyCount keeps its current value, which is 1 on
                // a fresh screen.
                if (printSettingDialog != null) {
                    copyCount = printSettingDialog.getPrintCount();
                }
                if (draftModel != null && draftModel.isContinuity()) {
                    printContinuous();
                } else {
                    // Single mode drops pending printer tasks first, so only this job runs.
                    PrinterApi.clearTasks();
                    printSingle();
                }
                // The record is saved once the job is handed to PrintManager, not after the
                // printer finishes.
                saveLabelRecord();
            }

            @Override
            public int getPrintCount() {
                return totalCount;
            }

            @Override
            public void showPrintSettingDialog() {
                if (printSettingDialog == null) {
                    printSettingDialog = new PrintSettingDialog(mContext, printInfoCallback, 0);
                }
                printSettingDialog.show();
            }
        });
    }

    /**
     * Prints one copy per call. When a copy ends, the remaining count drops, and if copies are
     * left the copies dialog shows progress and its listener calls this method again. Example:
     * with total 3 and copyCount 3, the first copy leaves 2 and the dialog shows 1 of 3; after the
     * third copy 0 remain and no dialog appears.
     */
    private void printContinuous() {
        if (printBitmap == null || printBitmap.isRecycled()) {
            // In continuous mode setDataToView has already rotated previewBitmap by 90 degrees, so
            // a plain copy made once and reused until recycled is enough here.
            printBitmap = previewBitmap.copy(AppConfig.bitmapConfig, false);
        }
        PrintSingleConfigModel mode = new PrintSingleConfigModel(printBitmap, 1);
        mode.setCallback(new PrintCallback() {
            @Override
            public void onPrintEnd() {
                super.onPrintEnd();
                copyCount--;
                if (copyCount > 0) {
                    showCopiesDialog((totalCount - copyCount), totalCount);
                }
            }
        });
        mode.setCanPrintTTJ(true);
        PrintManager.getInstance().print(mContext, mode, false);
        ToastUtils.show(mContext, R.string.print_success);
    }

    /**
     * Sends a single job carrying all copyCount copies; the 90-degree rotation is computed once
     * and cached in printBitmap for later prints.
     */
    private void printSingle() {
        if (printBitmap == null || printBitmap.isRecycled()) {
            printBitmap = BitmapUtils.rotate(previewBitmap, 90);
        }

        PrintSingleConfigModel mode = new PrintSingleConfigModel(printBitmap, copyCount);
        mode.setCanPrintTTJ(true);
        PrintManager.getInstance().print(mContext, mode, false);
        ToastUtils.show(mContext, R.string.print_success);
    }

    @Override
    protected int initLayout() {
        return R.layout.print_activity_normal_label;
    }

    public static Bundle buildArguments(LabelEditorDraftModel draftModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("draftModel", draftModel);
        return bundle;
    }

    @Override
    protected void setDataToView() {
        if (previewBitmap == null) {
            return;
        }
        // Continuous labels are previewed rotated at half the screen width, and the ratio is taken
        // after rotation, so a 400x200 bitmap becomes 200x400 with a ratio of 2.0.
        if (draftModel != null && draftModel.isContinuity()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
            layoutParams.width = DensityUtils.getScreenWidth(mContext) / 2;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            previewImage.setLayoutParams(layoutParams);

            previewBitmap = BitmapUtils.rotate(previewBitmap, 90);
            int height = previewBitmap.getHeight();
            int width = previewBitmap.getWidth();
            previewImage.setRatio(1.0f * height / width);
        }
        previewImage.setImageBitmap(previewBitmap);
        ArrayList<String> printInfo = new ArrayList<>();
        // The starting summary shows one copy, matching the default copyCount and totalCount of 1.
        printInfo.add(String.valueOf(1) + getString(R.string.info_print_count));
        printSettingView.setPrintInfoContent(printInfo);
        printSettingView.setConnectDeviceType(4);
    }

    @Override
    public void finishUI() {
        finish();
    }

    /**
     * 保存标签打印记录
     */
    private void saveLabelRecord() {
        // Stores the previewed image, which is rotated in continuous mode, plus the draft as JSON,
        // then posts RefreshLabelRecordEvent so record lists can reload.
        LabelPrintDBModel labelPrintDBModel = new LabelPrintDBModel();
        labelPrintDBModel.saveBitmap(previewBitmap);
        labelPrintDBModel.setHistoryJson(JsonUtils.toJson2(draftModel));
        // Without the draft extra there is no paper name to record.
        labelPrintDBModel.setPaperName(draftModel != null ? draftModel.getPaperName() : null);
        labelPrintDBModel.save();
        EventBus.getDefault().post(new RefreshLabelRecordEvent());
    }

    /**
     * The dialog is created once, and its listener prints the next copy. The counts are updated on
     * every call, and show is skipped when the dialog is already open.
     */
    private void showCopiesDialog(int currentCopies, int totalCount) {
        if (copiesDialog == null) {
            copiesDialog = new ContinuePrintDialog(this);
            copiesDialog.setListener(() -> printContinuous());
        }
        copiesDialog.setPrintedCount(currentCopies);
        copiesDialog.setTotalCount(totalCount);
        if (copiesDialog.isShowing()) {
            return;
        }
        copiesDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Pending printer tasks are dropped when the screen is destroyed.
        PrinterApi.clearTasks();
        super.onDestroy();
    }

    /**
     * 显示缺纸、缺电、开盖
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void printerStatusChange(LabelPrinterStatusChangeEvent event) {
        if (event == null) {
            return;
        }
        // The four listed problem codes get an icon and suggestion text. Status 0 empties the list
        // and returns without a dialog, and any other code is added without an icon.
        LabelDeviceStatusModel model = new LabelDeviceStatusModel();
        model.setStatus(event.getStatus());
        switch (event.getStatus()) {
            case -4:
                model.setPower(R.drawable.blank_t2_high_temperature);
                model.setName(getString(R.string.label_dialog_too_hot));
                model.setAddress(getString(R.string.label_dialog_too_hot_suggestion));
                break;
            case -1:
                model.setPower(R.drawable.blank_t2_low_power);
                model.setName(getString(R.string.label_dialog_low_battery));
                model.setAddress(getString(R.string.label_dialog_low_battery_suggestion));
                break;
            case -3:
                model.setPower(R.drawable.blank_t2_out_of_paper);
                model.setName(getString(R.string.label_dialog_media_empty));
                model.setAddress(getString(R.string.label_dialog_media_empty_suggestion));
                break;
            case -5:
                model.setPower(R.drawable.blank_t2_open_lid);
                model.setName(getString(R.string.label_dialog_is_open));
                model.setAddress(getString(R.string.label_dialog_is_open_suggestion));
                break;
            case 0:
                statusList.clear();
                return;
            default:
                break;
        }
        model.setName(event.getLabelStatus());
        // Matching by status code keeps repeated events from adding the same problem twice.
        boolean isContainer = false;
        for (LabelDeviceStatusModel deviceStatusModel : statusList) {
            if (deviceStatusModel.getStatus() == model.getStatus()) {
                isContainer = true;
            }
        }
        if (!isContainer) {
            statusList.add(model);
        }
        // Any open status dialog is closed and a new one is started with the whole list, so it
        // always shows every problem gathered so far.
        BaseApplication.getInstance().finishActivityByClassName(LabelDeviceStatusDialog.class.getName());
        startActivity(LabelDeviceStatusDialog.class, LabelDeviceStatusDialog.createArguments(statusList), 0, 0);
    }

}

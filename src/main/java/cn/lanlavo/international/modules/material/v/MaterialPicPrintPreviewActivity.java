/*
 * Shows a print preview of the static AppConstants.previewBitmap and prints it. loadPreviewImage
 * runs PixelGridTask on a copy, saves the result to a temporary JPEG in the background, displays
 * that file and keeps the processed image in previewBitmap; doPrint and updatePaperInfo do nothing
 * until it is set. The print count comes from PrintSettingDialog, which is created on first use.
 * Printing passes through checkPrinterState and then MaterialPrintPermissions, which calls doPrint
 * once location permission is held. Device dialogs may be shown on start and on device changes,
 * and onDestroy recycles and clears the static bitmap.
 */
package cn.lanlavo.international.modules.material.v;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.RefreshMaterialEvent;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.community.material.m.MaterialsBean;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import analytics.Analytics;
import app.asynctask.CallbackTask;
import app.asynctask.PixelGridTask;
import app.callback4.PrintCallback;
import app.config3.AppConstants;
import device.DeviceManager;
import app.dialog.BaseDialog;
import app.dialog.PrintSettingDialog;
import event.DeviceChangeEvent;
import mvp.base.BasePresenter;
import app.print3.PrintManager;
import task.AsyncTaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialPicPrintPreviewActivity extends MvpActivity {

    private SubsamplingScaleImageView previewImageView;
    private PrintSettingInfoView printSettingView;
    private TextView paperInfoView;

    /**
     * The processed image is written on a background thread in loadPreviewImage and read on the
     * main thread for paper info and printing.
     */
    private Bitmap previewBitmap;
    private MaterialsBean materialsBean;
    /**
     * The material's position in its group, or -1 when the Intent lacks it. Only a non-negative
     * value sends the refresh event after printing.
     */
    private int materialPosition;
    private long groupId;
    private int currentDevType = 81;
    private PrintSettingDialog printSettingDialog;
    private String tempImagePath;
    private DialogUtils.DialogBuilder startDeviceDialog;
    private DialogUtils.DialogBuilder connectDeviceDialog;
    private String sourceActivityName;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_material_pic_print_preview;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.preview);
        Analytics.trackPage("E1T_006");
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        previewImageView = (SubsamplingScaleImageView) findViewById(R.id.ssiv_content);
        printSettingView = (PrintSettingInfoView) findViewById(R.id.psv_print_setting);
        paperInfoView = (TextView) findViewById(R.id.tv_paper_info);
    }

    @Override
    protected void setListener() {
        printSettingView.setCallback(createPrintSettingListener());
    }

    private PrintSettingInfoView.PrintCallback createPrintSettingListener() {
        return new PrintSettingInfoView.PrintCallback() {
            @Override
            public void showPrintSettingDialog() {
                // The dialog is built lazily, so until the user first opens it resolvePrintCount
                // falls back to 1.
                if (printSettingDialog == null) {
                    printSettingDialog = new PrintSettingDialog(MaterialPicPrintPreviewActivity.this, getPrintCallback(), resolveRequestCode());
                }
                printSettingDialog.show();
            }

            @Override
            public int getPrintCount() {
                return resolvePrintCount();
            }

            @Override
            public void doPrint() {
                Analytics.trackEvent("E1T_007");
                // A false result means the connect dialog is up, so printing stops here and
                // doPrint has to be triggered again.
                if (!checkPrinterState()) {
                    return;
                }
                // Sources other than the two named screens report nothing.
                switch (sourceActivityName){
                    case "MaterialPicDetailActivity":
                        StatisticsReporter.report("178");
                        break;
                    case "KerryExpressPrintActivity":
                        StatisticsReporter.report("191");
                        break;
                }
                MaterialPrintPermissions.checkAndPrint(MaterialPicPrintPreviewActivity.this);
            }


        };
    }

    /**
     * Printing is blocked only when isCurrentF2s() is true, the device is not ready and
     * isRollTypeTwo() holds. In that case the connect dialog is built once and shown if it is not
     * already showing, and every other combination returns true. onDeviceChangeEvent calls this
     * only for the dialog and ignores the result.
     */
    private boolean checkPrinterState() {
        if (DeviceManager.getInstance().isCurrentF2s() && !DeviceManager.getInstance().isReady()) {
            if (DeviceManager.getInstance().isRollTypeTwo()) {
                if (connectDeviceDialog == null) {
                    connectDeviceDialog = DialogUtils.buildMaterialsErrorDialog(this);
                }
                if (startDeviceDialog != null && startDeviceDialog.isShowing()) {
                    startDeviceDialog.show();
                }
                if (!connectDeviceDialog.isShowing()) {
                    connectDeviceDialog.show();
                }
                return false;
            }
        }
        return true;
    }

    // The print record type depends on the screen that opened this preview.
    private int resolveRequestCode(){
        switch (sourceActivityName){
            case "MaterialPicDetailActivity":
                return 10053;
            case "KerryExpressPrintActivity":
                return 10056;
        }
        // Any other source yields -1, which is passed both to the settings dialog and to the print
        // record.
        return -1;
    }

    /**
     * These keys must match the ones initData reads from the launching Intent, where position and
     * groupId fall back to -1 when absent.
     */
    public static Bundle createArguments(MaterialsBean materialsBean, int position, long groupId, String sourceActivityName){
        Bundle bundle = new Bundle();
        bundle.putSerializable("materialsBean", materialsBean);
        bundle.putInt("materialPosition", position);
        bundle.putLong("groupId", groupId);
        bundle.putString(AppConstants.sourceKey, sourceActivityName);
        return bundle;
    }

    private int resolvePrintCount() {
        // The count is 1 until the settings dialog exists, which matches the initial "1" count
        // shown in setDataToView.
        return printSettingDialog != null ? printSettingDialog.getPrintCount() : 1;
    }
    private BaseDialog.PrintInfoCallback getPrintCallback() {
        // When the dialog reports new settings, the summary view is refreshed and the paper info
        // is recomputed for the current bitmap.
        return list -> updatePrintInfo(list);
    }

    private void updatePrintInfo(List list) {
        printSettingView.setPrintInfoContent(list);
        updatePaperInfo(previewBitmap);
    }

    @Override
    protected void initData() {
        materialsBean = (MaterialsBean) getIntent().getSerializableExtra("materialsBean");
        materialPosition = getIntent().getIntExtra("materialPosition", -1);
        groupId = getIntent().getLongExtra("groupId", -1);
        sourceActivityName = getIntent().getStringExtra(AppConstants.sourceKey);
        refreshDevType();
    }

    private void refreshDevType() {
        currentDevType = DeviceManager.getInstance().getDevSeries();
        LogUtils.e("===============getCurrentDevType======" + currentDevType + "============" + DeviceManager.getInstance().getDevType());
    }

    @Override
    protected void setDataToView() {
        List content = new ArrayList();
        content.add("1" + getString(R.string.info_print_count));
        printSettingView.setPrintInfoContent(content);
        // Loading is deferred through the view's message queue and skipped if the activity is no
        // longer active by then. onResume also calls loadPreviewImage.
        previewImageView.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                 loadPreviewImage();
            }
        });
    }



    private void loadPreviewImage() {
        // With no static bitmap nothing loads and previewBitmap stays null, so printing and paper
        // info remain no-ops.
        if (AppConstants.previewBitmap != null) {
            // copy makes a separate mutable ARGB_8888 bitmap, so the task works on its own pixels
            // and the static bitmap stays as it was until onDestroy recycles it.
            PixelGridTask task = new PixelGridTask(mContext, AppConstants.previewBitmap.copy(Bitmap.Config.ARGB_8888, true));
            task.setCallback(new CallbackTask.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    // Save the processed bitmap off the main thread, then show it from the saved file.
                    AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTask2<String>() {
                        @Override
                        public String doInBackground() {
                            previewBitmap = (Bitmap) result;
                            // The image view displays the saved file, not the bitmap.
                            // tempImagePath is also the path onDestroy cleans up.
                            tempImagePath = FileUtils.saveTempJpeg(previewBitmap, "materialTemp.jpg", false);
                            return tempImagePath;
                        }

                        @Override
                        public void onSuccess(String path) {
                            updatePaperInfo(previewBitmap);
                            // Fits the image to the view width. Example: a 1080 px wide view and a
                            // 384 px wide bitmap give scale 2.8125, with the top-left corner at
                            // (0, 0).
                            float scale = previewImageView.getWidth() * 1f / previewBitmap.getWidth();
                            // Clears any image already loaded, since this runs again on each
                            // resume.
                            previewImageView.recycle();
                            previewImageView.setImage(ImageSource.uri(tempImagePath), new ImageViewState(scale, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                       }
                    });
                }
            });
            task.execute();
        }
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The static bitmap is recycled and cleared here, so a later preview needs it set again
        // before loadPreviewImage finds anything.
        if(AppConstants.previewBitmap != null){
            AppConstants.previewBitmap.recycle();
            AppConstants.previewBitmap = null;
        }
        if (!TextUtils.isEmpty(tempImagePath)) {
            // deleteOnExit only schedules removal for when the VM exits, so the file stays on disk
            // while the process runs.
            new File(tempImagePath).deleteOnExit();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent event){
        updatePaperInfo(previewBitmap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceChangeEvent event){
        checkPrinterState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper ignores any request code other than its own.
        MaterialPrintPermissions.handlePrintPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPreviewImage();
        refreshDevType();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On these devices a paper check dialog appears on every start unless
        // isPaperTypeConfirmNeverShow() is set. The builder is reused if onStop kept it.
        if (DeviceManager.getInstance().isCurrentF2s()) {
            if (PreferenceUtils.isPaperTypeConfirmNeverShow()) {
                return;
            }
            if (startDeviceDialog == null) {
                startDeviceDialog = DialogUtils.buildMaterialsCheckDialog(this);
            }
            if (!startDeviceDialog.isShowing()) {
                startDeviceDialog.show();
            }
        }
    }

    @Override
    protected void onStop() {
        // Only the references are dropped, and a check dialog still showing is kept. onStart builds
        // the check dialog again, so it reappears on each start unless the user chose "never show".
        if (startDeviceDialog != null && !startDeviceDialog.isShowing()) {
            startDeviceDialog = null;
        }
        connectDeviceDialog = null;
        super.onStop();
    }

    void showLocationPermissionDenied() {
        String message = getString(R.string.permission_denied_location_bluetooth_dialog_msg);
        DialogUtils.showPermissionDeniedDialog(this, message);
    }

    /**
     * Called after location permission is granted. It prints previewBitmap, and does nothing while
     * it is still null, before image processing has finished.
     */
    void doPrint() {
        if (previewBitmap == null) {
            return;
        }
        // The count is read at print time, so changes made in the dialog after the preview loaded
        // are used.
        int printCount = resolvePrintCount();
        PrintSingleConfigModel config = new PrintSingleConfigModel(previewBitmap, printCount);
        // After printing ends and when materialsBean is present, the material is recorded through
        // AppUtils. The print record is then set with the request code, paper length and material
        // id.
        config.setCallback(new PrintCallback() {
            @Override
            public void onPrintEnd() {
                super.onPrintEnd();
                if (materialsBean != null) {
                    AppUtils.addSubRecord(materialsBean.getMaterialId(), 2);
                    if (materialsBean != null) {
                        config.setPrintRecord(resolveRequestCode(), printSettingView.getPaperLength(), materialsBean.getMaterialId());
                    }else {
                        config.setPrintRecord(resolveRequestCode(), printSettingView.getPaperLength(), 0L);
                    }

                }
                // Only a valid position posts RefreshMaterialEvent; the Intent default of -1 skips
                // it.
                if(materialPosition >= 0){
                    EventBus.getDefault().post(new RefreshMaterialEvent(2, true, 2, 1, materialPosition, groupId, -1));
                }
             }
        });
        PrintManager.getInstance().print(mContext, config, false);
    }


    /**
     * Paper info depends on the bitmap's pixel size, and a null bitmap leaves the current text
     * unchanged.
     */
    public void updatePaperInfo(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        String paperInfo = printSettingView.calculatePrintInfo(bitmap.getWidth(), bitmap.getHeight());
        paperInfoView.setText(paperInfo);
    }
}

/*
 * Previews a bitmap handed over in AppConstants.previewBitmap, lets the user crop it and sends it
 * to the printer. initData reads the intent extras and copies the shared bitmap into printBitmap.
 * findViewById then either runs PixelGridTask on the bitmap (needProcess) or shows printBitmap as
 * it is. Both paths save a temp JPEG, show it in the SubsamplingScaleImageView and recompute the
 * paper info after a delay. Printing from the setting view passes checkPrintState and then
 * printMultiPages, which prints a capture of the displayed view. Cropping goes through
 * CropImageActivity with request code 99, and onResume rebuilds the preview when the device series
 * changes.
 */
package cn.lanlavo.international.modules.webview.v;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.print.model.PrintMultiConfigModel;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.crop.v.CropImageActivity;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import app.asynctask.CallbackTask;
import app.asynctask.PixelGridTask;
import app.callback4.PrintCallback;
import app.config3.AppConstants;
import app.dialog.BaseDialog;
import app.dialog.PrintSettingDialog;
import app.session.UserManager;
import app.util.BitmapUtils;
import app.util.FileUtils2;
import app.util.TimeFormat;
import client.PrinterApi;
import device.DeviceManager;
import analytics.Analytics;
import app.print3.PrintManager;
import toast.ToastUtils;
import event.DeviceChangeEvent;
import org.greenrobot.eventbus.Subscribe;
import mvp.base.BasePresenter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class WebPrintPreviewActivity extends MvpActivity {

    private LinearLayout contentLayout;
    private TextView paperInfoView;
    private SubsamplingScaleImageView contentView;
    /**
     * Compared with getDevSeries in onResume. Starting at 81 means the first onResume rebuilds the
     * preview unless the device series is 81.
     */
    private int lastState = 81;

    private Bitmap printBitmap;
    private String objKey;
    private int copies = 1;
    private int printType;
    private ImageView printView;
    private LinearLayout completeLayout;
    private ImageView cutCompleteView;
    private String printUrl;
    /**
     * Overwritten in initData from the "isNeedProcess" extra, which also defaults to true.
     */
    private boolean needProcess = true;
    private PrintSettingInfoView settingInfoView;
    private PrintSettingDialog printDialog;

    /**
     * Holds the activity only weakly, so a queued message does nothing once the activity has been
     * collected. what 1000 returns RESULT_OK with the object key, the paper length from arg1 and
     * the image size; what 1001 shows a network error toast.
     */
    private static class WebPrintHandler extends Handler {
        WeakReference<WebPrintPreviewActivity> activityRef;

        WebPrintHandler(WebPrintPreviewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            WebPrintPreviewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (message.what == 1000) {
                activity.progressHide();
                Bundle b = new Bundle();
                Intent i = new Intent();
                b.putString("mObjKey", activity.objKey);
                b.putInt("paperLength", message.arg1);
                Bitmap bitmap = (Bitmap) message.obj;
                // With no bitmap in obj, the result carries only mObjKey and paperLength.
                if (bitmap != null) {
                    b.putInt("imgWidth", bitmap.getWidth());
                    b.putInt("imgHeight", bitmap.getHeight());
                }
                i.putExtras(b);
                activity.setResult(RESULT_OK, i);
                activity.finishUI();
            } else if (message.what == 1001) {
                activity.progressHide();
                ToastUtils.showMessage(activity, activity.getString(R.string.msg_send_error_please_check_internet));
            }
        }
    }

    private final WebPrintHandler handler = new WebPrintHandler(this);
    private Bitmap previewBitmap;
    private ImageView arrowView;
    private String bitmapPath;
    private DialogUtils.DialogBuilder startCheckDialog;
    private DialogUtils.DialogBuilder printCheckDialog;

    @Override
    protected int initLayout() {
        return R.layout.activity_web_print_preview;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        paperInfoView = findViewById(R.id.tv_paper_info);
        contentLayout = findViewById(R.id.ll_content);

        completeLayout = findViewById(R.id.layout_complete);
        ivComplete = findViewById(R.id.iv_complete);
        ivComplete.setImageResource(R.drawable.nav_tailor);
        cutCompleteView = (ImageView) findViewById(R.id.iv_cut_complete);

        // The view's drawable must be an AnimationDrawable, or the cast on the next line throws
        // ClassCastException.
        arrowView = findViewById(R.id.iv_arrow_up);
        ((AnimationDrawable) arrowView.getDrawable()).start();

        contentView = (SubsamplingScaleImageView) findViewById(R.id.iv_content);

        setTitle(getString(R.string.preview));
        initPrintSettingInfo();
        // needProcess and printBitmap come from initData, so initData has to run before this
        // method.
        if (needProcess) {
            processPreviewBitmap(AppConstants.previewBitmap);
        } else {
            previewBitmap = printBitmap;
            saveAndShowBitmap(previewBitmap);
            updatePaperInfo();
        }
    }

    /**
     * Blocks printing only for an F2s device that is not ready and whose roll type is two. In that
     * case it shows the materials error dialog, built once and reused until onStop drops it, and
     * returns false. Every other combination returns true.
     */
    private boolean checkPrintState() {
        if (DeviceManager.getInstance().isCurrentF2s() && !DeviceManager.getInstance().isReady()) {
            if (DeviceManager.getInstance().isRollTypeTwo()) {
                if (printCheckDialog == null) {
                    printCheckDialog = DialogUtils.buildMaterialsErrorDialog(this);
                }
                if (startCheckDialog != null && startCheckDialog.isShowing()) {
                    startCheckDialog.show();
                }
                if (!printCheckDialog.isShowing()) {
                    printCheckDialog.show();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Runs when the print setting dialog changes its options. It replaces the info lines and then
     * recomputes the paper length text.
     */
    private BaseDialog.PrintInfoCallback createPrintInfoCallback() {
        return new BaseDialog.PrintInfoCallback() {
            @Override
            public void onPrintInfoChanged(List<String> paperInfo) {
                settingInfoView.setPrintInfoContent(paperInfo);
                updatePaperInfo();
            }
        };
    }

    /**
     * The task's result is cast to Bitmap and becomes previewBitmap. That bitmap is then saved,
     * shown and measured for the paper info, so the printed preview is the processed image, not
     * the input.
     */
    private void processPreviewBitmap(Bitmap bitmap) {
        PixelGridTask task = new PixelGridTask(mContext, bitmap, 60000L);
        task.execute();
        task.setCallback(new CallbackTask.ResultCallback() {
            @Override
            public void onResult(Object result) {
                previewBitmap = (Bitmap) result;
                saveAndShowBitmap(previewBitmap);
                updatePaperInfo();
            }
        });
    }

    private void refreshLastState() {
        lastState = DeviceManager.getInstance().getDevSeries();
    }

    /**
     * Runs 500 ms later and reads contentView's width and height at that moment. The guard skips
     * it if the activity is no longer active by then.
     */
    private void updatePaperInfo() {
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) return;

                String paperLength = settingInfoView.calculatePrintInfo(contentView.getWidth(), contentView.getHeight());
                paperInfoView.setText(paperLength);
            }
        }, 500);
    }

    /**
     * getByteCount is compared with 2 * 1024 * 1024 = 2,097,152 bytes. For example, a 1000x1000
     * ARGB_8888 bitmap is 4,000,000 bytes, so it takes the branch that writes a timestamp-named
     * file on a new thread and stores the path. Smaller bitmaps are stored inline as PNG bytes,
     * saved on the calling thread.
     */
    private void saveHistory(final Bitmap bitmap, final int type) {
        final HistoryImageModel historyModel = new HistoryImageModel();
        historyModel.setUserId(UserManager.getInstance().getLoginResult().userId);
        if (bitmap.getByteCount() > 2 * 1024 * 1024) {
            LogUtils.log("bitmap size is Error!");
            // large bitmaps are stored as a file instead of inline bytes
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.historyCacheSubdir, String.valueOf(System.currentTimeMillis()) + ".jpg");
                    FileUtils.saveBitmapAsPng(bitmap, file);
                    historyModel.setContent(file.getAbsolutePath());
                    historyModel.setDateTimeStr(TimeFormat.formatNow("yyyy-MM-dd HH:mm:ss"));
                    historyModel.setType(type);
                    historyModel.setPrintUrl(printUrl);
                    historyModel.save();
                }
            }).start();
        } else {
            historyModel.setImageBytes(BitmapUtils.bitmapToPngBytes(bitmap));
            historyModel.setDateTimeStr(TimeFormat.formatNow("yyyy-MM-dd HH:mm:ss"));
            historyModel.setType(type);
            historyModel.setPrintUrl(printUrl);
            historyModel.save();
        }
    }

    private void finishWithResult(Bitmap bitmap) {
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finishUI();
    }

    /**
     * printType 99 saves nothing here, because doPrint sets its result. 101 captures contentView
     * and saves a history entry of type 101. Any other value finishes with RESULT_OK and an empty
     * intent.
     */
    private void saveByPrintType() {
        switch (printType) {
            case 99:
                break;

            case 101:
                saveHistory(ViewBitmapUtils.captureView(contentView), 101);
                break;

            default:
                finishWithResult(printBitmap);
                break;
        }
    }

    /**
     * Does nothing until contentView has been found. The image is given to the view as a URI of
     * the saved file, so the view decodes it from disk instead of using the bitmap in memory.
     */
    private void saveAndShowBitmap(Bitmap bitmap) {
        if (contentView != null) {
            bitmapPath = FileUtils.saveTempJpeg(bitmap,
                    "bookwordlistBitmap", false);
            contentView.setImage(ImageSource.uri(bitmapPath));
        }
    }

    private void initPrintSettingInfo() {
        settingInfoView = (PrintSettingInfoView) findViewById(R.id.psv_print_setting);
        ArrayList<String> infoList = new ArrayList<>();
        List<Integer> paperWidths = DeviceManager.getInstance().getSupportPaperWidths();
        // A list with more than one supported width shows the current paper width. A null list, an
        // empty list or a single width falls back to the generic info line.
        if (paperWidths != null && paperWidths.size() > 1) {
            String paperInfo = PaperSizeUtils.getPaperSizeText(mContext, DeviceManager.getInstance().getPrintPaperWidth());
            infoList.add(String.format(getString(R.string.poetry_original_info_2), paperInfo));
        } else {
            infoList.add(getString(R.string.poetry_original_info_1));
        }
        settingInfoView.setPrintInfoContent(infoList);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        needProcess = getIntent().getBooleanExtra("isNeedProcess", true);
        printUrl = getIntent().getStringExtra("PRINT_URL");
        setLineTopInvisible();
        printView = (ImageView) findViewById(R.id.iv_printing);

        final BaseBundle b = getIntent().getExtras();
        // Read from the shared field whether or not there are extras; onDestroy clears that field
        // later.
        printBitmap = AppConstants.previewBitmap;
        if (b != null) {
            // Bundle.getInt returns 0 for a missing key, so copies can become 0, and printType 0
            // takes the default branch of saveByPrintType.
            copies = b.getInt("copies");
            printType = b.getInt("printType");
            printView.setImageResource(R.drawable.nav_print);
        }
    }

    @Override
    protected void setListener() {
        printView.setOnClickListener(clickListener);
        cutCompleteView.setOnClickListener(clickListener);
        completeLayout.setOnClickListener(clickListener);
        findViewById(R.id.ll_back_activity_print_preview).setOnClickListener(clickListener);

        // getPrintCount reports 1 until the print setting dialog has been created.
        // showPrintSettingDialog builds the dialog once and reuses it.
        settingInfoView.setCallback(new PrintSettingInfoView.PrintCallback() {
            @Override
            public void doPrint() {
                if (!checkPrintState()) {
                    return;
                }
                StatisticsReporter.report("128");
                Analytics.onEvent("E1P_003");
                printMultiPages();
            }

            @Override
            public int getPrintCount() {
                return printDialog != null ? printDialog.getPrintCount() : 1;
            }

            @Override
            public void showPrintSettingDialog() {
                if (printDialog == null) {
                    printDialog = new PrintSettingDialog(WebPrintPreviewActivity.this, createPrintInfoCallback(), 10018);
                }
                printDialog.show();
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_printing:
                    // Prefers the processed preview for printing when it exists. The permission
                    // request's answer comes back through onRequestPermissionsResult.
                    if (previewBitmap != null) {
                        printBitmap = previewBitmap;
                    }
                    WebPrintPreviewPermissions.requestPreviewPermission(WebPrintPreviewActivity.this);
                    break;
                case R.id.ll_back_activity_print_preview:
                    finishUI();
                    break;

                case R.id.layout_complete:
                    // Resets the preview to printBitmap and publishes it in the shared field
                    // before opening the crop screen with request code 99. onActivityResult checks
                    // for that code.
                    previewBitmap = printBitmap;
                    AppConstants.previewBitmap = previewBitmap;
                    startActivityForResult(CropImageActivity.class, null, 99);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful crop, the cropped bitmap from AppConstants.thumbnailBitmap becomes
        // the new preview and goes through PixelGridTask again. printBitmap is left unchanged.
        if (resultCode == RESULT_OK && requestCode == 99) {
            previewBitmap = AppConstants.thumbnailBitmap;
            AppConstants.previewBitmap = previewBitmap;
            processPreviewBitmap(AppConstants.previewBitmap);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clears the shared reference and does not recycle the bitmap.
        if (AppConstants.previewBitmap != null && !AppConstants.previewBitmap.isRecycled()) {
            AppConstants.previewBitmap = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceChangeEvent event) {
        checkPrintState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WebPrintPreviewPermissions.onPreviewPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the rebuild while the device series matches the one recorded by refreshLastState.
        if (DeviceManager.getInstance().getDevSeries() == lastState) return;

        if (needProcess) {
            processPreviewBitmap(AppConstants.previewBitmap);
        } else {
            previewBitmap = printBitmap;
            saveAndShowBitmap(previewBitmap);
            updatePaperInfo();
        }
        refreshLastState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On F2s devices, shows the materials check dialog each time the screen starts, unless the
        // user chose never to see it again. The dialog is built once and reused until onStop drops
        // it.
        if (DeviceManager.getInstance().isCurrentF2s()) {
            if (PreferenceUtils.isPaperTypeConfirmNeverShow()) return;
            if (startCheckDialog == null) {
                startCheckDialog = DialogUtils.buildMaterialsCheckDialog(this);
            }
            if (!startCheckDialog.isShowing()) {
                startCheckDialog.show();
            }
        }
    }

    @Override
    protected void onStop() {
        // The dialogs are dropped on stop, except a start dialog still showing, so onStart builds
        // fresh ones, and checkPrintState does the same.
        if (startCheckDialog != null && !startCheckDialog.isShowing()) {
            startCheckDialog = null;
        }
        printCheckDialog = null;
        super.onStop();
    }

    @Override
    protected void setDataToView() {
        Analytics.onPageShow("E1P_002");
    }

    /**
     * Prints printBitmap once as a single job with the copies from the extras, then saves by print
     * type. Type 99 finishes with RESULT_OK; other types just finish.
     */
    void doPrint() {
        final PrintSingleConfigModel printConfig = new PrintSingleConfigModel(printBitmap, copies, true);
        PrintManager.getInstance().printSingle(mContext, printConfig, false);
        saveByPrintType();

        if (printType == 99) {
            setResult(RESULT_OK);
            finishUI();
        } else {
            finishUI();
        }
    }

    void permissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    /**
     * Prints a capture of the view as it is displayed, not printBitmap. The count comes from the
     * print setting dialog, or 1 before that dialog exists.
     */
    void printMultiPages() {
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(ViewBitmapUtils.captureView(contentView));
        int printCount = printDialog == null ? 1 : printDialog.getPrintCount();

        // 210 paper width is switched to 110 for this print and restored when it completes
        if (DeviceManager.getInstance().getPrintPaperWidth() == 210) {
            PrinterApi.getDeviceInfo().setDevPaperWidth(110);
        }

        PrintCallback callback = new PrintCallback() {
            @Override
            public void onPrintEnd() {
                // Saving by print type happens when printing ends, so history entries and results
                // follow the print job.
                saveByPrintType();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Puts the device paper width back to 210 when the current print paper width still
                // reads 210.
                if (DeviceManager.getInstance().getPrintPaperWidth() == 210) {
                    PrinterApi.getDeviceInfo().setDevPaperWidth(210);
                }
            }
        };
        PrintMultiConfigModel configModel = new PrintMultiConfigModel(bitmaps, printCount, callback);
        // The record keeps the paper length from the setting view and the print URL from the
        // intent.
        configModel.setPrintRecord(10018, settingInfoView.getPaperLength(), printUrl);
        PrintManager.getInstance().printMulti(mContext, configModel, false);
    }
}

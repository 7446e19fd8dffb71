/*
 * Shows a print preview for the image handed over in AppConstants.previewBitmap. PixelGridTask
 * processes that image, and the result fills a zoomable SubsamplingScaleImageView and a paper-info
 * line; doPrint sends a copy of it to PrintManager. The print button in PrintSettingInfoView goes
 * through createSettingCallback to StickyNotePermissionHelper, which calls doPrint once fine
 * location is granted; the system's answer comes back through onRequestPermissionsResult. The
 * first print start of an instance saves a history record locally. A paper-width change event only
 * sets needRestart, and onResume then relaunches the screen with its own intent.
 */
package cn.lanlavo.international.modules.jewelry.v;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.RefreshEvent;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.factory.m.request.AddUserBoxResourceRequest;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;

import app.callback4.PrintCallback;
import app.dialog.BaseDialog;
import app.dialog.PrintSettingDialog;
import app.draft.TemplateHistoryMarker;
import app.userbox.ToDoListBasePresenter;
import app.util.BitmapUtils;
import app.util.TimeFormat;
import app.util.ToastUtils;
import app.session.UserManager;
import app.asynctask.CallbackTask;
import app.asynctask.PixelGridTask;
import device.DeviceManager;
import app.config3.AppConstants;
import analytics.Analytics;
import eventbus.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import app.print3.PrintManager;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class StickyNotePrintPreviewActivity extends MvpActivity<ToDoListBasePresenter> implements TemplateHistoryMarker {
    /**
     * Starts as the shared preview bitmap and is replaced by the PixelGridTask result; the info
     * line, the history PNG and every print job are taken from it.
     */
    private Bitmap processedBitmap;
    private SubsamplingScaleImageView imageView;
    private PrintSettingInfoView printSettingView;
    private TextView paperInfoView;

    private PrintSettingInfoView.PrintCallback settingCallback;
    private PrintSettingDialog printDialog;
    /**
     * Raw string from the "saveHistoryData" extra; it is stored unchanged as the data of the saved
     * history request.
     */
    private String historyData;
    private long templateId;
    /**
     * Set by a paper-width change and consumed in onResume, so the restart waits until the screen
     * is in front again.
     */
    private boolean needRestart = false;
    /**
     * Keeps the history record to one per activity instance, even if onPrintStart fires again for
     * later prints.
     */
    private boolean historySaved = false;

    /**
     * Each print job gets its own mutable ARGB_8888 copy, so the job does not hold the bitmap the
     * preview is showing.
     */
    private Bitmap copyBitmap() {
        return processedBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * When the settings dialog changes, this refreshes the info list and recomputes the paper text
     * from the current bitmap's size.
     */
    private BaseDialog.PrintInfoCallback createInfoCallback() {
        return new BaseDialog.PrintInfoCallback() {
            @Override
            public void onPrintInfoChanged(List<String> showPrintInfoList) {
                printSettingView.setPrintInfoContent(showPrintInfoList);
                String text = printSettingView.calculatePrintInfo(processedBitmap.getWidth(), processedBitmap.getHeight());
                paperInfoView.setText(text);
            }
        };
    }

    private PrintSettingInfoView.PrintCallback createSettingCallback() {
        return new PrintSettingInfoView.PrintCallback() {
            @Override
            public void doPrint() {
                // Usage is reported before the permission check, so it is counted even if the user
                // then denies location.
                StatisticsReporter.report("163");
                Analytics.logEvent("E1L_008");
                // The helper either calls doPrint right away or requests the permission; in that
                // case doPrint runs later from onRequestPermissionsResult.
                StickyNotePermissionHelper.requestPrint(StickyNotePrintPreviewActivity.this);
            }

            @Override
            public int getPrintCount() {
                // Until the settings dialog has been opened once, a single copy is assumed, the
                // same default doPrint uses.
                if (printDialog != null) {
                    return printDialog.getPrintCount();
                } else {
                    return 1;
                }
            }

            @Override
            public void showPrintSettingDialog() {
                // The dialog is built lazily and then reused, so the chosen print count survives
                // closing it; 10047 is the same id doPrint passes to setPrintRecord.
                if (printDialog == null) {
                    printDialog = new PrintSettingDialog(StickyNotePrintPreviewActivity.this,
                            createInfoCallback(), 10047);
                }
                printDialog.show();
            }
        };
    }

    /**
     * The keys must match the ones initData reads; a missing templateId reads back as 0.
     */
    public static Bundle createBundle(String historyData, long templateId) {
        Bundle bundle = new Bundle();
        bundle.putString("saveHistoryData", historyData);
        bundle.putLong("templateId", templateId);
        return bundle;
    }

    private void loadProcessedImage() {
        progressShow();
        final long t0 = System.currentTimeMillis();
        // The task starts from the preview bitmap set in initData, so initData must have run
        // before this method.
        PixelGridTask task = new PixelGridTask(this, processedBitmap, null, 60000L);

        task.execute();

        task.setCallback(new CallbackTask.ResultCallback() {
            @Override
            public void onResult(Object result) {
                LogUtils.debug("Timestamp --initProcessImage:" + (System.currentTimeMillis() - t0));
                if (result != null) {
                    progressHide();
                    processedBitmap = (Bitmap) result;
                    // Fits the image to the view's width, anchored at the top-left corner; for
                    // example, a 1080-pixel-wide view and a 540-pixel-wide bitmap give a scale of
                    // 2.0.
                    float scaleAdaptive = 1f * imageView.getWidth() / processedBitmap.getWidth();
                    imageView.setImage(ImageSource.cachedBitmap(processedBitmap),
                            new ImageViewState(scaleAdaptive, new PointF(0, 0), 0));

                    String text = printSettingView.calculatePrintInfo(processedBitmap.getWidth(), processedBitmap.getHeight());
                    paperInfoView.setText(text);
                } else {
                    ToastUtils.show(StickyNotePrintPreviewActivity.this, R.string.note_of_failing_process_editor_image);
                    LogUtils.error("bmp is null !!!");
                }
            }
        });
    }

    void doPrint() {
        // Guards against a missing preview bitmap; no print job is created in that case.
        if (processedBitmap == null) {
            ToastUtils.showText(mContext, getString(R.string.too_long_to_print));
            return;
        }
        // Reads the count from the dialog if it exists, otherwise 1, matching getPrintCount in the
        // settings callback.
        int count = printDialog == null ? 1 : printDialog.getPrintCount();
        PrintSingleConfigModel printSingleConfigModel = new PrintSingleConfigModel(copyBitmap(), count, new PrintCallback() {
            @Override
            public void onPrintStart() {
                // The record is saved only while the application's ready flag is false, and at
                // most once per instance because historySaved is set before the save.
                if (!BaseApplication.getInstance().ready && !historySaved) {
                    historySaved = true;
                    AddUserBoxResourceRequest request = new AddUserBoxResourceRequest();
                    request.userId = UserManager.getInstance().getLoginResult().userId;
                    request.setData(historyData);
                    request.setImg("");
                    request.setTemplateId(templateId);
                    request.setType(2);
                    HistoryImageModel historyImageModel = new HistoryImageModel();
                    historyImageModel.setUserId(UserManager.getInstance().getLoginResult().userId);
                    // The stored PNG is the processed bitmap on screen, not the copy handed to the
                    // print job.
                    historyImageModel.setImageBytes(BitmapUtils.bitmapToPngBytes(processedBitmap));
                    historyImageModel.setDateTimeStr(TimeFormat.formatNow("yyyy-MM-dd HH:mm:ss"));
                    historyImageModel.setType(104);
                    historyImageModel.setHistoryJson(JsonUtils.toJson2(request));
                    historyImageModel.save();
                    // Posted after the local save so that subscribers reload and see the new
                    // record.
                    EventBusHelper.getInstance().post(new RefreshEvent(4));
                }
            }
        });
        // The record id 10047 matches the settings dialog; the paper length comes from the
        // settings view at the moment of printing.
        printSingleConfigModel.setPrintRecord(10047L, printSettingView.getPaperLength());
        PrintManager.getInstance().print(mContext, printSingleConfigModel, false);
    }

    @Override
    protected void initData() {
        // Reads the shared static bitmap that the calling screen set before starting this one.
        processedBitmap = AppConstants.previewBitmap;
        historyData = getIntent().getStringExtra("saveHistoryData");
        templateId = getIntent().getLongExtra("templateId", 0);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected ToDoListBasePresenter createPresenter() {
        return new ToDoListBasePresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first; the screen then relaunches itself with the same intent and
        // finishes, so it is rebuilt for the new paper width.
        if (needRestart) {
            needRestart = false;
            startActivity(getIntent());
            finishUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent devEvent) {
        // Only marks the screen; the restart is carried out in onResume.
        needRestart = true;
    }

    void showPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every result; the helper acts only on its own request code 33.
        StickyNotePermissionHelper.handlePermissionResult(StickyNotePrintPreviewActivity.this, requestCode, grantResults);
    }

    @Override
    protected void setDataToView() {
        ArrayList<String> infoArrayList = new ArrayList<>();
        List<Integer> list = DeviceManager.getInstance().getSupportPaperWidths();
        // With more than one supported paper width, the line names the current width; with zero or
        // one, or a null list, it shows a print count of 1.
        if (list != null && list.size() > 1) {
            infoArrayList.add(String.format(getString(R.string.poetry_original_info_2), PaperSizeUtils.getPaperSizeText(mContext, DeviceManager.getInstance().getPrintPaperWidth())));
        } else {
            infoArrayList.add(String.valueOf(1).concat(getString(R.string.info_print_count)));
        }
        printSettingView.setPrintInfoContent(infoArrayList);

        // Image processing starts only after the info list is set, because its callback computes
        // the paper text from the settings view.
        loadProcessedImage();
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.print_preview);
        Analytics.logPageView("E1L_007");
        // The shared layout's complete button has no use on this screen.
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        imageView = (SubsamplingScaleImageView) findViewById(R.id.iv_content);
        printSettingView = (PrintSettingInfoView) findViewById(R.id.psv_print_setting);
        paperInfoView = (TextView) findViewById(R.id.tv_paper_info);
    }

    @Override
    protected void setListener() {
        // The callback is also kept in a field.
        settingCallback = createSettingCallback();
        printSettingView.setCallback(settingCallback);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_todo_list_print_preview;
    }
}

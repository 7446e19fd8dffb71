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
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;

import app.callback4.PrintCallback;
import app.dialog.BaseDialog;
import app.dialog.PrintSettingDialog;
import app.userbox.ToDoListBasePresenter;
import app.util.ToastUtils;
import app.asynctask.CallbackTask;
import app.asynctask.PixelGridTask;
import app.config3.AppConstants;
import app.draft.TemplateHistoryMarker;
import device.DeviceManager;
import event.DeviceChangeEvent;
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

public class ToDoListPrintPreviewActivity extends MvpActivity<ToDoListBasePresenter> implements TemplateHistoryMarker {
    private Bitmap processedBitmap;
    private PrintSettingInfoView printSettingView;
    private PrintSettingDialog printDialog;
    private PrintSettingInfoView.PrintCallback settingCallback;
    private SubsamplingScaleImageView imageView;
    private ArrayList<String> contentList; // 待办事项list
    private long templateId;
    private TextView paperInfoView;
    private boolean needRestart = false;
    /**
     * Keeps the history save to one per activity instance; it is set before the presenter call, so
     * a repeated onPrintStart cannot save twice.
     */
    private boolean saving = false;

    /**
     * Both dialogs are dropped in onStop, except a start dialog that is still showing, so they are
     * rebuilt the next time they are needed.
     */
    private DialogUtils.DialogBuilder startDialog, checkDialog;

    void showPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent devEvent) {
        // Only marks the screen; the restart is carried out in onResume.
        needRestart = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every result; the helper acts only on its own request code 36.
        ToDoListPermissionHelper.handlePermissionResult(ToDoListPrintPreviewActivity.this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen finishes and relaunches itself with the same intent, so it is rebuilt for the
        // new paper width; the flag is cleared afterwards.
        if (needRestart) {
            finishUI();
            startActivity(getIntent());
            needRestart = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the check dialog reappears after the app returns from the
        // background until the user opts out; an existing dialog is reused and not shown twice.
        if (DeviceManager.getInstance().isCurrentF2s() && !PreferenceUtils.isPaperTypeConfirmNeverShow()) {
            if (startDialog == null) {
                startDialog = DialogUtils.buildMaterialsCheckDialog(this);
            }
            if (!startDialog.isShowing()) {
                startDialog.show();
            }
        }
    }

    @Override
    protected void onStop() {
        // A dialog still on screen survives onStop; onStart then sees it showing and does not show
        // it again.
        if (startDialog != null && !startDialog.isShowing()) {
            startDialog = null;
        }
        checkDialog = null;
        super.onStop();
    }

    private boolean checkPrerequisites() {
        // Printing is blocked only when all three hold: the current device is an F2s, it is not
        // ready, and its roll type is two; any other device passes.
        if (DeviceManager.getInstance().isCurrentF2s()
                && !DeviceManager.getInstance().isReady() && DeviceManager.getInstance().isRollTypeTwo()) {
            // The error dialog is built lazily and reused; it is shown only if not already
            // visible, so repeated checks do not stack dialogs.
            if (checkDialog == null) {
                checkDialog = DialogUtils.buildMaterialsErrorDialog(this);
            }
            if (startDialog != null && startDialog.isShowing()) {
                startDialog.show();
            }
            if (!checkDialog.isShowing()) {
                checkDialog.show();
            }
            // A false result makes the print callback return before any statistics or permission
            // request.
            return false;
        }

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceChangeEvent deviceChangeEvent) {
        // Checking again on each device change lets the error dialog appear as soon as the device
        // state matches; the result is not needed here.
        checkPrerequisites();
    }

    private Bitmap copyBitmap() {
        return processedBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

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

                // The check runs before the statistics, so blocked attempts are not reported.
                if (!checkPrerequisites()) {
                    return;
                }

                StatisticsReporter.report("162");
                Analytics.logEvent("E1L_004");
                ToDoListPermissionHelper.requestPrint(ToDoListPrintPreviewActivity.this);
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
                if (printDialog == null) {
                    // The dialog is built lazily and reused, so its count persists; 10046 is the
                    // same id doPrint passes to setPrintRecord.
                    printDialog = new PrintSettingDialog(ToDoListPrintPreviewActivity.this,
                            createInfoCallback(), 10046);
                }
                printDialog.show();
            }
        };
    }

    /**
     * The keys must match the ones initData reads; the list reaches the presenter's history save
     * unchanged.
     */
    public static Bundle createBundle(ArrayList<String> mContentList, long templateId) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("contentList", mContentList);
        bundle.putLong("templateId", templateId);
        return bundle;
    }

    private void loadProcessedImage() {
        progressShow();
        final long t0 = System.currentTimeMillis();
        // The task starts from the preview bitmap set in initData, so initData must have run
        // before this method.
        final PixelGridTask task = new PixelGridTask(this, processedBitmap, null, 60000L);

        task.execute();

        task.setCallback(new CallbackTask.ResultCallback() {
            @Override
            public void onResult(Object result) {
                LogUtils.debug("Timestamp --initProcessImage:" + (System.currentTimeMillis() - t0));
                if (result != null) {
                    progressHide();
                    processedBitmap = (Bitmap) result;
                    // Fits the image to the view's width from the top-left corner; for example, a
                    // 720-pixel view and a 360-pixel bitmap give a scale of 2.0.
                    float scaleAdaptive = 1f * imageView.getWidth() / processedBitmap.getWidth();
                    imageView.setImage(ImageSource.cachedBitmap(processedBitmap),
                            new ImageViewState(scaleAdaptive, new PointF(0, 0), 0));

                    String text = printSettingView.calculatePrintInfo(processedBitmap.getWidth(), processedBitmap.getHeight());
                    paperInfoView.setText(text);
                } else {
                    // The progress indicator is hidden on failure too, and processedBitmap keeps
                    // the unprocessed preview bitmap.
                    progressHide();
                    ToastUtils.show(ToDoListPrintPreviewActivity.this, R.string.note_of_failing_process_editor_image);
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
                super.onPrintStart();
                // History is saved only while the application's ready flag is false, at most once
                // per instance.
                if (!BaseApplication.getInstance().ready && !saving) {
                    saving = true;
                    // The presenter gets the displayed processed bitmap, not the copy sent to the
                    // printer; the refresh event is posted right after the presenter call.
                    mvpPresenter.saveHistory(contentList, processedBitmap, templateId);
                    EventBusHelper.getInstance().post(new RefreshEvent(3));
                }
            }
        });
        // The record id 10046 matches the settings dialog; the paper length is read when the job
        // is built.
        printSingleConfigModel.setPrintRecord(10046L, printSettingView.getPaperLength());
        PrintManager.getInstance().print(mContext, printSingleConfigModel, false);
    }

    @Override
    protected void initData() {
        // The page view is logged here, before any view is bound.
        Analytics.logPageView("E1L_003");
        processedBitmap = AppConstants.previewBitmap;
        // The list arrives under the "contentList" key written by createBundle; a missing extra
        // leaves the list null.
        contentList = getIntent().getStringArrayListExtra("contentList");
        // A missing templateId reads back as 0.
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

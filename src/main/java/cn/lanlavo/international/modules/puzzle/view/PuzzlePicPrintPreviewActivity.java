/*
 * Shows a puzzle image that an earlier screen left in the static AppConstants fields and sends it
 * to the printer. Loading picks its source from the noNeedToProcess flag and the static fields:
 * the preview bitmap as is, the bitmap list sliced in the background, or the preview bitmap passed
 * through a pixel-grid task. Each loaded bitmap becomes a ratio-sized image view in contentLayout.
 * Paper information is recalculated shortly after views are added or settings change. Printing
 * goes through PrintPermissionHelper to doPrint, which builds a single or multi-image job from the
 * static fields; onDestroy clears those fields.
 */
package cn.lanlavo.international.modules.puzzle.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintMultiConfigModel;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;
import cn.lanlavo.international.widget.ratioview.RatioBigImageView;
import cn.lanlavo.international.widget.RatioImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.util.BitmapUtils;
import app.asynctask.CallbackTask;
import app.asynctask.PixelGridTask;
import app.puzzle.SliceBitmapTask;
import app.config3.AppConstants;
import app.dialog.BaseDialog;
import app.dialog.PrintSettingDialog;
import device.DeviceManager;
import toast.ToastUtils;
import mvp.base.BasePresenter;
import org.greenrobot.eventbus.Subscribe;
import app.print3.PrintManager;

public class PuzzlePicPrintPreviewActivity extends MvpActivity {
    /**
     * Packs the two extras that findViewById and initData read back, so the key strings must match
     * on both sides.
     */
    public static Bundle createArguments(boolean noNeedToProcess, int lastActivityType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("noNeedToProcess", noNeedToProcess);
        bundle.putInt("LAST_ACTIVITY_TYPE", lastActivityType);
        return bundle;
    }

    /**
     * Also the value used when the extra is absent; true makes loadBitmaps process the static
     * bitmaps and makes getPrintBitmap print an unscaled copy.
     */
    private boolean noNeedToProcess = true;
    /**
     * Only 0 and 1 map to print record codes, so the default of -1 makes getPrintRecordCode return
     * -1 without reporting.
     */
    private int lastActivityType = -1;
    private PrintSettingInfoView printSettingInfoView;
    private LinearLayout contentLayout;
    private TextView paperInfoView;

    /**
     * Created on the first opening of the settings; while it is null the print count falls back to
     * 1.
     */
    private PrintSettingDialog printDialog;

    /**
     * The bitmaps currently displayed; null until loadBitmaps runs, which doPrint checks before
     * printing.
     */
    private List<Bitmap> bitmaps;

    @Override
    protected void findViewById() {
        lastActivityType = getIntent().getIntExtra("LAST_ACTIVITY_TYPE", -1);
        setTitle(R.string.preview);
        findViewById(R.id.iv_complete).setVisibility(View.GONE);

        printSettingInfoView = (PrintSettingInfoView) findViewById(R.id.view_print_setting_info);
        contentLayout = (LinearLayout) findViewById(R.id.ll_print_content);
        paperInfoView = (TextView) findViewById(R.id.tv_paper_info);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        noNeedToProcess = getIntent().getBooleanExtra("noNeedToProcess", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The calling screen sets these static bitmaps; clearing them here drops the references
        // once the preview closes.
        AppConstants.bitmapList = null;
        AppConstants.previewBitmap = null;
    }

    /**
     * Delivered on the main thread because updatePaperInfo works with views; a new paper width
     * changes the computed paper text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent event) {
        updatePaperInfo();
    }

    // 上报统计并返回打印记录类型
    private int getPrintRecordCode() {
        // Each call sends a report as well as returning the code. For example, lastActivityType 1
        // reports 125 and returns 10020.
        switch (lastActivityType) {
            case 0:
                StatisticsReporter.report("124");
                return 10019;
            case 1:
                StatisticsReporter.report("125");
                return 10020;
            default:
                return -1;
        }
    }

    @Override
    protected void setDataToView() {
        // The images are loaded before the info list is set; the paper text itself comes later
        // from the delayed update.
        loadBitmaps();
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.poetry_original_info_1));
        printSettingInfoView.setPrintInfoContent(list);
    }

    private void loadBitmaps() {
        progressShow();
        bitmaps = new ArrayList<>();
        // Checks run in this order: a false flag shows previewBitmap unchanged, then a non-empty
        // bitmapList is used ahead of previewBitmap, and with neither the screen closes with a
        // message.
        if (!noNeedToProcess) {
            bitmaps.add(AppConstants.previewBitmap);
            addBitmapViews();
        } else if (AppConstants.bitmapList != null && !AppConstants.bitmapList.isEmpty()) {
            // The task receives a copy of the static list, so clearing AppConstants.bitmapList
            // does not change the list it works on.
            SliceBitmapTask sliceBitmapTask = new SliceBitmapTask(mContext, new ArrayList<>(AppConstants.bitmapList), true, 60000L);
            sliceBitmapTask.execute();
            sliceBitmapTask.setCallback(new CallbackTask.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    // The result can arrive after the activity has gone inactive, so views are
                    // touched only while it is active; a result that is not a List leaves nothing
                    // displayed.
                    if (!isActivityInactivation()) {
                        progressHide();
                        if (result instanceof List) {
                            bitmaps = (List<Bitmap>) result;
                            addBitmapViews();
                        }
                    }
                }
            });
        } else if (AppConstants.previewBitmap != null) {
            // The task receives Bitmap.createBitmap of the preview, and its result is cast to
            // Bitmap and appended as the only displayed image.
            PixelGridTask sliceBitmapTask = new PixelGridTask(mContext, Bitmap.createBitmap(AppConstants.previewBitmap), 60000L);
            sliceBitmapTask.execute();
            sliceBitmapTask.setCallback(new CallbackTask.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    Bitmap newBitmap = (Bitmap) result;
                    bitmaps.add(newBitmap);
                    addBitmapViews();
                }
            });
        } else {
            // Neither static field holds an image, so the screen closes and the message is shown
            // through the application context.
            finishUI();
            ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.image_no_exist));
        }
        progressHide();
    }

    private void updatePaperInfo() {
        // The 500 ms delay lets contentLayout lay out the newly added views before their width and
        // height are read; the update is skipped if the activity has become inactive in the
        // meantime.
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isActivityInactivation()){
                    return;
                }
                String infoText = printSettingInfoView.calculatePrintInfo(contentLayout.getWidth(), contentLayout.getHeight());
                paperInfoView.setText(infoText);
            }
        }, 500);
    }



    private void addBitmapViews() {
        for (Bitmap item : bitmaps) {
            // This is integer division: 1000x250 gives 4 and uses RatioBigImageView, while 900x250
            // gives 3 and uses RatioImageView. Only images at least four times taller than wide
            // get the big view.
            if (item.getHeight() / item.getWidth() > 3) {
                RatioBigImageView imageView = new RatioBigImageView(this);
                // The ratio is height over width in float, so 900x250 gives 3.6.
                float ratio = item.getHeight() * 1.0f / item.getWidth();
                imageView.setRatio(ratio);
                contentLayout.addView(imageView);
                imageView.setImageBitmap(item);
            } else {
                RatioImageView imageView = new RatioImageView(this);
                float ratio = item.getHeight() * 1.0f / item.getWidth();
                imageView.setRatio(ratio);
                contentLayout.addView(imageView);
                imageView.setImageBitmap(item);
            }
        }
        // Paper info is recalculated once, after all images have been added.
        updatePaperInfo();
    }

    @Override
    protected void setListener() {
        printSettingInfoView.setCallback(new PrintSettingInfoView.PrintCallback() {
            @Override
            public void doPrint() {
                // 上报打印统计
                getPrintRecordCode();
                // Printing continues to doPrint only when the location permission is already held.
                PrintPermissionHelper.checkAndPrint(PuzzlePicPrintPreviewActivity.this);
            }

            @Override
            public int getPrintCount() {
                // Uses the same rule as doPrint: the count is 1 until the dialog exists.
                return printDialog != null ? printDialog.getPrintCount() : 1;
            }

            @Override
            public void showPrintSettingDialog() {
                if (printDialog == null) {
                    // The dialog is built once, so its record code and the report that comes with
                    // it are taken only on the first opening.
                    printDialog = new PrintSettingDialog(PuzzlePicPrintPreviewActivity.this, createDialogCallback(), getPrintRecordCode());
                }
                printDialog.show();
            }
        });
    }

    private BaseDialog.PrintInfoCallback createDialogCallback() {
        return new BaseDialog.PrintInfoCallback() {
            @Override
            public void onPrintInfoChanged(List<String> keys) {
                // Keys chosen in the dialog replace the info list, and the paper text is then
                // recalculated.
                printSettingInfoView.setPrintInfoContent(keys);
                updatePaperInfo();
            }
        };
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_puzzle_print_preview;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    /**
     * Protected, so PrintPermissionHelper in the same package can call it. It prints from the
     * static fields, not from the displayed bitmaps: with one displayed image it prints
     * previewBitmap through getPrintBitmap, or else the first bitmap of bitmapList; with more than
     * one it prints a copy of bitmapList as a multi-image job.
     */
    protected void doPrint() {
        if (bitmaps == null) {
            return;
        }
        int printCount = printDialog == null ? 1 : printDialog.getPrintCount();
        if (bitmaps.size() == 1) {
            if (AppConstants.previewBitmap != null) {
                PrintSingleConfigModel printConfigModel = new PrintSingleConfigModel(getPrintBitmap(), printCount);
                printConfigModel.setPrintRecord(getPrintRecordCode(), printSettingInfoView.getPaperLength());
                PrintManager.getInstance().printSingle(mContext, printConfigModel, false);
            } else if (AppConstants.bitmapList != null && AppConstants.bitmapList.size() >= 1) {
                // A mutable ARGB_8888 copy goes to the print job in place of the static bitmap.
                Bitmap copyBitmap = AppConstants.bitmapList.get(0).copy(Bitmap.Config.ARGB_8888, true);
                PrintSingleConfigModel printConfigModel = new PrintSingleConfigModel(copyBitmap, printCount);
                printConfigModel.setPrintRecord(getPrintRecordCode(), printSettingInfoView.getPaperLength());
                PrintManager.getInstance().printSingle(mContext, printConfigModel, false);
            }
        } else {
            ArrayList<Bitmap> bitmapList = new ArrayList<>(AppConstants.bitmapList);
            PrintMultiConfigModel printConfigModel = new PrintMultiConfigModel(bitmapList, printCount);
            printConfigModel.setPrintRecord(getPrintRecordCode(), printSettingInfoView.getPaperLength());
            // The record code goes both into the config and into the call, and each
            // getPrintRecordCode call reports again.
            PrintManager.getInstance().print(mContext, false, printConfigModel, false, getPrintRecordCode());
        }
    }

    // noNeedToProcess 为false时，将previewBitmap按打印宽度缩放
    private Bitmap getPrintBitmap() {
        if (noNeedToProcess) {
            // With the flag true, the preview is printed at its own size as a mutable ARGB_8888
            // copy.
            return AppConstants.previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // The target width is the print width reported by DeviceManager for the device.
        int printImgWidth = DeviceManager.getInstance().getPrintWidth();
        return BitmapUtils.scaleBitmap(AppConstants.previewBitmap, printImgWidth);
    }
}

/*
 * Previews text rendered either as one bitmap or as a list of bitmaps, both read from AppConstants
 * without copying, and prints them as a single multi-image job. The list is shown in a vertical
 * RecyclerView inside an area whose touches go first to a ZoomDragHandler. The settings view's
 * doPrint callback reports statistics and goes through TextPrintPermission to doPrint, which
 * prefers the single bitmap and falls back to the list. The TextPrintModel and label height read
 * in initData become a history record when printing starts. onDestroy recycles the shared bitmaps
 * and clears both AppConstants fields.
 */
package cn.lanlavo.international.modules.edit.text.preview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintMultiConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.edit.text.adapter.TextPrintHorizontalPreviewAdapter;
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;
import cn.lanlavo.international.widget.intercept.InterceptVerticalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.callback4.PrintCallback;
import app.config3.AppConstants;
import device.DeviceManager;
import app.dialog.BaseDialog;
import app.dialog.PrintSettingDialog;
import org.greenrobot.eventbus.Subscribe;
import mvp.base.BasePresenter;
import app.print3.PrintManager;
import app.session.UserManager;
import app.util.TimeFormat;
import app.zoom.ZoomDragHandler;

public class TextPrintHorizontalPreviewV2Activity extends MvpActivity {
    private RecyclerView recyclerView;
    private TextPrintHorizontalPreviewAdapter previewAdapter;
    /**
     * Same object as AppConstants.previewBitmap, not a copy; it is recycled in onDestroy and must
     * not be used after that.
     */
    private Bitmap bitmap = null;
    /**
     * Same list as AppConstants.bitmapList; the adapter displays only this list, not the single
     * bitmap.
     */
    private List<Bitmap> bitmaps;
    private PrintSettingDialog printDialog;
    private TextView paperInfoView;
    private PrintSettingInfoView printSettingInfoView;
    private ZoomDragHandler scaleTouchHelper;
    private TextPrintModel printModel;
    /**
     * From the height extra, 0 when absent; stored in the history record.
     */
    private int labelHeight = 0;
    /**
     * Set before the first history save, so repeated prints from one screen add only one record.
     */
    private boolean historySaved = false;

    @Override
    protected int initLayout() {
        return R.layout.activity_text_print_horizontal_preview_v2;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen runs without a presenter.
        return null;
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void findViewById() {
        bitmap = AppConstants.previewBitmap;
        setTitle(R.string.preview);
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        bitmaps = AppConstants.bitmapList;
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        previewAdapter = new TextPrintHorizontalPreviewAdapter(R.layout.item_text_horizontal_preview, bitmaps);
        recyclerView.setAdapter(previewAdapter);

        printSettingInfoView = (PrintSettingInfoView) findViewById(R.id.view_print_setting_info);
        // The zoom handler is given the scale layout and the enclosing scroll view.
        scaleTouchHelper = new ZoomDragHandler(findViewById(R.id.ll_scale_layout), (InterceptVerticalScrollView) findViewById(R.id.scrollView));
        paperInfoView = (TextView) findViewById(R.id.tv_paper_info);
    }

    @Override
    protected void setDataToView() {
        List<String> printViewInfo = new ArrayList<>();
        List<Integer> supportPaperWidths = DeviceManager.getInstance().getSupportPaperWidths();
        // A null or single-entry width list gets the generic line without a paper width.
        if (supportPaperWidths != null && supportPaperWidths.size() > 1) {
            printViewInfo.add(String.format(getString(R.string.poetry_original_info_2), PaperSizeUtils.getPaperSizeText(mContext, DeviceManager.getInstance().getPrintPaperWidth())));
        } else {
            printViewInfo.add(getString(R.string.poetry_original_info_1));
        }
        printSettingInfoView.setPrintInfoContent(printViewInfo);
        updatePaperInfo();
    }

    /**
     * The 500 ms delay lets the RecyclerView be laid out, since its size is the fallback; nothing
     * runs once the activity is inactive.
     */
    private void updatePaperInfo() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                // Size comes from the single preview bitmap if present, otherwise from the last
                // list bitmap's width and the sum of all heights. For example, bitmaps of 384x200
                // and 384x150 give 384x350.
                int w = 0;
                int h = 0;
                Bitmap previewBitmap = AppConstants.previewBitmap;
                if (previewBitmap != null) {
                    w = previewBitmap.getWidth();
                    h = AppConstants.previewBitmap.getHeight();
                } else {
                    List<Bitmap> bitmaps = AppConstants.bitmapList;
                    if (bitmaps != null) {
                        for (Bitmap b : bitmaps) {
                            w = b.getWidth();
                            h += b.getHeight();
                        }
                    }
                }
                String s = null;
                // A zero width or height, as with no bitmaps or an empty list, falls back to the
                // RecyclerView's own size.
                if (w == 0 || h == 0) {
                    s = printSettingInfoView.calculatePrintInfo(recyclerView.getWidth(), recyclerView.getHeight());
                } else {
                    s = printSettingInfoView.calculatePrintInfo(w, h);
                }
                paperInfoView.setText(s);
            }
        }, 500);
    }

    /**
     * Only touches whose y lies from the RecyclerView's top up to, but not including, the settings
     * view's top are offered to the zoom handler. If it consumes one, true is returned and normal
     * dispatch is skipped; otherwise the event is dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float y = event.getY();
        if (y < recyclerView.getTop() || y >= printSettingInfoView.getTop()) {
            return super.dispatchTouchEvent(event);
        }
        boolean handle = scaleTouchHelper.onTouchEvent(event);
        if (!handle) {
            return super.dispatchTouchEvent(event);
        }
        return handle;
    }

    @Override
    protected void setListener() {
        printSettingInfoView.setCallback(new PrintSettingInfoView.PrintCallback() {
            @Override
            public void doPrint() {
                // Statistic 148 is reported on every tap, before the permission is known to be
                // granted.
                StatisticsReporter.report("148");
                TextPrintPermission.checkPermissionAndPrint(TextPrintHorizontalPreviewV2Activity.this);
            }

            @Override
            public int getPrintCount() {
                // One copy until the settings dialog has been opened.
                if (printDialog != null) {
                    return printDialog.getPrintCount();
                }
                return 1;
            }

            @Override
            public void showPrintSettingDialog() {
                if (printDialog == null) {
                    // This screen always records under code 10032, the same code doPrint uses.
                    printDialog = new PrintSettingDialog(TextPrintHorizontalPreviewV2Activity.this, createPrintInfoCallback(), 10032);
                }
                printDialog.show();
            }
        });
    }

    private BaseDialog.PrintInfoCallback createPrintInfoCallback() {
        return new BaseDialog.PrintInfoCallback() {
            @Override
            public void onPrintInfoChanged(List<String> infoList) {
                printSettingInfoView.setPrintInfoContent(infoList);
                updatePaperInfo();
            }
        };
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // May be null when the extra is missing; then no history record is written.
        printModel = (TextPrintModel) intent.getSerializableExtra("TextPrintModel");
        labelHeight = intent.getIntExtra("height", 0);
    }


    /**
     * Builds extras whose keys match those read in initData.
     */
    public static Bundle createPreviewBundle(TextPrintModel selectedBean, int height) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("TextPrintModel", selectedBean);
        bundle.putInt("height", height);
        return bundle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the shared single bitmap and every list bitmap that is non-null and not yet
        // recycled, then clears both fields, so no later screen picks up recycled bitmaps from
        // AppConstants.
        if(AppConstants.previewBitmap != null && !AppConstants.previewBitmap.isRecycled()){
            AppConstants.previewBitmap.recycle();
            AppConstants.previewBitmap = null;
        }
        if(AppConstants.bitmapList != null){
            for (Bitmap bitmap1 : AppConstants.bitmapList) {
                if(bitmap1 != null && !bitmap1.isRecycled()){
                    bitmap1.recycle();
                }
            }
            AppConstants.bitmapList = null;
        }
    }

    /**
     * 打印
     */
    protected void doPrint() {
        // The single bitmap wins; the list is used only when it is null, and with both null
        // nothing is printed. Either way the bitmaps go into a fresh list for the job.
        List<Bitmap> printBitmap = new ArrayList<>();
        if (bitmap == null) {
            if (AppConstants.bitmapList == null) {
                return;
            }
            printBitmap.addAll(AppConstants.bitmapList);
        } else {
            printBitmap.add(bitmap);
        }

        int printcount = 1;
        if (printDialog != null) {
            printcount = printDialog.getPrintCount();
        }
        PrintCallback callback = new PrintCallback() {
            @Override
            public void onPrintStart() {
                // A history record is written only when BaseApplication's ready flag is false, a
                // model was passed and none was saved yet. The flag is set first, so a second
                // start does not save again. The record holds no image bytes, the current time as
                // text, the text-print type, the model as JSON and the label height.
                if (!BaseApplication.getInstance().ready && printModel != null && !historySaved) {
                    historySaved = true;
                    HistoryImageModel historyImageModel = new HistoryImageModel();
                    historyImageModel.setUserId(UserManager.getInstance().getLoginResult().userId);
                    historyImageModel.setImageBytes(null);
                    historyImageModel.setDateTimeStr(TimeFormat.formatNow("yyyy-MM-dd HH:mm:ss"));
                    historyImageModel.setType(HistoryImageModel.TYPE_TXT_PRINT);
                    // Update time is stored in seconds; for example 12,345 ms becomes 12.
                    printModel.setUpdateTimeStamp(System.currentTimeMillis() / 1000);
                    historyImageModel.setHistoryJson(JsonUtils.toJson2(printModel));
                    historyImageModel.setLabelHeight(labelHeight);
                    historyImageModel.save();
                }
            }
        };
        PrintMultiConfigModel printConfigModel = new PrintMultiConfigModel(printBitmap, printcount, callback);
        // Every bitmap is printed text-only and recorded under 10032 with the paper length from
        // the settings view.
        printConfigModel.setTextOnly(true);
        printConfigModel.setPrintRecord(10032, printSettingInfoView.getPaperLength());
        PrintManager.getInstance().printMulti(mContext, printConfigModel, false);
    }

    /**
     * Any paper-width change closes the preview.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent event) {
        finish();
    }

}

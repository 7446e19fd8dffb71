/*
 * Shows a vertical list of scanned images, lets the user change copies and page-number labels
 * through a settings dialog, and prints all the images as one multi-image job. findViewById reads
 * the image list and mode from the arguments, wires the bottom print bar, fills the adapter and
 * shows an estimated paper length. On print, startPrint loads and scales every image on a
 * background executor and can add a numbered label strip after each one. It then posts back to the
 * main thread to hand the bitmaps to PrintManager. The mode, copy count and label setting are read
 * both by the length estimate and by the print job.
 */
package app.scan.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import app.callback4.PrintCallback;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.print.model.PrintMultiConfigModel;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.miaoscan.adapter.ScanMultiPrintAdapter;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.utils.glide.GlideImageLoader;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;
import app.util.DensityUtils;
import device.DeviceManager;
import app.dialog.BaseDialog;
import mvp.base.BasePresenter;
import app.print3.PrintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ScanMultiPrintFragment extends MvpFragment {

    /**
     * Built on the first settings tap and reused afterwards, so choices made in it stay in place
     * while this fragment lives.
     */
    ScanMultiPrintDialog settingDialog;

    private RecyclerView recyclerView;
    private List<StudyImageDBModel> images;
    /**
     * Target width in pixels for every printed image and label strip, set to four fifths of the
     * screen width; on a 1080 px wide screen it is 864.
     */
    private float imageWidth ;
    private PrintSettingInfoView printSettingInfoView;
    private ScanMultiPrintAdapter adapter;
    private int moduleId;
    /**
     * Copy count, starting at 1 and replaced from the settings dialog each time its info changes;
     * it multiplies the paper estimate and is passed to the print job.
     */
    private int printCount = 1;
    /**
     * Defaults to 2 but is overwritten by the "action" argument; 2 enables page-number labels and
     * the page-number info line, and 3 selects a different statistics event and module id.
     */
    private int mode =2;
    private TextView paperInfoView;

    /**
     * The list is stored as Serializable, which is why the parameter is an ArrayList rather than a
     * List.
     */
    public static ScanMultiPrintFragment newInstance(ArrayList<StudyImageDBModel> studyImageDBModels, int mode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("list",studyImageDBModels);
        bundle.putInt("action", mode);
        ScanMultiPrintFragment fragment = new ScanMultiPrintFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_scan_multi_print;
    }

    @Override
    protected void findViewById() {
        paperInfoView = (TextView) findViewById(R.id.tv_paper_info);
        // Without arguments, images stays null and mode keeps its default of 2.
        if(getArguments()!=null){
            images = (List<StudyImageDBModel>) getArguments().getSerializable("list");
            mode = getArguments().getInt("action");
        }
        imageWidth = DensityUtils.getScreenWidth(mContext)*4f/5f;
        printSettingInfoView = (PrintSettingInfoView) findViewById(R.id.bottomMenu);
        printSettingInfoView.setCallback(new PrintSettingInfoView.PrintCallback() {
            @Override
            public void doPrint() {
                // Only modes 2 and 3 report statistics; any other mode goes straight to printing
                // without reporting.
                switch (mode){
                    case 3:
                        StatisticsReporter.report("170");
                        moduleId = 10049;
                        Analytics.onEvent("E1J_005");
                        break;
                    case 2:
                        StatisticsReporter.report("175");
                        moduleId = 10050;
                        Analytics.onEvent("E1J_005");
                        break;
                }
                startPrint();
            }

            @Override
            public int getPrintCount() {
                return printCount;
            }

            @Override
            public void showPrintSettingDialog() {
                // The dialog is created once; its second argument turns on the page-number option
                // only in mode 2.
                if (settingDialog == null) {
                    settingDialog = new ScanMultiPrintDialog(mContext,
                            mode == 2,
                            new BaseDialog.PrintInfoCallback() {
                        @Override
                        public void onPrintInfoChanged(List<String> info) {
                            // The copy count and label flag are updated before the estimate is
                            // recomputed, so the new paper text counts the right copies and label
                            // strips.
                            printCount = settingDialog.getPrintCount();
                            adapter.setShowCount(settingDialog.isPageNumChecked());
                            printSettingInfoView.setPrintInfoContent(info);
                            String paperFormatInfo = printSettingInfoView.formatPrintInfo(computeTotalLength());
                            paperInfoView.setText(paperFormatInfo);
                        }
                    },resolveModuleId());
                }
                settingDialog.show();
            }

        });
        // Initial info bar: a page-number line in mode 2, then the paper size if the device
        // supports more than one paper width and the current width is not 210, otherwise the copy
        // count.
        ArrayList<String> info = new ArrayList<>();
        if(mode == 2){
            info.add(getString(R.string.page_num));
        }
        List<Integer> paperWidths = DeviceManager.getInstance().getSupportPaperWidths();
        if (paperWidths != null && paperWidths.size() > 1 && DeviceManager.getInstance().getPrintPaperWidth() != 210) {
            info.add(String.format(getString(R.string.poetry_original_info_2), PaperSizeUtils.getPaperSizeText(mContext,DeviceManager.getInstance().getPrintPaperWidth())));
        } else {
            info.add(String.valueOf(printCount).concat(getContext().getString(R.string.info_print_count)));
        }
        printSettingInfoView.setPrintInfoContent(info);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter must exist before computeTotalLength runs below, because that method reads
        // its label flag in mode 2.
        adapter = new ScanMultiPrintAdapter(images);
        adapter.setMode(mode);
        recyclerView.setAdapter(adapter);

        String paperFormatInfo = printSettingInfoView.formatPrintInfo(computeTotalLength());
        paperInfoView.setText(paperFormatInfo);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Shows progress, then loads images off the main thread; a finished load ends on the main
     * thread either by hiding progress and printing or through abortPrint.
     */
    private void startPrint() {
        progressShow();
        BaseApplication.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // Stops before loading anything if the host activity is no longer active.
                if(isActivityInactivation()){
                    return;
                }
                // Pages in print order: each scaled image, followed by its own label strip in mode
                // 2 when labels are on.
                final List<Bitmap> bitmaps = new ArrayList<>();
                for(int i=0;i<images.size();i++){
                    StudyImageDBModel imageDBModel = images.get(i);
                    try {
                        // If an image fails to load the whole job is abandoned and the user is
                        // told, so no partial set of pages is printed.
                        Bitmap resource = GlideImageLoader.loadBitmap(imageDBModel.getImageDataProcessPath());
                        // Every image is scaled to the shared imageWidth, so all pages and labels
                        // come out the same width.
                        Bitmap resizedBitmap = BitmapUtils.scaleToWidth(resource,imageWidth,true);
                        bitmaps.add(resizedBitmap);
                        if(mode == 2 && adapter.isShowCount()){
                            // Label text is the 1-based position over the total, e.g. "2/5" for
                            // the second of five images.
                            Bitmap indexBitmap = createLabelBitmap((i+1)+"/"+images.size(),Gravity.CENTER,(int) imageWidth);
                            bitmaps.add(indexBitmap);
                        }
                    } catch (ExecutionException e) {
                        // A failed load abandons the whole job, so none of the pages reach the
                        // printer.
                        e.printStackTrace();
                        abortPrint();
                        return;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the thread's interrupt status before giving up, so the executor
                        // can still see the interruption.
                        Thread.currentThread().interrupt();
                        abortPrint();
                        return;
                    }
                }
                // Posting through the RecyclerView returns to the main thread, where progress, the
                // print bar and PrintManager are used.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isActivityInactivation()){
                            return;
                        }
                        progressHide();
                        PrintMultiConfigModel printConfigModel = new PrintMultiConfigModel(bitmaps,printCount);
                        int moduleId = resolveModuleId();
                        float totalLength = computeTotalLength();
                        // The print record uses the same module id mapping and length estimate
                        // that drive the info bar.
                        printConfigModel.setPrintRecord(moduleId,totalLength);
                        // The print bar is disabled from the start to the end of the job, so
                        // another job cannot be started from it mid-print.
                        printConfigModel.setCallback(new PrintCallback(){
                            @Override
                            public void onPrintEnd() {
                                super.onPrintEnd();
                                printSettingInfoView.setEnabled(true);
                            }

                            @Override
                            public void onPrintStart() {
                                super.onPrintStart();
                                printSettingInfoView.setEnabled(false);
                            }
                        });
                        PrintManager.getInstance().printMultiWithCopies(mContext,false,printConfigModel,false,resolveModuleId());
                    }
                });
            }
        });
    }

    /**
     * Reports a failed image load on the main thread by hiding progress and showing a short toast,
     * unless the activity is no longer active.
     */
    private void abortPrint() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if(isActivityInactivation()){
                    return;
                }
                progressHide();
                Toast.makeText(mContext, getString(R.string.note_of_failing_process_editor_image), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps the mode to a module id: 3 gives 10049, 2 gives 10050 and any other mode gives -1; the
     * result is also logged.
     */
    private int resolveModuleId() {
        int moduleId = -1;
        switch (mode) {
            case 3:
                moduleId = 10049;
                break;
            case 2:
                moduleId = 10050;
                break;
        }
        LogUtils.debug("action = " + mode + ", moduleId = " + moduleId);
        return moduleId;
    }

    @Override
    protected void finishUI() {

    }

    /**
     * Sums each image's length from its stored width and height, plus one imageWidth by 40 dp
     * label strip per image in mode 2 with labels on. It adds DeviceManager's paper length once
     * and multiplies by the copy count. Example: three 100 mm images with 10 mm labels, a paper
     * length of 20 and two copies give (3 × 110 + 20) × 2 = 700.
     */
    private float computeTotalLength() {
        float paperLength = 0f;
        if(images!=null){
            for(int i=0;i<images.size();i++){
                StudyImageDBModel studyImageDBModel = images.get(i);
                float length = DeviceManager.getInstance().getLengthMm(studyImageDBModel.getWidth(), studyImageDBModel.getHeight());
                paperLength += length;
                if (mode == 2 && adapter.isShowCount()) {
                    int width = Math.round(imageWidth);
                    int height = Math.round(DensityUtils.dp2px(BaseApplication.getInstance(),40));
                    float lengthExtend = DeviceManager.getInstance().getLengthMm(width,height);
                    paperLength += lengthExtend;
                }
            }
        }
        // The device paper length is added once per copy, before the multiplication, not once per
        // image.
        paperLength = paperLength + DeviceManager.getInstance().getPaperLength();
        return paperLength*printCount;
    }

    /**
     * Draws a white strip of the given width and 40 dp height with the value in bold 16 sp black
     * text and a thin black line near the bottom; the 40 dp must match computeTotalLength for the
     * estimate to match what prints.
     */
    @NonNull
    private Bitmap createLabelBitmap(String value,int gravity,int width) {
        // One dp unit; the bottom line runs from 2 dp to 1 dp above the lower edge, so it is 1 dp
        // thick.
        int customHeight = DensityUtils.dp2px(mContext, 1);
        int height = DensityUtils.dp2px(BaseApplication.getInstance(),40);
        Bitmap printBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //创建画布
        Canvas canvas =new Canvas(printBitmap);
        //实例化一个画笔
        Paint paint = new TextPaint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        //设置字体大小
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        //设置字体为粗体
        paint.setFakeBoldText(true);
        //设置背景颜色
        canvas.drawColor(Color.WHITE);

        //文字按基准线绘制，根据字体的上下边距计算出让文字在画布中垂直居中的基准线
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontTopExtend = fontMetrics.top;
        float fontBottomExtend = fontMetrics.bottom;
        // Used only for non-centred gravity, where placing the text's centre at half its width
        // makes it start at x = 0.
        float fontWidth =paint.measureText(value);
        // Puts the midpoint of the font's top and bottom extents at the strip's centre; for a 120
        // px strip with top -30 and bottom 8 the baseline is 60 + 15 - 4 = 71.
        float baseLine = printBitmap.getHeight()/2f-fontTopExtend/2-fontBottomExtend/2;

        //绘制文字
        canvas.drawText(value,gravity== Gravity.CENTER?
                printBitmap.getWidth()/2f:fontWidth/2f,
                (int)baseLine,paint);
        //绘制线条
        canvas.drawRect(0f,printBitmap.getHeight()-customHeight*2,printBitmap.getWidth(),printBitmap.getHeight()-customHeight,paint);
        return printBitmap;
    }
}

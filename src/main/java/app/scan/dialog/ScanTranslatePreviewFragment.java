/*
 * Lays out a source text and its translation in a view, captures that view as a bitmap once it has
 * been laid out, shows the bitmap in a zoomable preview and prints it as a single text-only image.
 * findViewById reads both texts from the arguments, sets up the text views and posts the capture
 * so it runs after layout. The captured previewBitmap is shared by the preview, the paper-length
 * text and the print action, and printing does nothing until it exists. A TranslationPrintDialog
 * supplies the copy count and the info lines.
 */
package app.scan.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback4.PrintCallback;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;
import cn.lanlavo.international.widget.customtextview.CustomTextView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import device.DeviceManager;
import app.dialog.BaseDialog;
import mvp.base.BasePresenter;
import app.print3.PrintManager;
import textlayout.TextLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class ScanTranslatePreviewFragment extends MvpFragment {

    private String transFrom;
    private String transTo;
    private CustomTextView transFromTitle,transFromContent,transToTitle,transToContent;
    private LinearLayout canvasLayout;

    /**
     * Created on the first settings tap and kept, so its choices stay in place while the fragment
     * lives.
     */
    TranslationPrintDialog settingDialog;
    private int printCount = 1;
    private TextView paperInfoView;
    /**
     * Snapshot of canvasLayout; it stays null until the posted capture succeeds, and every use
     * checks for that.
     */
    private Bitmap previewBitmap;

    public static ScanTranslatePreviewFragment newInstance(String from,String to) {
        Bundle bundle = new Bundle();
        bundle.putString("transFrom",from);
        bundle.putString("transTo",to);
        ScanTranslatePreviewFragment fragment = new ScanTranslatePreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_scan_translate_print_preview;
    }

    @Override
    protected void findViewById() {
        paperInfoView = (TextView) findViewById(R.id.tv_paper_info);
        if(getArguments()!=null){
            transFrom = getArguments().getString("transFrom");
            transTo = getArguments().getString("transTo");
        }
        canvasLayout = (LinearLayout) findViewById(R.id.ll_canvas);
        // Kept as a local that the anonymous callbacks below capture, so it must stay effectively
        // final.
        PrintSettingInfoView printSettingInfoView = (PrintSettingInfoView) findViewById(R.id.bottomMenu);
        printSettingInfoView.setCallback(new PrintSettingInfoView.PrintCallback() {
            @Override
            public void doPrint() {
                StatisticsReporter.report("177");
                // Taps made before the first capture, e.g. before layout has finished, are
                // ignored.
                if(previewBitmap == null){
                    return;
                }
                PrintSingleConfigModel configModel = new PrintSingleConfigModel(previewBitmap,getPrintCount());
                configModel.setTextOnly(true);
                // Records the job under module id 10052 with the length the print bar reports, not
                // the value computed for paperInfoView.
                configModel.setPrintRecord(10052L, printSettingInfoView.getPaperLength());
                // Disables the print bar from the start to the end of the job, so it cannot be
                // started again mid-print.
                configModel.setCallback(new PrintCallback(){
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
                PrintManager.getInstance().printSingle(mContext,configModel,false);
            }

            @Override
            public int getPrintCount() {
                return printCount;
            }

            @Override
            public void showPrintSettingDialog() {
                if(settingDialog == null){
                    settingDialog = new TranslationPrintDialog(mContext, new BaseDialog.PrintInfoCallback() {
                        @Override
                        public void onPrintInfoChanged(List<String> info) {
                            printSettingInfoView.setPrintInfoContent(info);
                            // The copy count is read back before the paper text is rebuilt, which
                            // multiplies the bitmap's length by it; a 150 mm preview at 3 copies
                            // shows 450.
                            printCount = settingDialog.getPrintCount();
                            //更新textView的打印信息
                            if(previewBitmap != null){
                                String paperFormatInfo = printSettingInfoView.formatPrintInfo(DeviceManager.getInstance().getLengthMm(previewBitmap.getWidth(),previewBitmap.getHeight())*printCount);
                                paperInfoView.setText(paperFormatInfo);
                            }
                        }
                    }, 10052);
                }
                settingDialog.show();
            }
        });

        transFromContent = (CustomTextView) findViewById(R.id.tvTransFromContent);
        transToContent = (CustomTextView) findViewById(R.id.tvTransToContent);
        transFromTitle = (CustomTextView) findViewById(R.id.tvTransFromTitle);
        transToTitle = (CustomTextView) findViewById(R.id.tvTransToTitle);

        transFromContent.setText(transFrom);
        transToContent.setText(transTo);
        // Text layout settings must be applied before the capture below, since the capture draws
        // the views as they are at that moment.
        configureLayout();
        // Posting defers the capture until after the layout pass, when canvasLayout has a measured
        // size to draw.
        canvasLayout.post(new Runnable() {
            @Override
            public void run() {
                if(isActivityInactivation()){
                    return;
                }
                previewBitmap = ViewBitmapUtils.createBitmapFromView(canvasLayout);
                if(previewBitmap != null){
                    SubsamplingScaleImageView scaleImageView = (SubsamplingScaleImageView) findViewById(R.id.scaleImageView);
                    // Opens the preview at scale 0.9, anchored at the top-left corner, with no
                    // rotation.
                    scaleImageView.setImage(ImageSource.bitmap(previewBitmap),new ImageViewState(0.9f,new PointF(0,0),0));
                    List<String> info = new ArrayList<>();
                    List<Integer> paperWidths = DeviceManager.getInstance().getSupportPaperWidths();
                    // When more than one paper width is supported, the info line shows the copies
                    // and the paper size; otherwise it shows a fixed string.
                    if (paperWidths != null && paperWidths.size() > 1) {
                        String paperInfo = String.format(getString(R.string.poetry_original_info_4),""+printCount, PaperSizeUtils.getPaperSizeText(mContext,DeviceManager.getInstance().getPrintPaperWidth()));
                        info.add(paperInfo);
                    } else {
                        info.add(getString(R.string.poetry_original_info_1));
                    }
                    printSettingInfoView.setPrintInfoContent(info);
                    // The first paper text uses one copy's length, with no copy-count factor.
                    String paperFormatInfo = printSettingInfoView.formatPrintInfo(DeviceManager.getInstance().getLengthMm(previewBitmap.getWidth(),previewBitmap.getHeight()));
                    paperInfoView.setText(paperFormatInfo);
                }
            }
        });
    }

    /**
     * Content views fit the screen width with a per-line count from TextLayoutUtils; title views
     * size their font automatically to the title per-line count.
     */
    private void configureLayout() {
        transFromContent.setMatchScreenWidth(true);
        transFromContent.setNumberPerLine(TextLayoutUtils.getContentNumberPerLine());
        transToContent.setMatchScreenWidth(true);
        transToContent.setNumberPerLine(TextLayoutUtils.getContentNumberPerLine());

        transFromTitle.setIsAutoMeasureFontSize(true);
        transFromTitle.setNumberPerLine(TextLayoutUtils.getTitleNumberPerLine());
        transToTitle.setIsAutoMeasureFontSize(true);
        transToTitle.setNumberPerLine(TextLayoutUtils.getTitleNumberPerLine());
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Passes the finish request to the host activity when it is a BaseActivity; otherwise nothing
     * happens.
     */
    @Override
    protected void finishUI() {
        Context mContext = this.mContext;
        if(mContext instanceof BaseActivity){
            ((BaseActivity)mContext).finishUI();
        }
    }
}

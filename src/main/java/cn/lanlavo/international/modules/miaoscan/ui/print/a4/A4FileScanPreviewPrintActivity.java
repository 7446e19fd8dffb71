/*
 * Builds and prints A4 pages from scanned images, translation text or OCR text. The factory
 * bundles set sourceKey: 0 means image paths, 1 means translation, 2 means OCR. setDataToView
 * turns the image paths directly into pages. For the two text modes it fills text views and
 * captures them into bitmaps through loadCanvasBitmap. The pages go to the ViewPager2 adapter,
 * which stays linked to the seek bar. On print, printPages composes every adapter page off the
 * result callback. Each page is composed onto an A4 canvas by composePage, rescaled by drawToPage,
 * and handed to PrintManager with the chosen copy count. When the device stops being an F1 series
 * printer, onDeviceChange reroutes to the non-A4 preview screens.
 */
package cn.lanlavo.international.modules.miaoscan.ui.print.a4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.print.model.PrintMultiConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.miaoscan.adapter.A4FileScanPrintPreviewAdapter;
import cn.lanlavo.international.modules.miaoscan.ui.print.ScanPrintPreviewActivity;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.modules.study.v.StudyOcrPrintPreviewActivity;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;
import cn.lanlavo.international.widget.customtextview.CustomTextView;
import cn.lanlavo.international.widget.step.PageStepSeekBarView;
import cn.lanlavo.international.widget.titlebar.TransmissionTitleBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.asynctask.ReactiveLoader;
import app.callback4.PrintCallback;
import app.config3.AppConstants;
import device.DeviceManager;
import event.DeviceChangeEvent;
import mvp.base.BasePresenter;
import app.print3.PrintManager;
import app.printer3.PrinterSelector;
import app.printing.PaperMath;
import app.printing.PaperSizes;
import app.printing.PrintPage;
import app.scan.dialog.ScanMultiPrintDialog;
import textlayout.TextLayoutUtils;
import app.util.DensityUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class A4FileScanPreviewPrintActivity extends MvpActivity {
    private TransmissionTitleBar titleBar;
    private ViewPager2 previewPager;
    private PageStepSeekBarView seekBar;
    private A4FileScanPrintPreviewAdapter previewAdapter;

    private CustomTextView fromContentView;
    private CustomTextView toContentView;
    private CustomTextView fromTitleView;
    private CustomTextView toTitleView;
    private CustomTextView ocrContentView;
    private LinearLayout canvasLayout;
    private View getBitmapView;
    private ScanMultiPrintDialog printModel;
    PrintSettingInfoView printSettingInfo;
    /**
     * Only getModuleId reads this field. setDataToView works from a local of the same name that
     * holds the sourceKey extra.
     */
    private int action = 2;
    /**
     * Starts at 1 and is replaced by the settings dialog result through updatePrintInfo. It is
     * then passed to PrintMultiConfigModel both as the copy count and for the print record.
     */
    int printCount = 1;   //打印张数
    /**
     * getExternalFilesDir returns null when shared storage is unavailable. In that case an "app"
     * folder under the internal files directory is used.
     */
    public static final String appDir = BaseApplication.getInstance().getExternalFilesDir("app") == null ?
            BaseApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "app" : BaseApplication.getInstance().getExternalFilesDir("app").getAbsolutePath();
    private static final String printCachePrefix = appDir +"/print_cache/a4_print_file_";
    /**
     * Replaces the adapter data and sets the seek bar's step count to the page count. The adapter
     * data is also what printPages composes.
     */
    private void showPages(List<PrintPage> list) {
        previewAdapter.setNewData(list);
        seekBar.setTotalStep(list.size());
    }

    /**
     * Shows progress before composing starts. printPages hides it in both its result and error
     * callbacks.
     */
    private void doPrint() {
        LogUtils.info("doPrint start");
        progressShow();
        printPages();
    }

    /**
     * Produces one printable page bitmap. The image is first centred on a white A4 canvas with a
     * 70 px margin, then passed through scaleToPage. Decode failures surface as ExecutionException
     * or InterruptedException for the caller to handle.
     */
    private Bitmap composePage(PrintPage printPage) throws ExecutionException, InterruptedException {
        Bitmap bitmap;
        // Order-1 pages already hold a rendered bitmap from loadCanvasBitmap. Other pages are
        // decoded from the file path stored in name.
        if(printPage.order == 1) {
            bitmap = printPage.thumbnail;
        } else {
            // get() blocks the calling thread until the decode ends. Integer.MIN_VALUE requests
            // the original size. RGB_565 uses 2 bytes per pixel instead of 4, and skipping the
            // memory cache keeps full-size pages out of it.
            bitmap = Glide.with(mContext)
                    .load(printPage.name)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        }
        int[] a4Size = PaperSizes.paperA4Dpi300;
        Bitmap canvas = Bitmap.createBitmap(a4Size[0], a4Size[1], Bitmap.Config.RGB_565);
        Canvas c = new Canvas(canvas);
        c.drawColor(Color.WHITE);
        int margin = 70;  //页边距
        int cx = canvas.getWidth() / 2;
        int cy = canvas.getHeight() / 2;
        // The ratio is height divided by width, so a 1000x2000 image gives 2.0.
        float ratio = bitmap.getHeight() * 1.0f / bitmap.getWidth() * 1.0f;
        Rect dst = new Rect();
        // Taller than 1.414: the image fills the height between the top and bottom margins and is
        // centred horizontally. For 1000x2000 on a W x H canvas, w = (H - 140) / 2 and left = W/2
        // - w/2. Otherwise it fills the width between the side margins and is centred vertically.
        if(ratio > 1.414f) {
            int h = canvas.getHeight();
            int w = (int)((h - 2 * margin) / ratio);
            dst.top = margin;
            dst.bottom = h - margin;
            dst.left = cx - w / 2;
            dst.right = dst.left + w;
        } else {
            int w = canvas.getWidth();
            int h = (int)((w - 2 * margin) * ratio);
            dst.left = margin;
            dst.right = w - margin;
            dst.top = cy - h / 2;
            dst.bottom = dst.top + h;
        }
        // A null source rectangle draws the whole bitmap, scaled into dst.
        c.drawBitmap(bitmap, null, dst, new Paint());
        // A second pass redraws the composed A4 canvas onto a 2592-wide page, possibly
        // height-limited by the device's raster width (see drawToPage for the numbers).
        return scaleToPage(canvas, 2592, 1.414286f, 21f, 1.2f, DeviceManager.getInstance().getMaxRasterWidth());
    }

    /**
     * Maps action 2 to 10050 and 3 to 10049. Any other value gives -1. The result feeds both the
     * print record and the settings dialog.
     */
    private int getModuleId() {
        int moduleId = -1;
        switch (action) {
            case 2:
                moduleId = 10050;
                break;
            case 3:
                moduleId = 10049;
                break;
            default:
                break;
        }
        LogUtils.debug("action = " + action + ", moduleId = " + moduleId);
        return moduleId;
    }

    /**
     * Captures canvasLayout as a bitmap, splits it through ImageProcessTask and shows the results
     * as pages. post runs the capture after work already queued on the main thread, not during
     * setDataToView itself.
     */
    private void loadCanvasBitmap() {
        canvasLayout.post(new Runnable() {
            @Override
            public void run() {
                // The activity may finish before the posted runnable or the task callback runs, so
                // both return early in that case.
                if(isActivityInactivation()) {
                    return;
                }
                // A null capture stops here, before progress is shown, so the pager simply stays
                // empty.
                Bitmap canvas = ViewBitmapUtils.captureView(canvasLayout);
                if(canvas == null) {
                    return;
                }
                progressShow();
                List<Bitmap> images = new ArrayList<>();
                images.add(canvas);
                // The task's page width is derived from the layout's current pixel width by
                // PaperMath.scaleByRatio.
                int pageWidth = (int)PaperMath.scaleByRatio(canvasLayout.getWidth());
                ImageProcessTask task = new ImageProcessTask(pageWidth);
                task.setListener(new ImageProcessTask.FinishCallback() {
                    @Override
                    public void onFinish(List<Bitmap> list) {
                        if(isActivityInactivation()) {
                            return;
                        }
                        progressHide();
                        // Each returned bitmap becomes an order-1 page, which composePage uses
                        // directly instead of decoding a file. A null or empty result leaves the
                        // pager unchanged.
                        if(list != null && list.size() > 0) {
                            List<PrintPage> pages = new ArrayList<>();
                            for(Bitmap bitmap : list) {
                                PrintPage page = new PrintPage();
                                page.order = 1;
                                page.thumbnail = bitmap;
                                pages.add(page);
                            }
                            showPages(pages);
                        }
                    }
                });
                task.execute(images);
            }
        });
    }

    /**
     * Resets the title bar's transfer state and task id. Used when composing fails or produces
     * nothing.
     */
    private void clearPrintTask() {
        titleBar.setTransmitting(false);
        titleBar.setPrintTaskId(null);
    }


    /**
     * Composes every page in compute and prints the result in onResult. Errors only hide progress
     * and reset the title bar.
     */
    private void printPages() {
        new ReactiveLoader<List<Bitmap>>() {
            @Override
            protected void onDraftError(String message) {
                LogUtils.info("doPrint printF1S onFailed " + message);
                if (isActivityInactivation()) {
                    return;
                }
                progressHide();
                clearPrintTask();
            }

            @Override
            protected List<Bitmap> compute() {
                List<Bitmap> list = new ArrayList<>();
                // Pages are composed in adapter order. A page whose decode throws, or whose bitmap
                // is recycled, is dropped, so the list can be shorter than the page count.
                for(PrintPage printPage : previewAdapter.getData()) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = composePage(printPage);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(bitmap != null && !bitmap.isRecycled()) {
                        list.add(bitmap);
                    }
                }
                return list;
            }

            @Override
            protected void onResult(List<Bitmap> bitmapArray) {
                progressHide();
                LogUtils.info("doPrint printF1S onSuccess " + bitmapArray.size());
                // If no page was composed there is nothing to send, so only the title bar state is
                // reset.
                if (bitmapArray.size() > 0) {
                    PrintMultiConfigModel data = new PrintMultiConfigModel(bitmapArray, printCount);
                    data.setPrintRecord(getModuleId(), printCount);
                    // The settings panel is locked only between print start and print end, so the
                    // copy count cannot change mid-job.
                    data.setCallback(new PrintCallback(){
                        @Override
                        public void onPrintStart() {
                            super.onPrintStart();
                            // The settings panel is disabled while printing and enabled again when
                            // it ends.
                            printSettingInfo.setEnabled(false);
                        }

                        @Override
                        public void onPrintEnd() {
                            super.onPrintEnd();
                            printSettingInfo.setEnabled(true);
                        }
                    });
                    // Every composed bitmap goes out in one PrintMultiConfigModel, so a multi-page
                    // document is a single job.
                    PrintManager.getInstance().print(mContext, data, false);
                } else {
                    clearPrintTask();
                }
            }
        }.load();
    }

    private void setupOcrView() {
        ocrContentView.setMatchScreenWidth(true);
        // The measuring width is the screen width minus 20 dp. On a 1080 px screen at density 3
        // that is 1080 - 60 = 1020 px.
        ocrContentView.setCalculationWidth(DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 20f));
    }

    /**
     * Content and title views use separate per-line character counts from TextLayoutUtils. The
     * from and to sides are set the same way, so both columns wrap alike.
     */
    private void setupTranslateViews() {
        fromContentView.setMatchScreenWidth(true);
        fromContentView.setNumberPerLine(TextLayoutUtils.getContentNumberPerLine());
        toContentView.setMatchScreenWidth(true);
        toContentView.setNumberPerLine(TextLayoutUtils.getContentNumberPerLine());
        fromTitleView.setMatchScreenWidth(true);
        fromTitleView.setNumberPerLine(TextLayoutUtils.getTitleNumberPerLine());
        toTitleView.setMatchScreenWidth(true);
        toTitleView.setNumberPerLine(TextLayoutUtils.getTitleNumberPerLine());
    }

    /**
     * sourceKey 2 selects the OCR text path in setDataToView and the StudyOcrPrintPreviewActivity
     * route in onDeviceChange.
     */
    public static Bundle createOcrArgs(String ocrResult, int lastActivityType) {
        Bundle args = new Bundle();
        args.putString("text", ocrResult);
        args.putInt("lastActivityType", lastActivityType);
        args.putInt(AppConstants.sourceKey, 2);
        return args;
    }

    /**
     * sourceKey 1 selects the translation path. The caller's action type is carried under
     * "action".
     */
    public static Bundle createTranslateArgs(String transFrom, String transTo, int actionType) {
        Bundle args = new Bundle();
        args.putString("transFrom", transFrom);
        args.putString("transTo", transTo);
        args.putInt("action", actionType);
        args.putInt(AppConstants.sourceKey, 1);
        return args;
    }

    /**
     * sourceKey 0 selects the image-list path. The list must be a Serializable implementation such
     * as ArrayList, or the cast throws.
     */
    public static Bundle createListArgs(List<StudyImageDBModel> imageDBModels) {
        Bundle args = new Bundle();
        args.putSerializable("list", (Serializable) imageDBModels);
        args.putInt(AppConstants.sourceKey, 0);
        return args;
    }

    /**
     * getBitmapView is made INVISIBLE, which keeps its layout space without drawing it. The flag
     * then shows either the OCR view or all four translation views and hides the others.
     */
    private void setViewMode(boolean translateViewMode) {
        getBitmapView.setVisibility(View.INVISIBLE);
        ocrContentView.setVisibility(translateViewMode ? View.GONE : View.VISIBLE);
        fromContentView.setVisibility(translateViewMode ? View.VISIBLE : View.GONE);
        fromTitleView.setVisibility(translateViewMode ? View.VISIBLE : View.GONE);
        toContentView.setVisibility(translateViewMode ? View.VISIBLE : View.GONE);
        toTitleView.setVisibility(translateViewMode ? View.VISIBLE : View.GONE);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_a4_file_scan_print_preview;
    }

    @Override
    protected void findViewById() {
        titleBar = (TransmissionTitleBar) findViewById(R.id.file_scan_print_preview_title_bar);
        titleBar.setRightIconVisible(false);
        titleBar.setRightMenuVisiable(false);
        titleBar.setTitle(getString(R.string.preview));
        previewPager = (ViewPager2)findViewById(R.id.file_scan_print_preview_pager);
        previewAdapter = new A4FileScanPrintPreviewAdapter();
        previewPager.setAdapter(previewAdapter);
        seekBar = (PageStepSeekBarView)findViewById(R.id.file_scan_print_preview_seek_bar);
        // Pager swipes move the seek bar, and seek-bar picks move the pager without animation.
        // This keeps both on the same index.
        previewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                seekBar.setStepIndex(position);
            }
        });
        seekBar.setStepViewCallback(new PageStepSeekBarView.StepViewCallback() {
            @Override
            public void onStepSelected(int step) {
                previewPager.setCurrentItem(step, false);
            }
        });
        getBitmapView = findViewById(R.id.file_scan_print_get_bitmap);
        canvasLayout = (LinearLayout) findViewById(R.id.file_scan_print_ll_canvas);
        fromContentView = (CustomTextView) findViewById(R.id.file_scan_print_tvTransFromContent);
        toContentView = (CustomTextView) findViewById(R.id.file_scan_print_tvTransToContent);
        fromTitleView = (CustomTextView) findViewById(R.id.file_scan_print_tvTransFromTitle);
        toTitleView = (CustomTextView) findViewById(R.id.file_scan_print_tvTransToTitle);
        ocrContentView = (CustomTextView) findViewById(R.id.file_scan_print_ocr_tvContent);
        printSettingInfo = (PrintSettingInfoView) findViewById(R.id.bottomMenu);
        printSettingInfo = (PrintSettingInfoView) findViewById(R.id.bottomMenu);
        printSettingInfo.setConnectDeviceType(7);
        printSettingInfo.setCallback(new PrintSettingInfoView.PrintCallback(){

            @Override
            public int getPrintCount() {
                return printCount;
            }

            @Override
            public void showPrintSettingDialog() {
                // The dialog is built once and reused, so its settings survive reopening. Its
                // result callback copies the count back and refreshes the info line.
                if(printModel==null) {
                    printModel = new ScanMultiPrintDialog(mContext, false, list-> updatePrintInfo(list), getModuleId());
                }
                printModel.show();
            }

            private void updatePrintInfo(List<String> list){
                printCount = printModel.getPrintCount();
                printSettingInfo.setPrintInfoContent(list);
            }

            @Override
            public void doPrint() {
                A4FileScanPreviewPrintActivity.this.doPrint();
            }
        });

        ArrayList<String> list = new ArrayList<>();
        List<Integer> supportPaperWidths = DeviceManager.getInstance().getSupportPaperWidths();
        // If the device is not width 210 and supports more than one paper width, the line shows
        // the current paper size. Otherwise it shows the copy count, for example "1" followed by
        // the count label. A null width list also takes the count branch.
        if(!DeviceManager.getInstance().isWidth210() &&
        supportPaperWidths != null && supportPaperWidths.size() > 1) {
            list.add(String.format(getString(R.string.poetry_original_info_2), PaperSizeUtils.getPaperSizeText(mContext,DeviceManager.getInstance().getPrintPaperWidth())));
        }else{
            list.add(String.valueOf(printCount).concat(getString(R.string.info_print_count)));
        }

        printSettingInfo.setPrintInfoContent(list);

    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void setDataToView() {
        // This local is the sourceKey extra, defaulting to 0, not the action field. Any value
        // other than 0, 1 or 2 shows no pages.
        int action = getIntent().getIntExtra(AppConstants.sourceKey, 0);
        List<PrintPage> pages = new ArrayList<>();
        // Hidden first. The text modes switch it to INVISIBLE through setViewMode; the image mode
        // leaves it GONE.
        getBitmapView.setVisibility(View.GONE);
        if(action == 0) {
            List<StudyImageDBModel> imageDBModels = (List<StudyImageDBModel>)getIntent().getExtras().getSerializable("list");
            for(StudyImageDBModel imageDBModel : imageDBModels) {
                PrintPage page = new PrintPage();
                page.name = imageDBModel.getImageDataProcessPath();
                // Order 0 marks pages that composePage decodes from the processed image path.
                page.order = 0;
                pages.add(page);
            }
            showPages(pages);
        } else if(action == 1) {
            setViewMode(true);
            int actionType = getIntent().getExtras().getInt("action", 1);
            String transFrom = getIntent().getExtras().getString("transFrom");
            String transTo = getIntent().getExtras().getString("transTo");
            fromContentView.setText(transFrom);
            toContentView.setText(transTo);
            // Wrap widths are set after the text and before loadCanvasBitmap captures the layout.
            setupTranslateViews();
            loadCanvasBitmap();
        } else if(action == 2) {
            setViewMode(false);
            String text = getIntent().getExtras().getString("text");
            int lastActivityType = getIntent().getExtras().getInt("lastActivityType", -1);
            ocrContentView.setText(text);
            // As in the translation branch, the width is set before the capture is posted.
            setupOcrView();
            loadCanvasBitmap();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void finishUI() {
        finish();
    }

    /**
     * Same as drawToPage with no canvas to reuse, so a new page bitmap is always created.
     */
    public Bitmap scaleToPage(Bitmap bitmap, int width, float heightToWidthRatio,
                              float margin, float marginUnitToMM, int maxRasterWidth) {
        return drawToPage(bitmap, null, width, heightToWidthRatio, margin, marginUnitToMM, maxRasterWidth);
    }

    /**
     * Scales the input uniformly to fit inside the page minus margins and centres it on a white
     * page. A reused canvas is overwritten.
     */
    public Bitmap drawToPage(Bitmap input, Bitmap canvas, int width, float heightToWidthRatio,
                             float margin, float marginUnitToMM, int maxRasterWidth) {
        // The margin becomes marginUnitToMM / margin * width. From composePage that is 1.2 / 21 *
        // 2592 ≈ 148.1 px per side.
        margin = marginUnitToMM / margin * width;
        // 2592 * 1.414286 = 3665.8, truncated to 3665. A positive maxRasterWidth below that
        // becomes the page height.
        int targetH = (int) (heightToWidthRatio * width);
        if(maxRasterWidth > 0 && maxRasterWidth < targetH) {
            targetH = maxRasterWidth;
        }
        int bitmapW = input.getWidth();
        int bitmapH = input.getHeight();
        float newRatio = bitmapH * 1.0f / bitmapW * 1.0f;
        float ratio;
        // The image's height-to-width ratio is compared with the page's to choose the limiting
        // side. A 1000x2000 input on 2592x3665 exceeds 1.414, so ratio = (3665 - 296.2) / 2000 ≈
        // 1.684 and its height fills the space inside the margins.
        if(newRatio > targetH * 1.0f / width) {
            ratio = (targetH - 2 * margin) * 1.0f / bitmapH;
        } else {
            ratio = (width - 2 * margin) * 1.0f / bitmapW;
        }
        // The given canvas is reused only if it is still alive and exactly width x targetH.
        // Otherwise a new ARGB_8888 page is created.
        if(canvas == null || canvas.isRecycled()
                || canvas.getWidth() != width || canvas.getHeight() != targetH) {
            canvas = Bitmap.createBitmap(width, targetH, Bitmap.Config.ARGB_8888);
        }
        Canvas c = new Canvas(canvas);
        c.drawColor(Color.WHITE);
        c.scale(ratio, ratio);
        // Offsets are in scaled units, so the image is centred. In the example, dx = (2592 / 1.684
        // - 1000) / 2 ≈ 270 and dy ≈ 88, which is the 148 px margin divided by the ratio.
        float dx = ((width * 1.0f / ratio) - bitmapW) / 2f;
        float dy = ((targetH * 1.0f / ratio) - bitmapH) / 2f;
        c.drawBitmap(input, dx, dy, new Paint());
        c.save();
        c.restore();
        return canvas;
    }

   /**
    * The reverse of ScanPrintPreviewActivity's handler. When the device is no longer an F1 series
    * printer, this screen's extras are rebuilt for the matching non-A4 screen. sourceKey 0 goes to
    * the list preview, 1 to the translation preview, and anything else to the OCR preview.
    * showConfirm false suppresses that screen's materials dialog.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onDeviceChange(DeviceChangeEvent event) {
       if(!PrinterSelector.isF1SeriesPrinter()) {
           Bundle bundle;
           Class targetClass;
           int sourceType = getIntent().getIntExtra(AppConstants.sourceKey, 0);
           if(sourceType == 0) {
               ArrayList<StudyImageDBModel> helpers = (ArrayList<StudyImageDBModel>) getIntent().getExtras().getSerializable("list");
               bundle = ScanPrintPreviewActivity.createListBundle(helpers);
               targetClass = ScanPrintPreviewActivity.class;
           } else if(sourceType == 1) {
               String transFrom = getIntent().getExtras().getString("transFrom");
               String transTo = getIntent().getExtras().getString("transTo");
               bundle = ScanPrintPreviewActivity.createTranslateBundle(transFrom, transTo);
               targetClass = ScanPrintPreviewActivity.class;
           } else {
               String text = getIntent().getExtras().getString("text");
               bundle = StudyOcrPrintPreviewActivity.buildArguments(text, 2);
               targetClass = StudyOcrPrintPreviewActivity.class;
           }
           bundle.putBoolean("showConfirm", false);
           startActivity(targetClass, bundle);
           finishUI();
       }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same rules as the non-A4 screen. The dialog appears only when showConfirm is absent or
        // true, the device is an F2s, and never-show is off.
        if(getIntent().getBooleanExtra("showConfirm", true)) {
            if(DeviceManager.getInstance().isCurrentF2s() && !PreferenceUtils.isPaperTypeConfirmNeverShow()) {
                if(confirmDialog == null) {
                    confirmDialog = DialogUtils.buildMaterialsCheckDialog(this);
                }
                if(!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            }
        }
    }

    private DialogUtils.DialogBuilder confirmDialog;

    @Override
    protected void onStop() {
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            confirmDialog = null;
        }
        super.onStop();
    }

}

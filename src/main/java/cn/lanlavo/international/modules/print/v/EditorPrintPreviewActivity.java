/*
 * Shows a print preview of a bitmap handed over through the static AppConstants.previewBitmap
 * holder, and prints it. The static bundle builders store that bitmap and put the flags or preview
 * model into a Bundle, which initData reads back before setDataToView starts the first render. Two
 * renderings are computed on demand and cached: a graphics one from PixelGridTask with bounds
 * scaled to the print width, and a text-only one from ThresholdBitmapTask. Each rendering is kept
 * either in memory or, when large, in a cache file. showPreviewBitmap and showImageFile feed the
 * zoom view and paper text, and set printBitmap or imagePath, which doPrint later sends. A
 * content-type change in the settings dialog, or a device series change seen in onResume, re-runs
 * the rendering, and onDestroy recycles the cached bitmaps and deletes the cache files.
 */
package cn.lanlavo.international.modules.print.v;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import analytics.Analytics;
import app.asynctask.CallbackTask;
import app.asynctask.PixelGridTask;
import app.asynctask.ThresholdBitmapTask;
import org.greenrobot.eventbus.Subscribe;
import app.callback4.PrintCallback;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.print.model.EditorPreviewModel;
import cn.lanlavo.international.modules.print.model.EditorPrintModeType;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import app.config3.AppConstants;
import device.DeviceManager;
import app.dialog.BaseDialog;
import app.dialog.EditorPrintDialog;
import event.DeviceChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mvp.base.BasePresenter;
import org.greenrobot.eventbus.ThreadMode;
import app.print3.PrintManager;
import app.screen.ScreenUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import app.util.FileUtils2;
import app.util.ToastUtils;

public class EditorPrintPreviewActivity extends MvpActivity {
    private PrintSettingInfoView printInfoView;
    private TextView paperInfoView;
    private SubsamplingScaleImageView imageView;

    /**
     * Unprocessed bitmap taken from AppConstants.previewBitmap in initData; both rendering paths
     * read it and do nothing when it is null.
     */
    private Bitmap sourceBitmap;
    /**
     * 打印有图无字的时候
     */
    private Bitmap graphicsBitmap;
    /**
     * 打印有字无图的时候
     */
    private Bitmap textOnlyBitmap;
    /**
     * Bitmap currently previewed and the one printDirect sends; it is null while the preview comes
     * from a file, and then imagePath holds that file.
     */
    private Bitmap printBitmap;

    /**
     * Cache file for the graphics rendering when it was too large to keep in memory; processing
     * sets either this or graphicsBitmap, never both.
     */
    private String graphicsPath;
    private String textOnlyPath;
    /**
     * Path of the file currently previewed; showPreviewBitmap clears it so doPrint prints
     * printBitmap instead.
     */
    private String imagePath;

    private PrintSettingInfoView.PrintCallback printSettingCallback;
    /**
     * Created lazily on the first settings tap; until then the print count falls back to 1 and the
     * content type to 0 (graphics).
     */
    private EditorPrintDialog printSettingDialog;

    private EditorPreviewModel previewModel;

    private DialogUtils.DialogBuilder permissionDialog;
    private DialogUtils.DialogBuilder bluetoothDialog;
    /**
     * Device series at the last loadCurrentDevType call; initData overwrites the initial value,
     * and onResume compares it with the live series to decide whether to re-render.
     */
    private int currentDevType = 81;
    /**
     * Print head width at entry; the back button compares it with the current one to decide
     * whether to warn.
     */
    private int initialDevType;
    /**
     * Passed straight to PrintManager.print; false unless the launching bundle set it.
     */
    private boolean canLabelPrint = false;

    /**
     * The bitmap travels through the static holder rather than the Bundle; the Bundle carries only
     * the serialized model, whose bounds shape the graphics rendering, and noneSelectMode stays
     * false.
     */
    public static Bundle buildBundleWithBitmap(Bitmap bitmap, EditorPreviewModel previewModel) {
        AppConstants.previewBitmap = bitmap;
        Bundle bundle = new Bundle();
        bundle.putSerializable("editorPreviewModel", previewModel);
        return bundle;
    }

    /**
     * Sets noneSelectMode to true, so the mode row is hidden in the dialog and left out of the
     * info list; without a model, graphics rendering runs with no bounds.
     */
    public static Bundle buildBundleForDialog(Bitmap bitmap, boolean canLabelPrint) {
        return buildBundleWithFlags(bitmap, true, canLabelPrint);
    }

    public static Bundle buildBundleWithFlags(Bitmap bitmap, boolean noneSelectMode, boolean canLabelPrint) {
        AppConstants.previewBitmap = bitmap;
        Bundle bundle = new Bundle();
        bundle.putBoolean("noneSelectMode", noneSelectMode);
        bundle.putBoolean("canLabelPrint", canLabelPrint);
        return bundle;
    }

    /**
     * False when the activity was started without this extra, e.g. through buildBundleWithBitmap.
     */
    private boolean readNoneSelectExtra() {
        return getIntent().getBooleanExtra("noneSelectMode", false);
    }

    /**
     * 根据类型处理刷新图片
     */
    private void processImageByType(int type) {
        // Only 0 selects the graphics rendering; every other content type falls to the text-only
        // one.
        if (type == 0) {
            processGraphicsImage();
        } else {
            processTextImage();
        }
    }

    private BaseDialog.PrintInfoCallback createPrintDialogListener() {
        return new BaseDialog.PrintInfoCallback() {
            @Override
            public void onPrintInfoChanged(List<String> infoContentList) {
                // Refreshes the info rows, then re-renders for the chosen type; cached results
                // make switching back and forth cost no new task.
                printInfoView.setPrintInfoContent(infoContentList);
                int type = printSettingDialog.getContentType();
                processImageByType(type);
            }
        };
    }

    private PrintSettingInfoView.PrintCallback createPrintSettingCallback() {
        return new PrintSettingInfoView.PrintCallback() {
            @Override
            public void showPrintSettingDialog() {
                if (printSettingDialog == null) {
                    printSettingDialog = new EditorPrintDialog(EditorPrintPreviewActivity.this, createPrintDialogListener(), 10012);
                    // In noneSelectMode the mode row is hidden, matching setDataToView, which also
                    // leaves the mode entry out of the info list.
                    if (readNoneSelectExtra()) {
                        printSettingDialog.hideModeRow();
                    }
                }

                printSettingDialog.show();
            }

            @Override
            public void doPrint() {

                // A false result means the error dialog is now showing, so printing stops before
                // any tracking or permission request.
                if (!checkPermissionDialog()) {
                    return;
                }

                StatisticsReporter.report("93");
                Analytics.trackEvent("E1I_003");
                // Printing continues through EditorPrintPermissions, which receives this activity;
                // doPrint and onPermissionDenied are the package-level entry points it can reach.
                EditorPrintPermissions.printWithPermission(EditorPrintPreviewActivity.this);
            }

            @Override
            public int getPrintCount() {
                // Same default of 1 that printDirect uses when the dialog was never opened.
                return printSettingDialog != null ? printSettingDialog.getPrintCount() : 1;
            }
        };
    }

    private void showPreviewBitmap(Bitmap bitmap) {
        printBitmap = bitmap;

        imagePath = null;

        // Scales the image to fill the view width from the top-left corner; e.g. a 720 px view and
        // a 360 px bitmap give 2.0.
        float scale = imageView.getWidth() * 1.0f / bitmap.getWidth();

        imageView.setImage(ImageSource.cachedBitmap(bitmap), new ImageViewState(scale, new PointF(0, 0), 0));

        // Paper text is derived from the pixel size of what is actually previewed.
        String pap = printInfoView.calculatePrintInfo(bitmap.getWidth(), bitmap.getHeight());
        paperInfoView.setText(pap);
    }

    private void showImageFile(String path, int width, int height) {
        printBitmap = null;
        // The file path replaces printBitmap, so doPrint must load the file before printing.
        imagePath = path;

        // A 0 size means unknown: only the bounds are decoded, which reads the size without
        // loading pixels.
        if (width == 0 || height == 0) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            width = options.outWidth;
            height = options.outHeight;
        }

        float scale = imageView.getWidth() * 1.0f / width;

        imageView.setImage(ImageSource.uri(imagePath), new ImageViewState(scale, new PointF(0, 0), 0));

        String pap = printInfoView.calculatePrintInfo(width, height);
        paperInfoView.setText(pap);
    }

    /**
     * Lookup order: cached bitmap, then cached file, then a new background task; the first hit
     * returns at once.
     */
    private void processGraphicsImage() {
        if (graphicsBitmap != null) {
            showPreviewBitmap(graphicsBitmap);
            return;
        } else if (!TextUtils.isEmpty(graphicsPath)) {
            showImageFile(graphicsPath, 0, 0);
            return;
        }

        if (sourceBitmap == null) {
            return;
        }

        final long startTime = System.currentTimeMillis();

        // Without a preview model the bounds are null, and scaleBounds passes null on to the task.
        final int[][] bounds = previewModel != null ? previewModel.getBounds() : null;
        final int[][] scaledBounds = scaleBounds(bounds, sourceBitmap.getWidth(), sourceBitmap.getHeight());

        PixelGridTask task = new PixelGridTask(this, sourceBitmap, scaledBounds, 60000L);
        task.execute();
        task.setCallback(new CallbackTask.ResultCallback() {

            @Override
            public void onResult(Object result) {
                // A result arriving after the activity started finishing is dropped, so nothing is
                // cached or shown.
                if (isFinishing()) {
                    return;
                }

                LogUtils.debug("Timestamp --initProcessImage:" + (System.currentTimeMillis() - startTime));

                if (result instanceof Bitmap) {
                    // Limit in MB is a third of the heap currently allocated; e.g. 60 MB allocated
                    // gives 20.
                    int bitmapMaxMemory = calcMaxBitmapMemory();

                    Bitmap bmp = (Bitmap) result;
                    // Bytes are converted to MB and rounded; e.g. 24,000,000 bytes gives 22.9,
                    // rounded to 23.
                    int bitmapMCount = Math.round(bmp.getByteCount() / 1048576f);

                    LogUtils.debug("====bitmapMCount====" + bitmapMCount + "====bitmapMaxMemory===" + bitmapMaxMemory);

                    // Spills to a file when over the heap share or over 30 MB; with the 20 MB
                    // limit above, a 23 MB bitmap goes to disk.
                    if (bitmapMCount > bitmapMaxMemory || bitmapMCount > 30) {
                        progressShow();
                        File file = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.historyCacheSubdir, String.valueOf(System.currentTimeMillis()).concat(".jpg"));
                        FileUtils.saveBitmapAsPng(bmp, file);
                        graphicsPath = file.getAbsolutePath();
                        graphicsBitmap = null;
                        // Known dimensions are passed so showImageFile skips its bounds decode.
                        showImageFile(graphicsPath, bmp.getWidth(), bmp.getHeight());
                        progressHide();
                        // The in-memory copy is dropped once it is on disk; preview and printing
                        // now go through graphicsPath.
                        bmp.recycle();
                    } else {
                        graphicsBitmap = bmp;
                        showPreviewBitmap(graphicsBitmap);
                    }
                } else {
                    // Any non-bitmap result, including null, leaves both caches empty, so the next
                    // request starts a new task.
                    ToastUtils.show(EditorPrintPreviewActivity.this, R.string.note_of_failing_process_editor_image);
                    LogUtils.error("bmp is null !!!");
                }
            }
        });
    }

    /**
     * Same flow as processGraphicsImage, but thresholding the whole bitmap with no bounds and
     * spilling to disk above 15 MB instead of 30.
     */
    private void processTextImage() {
        if (textOnlyBitmap != null) {
            showPreviewBitmap(textOnlyBitmap);
            return;
        } else if (!TextUtils.isEmpty(textOnlyPath)) {
            showImageFile(textOnlyPath, 0, 0);
            return;
        }

        if (sourceBitmap == null) {
            return;
        }

        final long startTime = System.currentTimeMillis();

        ThresholdBitmapTask task = new ThresholdBitmapTask(mContext, sourceBitmap, 60000L);
        task.execute();
        task.setCallback(new CallbackTask.ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (isFinishing()) {
                    return;
                }

                LogUtils.debug("Timestamp --initProcessImage:" + (System.currentTimeMillis() - startTime));

                if (result instanceof Bitmap) {
                    int bitmapMaxMemory = calcMaxBitmapMemory();

                    Bitmap bmp = (Bitmap) result;
                    int bitmapMCount = Math.round(bmp.getByteCount() / 1048576f);

                    LogUtils.debug("====bitmapMCount====" + bitmapMCount + "====bitmapMaxMemory===" + bitmapMaxMemory);

                    if (bitmapMCount > bitmapMaxMemory || bitmapMCount > 15) {
                        progressShow();
                        File file = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.historyCacheSubdir, String.valueOf(System.currentTimeMillis()).concat(".jpg"));
                        FileUtils.saveBitmapAsPng(bmp, file);
                        textOnlyPath = file.getAbsolutePath();
                        textOnlyBitmap = null;
                        showImageFile(textOnlyPath, bmp.getWidth(), bmp.getHeight());
                        progressHide();
                        bmp.recycle();
                    } else {
                        textOnlyBitmap = bmp;
                        showPreviewBitmap(textOnlyBitmap);
                    }
                } else {
                    ToastUtils.show(EditorPrintPreviewActivity.this, R.string.note_of_failing_process_editor_image);
                    LogUtils.error("bmp is null !!!");
                }
            }
        });
    }

    /**
     * Returns false and shows the materials error dialog while isCurrentF2s and isRollTypeTwo hold
     * and the device is not ready; otherwise returns true without any dialog.
     */
    private boolean checkPermissionDialog() {

        if (DeviceManager.getInstance().isCurrentF2s() && !DeviceManager.getInstance().isReady() && DeviceManager.getInstance().isRollTypeTwo()) {
            // The dialog is built once and reused until onStop drops it.
            if (bluetoothDialog == null) {
                bluetoothDialog = DialogUtils.buildMaterialsErrorDialog(this);
            }

            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.show();
            }

            if (!bluetoothDialog.isShowing()) {
                bluetoothDialog.show();
            }

            return false;
        }

        return true;
    }

    private int calcMaxBitmapMemory() {
        // E.g. 90 MB allocated gives a limit of 30 MB; integer division truncates, so 89 MB gives
        // 29.
        return getMemoryTotalMb() / 3;
    }

    /**
     * 返回以MB为单位的已分配内存
     */
    private int getMemoryTotalMb() {
        Runtime runtime = Runtime.getRuntime();

        if (graphicsBitmap != null) {
            LogUtils.debug("ForGraphics:" + (graphicsBitmap.getByteCount() / (1024 * 1024)));
        }
        if (textOnlyBitmap != null) {
            LogUtils.debug("ForTextOnly:" + (textOnlyBitmap.getByteCount() / (1024 * 1024)));
        }
        LogUtils.debug("=================================");
        LogUtils.debug("maxMemory:" + (runtime.maxMemory() / (1024 * 1024)) + "M");
        long totalMemoryMb = runtime.totalMemory() / (1024 * 1024);
        LogUtils.debug("totalMemory:" + totalMemoryMb + "M");
        LogUtils.debug("freeMemory:" + (runtime.freeMemory() / (1024 * 1024)) + "M");
        LogUtils.debug("totalUseMemory:" + ((runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024)) + "M");

        return (int) totalMemoryMb;
    }

    private void printDirect() {
        // One copy unless the settings dialog was opened.
        int count = printSettingDialog == null ? 1 : printSettingDialog.getPrintCount();
        PrintSingleConfigModel model = new PrintSingleConfigModel(printBitmap, count);

        model.setPrintRecord(10012L, printInfoView.getPaperLength());
        model.setCallback(new PrintCallback() {
            @Override
            public void onPrintEnd() {
                // On completion the caller gets RESULT_OK and the preview closes.
                setResult(Activity.RESULT_OK);
                finishUI();
                super.onPrintEnd();
            }
        });


        PrintManager.getInstance().print(mContext, model, canLabelPrint);
    }

    /**
     * Maps each bound pair from source pixels to print pixels by the width ratio, clamping the
     * first value to [0, width] and the second to [0, height]. E.g. a 1000x2000 source and 384
     * print width give ratio 0.384 and height 768, so [1200, 2100] becomes [461, 806], clamped to
     * [384, 768].
     */
    private int[][] scaleBounds(int[][] bounds, int oriWidth, int oriHeight) {
        if (bounds == null) {
            return null;
        }

        final int width = DeviceManager.getInstance().getPrintWidth();
        final float widthRatio = width * 1.0f / oriWidth;
        final int height = Math.round(oriHeight * widthRatio);

        // A new array is filled, so the model's own bounds stay unchanged across re-renders.
        int[][] values = new int[bounds.length][2];

        for (int i = 0 ; i < bounds.length ; i++) {
            int[] v = bounds[i];
            int[] newV = new int[2];

            for (int j = 0 ; j < v.length ; j++) {
                final int x = Math.round(v[j] * widthRatio);

                newV[j] = x < 0 ? 0 : x;

                if (j == 0) {
                    if (newV[j] > width) {
                        newV[j] = width;
                    }
                } else {
                    if (newV[j] > height) {
                        newV[j] = height;
                    }
                }
            }

            values[i] = newV;
        }

        return values;
    }

    /**
     * Shows the denial dialog explaining the location and bluetooth permissions.
     */
    void onPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; all logic lives in this activity.
        return null;
    }

    /**
     * With a file-backed preview, Glide decodes imagePath asynchronously and prints from its
     * callback; if neither printBitmap nor imagePath is set, nothing is printed.
     */
    void doPrint() {
        if (printBitmap == null) {
            if (!TextUtils.isEmpty(imagePath)) {
                Glide.with(this).load(imagePath).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        printBitmap = resource;
                        printDirect();
                    }
                });
            }
        } else {
            printDirect();
        }
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.print_preview);
        // Hides the complete icon in the shared title bar.
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        imageView = (SubsamplingScaleImageView) findViewById(R.id.iv_content);
        printInfoView = (PrintSettingInfoView) findViewById(R.id.psiv_print_info);
        paperInfoView = (TextView) findViewById(R.id.tv_paper_info);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        Analytics.trackPage("E1I_002");

        // Null when the bundle came from buildBundleWithFlags.
        previewModel = (EditorPreviewModel) getIntent().getSerializableExtra("editorPreviewModel");
        // Only reads the static holder; the bitmap stays referenced there.
        sourceBitmap = AppConstants.previewBitmap;
        initialDevType = ScreenUtils.getHeadWidth(DeviceManager.getInstance().getDevSeries());
        canLabelPrint = getIntent().getBooleanExtra("canLabelPrint", false);

        // Records the series now, so onResume re-renders only after a later change.
        loadCurrentDevType();
    }

    /**
     * Recycles only the cached renderings and deletes the spilled files; sourceBitmap is left
     * alone.
     */
    @Override
    protected void onDestroy() {
        if (graphicsBitmap != null && !graphicsBitmap.isRecycled()) {
            graphicsBitmap.recycle();
        }

        if (textOnlyBitmap != null && !textOnlyBitmap.isRecycled()) {
            textOnlyBitmap.recycle();
        }

        if (!TextUtils.isEmpty(graphicsPath)) {
            File file = new File(graphicsPath);
            if (file.exists()) {
                file.delete();
            }
        }

        if (!TextUtils.isEmpty(textOnlyPath)) {
            File file = new File(textOnlyPath);
            if (file.exists()) {
                file.delete();
            }
        }

        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent event) {
        // the preview may be shown from a file or not be ready yet
        if (printBitmap == null) {
            return;
        }
        // Recomputes the paper text for the new paper width without re-rendering.
        String pap = printInfoView.calculatePrintInfo(printBitmap.getWidth(), printBitmap.getHeight());
        paperInfoView.setText(pap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceChangeEvent event) {
        // Re-evaluates the not-ready condition so the error dialog appears as soon as the device
        // changes.
        checkPermissionDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the grant result to the permission helper, which decides whether to print or
        // call onPermissionDenied.
        EditorPrintPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    private void refreshCurrentDevType() {
        LogUtils.debug("============refreshCurrentDevType=============");
        // Clearing all four caches forces processImageByType to start a new task for the new
        // device.
        textOnlyBitmap = null;
        graphicsBitmap = null;
        textOnlyPath = null;
        graphicsPath = null;
        // Re-renders the type selected in the dialog, or graphics if it was never opened.
        processImageByType(printSettingDialog != null ? printSettingDialog.getContentType() : 0);

    }

    private void loadCurrentDevType() {
        currentDevType = DeviceManager.getInstance().getDevSeries();
        LogUtils.debug("===============getCurrentDevType======" + currentDevType + "============" + DeviceManager.getInstance().getDevType());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same series as last loaded: the current preview stays.
        if (DeviceManager.getInstance().getDevSeries() == currentDevType) {
            return;
        }

        // The refresh runs before the reload, so the stored series changes only once a re-render
        // has been started.
        refreshCurrentDevType();

        loadCurrentDevType();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The check dialog shows on every start for this device kind until the user opts out
        // through the never-show preference.
        if (DeviceManager.getInstance().isCurrentF2s() && !PreferenceUtils.isPaperTypeConfirmNeverShow()) {
            if (permissionDialog == null) {
                permissionDialog = DialogUtils.buildMaterialsCheckDialog(this);
            }
            if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
        }
    }

    @Override
    protected void onStop() {
        // Dialogs are rebuilt on the next start, except a check dialog still showing. onStart
        // reshows the check dialog each time while the F2s condition holds.
        if (permissionDialog != null && !permissionDialog.isShowing()) {
            permissionDialog = null;
        }
        // Always rebuilt by checkPermissionDialog when next needed.
        bluetoothDialog = null;
        super.onStop();
    }


    @Override
    protected void setDataToView() {
        // Builds the initial info rows: the mode row unless in noneSelectMode, then a paper size
        // row when more than one paper width is supported, or else a copy count row of 1.
        List<String> contentList = new ArrayList<>();

        if (!readNoneSelectExtra()) {
            contentList.add(EditorPrintModeType.getContent(this, 0));
        }

        List<Integer> supportWidthList = DeviceManager.getInstance().getSupportPaperWidths();
        if (supportWidthList != null && supportWidthList.size() > 1) {
            contentList.add(String.format(getString(R.string.poetry_original_info_2), PaperSizeUtils.getPaperSizeText(mContext, DeviceManager.getInstance().getPrintPaperWidth())));
        } else {
            contentList.add(String.valueOf(1).concat(getString(R.string.info_print_count)));
        }

        printInfoView.setPrintInfoContent(contentList);

        // The first render is always the graphics one, matching content type 0.
        processGraphicsImage();
    }

    @Override
    protected void setListener() {
        printSettingCallback = createPrintSettingCallback();
        printInfoView.setCallback(printSettingCallback);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A warning appears only when the head width changed since entry and the note
                // preference is on; otherwise back closes at once.
                if (initialDevType != ScreenUtils.getHeadWidth(DeviceManager.getInstance().getDevSeries()) && PreferenceUtils.isEditorPrintChangeTypeSettingNote()) {
                    DialogUtils.showCheckDialog(mContext, null, getString(R.string.editor_print_change_type_setting_note, DeviceManager.getInstance().getDevType()),
                            false, getResources().getString(R.string.do_not_note_again),
                            getString(R.string.cancel),
                            getString(R.string.back), new DialogUtils.DialogListener() {
                                @Override
                                public void onYesBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finishUI();
                                    // The checkbox choice turns off this note for later visits.
                                    if (isCheck()) {
                                        PreferenceUtils.hideEditorPrintChangeTypeNote();
                                    }
                                }
                            });

                } else {
                    finishUI();
                }
            }
        });
    }

    @Override
    protected int initLayout() {
        // Layout supplying the back button, zoom view, info view and paper text used in
        // findViewById.
        return R.layout.activity_editor_print_preview;
    }

}

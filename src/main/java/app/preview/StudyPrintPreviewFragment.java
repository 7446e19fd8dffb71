/*
 * Shows a scaled preview of a study sheet, a list of question and answer images, and turns it into
 * printer bitmaps. The host activity must implement PreviewListener and supplies the print config
 * and correction info. findViewById picks the image list by printMode, sizes the preview from
 * rotateType and wires the bottom menu, whose print action runs printImages. Settings callbacks
 * (paper length, density and count) update paperName, previewRatio and printCount and then re-run
 * refreshView or updatePreviewText. processBitmap depends on the scale that applyScale stores from
 * the presenter, so the preview scale must be applied before printing builds its bitmaps.
 */
package app.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import app.callback4.ProgressView;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.pager.m.PaperTypesModel;
import cn.lanlavo.international.lib_printer.print.model.PrintMultiConfigModel;
import cn.lanlavo.international.lib_printer.print.model.PrintRecordRequest;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.print.v.PrintListPreviewActivity;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.modules.study.StudyPrintPreviewAdapter;
import cn.lanlavo.international.modules.study.m.CorrectionInfoModel;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.modules.study.m.StudyTheradLockCount;
import cn.lanlavo.international.modules.study.presenter.impl.PrintLengthPresenter;
import cn.lanlavo.international.modules.study.utils.StudyPrintConfig;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;
import print.density.PrintDensityFragment;
import device.DeviceManager;
import app.print3.PrintManager;
import app.print.PrintRecordHelper;
import study.StudyPrintProvider;
import task.AsyncTaskRunner;
import task.ThreadPools;
import app.util.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StudyPrintPreviewFragment extends MvpFragment<PrintLengthPresenter>
        implements View.OnClickListener, PrintDensityFragment.PrintDensityListener, PaperLengthFragment.PaperLengthListener, StudyPrintProvider {

    private RecyclerView recyclerView;
    private StudyPrintPreviewAdapter adapter;

    private int printCount = 1;
    private int printMode;

    private int lastActivityType = 0;
    private ArrayList<StudyImageDBModel> imageList;
    private PrintSettingInfoView infoView;
    private View printView;
    private ImageView qrCodeView;

    /**
     * Stores the caller's activity code under LAST_ACTIVITY_TYPE; findViewById reads it back with
     * -1 as the default, and doPrint maps 0, 1 and 2 to report codes.
     */
    public static StudyPrintPreviewFragment newInstance(int activity) {
        Bundle args = new Bundle();
        args.putInt("LAST_ACTIVITY_TYPE",activity);
        StudyPrintPreviewFragment fragment = new StudyPrintPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onAttach from the host context; nearly every setup and refresh step reads the print
     * config through it.
     */
    PreviewListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement PreviewListener fails immediately with a
        // RuntimeException, so later listener calls never see a missing listener.
        if (context instanceof PreviewListener) {
            listener = (PreviewListener) context;
        } else {
            throw new RuntimeException("Activity must be a instance of OnStudyPrintPreviewListener");
        }
    }

    @Override
    protected PrintLengthPresenter createPresenter() {
        return new PrintLengthPresenter(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_study_print_preview;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewById() {
        // Runs the whole setup: it reads the config, builds the bottom menu texts, sizes the
        // preview, loads the image list for printMode, then calls refreshView. printConfig and
        // printMode must be assigned before anything below them, because every later branch reads
        // them.
        infoText = (TextView) findViewById(R.id.tv_paper_info);
        lastActivityType = getArguments().getInt("LAST_ACTIVITY_TYPE", -1);
        printConfig = listener.getPrintConfig();
        printMode = printConfig.printMode;
        // The handler takes the looper of the thread running this setup, so runnables posted to it
        // from the worker in printImages come back to that thread.
        handler = new PreviewHandler(this);

        setTitle(getString(R.string.preview));
        findViewById(R.id.iv_complete).setVisibility(View.GONE);

        View goBack = findViewById(R.id.iv_back);
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(this);

        infoView = (PrintSettingInfoView) findViewById(R.id.bottomMenu);
        infoTexts = new ArrayList<>();
        // Mode 4 shows the title and analysis item plus the vertical layout with density text;
        // every other mode starts with the initial paper name and density text. Both texts later
        // go into menu slot 1.
        if (printMode == 4) {
            StringBuffer mode = new StringBuffer(getString(R.string.study_title));
            mode.append("、").append(getString(R.string.study_analysis));
            infoTexts.add(mode.toString());


            mode.delete(0, mode.length());
            mode.append(getString(R.string.typesetting_vertical))
                    .append("、").append(getViewString(R.string.print_density_and_count, "1"));
            infoTexts.add(mode.toString());
        } else {
            String paperLength = getString(R.string.paper_init);
            infoTexts.add(getViewString(R.string.fixed_paper_length, paperLength));
            infoTexts.add(getViewString(R.string.print_density_and_count, "1"));
        }

        infoView.setPrintInfoContent(infoTexts);
        infoView.setCallback(new PrintSettingInfoView.PrintCallback() {
            @Override
            public void showPrintSettingDialog() {
                showSettingDialog();
            }

            @Override
            public void doPrint() {
                Analytics.track("E1Q_005");
                // Maps the mode to a report code: mode 4 always gives 10015; otherwise
                // lastActivityType 0, 1 and 2 give 10014, 10016 and 10017, and anything else gives
                // -1 with no report sent. This code reaches printImages and, when the device is
                // offline, the print record.
                int activityType;
                if (printMode == 4) {
                    StatisticsReporter.report("112");
                    activityType = 10015;
                } else {
                    activityType = lastActivityType;
                    switch (activityType) {
                        case 0:
                            StatisticsReporter.report("110");
                            activityType = 10014;
                            break;
                        case 1:
                            StatisticsReporter.report("117");
                            activityType = 10016;
                            break;
                        case 2:
                            StatisticsReporter.report("120");
                            activityType = 10017;
                            break;
                        default:
                            activityType = -1;
                    }
                }

                printImages(activityType);
            }

            @Override
            public int getPrintCount() {
                return StudyPrintPreviewFragment.this.getPrintCount();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // maxWidth is 92% of the screen (4.6/5). On a 1080 px screen it is 993.6 px, which caps
        // both the page width and the editor width.
        float screenWidth = DensityUtils.getScreenWidth(mContext);
        float maxWidth = screenWidth * 4.6f / 5f;
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // rotateType 1 uses a 105 mm page inside a 110 mm editor; other rotate types use 48.6 mm
        // inside 57 mm. applyDimension turns these into pixels for this display.
        if (printConfig.rotateType == 1) {
            this.pageWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 105, metrics);
            editorWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 110, metrics);
        } else {
            this.pageWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 48.6f, metrics);
            editorWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 57, metrics);
        }

        // A page that would reach maxWidth is shrunk again to 92% of maxWidth, about 84.6% of the
        // screen, or 914 px on a 1080 px screen. The editor is only clamped to maxWidth, so it
        // stays wider than the page.
        this.pageWidth = this.pageWidth >= maxWidth ? 4.6f * maxWidth / 5f : this.pageWidth;
        editorWidth = Math.min(editorWidth, maxWidth);

        // The print container and the RecyclerView get the same page width, so list rows match the
        // area that getPreviewBitmap snapshots.
        View printPage = findViewById(R.id.llPrintView);
        ViewGroup.LayoutParams layoutParams = printPage.getLayoutParams();
        layoutParams.width = (int) this.pageWidth;
        printPage.setLayoutParams(layoutParams);

        layoutParams = recyclerView.getLayoutParams();
        layoutParams.width = (int) this.pageWidth;
        recyclerView.setLayoutParams(layoutParams);

        View editPage = findViewById(R.id.rl_editor);
        layoutParams = editPage.getLayoutParams();
        layoutParams.width = (int) editorWidth;
        editPage.setLayoutParams(layoutParams);


        // The adapter is built before the mode branch below picks the list; the chosen list
        // reaches it through setNewData.
        adapter = new StudyPrintPreviewAdapter(imageList);
        adapter.setViewWidth(this.pageWidth);
        adapter.setPrintConfig(printConfig);
        recyclerView.setAdapter(adapter);

        printView = findViewById(R.id.iHeadView);

        //设置imageList的数据
        if (printMode == 1) {
            // Modes 1, 4 and 5 turn off number labels, and mode 5 also turns off the QR header.
            // printImages and refreshInfoText read these flags later.
            printConfig.isShowNum = false;
            imageList = (ArrayList<StudyImageDBModel>) StudyImageDBModel.getSingleList();
        } else if (printMode == 3) {
            imageList = (ArrayList<StudyImageDBModel>) StudyImageDBModel.getNetList();
        } else if (printMode == 4) {
            printConfig.isShowNum = false;
            imageList = new ArrayList<>();
            // Mode 4 starts with an empty list that loadImagesForMode fills from the stored custom
            // images for the current layout.
            loadImagesForMode(printConfig.typesetting);
        } else if(printMode == 5) {
            printConfig.isShowNum = false;
            printConfig.isShowQRCode = false;
            imageList = (ArrayList<StudyImageDBModel>) StudyImageDBModel.getNetList();
        }else {
            imageList = (ArrayList<StudyImageDBModel>) StudyImageDBModel.getList();
        }
        adapter.setNewData(imageList);

        // In the rotated layout the header view is twice as wide, matching the doubled width that
        // createTextBitmap uses for labels.
        if (printConfig.rotateType == 1) {
            ViewGroup.LayoutParams printLayoutParams = printView.getLayoutParams();
            printLayoutParams.width *= 2;
            printView.setLayoutParams(printLayoutParams);
        }

        // Posted so that it runs after layout, when printView has a real size; getPreviewBitmap
        // returns null while width or height is 0. Only mode 3 builds the QR header.
        printView.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation() || printMode != 3) {
                    return;
                }
                if (listener != null) {
                    CorrectionInfoModel correctionInfo = listener.getCorrectionInfo();
                    // Without correction info the QR option is switched off and no header is
                    // added, so printing in mode 3 also leaves out the QR bitmap.
                    if (correctionInfo == null) {
                        printConfig.isShowQRCode = false;
                        return;
                    } else {
                        Bitmap bitmap = correctionInfo.buildQrCodeBitmap();
                        ((ImageView)printView.findViewById(R.id.ivQrCode)).setImageBitmap(bitmap);
                    }
                }

                // Snapshots the whole header view, which now holds the QR image, and inserts it as
                // the adapter's header row. Its width is set to pageWidth after addHeaderView has
                // given it layout params.
                Bitmap qr = getPreviewBitmap();
                if (qr != null) {
                    qrCodeView = new ImageView(mContext);
                    qrCodeView.setImageBitmap(qr);
                    qrCodeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    qrCodeView.setPadding(0, 0, 0, 0);
                    adapter.addHeaderView(qrCodeView);
                    qrCodeView.getLayoutParams().width = (int) pageWidth;
                    recyclerView.scrollToPosition(0);
                }
                // qrCodeView is only assigned when a snapshot was taken; if getPreviewBitmap
                // returned null here, there is no view to update.
                if (qrCodeView != null) {
                    if(listener.getPrintConfig().isShowQRCode) {
                        qrCodeView.setVisibility(View.VISIBLE);
                    } else {
                        qrCodeView.setVisibility(View.GONE);
                    }
                }

                // Re-applies the scale because the header row was added after the refreshView call
                // at the end of findViewById.
                applyScale(previewRatio);
            }
        });
        // Runs before the posted header code, so the first info texts and scale are in place
        // without waiting for layout.
        refreshView();
    }

    @Override
    public int getDefaultType() {
        return listener.getDefaultType();
    }

    /**
     * The presenter turns the ratio and page width into the scale that the adapter draws with and
     * processBitmap reads for print height. The preview text is recalculated with the stored
     * previewRatio, not with the ratio passed in.
     */
    private void applyScale(float ratio) {
        updatePreviewText(previewRatio);
        scale = mvpPresenter.computeRatio(ratio, pageWidth);
        adapter.setScaleInView(scale);
    }

    private void showSettingDialog() {
        FragmentActivity activity = getActivity();
        // Does nothing once the fragment is detached, since there is no fragment manager to show
        // the dialog on.
        if (activity == null) return;

        PrintSettingDialog dialog = PrintSettingDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), ChoosePaperLengthDialog.class.getSimpleName());
    }

    /**
     * Stores the new count first, so updatePreviewText at the end multiplies the length by it.
     * Slot 1 then gets the layout name (mode 4), the paper name (modes 3 and 5) or the density
     * text alone.
     */
    @Override
    public void onPrintDensityChanged(String printDensity, int printCount) {
        this.printCount = printCount;

        if (printMode == 4) {
            StringBuffer buffer = new StringBuffer();
            buffer.delete(0, buffer.length());
            buffer.append(getString(printConfig.typesetting == 0 ? R.string.typesetting_vertical : R.string.typesetting_horizontal))
                    .append("、").append(printDensity);
            infoView.setInfoItemText(1, buffer.toString());
        } else if (printMode == 3 || printMode == 5) {
            StringBuffer buffer = new StringBuffer();
            // An empty paper name falls back to the initial-paper string and is stored back, so
            // later texts show the same value.
            String paperLength = TextUtils.isEmpty(paperName) ? getString(R.string.paper_init) : paperName;
            this.paperName = paperLength;
            buffer.append(getViewString(R.string.fixed_paper_length, paperLength))
                    .append("、").append(printDensity);
            infoView.setInfoItemText(1, buffer.toString());
        } else {
            infoView.setInfoItemText(1, printDensity);
        }

        updatePreviewText(previewRatio);
    }

    /**
     * Text shown for the chosen paper. Readers treat empty as the initial paper and store the
     * fallback back.
     */
    private String paperName;

    /**
     * The local paperName shadows the field until it is copied into it below. Types 0 to 4 map to
     * fixed paper names; type 5 is custom and shows the length, for example 12.5 gives "12.5cm".
     * Any other type leaves the name empty, which the refresh paths later replace with the
     * initial-paper text.
     */
    @Override
    public void onPaperLengthSelected(int paperType, float length) {
        // string for text view
        String paperName = "";
        this.paperType = paperType;
        // The selected length becomes the preview ratio for applyScale and updatePreviewText.
        // processBitmap pads only when this ratio is positive.
        previewRatio = length;
        switch (paperType) {
            case 0: // init
                paperName = getString(R.string.paper_init);
                break;
            case 1:
                paperName = getString(R.string.paper_size_a4);
                break;
            case 2:
                paperName = getString(R.string.paper_size_a5);
                break;
            case 3:
                paperName = getString(R.string.paper_size_16k);
                break;
            case 4:
                paperName = getString(R.string.paper_size_32k);
                break;
            case 5:
                paperName = length + "cm";
                break;
        }
        this.paperName = paperName;

        refreshView();
    }

    /**
     * Rebuilds the info texts for the current mode, syncs the QR header with isShowQRCode, redraws
     * the list and rescales. In mode 4 loadImagesForMode also reloads the images.
     */
    public void refreshView() {


        if(printMode == 4){
            loadImagesForMode(printConfig.typesetting);
        }else if(printMode == 3 || printMode == 5) {
            refreshInfoText();
        } else {
            // Modes other than 3, 4 and 5 update only slot 0 with the paper length, leaving the
            // density text in slot 1 unchanged.
            StringBuffer buffer = new StringBuffer();
            String paperLength = TextUtils.isEmpty(paperName) ? getString(R.string.paper_init) : paperName;
            this.paperName = paperLength;
            buffer.append(getViewString(R.string.fixed_paper_length, paperLength));
            infoView.setInfoItemText(0, buffer.toString());
        }

        if(qrCodeView != null) {
            if(printConfig.isShowQRCode) {
                qrCodeView.setVisibility(View.VISIBLE);
            } else {
                qrCodeView.setVisibility(View.GONE);
            }
        }

        adapter.notifyDataSetChanged();
        applyScale(previewRatio);
    }

    private ArrayList<String> infoTexts;
    StudyPrintConfig printConfig;

    private int paperType = 0;
    /**
     * -1 means no length has been chosen; processBitmap then skips the padding step.
     */
    private float previewRatio = -1f;
    private final float initialWidth = -1, initialHeight = -1;
    /**
     * -1 until applyScale runs. processBitmap multiplies it into the print height.
     */
    private float scale = -1;

    private float pageWidth;
    private float editorWidth;

    private TextView infoText;

    /**
     * Estimated length for one copy from the presenter, multiplied by printCount. For example, 30
     * with 3 copies gives 90, which the menu view formats into the info text.
     */
    private void updatePreviewText(float ratio) {
        this.previewRatio = ratio;
        float length = mvpPresenter.calculatePrintLength(imageList, ratio);
        length *= printCount;
        String text = infoView.formatPrintInfo(length);
        infoText.setText(text);
    }

    int progressCount = 0;
    /**
     * When true, onDestroy deletes the stored study images in the background. A caller that hands
     * the images elsewhere can turn this off.
     */
    private boolean deleteOnDestroy = true;

    public void setDeleteOnDestroy(boolean deleteOnDestroy) {
        this.deleteOnDestroy = deleteOnDestroy;
    }

    private final StudyTheradLockCount lockCount = new StudyTheradLockCount();

    /**
     * When the device reports that it is not online, only a print record is submitted and nothing
     * is rendered. An empty or null list also returns, before the progress dialog is shown.
     * Otherwise the bitmaps are built on the shared pool and sent to the printer on the handler's
     * thread.
     */
    private void printImages(int activityType) {

        boolean isOffline = !DeviceManager.getInstance().isDeviceOnline();
        if (isOffline) {
            submitPrintRecord(activityType, false);
            return;
        }

        if (imageList == null || imageList.size() < 1) return;

        progressShow();
        progressCount = 0;
        lockCount.setCount(0);
        ThreadPools.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // Stops early if the activity is already inactive. Nothing here hides the progress
                // shown above.
                if(isActivityInactivation()){
                    return;
                }
                final List<Bitmap> bitmaps = new ArrayList<>();
                int width = DeviceManager.getInstance().getPrintWidth();
                // In mode 3 with QR enabled, a snapshot of the header is scaled to the printer
                // width and becomes the first bitmap, with no padding and no rotation.
                if (printMode == 3) {
                    if (printConfig.isShowQRCode) {
                        Bitmap bitmap = getPreviewBitmap();
                        bitmap = BitmapUtils.resizeToWidth(bitmap, width, true);
                        if (bitmap != null) {
                            bitmap = processBitmap(bitmap, false, false);
                            bitmaps.add(bitmap);
                        }
                    }
                }
                for (int i = 0; i < imageList.size(); i++) {
                    StudyImageDBModel data = imageList.get(i);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The print path replaces the process path whenever it is set.
                    String path = data.getImageDataProcessPath();
                    if (!TextUtils.isEmpty(data.getImageDataPrintPath())) {
                        path = data.getImageDataPrintPath();
                    }
                    // The first decode reads only the bounds. The sample size depends on the
                    // stored width: for example, with a 384 px print width, an 800 px image
                    // decodes at half size.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    if (data.getWidth() >= 2 * width) {
                        options.inSampleSize = 2;
                    }
                    options.inJustDecodeBounds = false;
                    Bitmap need = BitmapFactory.decodeFile(path, options);

                    // chooseMode 1 prints questions and answers, 2 only questions, 3 only answers.
                    int chooseMode = printConfig.chooseMode;
                    boolean hasAnswer = chooseMode == 1 || chooseMode == 3;
                    boolean hasQuestion = chooseMode == 1 || chooseMode == 2;

                    // Mode 1 adds every image with padding and rotation and no labels.
                    if (printMode == 1) {
                        need = processBitmap(need, true, true);
                        bitmaps.add(need);
                    } else if (printMode == 3) {
                        // 图片类型 1: 答案, 其余: 题目
                        if (data.getImageType() == 1) {
                            // An answer gets a left-aligned heading built from its second index
                            // plus one, then the image rotated but not padded. When answers are
                            // deselected, both are dropped.
                            if (hasAnswer) {
                                String text = getString(R.string.study_msg_more_answer, String.valueOf(data.getImageSecondIndex() + 1));
                                Bitmap mark = createTextBitmap(text, Gravity.CENTER_VERTICAL);
                                mark = processBitmap(mark, false, false);
                                bitmaps.add(mark);
                                need = processBitmap(need, false, true);
                                bitmaps.add(need);
                            }
                        } else if (hasQuestion) {
                            // Question numbers count list positions for album images (imageFrom
                            // 0), which include answer entries; cropped questions use their stored
                            // index plus one.
                            if (printConfig.isShowNum) {
                                int imagePageType = data.getImageFrom();
                                int imageIndex;
                                // 如果是相册，箭头是+1
                                if (imagePageType == 0) {
                                    imageIndex = i + 1;
                                }
                                // 如果是裁题，箭头取索引+1
                                else {
                                    imageIndex = data.getImageIndex() + 1;
                                }

                                String text = getViewString(R.string.study_number, imageIndex);
                                Bitmap mark = createTextBitmap(text, Gravity.CENTER);

                                mark = processBitmap(mark, false, false);
                                bitmaps.add(mark);
                            }
                            // Questions are padded to the preview ratio and rotated.
                            need = processBitmap(need, true, true);
                            bitmaps.add(need);
                        }
                    } else if (data.getImageType() == 1) {
                        if (hasAnswer) {
                            // 生成标题
                            String text = getString(R.string.study_msg_more_answer, String.valueOf(data.getImageSecondIndex() + 1));
                            Bitmap mark = createTextBitmap(text, Gravity.CENTER_VERTICAL);
                            mark = processBitmap(mark, false, false);
                            bitmaps.add(mark);
                            need = processBitmap(need, data.getImageType() == 0, true);
                            bitmaps.add(need);
                        }
                    } else {
                        if (printConfig.isShowNum) {
                            int imagePageType = data.getImageFrom();
                            int imageIndex;
                            if (imagePageType == 0) {
                                imageIndex = i + 1;
                            } else {
                                imageIndex = data.getImageIndex() + 1;
                            }
                            String text = getViewString(R.string.study_number, imageIndex);
                            Bitmap mark = createTextBitmap(text, Gravity.CENTER);

                            mark = processBitmap(mark, false, false);
                            bitmaps.add(mark);
                        }
                        need = processBitmap(need, data.getImageType() == 0, true);
                        bitmaps.add(need);
                    }
                }

                // Printing runs on the handler's thread once every bitmap is ready. The progress
                // view passed to the print manager does nothing, and the dialog is hidden as soon
                // as printMulti returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        PrintMultiConfigModel configModel = new PrintMultiConfigModel(bitmaps, printCount, new ProgressView() {
                            @Override
                            public void onError(String msg) {
                            }

                            @Override
                            public void showLoading() {
                            }

                            @Override
                            public void hideLoading() {
                            }

                            @Override
                            public boolean isLoading() {
                                return false;
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onRetry() {

                            }
                        });
                        PrintManager.getInstance().printMulti(mContext, configModel, false);

                        progressHide();
                    }
                });
            }
        });
    }

    @Override
    public int getPrintCount() {
        return this.printCount;
    }

    private PreviewHandler handler;

    /**
     * Keeps only a weak reference to the fragment, and handleMessage adds nothing. It is used only
     * to post runnables.
     */
    private static class PreviewHandler extends Handler {
        WeakReference<StudyPrintPreviewFragment> activityRef;

        public PreviewHandler(StudyPrintPreviewFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @NonNull
    private Bitmap createTextBitmap(String name, int gravity) {
        int pageWidth = DensityUtils.getScreenWidth(mContext);
        if (printConfig.rotateType == 1) {
            pageWidth *= 2;
        }
        int pageHeight = DensityUtils.dpToPx(BaseApplication.getInstance(), 40);
        Bitmap rs = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rs);
        TextPaint mPaint = new TextPaint();
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                        getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setFakeBoldText(true);
        canvas.drawColor(Color.WHITE);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float top = metrics.top;
        float bottom = metrics.bottom;
        // Centers the text vertically: baseline = h/2 - (top+bottom)/2. For example, h = 120, top
        // = -50 and bottom = 12 give 60 + 25 - 6 = 79.
        int baseLineY = (int) (rs.getHeight() / 2.0f - top / 2 - bottom / 2);
        float x = 0;
        float originalWidth = mPaint.measureText(name);
        // With center alignment, x at half the bitmap width centers the label. Any other gravity
        // uses half the text width, so the text starts at the left edge.
        if (gravity == Gravity.CENTER) {
            x = rs.getWidth() / 2.0f;
        } else {
            x = originalWidth / 2.0f;
        }

        canvas.drawText(name, x, baseLineY, mPaint);
        return rs;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishUI();
                break;
        }
    }

    @Override
    protected void finishUI() {
        // Closes only when hosted by PrintListPreviewActivity; under any other host nothing
        // happens.
        if (getActivity() instanceof PrintListPreviewActivity) {
            ((PrintListPreviewActivity) getActivity()).finishUI();
        }
    }

    @Override
    public void onDestroy() {
        // The deletion runs in the background. In mode 2 the current imageList is kept, but the
        // custom, network and single lists are always deleted.
        if (deleteOnDestroy) {
            AsyncTaskRunner.execute(new AsyncTaskRunner.Task<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    if (printConfig.printMode != 2) {
                        StudyImageDBModel.deleteList(imageList);
                    }
                    StudyImageDBModel.deleteList(StudyImageDBModel.getCustomImages());
                    StudyImageDBModel.deleteList(StudyImageDBModel.getNetList());
                    StudyImageDBModel.deleteList(StudyImageDBModel.getSingleList());
                    return Boolean.TRUE;
                }

                @Override
                public void onSuccess(Boolean result) {
                    LogUtils.d("local data delete success");
                }
            });
        }
        // Shuts down the shared ThreadPools executor that printImages submits to.
        ThreadPools.getInstance().shutdown();
        super.onDestroy();
    }

    /**
     * Used in modes 3 and 5. Slot 0 lists the chosen content (title, answer or both) plus the QR
     * and serial-number options. Slot 1 shows the paper name and a density text built with "1",
     * whatever printCount holds.
     */
    private void refreshInfoText() {
        int chooseMode = printConfig.chooseMode;


        StringBuffer buffer = new StringBuffer();
        // 设置左下角的title
        {
            if (chooseMode == 1) {
                buffer.append(getString(R.string.study_title)).append("、").append(getString(R.string.answer));
            } else if (chooseMode == 2) {
                buffer.append(getString(R.string.study_title));
            } else {
                buffer.append(getString(R.string.answer));
            }
            if (printConfig.isShowQRCode) {
                buffer.append("、").append(getString(R.string.study_wrong_qrcode));
            }
            if (printConfig.isShowNum) {
                buffer.append("、").append(getString(R.string.serial_number));
            }
            infoView.setInfoItemText(0, buffer.toString());
        }


        {
            buffer.delete(0, buffer.length());
            String paperName = TextUtils.isEmpty(this.paperName) ? getString(R.string.paper_init) : this.paperName;
            this.paperName = paperName;
            buffer.append(getViewString(R.string.fixed_paper_length, paperName));
            buffer.append("、").append(getViewString(R.string.print_density_and_count, "1"));

            infoView.setInfoItemText(1, buffer.toString());
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {

    }

    /**
     * Outside mode 4 it only redraws and rescales. In mode 4 it rebuilds imageList from stored
     * custom images and rewrites both info slots.
     */
    public void loadImagesForMode(int typesetting) {
        int printMode = printConfig.printMode;
        if (printMode != 4) {
            adapter.notifyDataSetChanged();
            applyScale(previewRatio);
            return;
        }

        int chooseMode = printConfig.chooseMode;
        // Clearing keeps the same list object that the adapter and updatePreviewText use. Any
        // image the store does not return is skipped, so the list can end up empty.
        imageList.clear();
        // 设置成上下排版
        if (typesetting == 0) {
            if (chooseMode == 1 || chooseMode == 2) {
                StudyImageDBModel data = StudyImageDBModel.getCustomImage("QUESTION");
                if (data != null) {
                    imageList.add(data);
                }
            }

            if (chooseMode == 1 || chooseMode == 3) {
                StudyImageDBModel data = StudyImageDBModel.getCustomImage("ANSWER");
                if (data != null) {
                    imageList.add(data);
                }
            }
        } else {
            if (chooseMode == 1) {
                StudyImageDBModel data = StudyImageDBModel.getCustomImage("QUESTION_ANSWER_MERGE_CUT");
                if (data != null) {
                    imageList.add(data);
                }
            } else if (chooseMode == 2) {
                StudyImageDBModel data = StudyImageDBModel.getCustomImage("QUESTION_CUT");
                if (data != null) {
                    imageList.add(data);
                }
            } else {
                StudyImageDBModel data = StudyImageDBModel.getCustomImage("ANSWER_CUT");
                if (data != null) {
                    imageList.add(data);
                }
            }
        }

        adapter.setNewData(imageList);
        // Passes -1 to the presenter's scale calculation, while the preview text still uses the
        // stored previewRatio.
        applyScale(-1f);

        StringBuffer buffer = new StringBuffer();
        // 设置标题
        {
            if (chooseMode == 1) {
                buffer.append(getString(R.string.study_title)).append("、").append(getString(R.string.study_analysis));
            } else if (chooseMode == 2) {
                buffer.append(getString(R.string.study_title));
            } else {
                buffer.append(getString(R.string.study_analysis));
            }
            infoView.setInfoItemText(0, buffer.toString());
        }

        // 设置右下角的排版属性
        {
            buffer.delete(0, buffer.length());
            buffer.append(getString((typesetting == 0 ? R.string.typesetting_vertical : R.string.typesetting_horizontal)))
                    .append("、").append(getViewString(R.string.print_density_and_count, "1"));
            infoView.setInfoItemText(1, buffer.toString());
        }
    }

    /**
     * Missing paper info falls back to an empty type and id -1. The length is cut to whole units
     * before scaling by 10, so 12.7 becomes 120.
     */
    protected void submitPrintRecord(int activityType, boolean isOfflinePrint) {
        String type = "";
        int typeId = -1;
        PaperTypesModel selectedPaperType = PrintManager.getInstance().getPaperType();
        if (selectedPaperType != null) {
            type = selectedPaperType.getDeviceType();
            typeId = selectedPaperType.getTypeId();
        }

        PrintRecordRequest request = new PrintRecordRequest(activityType, Integer.valueOf((int) (infoView.getPaperLength()) * 10)
                , 0L, type, typeId);
        PrintRecordHelper.recordPrint(request, isOfflinePrint);
    }

    @Override
    public StudyPrintConfig getStudyPrintConfig() {
        return listener.getPrintConfig();
    }

    /**
     * Draws printView at its current size. Returns null until it has been laid out, and callers
     * check for that.
     */
    @Override
    public Bitmap getPreviewBitmap() {
        int width = printView.getWidth();
        int height = printView.getHeight();
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            printView.draw(canvas);
            return bitmap;
        }
        return null;
    }

    @Override
    public int getPaperType() {
        return this.paperType;
    }

    @Override
    public float getCustomLength() {
        // Returns the stored length that onPaperLengthSelected saved as previewRatio; -1 means
        // none has been chosen.
        return previewRatio;
    }

    /**
     * Host contract: the print settings callbacks plus the print config and the correction info
     * that the mode 3 QR header uses.
     */
    public interface PreviewListener extends PrintSettingDialog.PrintSettingListener {
        @Override
        StudyPrintConfig getPrintConfig();

        CorrectionInfoModel getCorrectionInfo();
    }

    // 注意此处使用了 scale 和 previewRator 变量
    private synchronized Bitmap processBitmap(Bitmap bitmap, boolean needFillRatio, boolean rotate) {
        float factor = 1f;
        // factor maps preview pixels to printer dots: 1248/pageWidth for rotateType 1,
        // 576/pageWidth for rotateType 2, otherwise 1. In the rotated layout, images other than
        // mode 4 are turned by getRotation and resized back to their original width.
        if (printConfig.rotateType == 1) {
            float length = 1248f;
            factor = length / pageWidth;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (rotate && printConfig.printMode != 4) {
                Bitmap temp = BitmapUtils.rotateBitmap(bitmap, printConfig.getRotation(width, height, printConfig.typesetting), true);
                temp = BitmapUtils.resizeToWidth(temp, width, true);
                bitmap = temp;
            }
        } else if (printConfig.rotateType == 2) {
            float length = 576f;
            factor = length / pageWidth;
        }
        float height = scale * factor;
        Bitmap scaledBitmap = BitmapUtils.resizeToWidth(bitmap, DeviceManager.getInstance().getPrintWidth(), true);
        int width = scaledBitmap.getWidth();
        int printHeight = (int) height;
        // Padding needs a positive previewRatio and needFillRatio. The image is drawn at the top
        // of a white page, shrunk first only when it is taller than the page. For example, scale
        // 300 on a 600 px page with rotateType 2 gives height 288; a 576x400 image shrinks by 0.72
        // to about 414 px wide and is centered at about x = 81.
        if (previewRatio > 0 && needFillRatio) {
            Bitmap rs = Bitmap.createBitmap(scaledBitmap.getWidth(), printHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(rs);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            int offsetX = 0;
            float ratio = height / scaledBitmap.getHeight();
            if (height < scaledBitmap.getHeight()) {
                scaledBitmap = BitmapUtils.scaleBitmap(scaledBitmap, ratio, true);
                offsetX = (width - scaledBitmap.getWidth()) / 2;
            }
            canvas.drawBitmap(scaledBitmap, offsetX, 0, paint);
            // The intermediate bitmap is recycled once it has been drawn into the page; only the
            // page is returned.
            scaledBitmap.recycle();
            return rs;
        } else {
            return scaledBitmap;
        }
    }

}

/*
 * Builds a printable preview of book word lists. A background thread inflates one section per
 * book, laying out words either as a grid of single words or as rows of multi-word entries. It
 * queues each icon load on a main-thread handler and then sends the finished section to the same
 * handler. The handler attaches the sections to the container, and each attach and each ended icon
 * load calls composePreviewImage. Once every section is attached and every started load has ended,
 * composePreviewImage captures the sections into one bitmap, saves it as a temporary JPEG, shows
 * it and updates the paper info. Printing sends that bitmap with the copy count from the print
 * dialog.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintMultiConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.learnword.chinese.m.BookItemModel;
import cn.lanlavo.international.modules.learnword.chinese.m.BookWordItemModel;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.widget.combination.PrintSettingInfoView;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import device.DeviceManager;
import app.dialog.BaseDialog;
import app.dialog.SimplePrintDialog;
import org.greenrobot.eventbus.Subscribe;
import layout.LayoutConfig;
import mvp.base.BasePresenter;
import app.print3.PrintManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class BookWordListPrintPreviewActivity extends MvpActivity implements View.OnClickListener {


    /**
     * Selects the section layout: 0 builds a grid of single words, 1 builds rows of multi-word
     * entries, and any other value builds sections with only their titles.
     */
    private int type;
    private SimplePrintDialog printDialog;
    /**
     * Only used in the paper-info text built by setDataToView; nothing in this class changes it
     * from 1.
     */
    private int copies = 1; //打印分数
    private PrintSettingInfoView printSettingInfoView;
    private TextView paperInfoView;
    private LinearLayout container;
    private ArrayList<BookItemModel> bookItems;
    private SubsamplingScaleImageView photoView;
    private boolean paperWidthChanged = false;//纸张尺寸发生变化 退出界面重进
    private Thread workerThread;//异步生成预览
    private PreviewHandler handler;//异步生成预览
    private int loadedCount = 0; //异步生成预览的图片加载计数
    /**
     * Counts icon loads started. It is incremented inside the runnables posted to the handler, so
     * it and loadedCount are both changed only on the main thread, and findViewById resets both
     * before each build.
     */
    private int imageCount = 0;
    private int paperType;
    /**
     * Path of the temporary JPEG written by composePreviewImage and shown in photoView.
     */
    private String imagePath;
    /**
     * Null until the first composition; doPrint and the settings dialog read it, and onDestroy
     * recycles it.
     */
    Bitmap bitmap;//最终预览


    /**
     * Created in findViewById on the main thread, so its posts and messages run there. It holds
     * the activity only weakly, so a message that arrives after the activity is collected is
     * dropped.
     */
    private static class PreviewHandler extends Handler {

        private WeakReference<BookWordListPrintPreviewActivity> activityRef;


        public PreviewHandler(BookWordListPrintPreviewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BookWordListPrintPreviewActivity activity = activityRef.get();
            if (activity != null) {
                activity.onPreviewMessage(msg);
            }
        }
    }


    /**
     * Runs on workerThread. For each book it inflates a section with the book's title, fills it
     * according to type, then sends the section to the handler as message 1001, so sections reach
     * the container in list order. A section's icon loads are posted before its message, so
     * imageCount already covers those icons when the section is attached.
     */
    private void buildPreviewItems(ArrayList<BookItemModel> items) {

        List<View> previews = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            BookItemModel item = items.get(i);
            LinearLayout parentLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.include_grade_list_item, container, false);
            LinearLayout horizonalLay = parentLayout.findViewById(R.id.ll_container);
            TextView tvTitle = parentLayout.findViewById(R.id.tvTitle);
            tvTitle.setText(getViewString(R.string.chines_book_list_item_title, item.getTitle()));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutConfig.getTitleTextSize());
            parentLayout.findViewById(R.id.ll_word_item).setTag(i);

            final ArrayList<BookWordItemModel> datas = item.getItem();
            if (datas != null && datas.size() > 0) {

                // Every icon in the grid is a square of this width.
                int width = LayoutConfig.getItemWidth(this);
                int margin = LayoutConfig.getItemMargin(mContext);
                LinearLayout rootLayout = null;
                if (type == 0) {
                    int cellsInRow = 0;
                    int index = 0;
                    for (int j = 0; j < datas.size(); j++) {
                        // Only this grid loop checks for interruption. Returning abandons the
                        // remaining sections, so the container never reaches one child per book
                        // and no composition happens.
                        if (workerThread != null && workerThread.isInterrupted()) {
                            return;
                        }
                        // cellsInRow counts the cells in the current row, and index counts the
                        // words seen. Both advance before the icon check, so a word without an
                        // icon still takes a slot and can close the row.
                        if (cellsInRow == 0) {
                            rootLayout = new LinearLayout(mContext);
                            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            rootLayout.setLayoutParams(layoutParams);
                        }
                        cellsInRow++;
                        index++;
                        final BookWordItemModel wordModel = datas.get(j);
                        List<String> icon = wordModel.getIcon();
                        // A word with no icon gets no cell but still counts toward the row and can
                        // close it; a row made only of such words is attached empty.
                        if (icon == null || icon.size() < 1) {
                            if (cellsInRow >= LayoutConfig.getRowSize() || index == datas.size()) {
                                horizonalLay.addView(rootLayout);
                                cellsInRow = 0;
                            }
                            continue;
                        }
                        String iconUrl = icon.get(0);
                        List<String> pinyin = wordModel.getPinyin();
                        // Shows only the first reading: the first pinyin entry cut at its first
                        // comma, so "hǎo,hào" gives "hǎo".
                        String validPinyin = pinyin.get(0).split(",")[0];


                        final LinearLayout layout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.chinese_book_list_item_word, rootLayout, false);

                        // Tapping a word opens BookDetailActivity with the word's first entry
                        // under the key "String" and action 0.
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString(String.class.getSimpleName(), wordModel.getWords().get(0));
                                bundle.putInt("action", 0);
                                startActivity(BookDetailActivity.class, bundle);
                            }
                        });

                        TextView tvPinyin = layout.findViewById(R.id.tvPinyin);
                        tvPinyin.setText(validPinyin);
                        tvPinyin.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutConfig.getWordTextSize());
                        final ImageView ivWord = layout.findViewById(R.id.ivWord);
                        // The field is read once into a local so the null check and the post use
                        // the same reference, since onDestroy clears the field on the main thread
                        // while this loop runs on the worker.
                        final PreviewHandler postHandler = handler;
                        if (postHandler != null) {
                            postHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isActivityInactivation()) {
                                        return;
                                    }
                                    // Counting here, only when the load actually starts, keeps
                                    // imageCount matched one for one with the loadedCount
                                    // increments in loadImageInto.
                                    imageCount++;
                                    loadImageInto(mContext, iconUrl, ivWord);
                                }
                            });
                        }

                        LinearLayout.LayoutParams wordParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        wordParams.height = width;
                        wordParams.width = width;
                        ivWord.setLayoutParams(wordParams);


                        // A right margin is applied to the cells that LayoutConfig.isLastInRow
                        // accepts for this position.
                        if (LayoutConfig.isLastInRow(cellsInRow)) {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
                            lp.setMargins(0, 0, margin, 0);
                            layout.setLayoutParams(lp);
                        }
                        rootLayout.addView(layout);

                        // A row is attached when it is full or when the last word is reached; with
                        // a row size of 4 and 6 words, rows of 4 and 2 are attached.
                        if (cellsInRow >= LayoutConfig.getRowSize() || index == datas.size()) {
                            horizonalLay.addView(rootLayout);
                            cellsInRow = 0;
                        }
                    }
                } else if (this.type == 1) {

                    // height counts icons, not pixels: each entry adds its full icon count, and
                    // the total is compared with getMaxRowHeight.
                    int height = 0;
                    int size = datas.size();
                    // j only advances once the item fits; an overflowing row is flushed and the item retried
                    for (int j = 0; j < size; ) {
                        // After a flush the row is null, so a retried entry starts a fresh row;
                        // otherwise the entry joins the open row.
                        if (rootLayout == null) {
                            rootLayout = new LinearLayout(mContext);
                        }
                        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        rootLayout.setLayoutParams(layoutParams);
                        final View linearLayout = this.getLayoutInflater().inflate(R.layout.include_grade_multi_words, rootLayout, false);

                        LinearLayout wordContainer = linearLayout.findViewById(R.id.ll_container);
                        wordContainer.setPadding(0, 0, LayoutConfig.getPaddingRight(mContext), 0);

                        final BookWordItemModel wordModel = datas.get(j);
                        List<Integer> layIds = new ArrayList<>();
                        Integer[] multiWordIds = LayoutConfig.getMultiWordIds();
                        layIds.addAll(Arrays.asList(multiWordIds));

                        List<String> icons = wordModel.getIcon();
                        List<String> pinyins = wordModel.getPinyin();
                        height += icons.size();
                        List<String> words = wordModel.getWords();

                        StringBuffer buffer = new StringBuffer();
                        // An entry shows at most as many words as there are slot ids and pinyin
                        // entries; icons beyond that are skipped but were already added to height.
                        for (int k = 0; k < icons.size(); k++) {
                            if (k >= layIds.size()) {
                                break;
                            }
                            if (k >= pinyins.size()) {
                                break;
                            }
                            buffer.append(words.get(k));
                            View wordSlot = linearLayout.findViewById(layIds.get(k));
                            wordSlot.setVisibility(View.VISIBLE);
                            TextView tvPinyin = wordSlot.findViewById(R.id.tvPinyin);
                            tvPinyin.setText(pinyins.get(k).split(",")[0]);
                            final ImageView ivWord = wordSlot.findViewById(R.id.ivWord);
                            int margin2 = LayoutConfig.getItemMargin(mContext);
                            LinearLayout.LayoutParams wordParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            wordParams.height = LayoutConfig.getMultiIconSize(mContext);
                            wordParams.width = wordParams.height;
                            ivWord.setLayoutParams(wordParams);
                            final String iconUrl = icons.get(k);

                            // An attempt discarded by the overflow check below has already posted
                            // its icon loads. Those loads count in both imageCount and
                            // loadedCount, so the balance in isAllLoaded still holds.
                            final PreviewHandler postHandler = handler;
                            if (postHandler != null) {
                                postHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isActivityInactivation()) {
                                            return;
                                        }
                                        imageCount++;
                                        loadImageInto(mContext, iconUrl, ivWord);
                                    }
                                });
                            }
                        }
                        // An overflowing row is attached without the current entry, and the entry
                        // is retried on a new row. An entry that alone exceeds the limit gets a row
                        // of its own.
                        if (height > LayoutConfig.getMaxRowHeight() && rootLayout.getChildCount() > 0) {
                            horizonalLay.addView(rootLayout);
                            rootLayout = null;
                            height = 0;
                        } else {
                            rootLayout.addView(linearLayout);
                            // The last entry closes the open row. With a limit of 4 and entries of
                            // 2, 2 and 3 icons: heights 2 and 4 fit, 7 overflows so the row [2,2]
                            // is attached, then the 3-icon entry starts a new row, which this
                            // check attaches.
                            if (j == size - 1) {
                                horizonalLay.addView(rootLayout);
                            }
                            j++;
                        }
                    }
                }
            }
            // Every section is sent, including a book with no words, because isAllLoaded waits for
            // one container child per book.
            final PreviewHandler sendHandler = handler;
            if (sendHandler != null) {
                Message msg = new Message();
                msg.what = 1001;
                msg.obj = parentLayout;
                sendHandler.sendMessage(msg);
            }
            previews.add(parentLayout);
        }
    }


    private void composePreviewImage() {
        // Called after each section attach and each ended icon load; it does nothing until
        // isAllLoaded holds, then composes on a later main-thread turn through container.post.
        if (isAllLoaded()) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    // The posted runnable may run after teardown, so it rechecks the activity
                    // state before touching views.
                    if (isActivityInactivation()) {
                        return;
                    }
                    // Sections are stacked in container order: the first capture starts the bitmap
                    // and each later capture is joined onto it by appendBitmap.
                    for (int i = 0; i < container.getChildCount(); i++) {
                        if (i == 0) {
                            bitmap = ViewBitmapUtils.captureView(container.getChildAt(i));
                        } else {
                            Bitmap newBitmap = ViewBitmapUtils.captureView(container.getChildAt(i));
                            bitmap = BitmapUtils.appendBitmap(bitmap, newBitmap, true);
                        }
                    }

                    // The composed image is shown from the saved file, and the paper info is
                    // derived from the composed width and height.
                    imagePath = FileUtils.saveTempJpeg(bitmap, "bookwordlistBitmap", false);
                    photoView.setImage(ImageSource.uri(Uri.fromFile(new File(imagePath))));

                    paperInfoView.setText(printSettingInfoView.calculatePrintInfo(bitmap.getWidth(), bitmap.getHeight()));

                    // Hides the progress that findViewById shows when there are more than 10
                    // books.
                    progressHide();

                }
            });
        }
    }

    /**
     * Builds the callbacks for the print settings view. Printing goes through the permission
     * helper, and the settings dialog is created on its first request and then reused, so the
     * chosen copy count persists.
     */
    private PrintSettingInfoView.PrintCallback createPrintCallback() {
        return new PrintSettingInfoView.PrintCallback() {
            @Override
            public void doPrint() {
                StatisticsReporter.report("130");
                BookWordListPrintPreviewPermissionHelper.doPrintWithPermissionCheck(BookWordListPrintPreviewActivity.this);
            }

            @Override
            public void showPrintSettingDialog() {
                if (printDialog == null) {
                    printDialog = new SimplePrintDialog(BookWordListPrintPreviewActivity.this,
                            new BaseDialog.PrintInfoCallback() {
                                @Override
                                public void onPrintInfoChanged(List<String> info) {
                                    printSettingInfoView.setPrintInfoContent(info);

                                    // The paper info is recomputed from the last composed bitmap
                                    // whenever the print settings change, once one is composed.
                                    if (bitmap != null) {
                                        paperInfoView.setText(printSettingInfoView.calculatePrintInfo(bitmap.getWidth(), bitmap.getHeight()));
                                    }
                                }
                            }, 10028, 1);
                }
                printDialog.show();
            }

            @Override
            public int getPrintCount() {
                // Before the dialog has been opened the count is 1, the same default that doPrint
                // uses.
                if (printDialog != null) {
                    return printDialog.getCopies();
                } else {
                    return 1;
                }
            }
        };
    }

    private void onPreviewMessage(Message msg) {
        // Main-thread side of message 1001: it attaches the section and tries to compose. Any
        // other message, or an object that is not a LinearLayout, is ignored.
        if (msg.what == 1001) {
            Object object = msg.obj;
            if (object instanceof LinearLayout) {
                LinearLayout sectionLayout = (LinearLayout) object;
                container.addView(sectionLayout);
                composePreviewImage();
            }
        }
    }

    /**
     * Ready when every started image has loaded or failed and every section is attached.
     */
    private boolean isAllLoaded() {
        // A null list counts as ready. Example: with 3 books, 12 loads started, 12 ended and 3
        // children, the result is true; with one load still pending, it is false.
        return bookItems == null || (loadedCount >= imageCount && container.getChildCount() >= bookItems.size());
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    protected void findViewById() {
        // Reads the intent extras and starts the background build. The container is cleared and
        // the counters are reset before the worker starts, so the counts reflect only this build.
        paperType = DeviceManager.getInstance().getDevSeries();
        bookItems = (ArrayList<BookItemModel>) getIntent().getSerializableExtra("dataList");
        // Without a "type" extra this is -1, so sections get only their titles.
        type = getIntent().getIntExtra("type", -1);
        // Must exist before the worker starts, because buildPreviewItems posts loads and sends
        // sections through it.
        handler = new PreviewHandler(this);

        setTitle(R.string.ch_preview);
        findViewById(R.id.iv_complete).setVisibility(View.GONE);

        container = findViewById(R.id.ll_container);

        paperInfoView = findViewById(R.id.tv_paper_info);

        printSettingInfoView = findViewById(R.id.psiv_print_info);
        printSettingInfoView.setShowLanguageType(1);
        printSettingInfoView.updateLanguageTexts();
        photoView = findViewById(R.id.photo_view);


        if (workerThread != null && !workerThread.isInterrupted()) {
            workerThread.interrupt();
            workerThread = null;
            LogUtils.log("Thread interrupt");
        }

        // Progress is shown only for more than 10 books and is hidden when composition finishes.
        if (bookItems.size() > 10) {
            progressShow();
        }
        container.removeAllViews();
        loadedCount = 0;
        imageCount = 0;

        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                buildPreviewItems(bookItems);
            }
        });
        workerThread.start();

    }

    @Override
    protected void initData() {

    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_word_list_print;
    }

    @Override
    public void onDestroy() {
        // Interrupting only stops the grid loop. Clearing the handler drops queued icon loads and
        // section messages, and setting it to null makes the worker skip any later posts and
        // sends. The composed bitmap is recycled last.
        if (workerThread != null && !workerThread.isInterrupted()) {
            workerThread.interrupt();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;

        }
        super.onDestroy();
    }

    /**
     * Loads url as a bitmap into target through Glide. Success and failure both raise loadedCount
     * and retry composition, so a failed icon leaves its cell empty instead of blocking the
     * preview.
     */
    private void loadImageInto(Context context, String url, ImageView target) {

        Glide.with(context)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        loadedCount++;
                        composePreviewImage();
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        target.setImageBitmap(resource);
                        loadedCount++;
                        composePreviewImage();
                    }
                });
    }


    /**
     * With more than one supported paper width, the info shows the copy count and the current
     * paper size; otherwise it shows a fixed text.
     */
    @Override
    protected void setDataToView() {
        //设置纸张信息
        List<String> info = new ArrayList<>();

        List<Integer> paperWidth = DeviceManager.getInstance().getSupportPaperWidths();
        if (paperWidth != null && paperWidth.size() > 1) {
            info.add(String.format(getString(R.string.poetry_original_info_4), copies + "", PaperSizeUtils.getPaperSizeText(mContext, DeviceManager.getInstance().getPrintPaperWidth())));
        } else {
            info.add(getString(R.string.poetry_original_info_1));
        }
        printSettingInfoView.setPrintInfoContent(info);
    }

    @Override
    protected void setListener() {
        printSettingInfoView.setCallback(createPrintCallback());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent event) {
        paperWidthChanged = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing and relaunching with the same intent rebuilds the preview for the new paper
        // width.
        if (paperWidthChanged) {
            finishUI();
            startActivity(getIntent());
            paperWidthChanged = false;
        }
    }

    /**
     * Prints the composed preview bitmap as a single page. It uses the dialog's copy count, or 1
     * if the dialog was never opened, and records the job under the same 10028 id passed to the
     * dialog, with the paper length from the settings view.
     */
    protected void doPrint() {
        List<Bitmap> list = new ArrayList<>();
        list.add(bitmap);
        int copy = 1;
        if (printDialog != null) {
            copy = printDialog.getCopies();
        }
        PrintMultiConfigModel model = new PrintMultiConfigModel(new ArrayList<Bitmap>(list), copy, null);


        model.setPrintRecord(10028L, printSettingInfoView.getPaperLength());
        PrintManager.getInstance().print(mContext, false, model, false, 10028);
    }
}

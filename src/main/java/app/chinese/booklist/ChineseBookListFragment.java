/*
 * Shows a list of book rows, each holding a grid of word tiles with pinyin and an image, and lets
 * the user pick rows for a print preview. When showItems receives data, it starts a background
 * thread that inflates every row in buildList. Each finished row is sent as a 1001 message to a
 * handler that holds the fragment weakly, and handleLoadedView adds the row to the container on
 * the handler's thread. Image loads are posted to the same handler. imageCount counts loads
 * started and loadedCount counts Glide callbacks, and isLoadComplete compares both against the row
 * count to hide progress and notify the DownloadStateListener. doPrint enters selection mode,
 * selectedPositions tracks the chosen row indexes, and the mode ends through startPrintPreview or
 * exitSelectMode.
 */
package app.chinese.booklist;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.learnword.chinese.m.BookItemModel;
import cn.lanlavo.international.modules.learnword.chinese.m.BookWordItemModel;
import cn.lanlavo.international.modules.learnword.chinese.v.BookDetailActivity;
import cn.lanlavo.international.modules.learnword.chinese.v.BookWordListPrintPreviewActivity;
import cn.lanlavo.international.modules.learnword.chinese.v.ChineseWordListActivity;
import cn.lanlavo.international.utils.LogUtils;

import app.util.DensityUtils;
import app.contract2.OnFinishListener;
import learnword.chinese.presenter.ChineseBookPresenter;
import mvp.base.BasePresenter;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Overrides getItemTotal, getType, showItems, progressShow and progressHide from ItemListView, and
 * passes itself to the presenter it builds in findViewById.
 */
public class ChineseBookListFragment extends MvpFragment implements ItemListView, View.OnClickListener {

    private LinearLayout printSelectLayout;
    private ImageView selectAllView;
    private TextView printPreviewView;

    private int grade;
    /**
     * Chooses the tile layout in buildList: 0 gives single-word tiles, five per line, and 1 gives
     * word groups packed into lines of up to eight slots.
     */
    private int type;

    /**
     * Typed only as OnFinishListener; both refresh and findViewById start a load through onFinish.
     */
    private OnFinishListener presenter;
    private LinearLayout container;
    private View emptyView;

    /**
     * Holds the list last passed to showItems. Row i in the container matches bookList index i
     * because buildList sends rows in list order on one handler, and startPrintPreview and
     * toggleItem rely on that.
     */
    private ArrayList<BookItemModel> bookList;

    /**
     * Set in onAttach only when the host context implements DownloadStateListener; while it is
     * null, every download-state notification and the completion toast are skipped.
     */
    DownloadStateListener listener;
    
    /**
     * Runs buildList off the handler's thread; showItems replaces it on each non-empty load and
     * onDestroy interrupts it.
     */
    private Thread loadThread;

    /**
     * Created in initView and set to null in onDestroy. Background code copies it into a local
     * before checking and posting, so the null check and the post use the same reference.
     */
    private WeakHandler handler;//加载图片
    /**
     * Stores row indexes as Integer objects, so remove(pos) in toggleItem removes by value rather
     * than by list index.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep it reachable;
     * once it is gone, messages are dropped.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<ChineseBookListFragment> fragment;

        public WeakHandler(ChineseBookListFragment fragment) {
            this.fragment = new WeakReference<ChineseBookListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Despite its name, this local holds the fragment, and it is null once the fragment
            // has been collected.
            ChineseBookListFragment activity = fragment.get();
            if (activity != null) {
                activity.handleLoadedView(msg);
            }
        }
    }

    /**
     * Read by the row click listener and the tile click listener in buildList, so taps select rows
     * rather than open word details while it is true.
     */
    private boolean selecting = false;//是否处于多选状态
    /**
     * Reset at the start of each buildList and filled with each row's rl_container view.
     */
    private ArrayList<View> itemViews;
    /**
     * Counts Glide callbacks, success or failure, for the current load; showItems resets it
     * together with imageCount.
     */
    private int loadedCount = 0;
    /**
     * Incremented on the handler's thread just before each image load starts, not when the load is
     * queued.
     */
    private int imageCount = 0;

    /**
     * Returns a fragment with an empty argument Bundle; grade and type come later through
     * setGradeAndType.
     */
    public static ChineseBookListFragment newInstance() {
        Bundle args = new Bundle();
        ChineseBookListFragment fragment = new ChineseBookListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemTotal() {
        // Reports the grade as the item total to the ItemListView caller.
        return grade;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Needs findViewById to have run first, because presenter is only assigned there.
     */
    public void refresh() {
        presenter.onFinish();
    }

    /**
     * getType is read again for every row in buildList, so a new type changes the layout of the
     * next build.
     */
    public void setGradeAndType(int count, int grade, int type) {
        this.grade = grade;
        this.type = type;
    }

    public void doPrint() {
        // Ignored between a preview tap and the posted runnable that collects the selection, so
        // the selection cannot be reset mid-collection.
        if(printing){
            return;
        }
        showSelectMode();
    }

    /**
     * Hides the checkboxes, returns the host to print mode, resets the preview label and hides the
     * bottom bar. selectedPositions is left as it is; showSelectMode clears it when the mode is
     * next entered.
     */
    public void exitSelectMode() {
        selecting = false;

        //所有 item view 勾选消失
        int childCount = container.getChildCount();
        View view;
        for (int i = 0; i < childCount; i++) {
            view = container.getChildAt(i);
            view.findViewById(R.id.iv_select_item).setVisibility(View.GONE);
        }

        if (getActivity() instanceof ChineseWordListActivity) {
            ((ChineseWordListActivity) getActivity()).showPrintMode();
        }
        printPreviewView.setText(R.string.ch_print_preview);

        printSelectLayout.setVisibility(View.GONE);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter comes from the base class; the real one is built in findViewById.
        return null;
    }

    /**
     * Binds views, prepares the empty view, reports images as not loaded, then creates the
     * presenter and starts the first load.
     */
    @Override
    protected void findViewById() {
        container = (LinearLayout) findViewById(R.id.ll_container);
        emptyView = findViewById(R.id.iEmpty);
        emptyView.setVisibility(View.GONE);
        emptyView.setBackgroundColor(Color.WHITE);
        ((TextView) emptyView.findViewById(R.id.tvEmpty)).setText(getString(R.string.no_words_find));
        ((ImageView) findViewById(R.id.ivEmpty)).setImageResource(R.drawable.black_no_wrong);

        printSelectLayout = (LinearLayout) findViewById(R.id.ll_print_select_layout);
        selectAllView = (ImageView) findViewById(R.id.iv_select_all);
        printPreviewView = (TextView) findViewById(R.id.tv_print_preview);

        //图片尚未加载完成
        if (listener != null) {
            // listener may still be null here, in which case nothing is reported.
            listener.onDownloadStateChanged(false);
        }

        // The views above must be bound before onFinish, because showItems uses container,
        // emptyView and printPreviewView.
        presenter = new ChineseBookPresenter(this);
        presenter.onFinish();
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_chinese_book_list;
    }

    @Override
    protected void initView() {
        // Until this runs, handler is null, so startPrintPreview returns early and buildList skips
        // every post and row message.
        handler = new WeakHandler(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves listener null, which disables the completion notifications.
        if (context instanceof DownloadStateListener) {
            listener = (DownloadStateListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_all:
            case R.id.iv_select_all:
                // The row selection is taken from the opposite of the icon's current state, and
                // then the icon is flipped to match. For example, an unselected icon gives
                // selectAll(true), every row index is added, and the icon becomes selected.
                selectAll(!selectAllView.isSelected());
                selectAllView.setSelected(!selectAllView.isSelected());
                updatePreviewButton();
                break;
            case R.id.tv_print_preview:
                startPrintPreview();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // buildList checks the interrupt flag only inside the type 0 word loop, so an interrupt
        // stops a build there.
        if (loadThread != null && !loadThread.isInterrupted()) {
            loadThread.interrupt();
        }
        if (handler != null) {
            // Dropping all pending runnables and messages means queued image loads and row
            // additions never run. Nulling the field makes running background code skip further
            // posts.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void progressHide() {
        if (getActivity() instanceof ChineseWordListActivity) {
            ((ChineseWordListActivity) getActivity()).progressHide();
        }
    }

    @Override
    public void progressShow() {
        if (getActivity() instanceof ChineseWordListActivity) {
            ((ChineseWordListActivity) getActivity()).progressShow();
        }
    }

    @Override
    protected void setListener() {
        selectAllView.setOnClickListener(this);
        printPreviewView.setOnClickListener(this);
        findViewById(R.id.tv_select_all).setOnClickListener(this);
    }

    @Override
    public void showItems(final ArrayList<BookItemModel> items) {
        // Returns early when the fragment is not attached, since the steps below use getActivity
        // and the views.
        if(!isAdded()){
            return;
        }
        //退出多选模式
        exitSelectMode();

        bookList = items;

        // An empty or null list hides the host's print button, shows the empty view and clears old
        // rows. No thread starts and progress is not shown.
        if (items == null || items.size() < 1) {
            if (getActivity() instanceof ChineseWordListActivity) {
                ((ChineseWordListActivity) getActivity()).setPrintButtonVisible(false);
            }
            emptyView.setVisibility(View.VISIBLE);
            container.removeAllViews();
            return;
        } else {
            emptyView.setVisibility(View.GONE);
            if (getActivity() instanceof ChineseWordListActivity) {
                ((ChineseWordListActivity) getActivity()).setPrintButtonVisible(true);
            }
        }

        //如果线程没有结束，打断线程
        if (loadThread != null && !loadThread.isInterrupted()) {
            // Stops the previous build so its rows do not mix with the new list's rows in the
            // container.
            loadThread.interrupt();
            loadThread = null;
            LogUtils.log("Thread interrupt");
        }

        // Progress stays visible until onLoadFinished finds isLoadComplete true.
        progressShow();

        // Counters are reset together with the rows because isLoadComplete compares them with the
        // new list.
        container.removeAllViews();
        loadedCount = 0;
        imageCount = 0;
        if (listener != null) {
            listener.onDownloadStateChanged(false);
        }

        //创建item
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(isActivityInactivation()){
                    return;
                }
                buildList(bookList);
            }
        });
        loadThread.start();

    }

    /**
     * Complete once the loaded-image count has reached the number of started images and every book
     * row has been added to the container. A null list counts as complete.
     */
    private boolean isLoadComplete() {

        // Because each row's image-start runnables are posted before that row's own message on the
        // same handler, imageCount is final by the time the last row is added, and completion then
        // waits only on the Glide callbacks.
        return bookList == null || (loadedCount >= imageCount && container.getChildCount() >= bookList.size());
    }

    /**
     * Set by startPrintPreview and cleared inside its posted runnable; doPrint checks it.
     */
    private boolean printing = false;

    /**
     * 用已勾选的 item 打开打印预览
     */
    private void startPrintPreview() {
        // Does nothing without a handler, without built rows, or with no row selected.
        if (handler == null || container.getChildCount() == 0 || selectedPositions.size() == 0) {
            return;
        }

        //处理中，期间 doPrint 不再进入多选
        printing = true;

        final ArrayList<BookItemModel> selectBookList = new ArrayList<>();

        // Posting defers the collection until messages already queued on the handler, such as
        // pending row additions, have been handled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) {
                    return;
                }
                int childCount = container.getChildCount();
                // Stops early if onDestroy has cleared handler while the loop runs.
                for (int i = 0; i < childCount && handler != null; i++) {
                    // Index i works for both the container and bookList because rows are added in
                    // list order.
                    if (selectedPositions.contains(i) && container.getChildAt(i).getWidth() > 0) {
                        //跳过尚未完成布局（宽度为 0）的 item
                        selectBookList.add(bookList.get(i));
                    }
                }

                // Cleared before launching, so doPrint works again as soon as the preview activity
                // is started.
                printing = false;

                Intent intent = new Intent(mContext, BookWordListPrintPreviewActivity.class);
                intent.putExtra("dataList", selectBookList);
                // Passes the current type so the preview receives the layout mode along with the
                // chosen books.
                intent.putExtra("type", type);
                startActivity(intent);

                //退出选择模式
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Posted again so selection mode ends after the preview launch returns, and
                    // only while the host activity is still running.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(isActivityInactivation()){
                                return;
                            }
                            exitSelectMode();
                        }
                    });
                }

            }
        });
    }

    /**
     * 显示多选框，进入多选模式
     */
    private void showSelectMode() {

        // Entering the mode always starts from an empty selection.
        selecting = true;
        selectedPositions.clear();

        if (getActivity() instanceof ChineseWordListActivity) {
            ((ChineseWordListActivity) getActivity()).showCancelMode();
        }

        //设置底部可见
        printSelectLayout.setVisibility(View.VISIBLE);
        selectAllView.setSelected(false);
        // Preview stays disabled until updatePreviewButton sees at least one selected row.
        printPreviewView.setEnabled(false);

        //显示所有 item view 的勾选框
        int childCount = container.getChildCount();
        LogUtils.e("====showSelect==childCount==" + childCount + "===dataList.size()===" + bookList.size());
        View view;
        // Only rows already in the container get a visible, unchecked checkbox.
        for (int i = 0; i < childCount; i++) {
            view = container.getChildAt(i);
            view = view.findViewById(R.id.iv_select_item);
            view.setVisibility(View.VISIBLE);
            view.setSelected(false);
        }

    }

    /**
     * Rebuilds the selection from scratch. For example, true with three rows gives [0, 1, 2], and
     * false gives an empty list. It counts container children, so rows still being built are not
     * included.
     */
    private void selectAll(boolean selected) {
        selectedPositions.clear();

        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            container.getChildAt(i).findViewById(R.id.iv_select_item).setSelected(selected);
            if (selected) {
                selectedPositions.add(i);
            }
        }
    }

    /**
     * 创建所有 item view
     */
    private void buildList(ArrayList<BookItemModel> items) {
        // Runs on loadThread; views are inflated here but are only attached when handleLoadedView
        // adds them.
        itemViews = new ArrayList<>();
        int width = DensityUtils.getScreenWidth(mContext);
        for (int i = 0; i < items.size(); i++) {
            BookItemModel model = items.get(i);
            LinearLayout item_container = null;
            LinearLayout item_view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.include_grade_list_item, container, false);
            LinearLayout item_words_container = (LinearLayout) item_view.findViewById(R.id.ll_container);
            View rl_container = item_view.findViewById(R.id.rl_container);

            // Gives each row a 10dp left padding and a width of the screen minus 20dp.
            rl_container.setPadding(DensityUtils.dp2px(mContext, 10.0f), 0, 0, 0);
            ViewGroup.LayoutParams params = rl_container.getLayoutParams();
            params.width = width - DensityUtils.dp2px(mContext, 20f);
            rl_container.setLayoutParams(params);

            //每一行的标题
            TextView tvTitle = (TextView) item_view.findViewById(R.id.tvTitle);
            tvTitle.setText(getViewString(R.string.chines_book_list_item_title, new Object[]{model.getTitle()}));
            //每一行的 view（主要判断勾选状态）
            View ll_word_item = item_view.findViewById(R.id.ll_word_item);
            // The tag holds the row index that toggleItem reads to update selectedPositions.
            ll_word_item.setTag(i);
            ll_word_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进入了多选，切换勾选状态
                    if (selecting) {
                        toggleItem(v);
                    }
                }
            });
            //一行中每一列的数据
            final ArrayList<BookWordItemModel> listItem = model.getItem();
            if (listItem != null && listItem.size() > 0) {
                // w is the 40dp tile width. margin splits what is left after 48dp of padding and
                // five tiles across the four gaps. For example, a 1080px screen at density 3 gives
                // (1080 - 144 - 600) / 4 = 84px.
                int w = DensityUtils.dp2px(mContext, 40f);
                int margin = (width - DensityUtils.dp2px(mContext, 8 * 6) - w * 5) / 4;

                if (getType() == 0) {
                    int count = 0;
                    int allCount = 0;
                    for (int j = 0; j < listItem.size(); j++) {
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        // count returns to 0 after each line of five slots, so a new horizontal
                        // line container starts here.
                        if (count == 0) {
                            item_container = new LinearLayout(mContext);
                            item_container.setOrientation(LinearLayout.HORIZONTAL);
                            item_container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                        }
                        count++;
                        allCount++;
                        final BookWordItemModel wordItemModel = listItem.get(j);
                        List<String> urlStr = wordItemModel.getIcon();
                        // A word with no icon still uses a slot in count but adds no tile, so a
                        // line can show fewer than five tiles. The line is still closed at five
                        // slots or at the last word.
                        if (urlStr == null || urlStr.size() < 1) {
                            if (count >= 5 || allCount == listItem.size()) {
                                item_words_container.addView(item_container);
                                count = 0;
                            }
                            continue;
                        }
                        // Only the first icon URL of each word is shown.
                        final String url = urlStr.get(0);
                        List<String> pinyinList = wordItemModel.getPinyin();

                        // Inflated with item_container as parent only to get its layout params; it
                        // is attached below.
                        final LinearLayout ll_include = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.chinese_book_list_item_word, item_container, false);
                        ll_include.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // While selecting, tile taps do nothing. Otherwise the tap opens
                                // BookDetailActivity with the first word and action 0.
                                if (selecting) {
                                    return;
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString(String.class.getSimpleName(), wordItemModel.getWords().get(0));
                                bundle.putInt("action", 0);
                                startActivity(BookDetailActivity.class, bundle);
                            }
                        });
                        TextView tvPinyin = (TextView) ll_include.findViewById(R.id.tvPinyin);
                        // Keeps the first comma-separated reading of the first pinyin entry; "a,b"
                        // shows as "a".
                        tvPinyin.setText(pinyinList.get(0).split(",")[0]);
                        final ImageView ivWord = (ImageView) ll_include.findViewById(R.id.ivWord);
                        //加载图片

                        final WeakHandler postHandler = handler;
                        if (postHandler != null) {
                            // The load and the imageCount increment run on the handler's thread,
                            // the same thread that adds rows and checks completion.
                            postHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(isActivityInactivation()){
                                        return;
                                    }
                                    imageCount++;
                                    loadImage(mContext, url, ivWord);
                                }
                            });
                        }
                        // The right margin goes on slots 1 to 4 only; the fifth slot ends the
                        // line.
                        if (count == 1 || count == 2 || count == 3 || count == 4) {
                            LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) ll_include.getLayoutParams();
                            llParams.setMargins(0, 0, margin, 0);
                            ll_include.setLayoutParams(llParams);
                        }
                        item_container.addView(ll_include);
                        // Closes the line after five slots or at the list's last word, whichever
                        // comes first.
                        if (count >= 5 || allCount == listItem.size()) {
                            item_words_container.addView(item_container);
                            count = 0;
                        }
                    }

                } else if (getType() == 1) {
                    int dialogPadding = 50;
                    int dialogMargin = 40;
                    // Eight slots share the screen width minus 50dp and 40dp. For example, a
                    // 1080px screen at density 3 gives (1080 - 150 - 120) / 8 = 101px per word.
                    int wordWidth = (DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, dialogPadding) - DensityUtils.dp2px(mContext, dialogMargin)) / 8;//每行8个

                    int totalSize = listItem.size();
                    int wordCount = 0;
                    View include = null;
                    int j = 0;
                    // j only advances when a group is placed in a line, so a group that does not
                    // fit is processed again on a fresh line.
                    while (j < totalSize) {
                        // item_container is null after a line is flushed, so a new line container
                        // is created.
                        if(item_container==null){
                            item_container = new LinearLayout(mContext);
                        }
                        item_container.setOrientation(LinearLayout.HORIZONTAL);
                        item_container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        // A new group view is inflated on each pass, including when a group is
                        // retried on a new line.
                        View multiWordsView = LayoutInflater.from(mContext).inflate(R.layout.include_grade_multi_words, item_container, false);
                        final BookWordItemModel listItemElement = listItem.get(j);
                        //存id
                        List<Integer> list = new ArrayList<>();
                        list.addAll(Arrays.asList(
                                R.id.include1,
                                R.id.include2,
                                R.id.include3,
                                R.id.include4,
                                R.id.include5,
                                R.id.include6,
                                R.id.include7,
                                R.id.include8
                        ));

                        List<String> urlList = listItemElement.getIcon();
                        List<String> pinyinList = listItemElement.getPinyin();
                        // wordCount adds this group's icon count before the fit check. For
                        // example, groups of 3, 4 and 2 icons give 3 and 7, which are placed, then
                        // 9, which closes the line, and the third group is retried with wordCount
                        // 2.
                        wordCount += urlList.size();
                        final List<String> words = listItemElement.getWords();
                        // Filled by the loop below and read only when clicked, so it then holds
                        // every word shown in this group.
                        final StringBuffer sb = new StringBuffer();
                        multiWordsView.findViewById(R.id.ll_container).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("action", 2);
                                bundle.putString(String.class.getSimpleName(), sb.toString());
                                startActivity(BookDetailActivity.class, bundle);
                            }
                        });

                        // k is bounded by the icon list, the eight slot ids and the pinyin list,
                        // so no more than eight words show per group.
                        for (int k = 0; k < urlList.size() && k < list.size() && k < pinyinList.size(); k++) {
                            sb.append(words.get(k));
                            include = multiWordsView.findViewById(list.get(k));
                            include.setVisibility(View.VISIBLE);

                            TextView textView = (TextView) include.findViewById(R.id.tvPinyin);
                            textView.setText(pinyinList.get(k).split(",")[0]);

                            final ImageView imageView = (ImageView) include.findViewById(R.id.ivWord);
                            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                            int lpWidth = lp.width;
                            int lpHeight = lp.height;
                            int lpW = wordWidth;
                            // Keeps the image's aspect ratio at the new width. For example, a 40
                            // by 50 layout size with wordWidth 101 gives 101 * 50 / 40 = 126. This
                            // divides by the layout width, so the layout must give ivWord a fixed
                            // positive width.
                            int lpH = lpHeight * lpW / lpWidth;

                            lp.width = lpW;
                            lp.height = lpH;

                            imageView.setLayoutParams(lp);

                            final String urlStr = urlList.get(k);
                            //加载图片
                            final WeakHandler postHandler = handler;
                            if (postHandler != null) {
                                postHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(isActivityInactivation()){
                                            return;
                                        }
                                        imageCount++;
                                        loadImage(mContext, urlStr, imageView);
                                    }
                                });
                            }


                        }


                        //一行结束
                        if (wordCount > 8 && item_container.getChildCount() > 0) {
                            // On the last group the row is added and the group starts a new row.
                            if(j == totalSize -1){
                                item_words_container.addView(item_container);
                                item_container = null;
                                wordCount = 0;
                            }else{
                                //此行结束，填充此行后新的一行开始，当前元素在新行中重新处理
                                item_words_container.addView(item_container);
                                item_container = null;
                                wordCount = 0;
                            }
                        } else {
                            // The group fits, so it joins the line. At the last group, the line is
                            // flushed and the loop ends.
                            item_container.addView(multiWordsView);
                            if (j == totalSize - 1) {
                                Log.e("print", "" + wordCount);
                                item_words_container.addView(item_container);
                                break;
                            }
                            j++;
                        }
                    }

                }
            }


            //在主线程中添加 item view
            final WeakHandler sendHandler = handler;
            if (sendHandler != null) {
                Message msg = new Message();
                msg.what = 1001;
                msg.obj = item_view;
                sendHandler.sendMessage(msg);
            }

            // Records the row's content view for this build.
            itemViews.add(item_view.findViewById(R.id.rl_container));

        }

    }

    /**
     * Handles only 1001 row messages and checks for completion after each row is added.
     */
    private void handleLoadedView(Message msg) {
        if (msg.what == 1001) {
            //加载布局
            final Object obj = msg.obj;
            if (obj instanceof LinearLayout) {
                //添加到 container 中
                container.addView((LinearLayout) obj);

                onLoadFinished();
            }
        }
    }

    /**
     * Hides progress on completion, but the download-complete notice and toast go out only when a
     * listener is present.
     */
    private void onLoadFinished() {
        //所有 item 加载完成
        if (isLoadComplete()) {
            //【显示 toast】
            progressHide();
            if (listener != null) {
                listener.onDownloadStateChanged(true);
                showToast(getString(R.string.image_download_complete));
            }
        }
    }

    /**
     * 切换勾选状态
     */
    private void toggleItem(View v) {
        // pos stays an Integer so remove takes the value. For example, with [0, 2] selected,
        // tapping row 2 leaves [0], whereas an int 2 would remove by index.
        Integer pos = (Integer) v.getTag();
        if (v.isSelected()) {
            //勾选，-》未勾选，从 positions 中移除
            selectedPositions.remove(pos);
        } else {
            //加入
            selectedPositions.add(pos);
        }
        v.setSelected(!v.isSelected());

        //整个父布局中 imageView 的勾选状态
        selectAllView.setSelected(selectedPositions.size() == bookList.size());
        updatePreviewButton();
    }

    /**
     * Enables preview only when something is selected. For example, 3 selected rows put "3" into
     * the preview label, and 0 restores the plain label.
     */
    private void updatePreviewButton() {
        int selectedCount = selectedPositions.size();
        boolean enable = selectedCount > 0;
        printPreviewView.setEnabled(enable);

        if (enable) {
            printPreviewView.setText(getViewString(R.string.ch_foreign_print_preview, new Object[]{String.valueOf(selectedCount)}));
        } else {
            printPreviewView.setText(R.string.ch_print_preview);
        }
    }

    /**
     * Both success and failure increment loadedCount, so a failed image never blocks completion.
     */
    private void loadImage(Context mContext, String url, final ImageView imageView) {
        Glide.with(mContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                loadedCount++;
                onLoadFinished();
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                imageView.setImageBitmap(resource);
                loadedCount++;
                onLoadFinished();
            }
        });
    }

    /**
     * Receives false when a load starts and true once all rows and image callbacks are done.
     */
    public interface DownloadStateListener {
        void onDownloadStateChanged(boolean downloadComplete);
    }

}

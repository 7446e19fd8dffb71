/*
 * Shows a paged list of study-history items for one class or for all classes, and switches between
 * a plain browsing mode, a choose mode for deleting or moving items, an export mode that builds a
 * Word document from the selection and shares it, and a multi-print mode that downloads up to nine
 * items' images before opening a print preview. A StudyHistoryPresenter does the loading and calls
 * back into this fragment through the CorrectionView methods, which also read the current filter,
 * class and selection from here. The adapter's edit and multi-print flags carry the mode: a click
 * sets a flag, asks the presenter for data, and setContentList then lays out the matching UI.
 * Detail, filter, class-picker and export-setting screens report back through onActivityResult
 * using request codes 1001 to 1004, and a nulled handler tells late background callbacks that the
 * view is gone.
 */
package cn.lanlavo.international.modules.study.v;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.print.v.PrintListPreviewActivity;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.CorrectionInfoModel;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.modules.study.m.StudyRefreshListEvent;
import cn.lanlavo.international.modules.study.m.StudySearchFilterModel;
import cn.lanlavo.international.modules.study.m.StudySolutionImageModel;
import cn.lanlavo.international.modules.study.m.StudyTheradLockCount;
import cn.lanlavo.international.modules.study.m.WordBookCreateResultModel;
import cn.lanlavo.international.modules.study.presenter.impl.StudyHistoryPresenter;
import cn.lanlavo.international.modules.study.request.WordBookCreateRequest;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.DownloadManager;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.glide.GlideImageLoader;

import com.airbnb.lottie.LottieAnimationView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import api.service.StudyApi;
import app.network.JsonResponseSubscriber;
import app.network.RetrofitClient;
import app.util.DensityUtils;
import app.util.FileUtils2;
import app.util.NetworkUtils;
import toast.ToastUtils;
import app.config3.AppConstants;
import app.download.OssUrlHelper;
import app.preview.CorrectionView;
import app.preview.StudyClassFragment;
import app.preview.StudyFragment;
import app.study.adapter.ClickableViewHolder;
import adapter.StudyHistoryAdapter;
import decoration.SpaceItemDecoration;
import task.ThreadPools;
import footer.FooterAdapter;
import eventbus.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * The same adapter, presenter and inflated view are kept across view rebuilds, so selection and
 * mode flags on the adapter outlive a single onCreateView call.
 */
public class StudyHistoryFragment extends MvpFragment<StudyHistoryPresenter> implements View.OnClickListener, CorrectionView {

    /**
     * Created only when null in findViewById, so an instance that rebuilds its views keeps its
     * loaded items.
     */
    protected StudyHistoryAdapter adapter;
    /**
     * Static, so one value is shared by every instance; a fresh inflation sets it to true and
     * onResume clears it after starting a refresh.
     */
    public static boolean needsRefresh = true;

    private View wordText;
    private TextView word2Text;
    private View menuLayout;
    private SwipeRefreshLayout refreshLayout;
    private ClassModel classModel;
    private View emptyView;
    private ImageView backImage, filterImage;
    private TextView emptyText, selectAllText, chooseText;
    private ImageView emptyImage, insertImage, deleteImage, convertImage;
    private HistoryHandler handler;
    private View footView, loadingView;
    private TextView loadingText, progressText;
    private SpaceItemDecoration itemDecoration;
    private View chooseLayout, multiPrintView, selectAllLayout, progressView;
    private CheckBox chooseCheckBox;
    private TextView multiPrintPreviewText;
    private ImageView selectAllImage;
    /**
     * Set to true when the class passed in has group id -1, and afterwards taken from the selected
     * flag of any event whose group id is negative.
     */
    private boolean allClassFlag = false;
    private int screenWidth;
    /**
     * dataRequested makes the initial load in setUserVisibleHint run at most once; isEditing
     * follows whether the export selection bar is shown.
     */
    private boolean isEditing = false, dataRequested = false;
    /**
     * Comma-separated adapter positions of the selected items, written only by getSelectedIds when
     * at least one item is selected.
     */
    private String selectedPositions;
    /**
     * Holds the number of print downloads still running; worker threads decrement it while
     * synchronized on this object.
     */
    private final StudyTheradLockCount lockCount = new StudyTheradLockCount();
    /**
     * Last class chosen through setSelectTitle; findViewById uses it to restore the class label
     * after a rebuild.
     */
    private ClassModel selectedClass;
    /**
     * Null until the filter screen returns a result, and while null every filter getter reports
     * null, or 0 for the OCR filter.
     */
    private StudySearchFilterModel searchFilter;
    /**
     * Export options sent with each Word export; request 1004 replaces the whole object with the
     * one edited on the settings screen.
     */
    private WordBookCreateRequest wordBookRequest;

    /**
     * Keeps only a weak reference to the fragment; it is used as the target for posting UI work
     * from worker threads, and nulling the field in onDestroyView is what the callbacks check.
     */
    private class HistoryHandler extends Handler {

        WeakReference<StudyHistoryFragment> activityRef;

        public HistoryHandler(StudyHistoryFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    }

    /**
     * The class model goes into the arguments under its class's simple name, the same key
     * findViewById reads it back with.
     */
    public static StudyHistoryFragment newInstance(ClassModel classBean) {
        Bundle args = new Bundle();
        args.putSerializable(ClassModel.class.getSimpleName(), classBean);
        StudyHistoryFragment fragment = new StudyHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A view inflated earlier is returned again, so it is first removed from its old parent,
     * because a view can be attached to only one parent; only a fresh inflation marks the list as
     * needing a refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 优化UI界面的创建和销毁
        if (mView != null) {
            try {
                if (mView.getParent() != null) {
                    ((ViewGroup) mView.getParent()).removeView(mView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.info("inflaterView");
            needsRefresh = true;
            mView = inflater.inflate(initLayout(), container, false);
        }
        return mView;
    }

    /**
     * Reuses an existing presenter and attaches this fragment to it again each time.
     */
    @Override
    protected StudyHistoryPresenter createPresenter() {
        if (mvpPresenter == null) {
            mvpPresenter = new StudyHistoryPresenter(this);
        }
        mvpPresenter.attachView(this);
        return mvpPresenter;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_study_history;
    }

    /**
     * Binds the views, restores labels from kept state, and triggers a reload when data was
     * already requested but nothing is shown.
     */
    @Override
    protected void findViewById() {
        handler = new HistoryHandler(this);
        screenWidth = DensityUtils.getScreenWidth(BaseApplication.getInstance());
        if (getArguments() != null) {
            classModel = (ClassModel) getArguments().getSerializable(ClassModel.class.getSimpleName());
        }
        backImage = (ImageView) findViewById(R.id.iv_back);
        backImage.setOnClickListener(this);
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setSelected(true);
        if (classModel != null) {
            titleTextView.setText(classModel.getName()); // 设置标题
            // Group id -1 marks the "all" entry: the title still shows its name, but classModel is
            // cleared so getGroupIds returns an empty string and no single class is used.
            if (classModel.getGroupId() == -1) {
                classModel = null;
                allClassFlag = true;
            }
        }
        // Default export options: a docx document with labels, reflections and remarks shown and
        // time sort 0; the settings screen can change these later.
        wordBookRequest = new WordBookCreateRequest();
        wordBookRequest.documentType = "docx";
        wordBookRequest.showLabel = true;
        wordBookRequest.timeSort = 0;
        wordBookRequest.showRefect = true;
        wordBookRequest.showRemark = true;

        wordText = findViewById(R.id.tv_word);
        menuLayout = findViewById(R.id.ll_menu);
        wordText.setOnClickListener(this);
        word2Text = (TextView) findViewById(R.id.tv_word2);
        word2Text.setOnClickListener(this);
        word2Text.setVisibility(View.GONE);
        filterImage = (ImageView) findViewById(R.id.iv_filter);
        filterImage.setOnClickListener(this);
        multiPrintView = findViewById(R.id.tv_multi_print);
        multiPrintView.setOnClickListener(this);
        multiPrintPreviewText = (TextView) findViewById(R.id.tv_multi_print_preview);
        multiPrintPreviewText.setOnClickListener(this);
        convertImage = (ImageView) findViewById(R.id.btnConvertWordSetting);
        convertImage.setOnClickListener(this);
        convertImage.setVisibility(View.GONE);
        selectAllLayout = findViewById(R.id.ll_select_all);
        selectAllLayout.setVisibility(View.GONE);
        selectAllImage = (ImageView) findViewById(R.id.iv_all);
        selectAllLayout.setOnClickListener(this);
        selectAllLayout.setSelected(false);

        emptyView = findViewById(R.id.iEmpty);
        emptyView.setVisibility(View.GONE);
        emptyView.setBackgroundColor(Color.WHITE);
        emptyText = (TextView) emptyView.findViewById(R.id.tvEmpty);
        emptyText.setText(getString(R.string.however_has_nothing));
        emptyImage = (ImageView) findViewById(R.id.ivEmpty);
        emptyImage.setImageResource(R.drawable.black_mistakes);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Pull-to-refresh is switched off; loading is started by scrolling near the end and by the
        // presenter's refresh.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(manager);
        // The decoration is kept in a field, so only the first pass adds it and later passes do
        // not stack spacing on the list.
        if (itemDecoration == null) {
            itemDecoration = new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.study_history_item_decoration_right)
                    , getResources().getDimensionPixelOffset(R.dimen.study_history_item_decoration_top));
            recyclerView.addItemDecoration(itemDecoration);
        }
        if (adapter == null) {
            adapter = new StudyHistoryAdapter(getActivity());
        }
        // The footer adapter wraps the item adapter and adds the loading footer after the items,
        // so footer text reflects paging state.
        FooterAdapter footAdapter = new FooterAdapter(adapter);
        footView = getActivity().getLayoutInflater().inflate(R.layout.foot_add_more, recyclerView, false);
        loadingView = footView.findViewById(R.id.pbLoading);
        loadingText = (TextView) footView.findViewById(R.id.tvLoading);
        footAdapter.addFooterView(footView);
        recyclerView.setAdapter(footAdapter);

        // One click handler serves three modes: edit mode toggles a selection for delete, move or
        // export, multi-print mode toggles a selection for printing, and otherwise the item opens
        // its detail screen.
        adapter.setItemClickListener(new ClickableViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A position outside the item list, such as one for the footer, is ignored.
                if (position < 0 || position > adapter.getItemCount()) {
                    return;
                }
                ArrayList<StudyContentModel> dataBeans = adapter.getItems();
                if (dataBeans == null || dataBeans.size() < 1) {
                    return;
                }
                StudyContentModel dataBean = dataBeans.get(position);
                if (dataBean == null) {
                    return;
                }
                // Edit mode recounts every loaded item after a toggle: with none selected the
                // delete and move icons turn disabled, and when the count equals the list size,
                // for example 3 of 3, select-all shows as checked.
                if (adapter.isEditMode()) { // 多选删除或移动模式
                    dataBean.setSelected(!dataBean.isSelected());
                    adapter.notifyItemChanged(position);
                    ArrayList<StudyContentModel> dataList = adapter.getItems();
                    if (dataList != null) {
                        int selectedCount = 0;
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).isSelected()) {
                                selectedCount++;
                            }
                        }
                        if (selectedCount == 0) {
                            deleteImage.setImageResource(R.drawable.icon_delete_disabled);
                            insertImage.setImageResource(R.drawable.scan_movefile_disabled);
                        } else {
                            deleteImage.setImageResource(R.drawable.icon_delete_normal);
                            insertImage.setImageResource(R.drawable.scan_movefile_normal);
                        }
                        selectAllLayout.setSelected(selectedCount == dataList.size() ? true : false);
                        selectAllImage.setImageResource(selectAllLayout.isSelected() ? R.drawable.mistakes_icon_select_sel : R.drawable.mistakes_icon_select);
                    }
                } else if (adapter.isMultiPrintMode()) {
                    dataBean.setSelected(!dataBean.isSelected());
                    adapter.notifyItemChanged(position);
                    int selectedCount = adapter.getSelectedCount();
                    if (selectedCount <= 9 && selectedCount != 0) {
                        multiPrintPreviewText.setEnabled(true);
                        multiPrintPreviewText.setText(getString(R.string.print_preview) + "(" + selectedCount + ")");
                    } else {
                        multiPrintPreviewText.setEnabled(false);
                        multiPrintPreviewText.setText(getViewString(R.string.study_multi_print_limit, 9));
                    }
                } else {
                    // The position is passed as a string and comes back in the result for request
                    // 1002, where it picks the list entry to replace or remove.
                    if (getActivity() != null) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), StudyHistoryDetailActivity.class);
                        intent.putExtra("pos", String.valueOf(position));
                        intent.putExtra("Title", titleTextView.getText());
                        intent.putExtra(StudyContentModel.class.getSimpleName(), dataBean);
                        startActivityForResult(intent, 1002);
                    }
                }
            }
        });
        // When scrolling stops, the next page is requested if the last visible position is within
        // three of the item count; for example with 20 items, a last visible position of 17 or
        // more triggers loadContents.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (adapter != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑动停止
                    int position = manager.findLastVisibleItemPosition();
                    if (position >= adapter.getItemCount() - 3) {
                        mvpPresenter.loadContents();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The class picker's collapsed state is shown by a checked box, so the box starts checked
        // while the picker is hidden.
        findViewById(R.id.ll_choose).setOnClickListener(this);
        chooseLayout = findViewById(R.id.fl_choose);
        chooseLayout.setVisibility(View.GONE);
        chooseCheckBox = (CheckBox) findViewById(R.id.cb_choose);
        chooseCheckBox.setChecked(true);
        selectAllText = (TextView) findViewById(R.id.tv_select_all);
        // After a rebuild the label shows the class from the last setSelectTitle event when that
        // class is still selected, otherwise the "all" text.
        if (selectedClass == null) {
            selectAllText.setText(R.string.all);
        } else {
            if (selectedClass.isSelected()) {
                selectAllText.setText(selectedClass.getName());
            } else {
                selectAllText.setText(R.string.all);
            }
        }

        chooseText = (TextView) findViewById(R.id.tv_choose);
        chooseText.setSelected(true);
        chooseText.setText(R.string.choose);
        deleteImage = (ImageView) findViewById(R.id.iv_delete);
        deleteImage.setVisibility(View.GONE);
        insertImage = (ImageView) findViewById(R.id.iv_insert);
        insertImage.setVisibility(View.GONE);
        chooseText.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        insertImage.setOnClickListener(this);
        LogUtils.info("onCreate");
        // dataRequested is true only when an earlier visibility hint already loaded data; if the
        // rebuilt list is empty, the empty view is shown and the load runs again.
        if (dataRequested && (adapter == null || adapter.getItemCount() < 1)) {
            emptyView.setVisibility(View.VISIBLE);
            loadInitialData();
        }

        findViewById(R.id.fl_choose);
        // The child fragment manager may already hold the class picker, so a new one is only added
        // when none is found in the container.
        StudyClassFragment studyClassFragment = (StudyClassFragment) getChildFragmentManager().findFragmentById(R.id.fl_choose);
        if (studyClassFragment == null) {
            studyClassFragment = new StudyClassFragment();
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            t.replace(R.id.fl_choose, studyClassFragment);
            t.commit();
        }

        // The progress overlay is shared by the Word export and the print download, each writing
        // its own text into it.
        progressView = findViewById(R.id.includeProgress);
        progressView.setVisibility(View.GONE);
        progressText = (TextView) progressView.findViewById(R.id.tv_content);
        LottieAnimationView animationView = (LottieAnimationView) progressView.findViewById(R.id.animation_view);
        animationView.setImageAssetsFolder("images");
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initView() {
        LogUtils.info("initData");
    }

    /**
     * Asks the presenter for the locally stored contents first and then for the network contents.
     */
    private void loadInitialData() {
        mvpPresenter.loadLocalContents();
        mvpPresenter.loadContents();
    }

    /**
     * Shows the empty view and hides the paging footer when there are no items, and does the
     * reverse otherwise.
     */
    private void updateEmptyView(boolean empty) {
        if (empty) { // 没有错题
            emptyView.setVisibility(View.VISIBLE);
            footView.setVisibility(View.GONE);
            if (selectedClass != null) {
                emptyText.setText(getString(R.string.however_has_nothing));
            } else {
                emptyText.setText(getString(R.string.however_has_nothing));
            }
        } else {
            emptyView.setVisibility(View.GONE);
            footView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves choose mode by restoring the menu and filter, hiding the delete and move icons and
     * clearing selections; it does not refresh the list, so callers call notifyDataSetChanged.
     */
    private void resetChooseState() {
        filterImage.setVisibility(View.VISIBLE);
        selectAllLayout.setVisibility(View.GONE);
        selectAllLayout.setSelected(false);
        menuLayout.setVisibility(View.VISIBLE);
        chooseText.setText(R.string.choose);
        insertImage.setVisibility(View.GONE);
        deleteImage.setVisibility(View.GONE);
        deleteImage.setImageResource(R.drawable.note_icon_del_dis);
        insertImage.setImageResource(R.drawable.mistakes_icon_move_disr);
        selectAllImage.setImageResource(R.drawable.mistakes_icon_select);
        adapter.setEditMode(false);
        adapter.clearSelection();
    }

    /**
     * Leaves multi-print mode and clears selections so printing choices do not carry over into
     * later modes.
     */
    private void showNormalMode() {
        backImage.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.VISIBLE);
        multiPrintPreviewText.setVisibility(View.GONE);
        adapter.setMultiPrintMode(false);
        adapter.clearSelection();
        chooseText.setText(getString(R.string.choose));
        filterImage.setVisibility(View.VISIBLE);
    }

    /**
     * Lays out export mode: the select-all bar, the export confirm text and the export settings
     * button replace the menu, filter and choose text.
     */
    private void showSelectAllMode() {
        isEditing = true;
        selectAllLayout.setVisibility(View.VISIBLE);
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
        menuLayout.setVisibility(View.GONE);
        word2Text.setVisibility(View.VISIBLE);
        filterImage.setVisibility(View.GONE);
        chooseText.setVisibility(View.GONE);
        convertImage.setVisibility(View.VISIBLE);
    }

    /**
     * Preview starts disabled with the 9-item limit text until the item click handler counts a
     * valid selection; back is hidden, so the choose text, now reading cancel, is the way out.
     */
    private void showMultiPrintMode() {
        backImage.setVisibility(View.INVISIBLE);
        multiPrintPreviewText.setVisibility(View.VISIBLE);
        multiPrintPreviewText.setEnabled(false);
        multiPrintPreviewText.setText(getViewString(R.string.study_multi_print_limit, 9));
        adapter.setMultiPrintMode(true);
        chooseText.setText(getString(R.string.cancel));
        filterImage.setVisibility(View.GONE);
    }

    /**
     * Choose mode uses the adapter's edit flag like export mode, but shows the delete and move
     * icons instead of the export controls.
     */
    private void showChooseMode() {
        selectAllLayout.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.GONE);
        adapter.setEditMode(true);
        chooseText.setText(R.string.cancel);
        deleteImage.setVisibility(View.VISIBLE);
        insertImage.setVisibility(View.VISIBLE);
        filterImage.setVisibility(View.GONE);
    }

    /**
     * Toggles the class picker and keeps the checkbox as the inverse of its visibility; the picker
     * fragment is created if missing and then asked to refresh its list.
     */
    public void toggleChooseBar() {
        if (chooseLayout.getVisibility() == View.VISIBLE) {
            chooseLayout.setVisibility(View.GONE);
            chooseCheckBox.setChecked(true);
        } else {
            chooseLayout.setVisibility(View.VISIBLE);
            chooseCheckBox.setChecked(false);
        }

        StudyClassFragment studyClassFragment = (StudyClassFragment) getChildFragmentManager().findFragmentById(R.id.fl_choose);
        if (studyClassFragment == null) {
            studyClassFragment = new StudyClassFragment();
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            t.replace(R.id.fl_choose, studyClassFragment);
            t.commit();
        }
        studyClassFragment.refreshAdapter();
    }

    public void onClassChangedInList(ClassModel classModel) {

    }

    /**
     * Dispatches all clicks registered in findViewById by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishUI();
                break;
            // Opens the tag screen in filter mode (action 0) with the current filter; the result
            // for request 1003 replaces the filter and refreshes the list.
            case R.id.iv_filter: { // 过滤
                Bundle bundle = new Bundle();
                bundle.putInt("action", 0);
                bundle.putSerializable(StudySearchFilterModel.class.getSimpleName(), searchFilter);
                startActivityForResult(StudyTagActivity.class, bundle, 1003);
                break;
            }
            case R.id.btnConvertWordSetting: { // 设置
                openConvertSetting();
                break;
            }
            // Setting the multi-print flag before loadFilteredContents makes the presenter's
            // setContentList callback switch the UI into multi-print mode.
            case R.id.tv_multi_print: // 多选打印
                StatisticsReporter.report("119");
                adapter.setMultiPrintMode(true);
                mvpPresenter.loadFilteredContents();
                break;
            case R.id.tv_multi_print_preview: // 预览
                mvpPresenter.startCorrection();
                break;
            case R.id.ll_choose: // 选择分类列表
                toggleChooseBar();
                break;
            // Setting the edit flag before loading makes setContentList switch into export mode,
            // since both flags are checked there.
            case R.id.tv_word: { // 导出
                StatisticsReporter.report("118");
                adapter.setEditMode(true);
                mvpPresenter.loadFilteredContents();
                break;
            }
            // Exports the items currently selected in export mode.
            case R.id.tv_word2:
                exportWord(false);
                break;
            // Select-all applies to the loaded items only; pages appended later are marked in
            // showContentList while select-all stays checked.
            case R.id.ll_select_all:
                selectAllLayout.setSelected(!selectAllLayout.isSelected());
                ArrayList<StudyContentModel> dataBeans = adapter.getItems();
                if (dataBeans != null && dataBeans.size() >= 1) {
                    for (int j = 0; j < dataBeans.size(); j++) {
                        dataBeans.get(j).setSelected(selectAllLayout.isSelected());
                    }
                    adapter.notifyDataSetChanged();
                    selectAllImage.setImageResource(selectAllLayout.isSelected() ? R.drawable.mistakes_icon_select_sel : R.drawable.mistakes_icon_select);
                    if (!selectAllLayout.isSelected()) {
                        deleteImage.setImageResource(R.drawable.icon_delete_disabled);
                        insertImage.setImageResource(R.drawable.mistakes_icon_move_disr);
                    } else {
                        deleteImage.setImageResource(R.drawable.icon_delete_normal);
                        insertImage.setImageResource(R.drawable.mistakes_icon_move_nor);
                    }
                }
                break;
            case R.id.tv_choose:
                toggleChooseMode();
                break;
            case R.id.iv_delete: // 删除
                confirmDelete();
                break;
            case R.id.iv_insert: // 移动
                moveToClass();
                break;
        }
    }

    /**
     * In multi-print mode this text acts as cancel; otherwise the move icon's visibility tells
     * whether choose mode is active, and the picker is closed before switching either way.
     */
    private void toggleChooseMode() {
        if (adapter.isMultiPrintMode()) {
            showNormalMode();
        } else {
            closeClassPicker();
            if (insertImage.getVisibility() == View.VISIBLE) {
                resetChooseState();
            } else {
                showChooseMode();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Presenter callback after a filtered load; a null list keeps the current items, and the mode
     * flag set by the click picks which UI to show.
     */
    @Override
    public void setContentList(ArrayList<StudyContentModel> dataBeans) {
        if (dataBeans != null) {
            adapter.setItems(dataBeans);
        }
        if (adapter.isEditMode()) {
            showSelectAllMode();
        } else if (adapter.isMultiPrintMode()) {
            showMultiPrintMode();
        }
    }

    @Override
    public List<StudyContentModel> getContentList() {
        return adapter.getItems();
    }

    /**
     * Page 1 replaces the items and decides between the empty view and the footer; later pages are
     * appended, and the whole list is redrawn in both cases.
     */
    @Override
    public void showContentList(ArrayList<StudyContentModel> dataBeans, int page) {
        if (page == 1) {
            if (adapter.getItemCount() > 0) {
                adapter.setItems(null);
            }
            adapter.setItems(dataBeans);
            if (dataBeans != null && dataBeans.size() >= 1) {
                updateEmptyView(false);
            } else {
                updateEmptyView(true);
            }
        } else {
            // 全选状态下新加载的条目也选中
            if (selectAllLayout.isSelected() && dataBeans != null) {
                for (int i = 0; i < dataBeans.size(); i++) {
                    dataBeans.get(i).setSelected(true);
                }
            }
            adapter.appendItems(dataBeans);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setLoading(boolean loading) {
    }

    /**
     * Closes the class picker and checks the box again so it matches the collapsed state.
     */
    @Override
    public void closeClassPicker() {
        if (chooseLayout.getVisibility() == View.VISIBLE) {
            chooseLayout.setVisibility(View.GONE);
            chooseCheckBox.setChecked(true);
        }
    }

    @Override
    public void showLoadingFooter() {
        loadingView.setVisibility(View.VISIBLE);
        loadingText.setText(getViewString(R.string.loading));
    }

    /**
     * In multi-print mode a failed load goes back to normal mode; in edit mode the current
     * selection is exported, and with nothing selected that only shows the choose prompt.
     */
    @Override
    public void onFilterLoadFailed(String message) {
        showToast(message);
        if (adapter.isMultiPrintMode()) {
            showNormalMode();
        } else if (adapter.isEditMode()) {
            exportWord(false);
        }
    }

    /**
     * Null or blank messages are dropped; the application context keeps the toast working after
     * the fragment is detached.
     */
    @Override
    public void showToast(String msg) {
        if (msg != null && !TextUtils.isEmpty(msg.trim())) {
            Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The filter getters feed the presenter's query; each returns null, or 0 for OCR, while no
     * filter has been returned yet.
     */
    @Override
    public String getWrongTypeId() {
        if (searchFilter == null) {
            return null;
        }
        return searchFilter.wrongTypeId;
    }

    @Override
    public int getOcrFilter() {
        if (searchFilter == null) {
            return 0;
        }
        return searchFilter.isOcr;// 筛选 OCR
    }

    @Override
    public String getTimeRange() {
        if (searchFilter == null) {
            return null;
        }
        return searchFilter.timeRang; // 时间范围
    }

    @Override
    public String getReasonIds() {
        if (searchFilter == null) {
            return null;
        }
        return searchFilter.reasonIds;
    }

    @Override
    public String getDegreeIds() {
        if (searchFilter == null) {
            return null;
        }
        return searchFilter.degreeIds;
    }

    @Override
    public String getSourceIds() {
        if (searchFilter == null) {
            return null;
        }
        return searchFilter.sourceIds; // 来源
    }

    @Override
    public String getDifficultyIds() {
        if (searchFilter == null) {
            return null;
        }
        return searchFilter.difficultyIds; // 难度
    }

    @Override
    public String getTopicIds() {
        if (searchFilter == null) {
            return null;
        }
        return searchFilter.topicIds; // 主题
    }

    @Override
    public String getLabelIds() {
        if (searchFilter == null) {
            return null;
        }
        return searchFilter.lableIds; // 标签
    }

    /**
     * The network is reported available only while the activity exists and is online.
     */
    @Override
    public boolean isNetworkAvailable() {
        if (getActivity() == null) {
            return false;
        }
        return NetworkUtils.isConnected(getActivity());
    }

    /**
     * Null means no single class is chosen, either from the start, from the -1 "all" entry, or
     * from a deselected class event.
     */
    @Override
    public ClassModel getClassModel() {
        return classModel;
    }

    /**
     * Joins the ids and positions of selected items with commas, for example items at positions 0
     * and 2 with ids 11 and 15 give "11,15" and store "0,2" in selectedPositions; it returns null
     * for an empty list and "" when nothing is selected.
     */
    @Override
    public String getSelectedIds() {
        ArrayList<StudyContentModel> dataBeans = adapter.getItems();
        if (dataBeans == null || dataBeans.size() < 1) {
            return null;
        }
        StringBuilder bufferIds = new StringBuilder();
        StringBuilder bufferPos = new StringBuilder();
        for (int i = 0; i < dataBeans.size(); i++) {
            StudyContentModel dataBean = dataBeans.get(i);
            if (dataBean.isSelected()) {
                bufferIds.append(dataBean.getStudyContentId())
                        .append(",");
                bufferPos.append(i).append(",");
            }
        }
        // Any selected id leaves at least a digit and a comma in the buffer, so a length above 1
        // means something was appended, and the trailing comma is cut from both strings.
        if (bufferIds.length() > 1) {
            String ids = bufferIds.substring(0, bufferIds.length() - 1);
            selectedPositions = bufferPos.substring(0, bufferPos.length() - 1);
            return ids;
        }
        return "";
    }

    /**
     * The presenter gets an empty string for all classes and the class's group id otherwise.
     */
    @Override
    public String getGroupIds() {
        if (classModel == null) {
            return "";
        }
        return String.valueOf(classModel.getGroupId()); // 班级 ID
    }

    @Override
    public void showCorrection(List<StudyContentModel> dataBeans, CorrectionInfoModel correctionInfoModel) {
        downloadAndPrint(dataBeans, correctionInfoModel);
    }

    /**
     * Clears previously saved print images, sets the counter to the item count before any task
     * starts, and submits one download task per item to the ThreadPools executor; each task counts
     * down once when it finishes.
     */
    public void downloadAndPrint(List<StudyContentModel> dataBeans, CorrectionInfoModel correctionInfoModel) {
        StudyImageDBModel.doDeleteFromNet();
        if (dataBeans != null && dataBeans.size() >= 1) {
            int totalSize = dataBeans.size();
            lockCount.setCount(totalSize);
            Executor pool = ThreadPools.getInstance().getExecutor();
            progressView.setVisibility(View.VISIBLE);
            progressText.setText(getString(R.string.study_download_multi_print));
            for (int i = 0; i < dataBeans.size(); i++) {
                final StudyContentModel dataBean = dataBeans.get(i);
                final int index = i;
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Each task builds its item's image URL, loads the main bitmap, saves it
                        // with the item's index, then saves every solution image under that index
                        // and the solution's own index.
                        String host = OssUrlHelper.resolveOssUrl(OssUrlHelper.studyPathOf(dataBean.getImgSrc()));
                        try {
                            // 保存主图片 信息
                            Bitmap firstBitmap = GlideImageLoader.loadBitmap(host);
                            ArrayList<StudySolutionImageModel> xtfxBeans = dataBean.getSolutions();
                            // The main image record notes whether the item has at least one
                            // solution image.
                            boolean hasMoreAnswer;
                            if (xtfxBeans != null && xtfxBeans.size() > 0) {
                                hasMoreAnswer = true;
                            } else {
                                hasMoreAnswer = false;
                            }
                            StudyImageDBModel firstDbModel = new StudyImageDBModel();
                            firstDbModel.setAttrJson(dataBean.getStudyProperty());
                            firstDbModel.setHasMoreAnswer(hasMoreAnswer);
                            firstDbModel.doSaveFromNet(firstBitmap, index);

                            if (xtfxBeans != null) { // 保存解析图片图片信息
                                for (int j = 0; j < xtfxBeans.size(); j++) {
                                    String xtfxHost = OssUrlHelper.resolveOssUrl(OssUrlHelper.studyPathOf(xtfxBeans.get(j)
                                            .getImgSrc()));
                                    // A failing solution image is caught on its own, so the
                                    // remaining solution images and the countdown still run.
                                    try {
                                        Bitmap secondBitmap = GlideImageLoader.loadBitmap(xtfxHost);
                                        if (secondBitmap != null) {
                                            StudyImageDBModel secondDbModel = new StudyImageDBModel();
                                            secondDbModel.setSecondImageSize(xtfxBeans.size());
                                            secondDbModel.doSaveSecondImage(secondBitmap, index, j);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Reached once per task on success; the interrupted and execution
                            // failures of the main image also count down, so the counter can still
                            // reach zero.
                            countDownAndPost(correctionInfoModel);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            countDownAndPost(correctionInfoModel);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            countDownAndPost(correctionInfoModel);
                        }
                    }
                });
            }
            return;
        }
        // Reached only for a null or empty list.
        showToast(getString(R.string.please_choose_study_wrong_books));
    }

    /**
     * Decrements under the lock and posts a UI update to the main thread; the count is read again
     * when the posted runnable runs, so the text shows finished over total, for example "(3/5)"
     * with 5 items and 2 left.
     */
    private void countDownAndPost(final CorrectionInfoModel correctionInfoModel) {
        synchronized (lockCount) {
            lockCount.reduceCount();
            LogUtils.debug(lockCount.getCount() + " " + Thread.currentThread()
                    .getName());
            // A null handler means the view was destroyed, so nothing is posted.
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityInactivation()) {
                        int count = lockCount.getCount();
                        progressText.setText(getString(R.string.study_download_multi_print) + "(" + (lockCount.getTotalCount() - count) + "/" + lockCount.getTotalCount() + ")");
                        // When every download has counted down, multi-print mode ends, the overlay
                        // hides and the print preview opens with the correction info and activity
                        // type 2.
                        if (count <= 0) {
                            showNormalMode();
                            progressView.setVisibility(View.GONE);
                            Intent intent = new Intent(getActivity(), PrintListPreviewActivity.class);
                            intent.putExtras(PrintListPreviewActivity.bundleForCorrection(correctionInfoModel));
                            intent.putExtra("LAST_ACTIVITY_TYPE", 2);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Back leaves the current mode before leaving the screen: edit mode covers both choose and
     * export mode and resets both UIs, multi-print returns to normal, and only plain mode finishes
     * the activity.
     */
    @Override
    protected void finishUI() {
        if (adapter.isEditMode()) {
            adapter.setEditMode(false);
            resetChooseState();
            adapter.notifyDataSetChanged();
            exportWord(true);
        } else if (adapter.isMultiPrintMode()) {
            showNormalMode();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * With no items at all the footer is hidden too, so the "no more data" text does not show
     * under an empty list.
     */
    @Override
    public void showNoMoreData() {
        loadingView.setVisibility(View.GONE);
        loadingText.setText(getViewString(R.string.has_no_more_data));
        if (adapter.getItemCount() <= 0) {
            footView.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a refresh event, drops the selected items locally instead of reloading, leaves choose
     * mode and shows the empty view when the last items were deleted.
     */
    @Override
    public void onDeleteSuccess() {
        EventBusHelper.getDefault().post(new StudyRefreshListEvent());
        showToast(getViewString(R.string.delete_success));
        closeClassPicker();
        adapter.removeSelectedItems();
        adapter.setEditMode(false);
        resetChooseState();
        if (adapter.getItemCount() < 1) {
            updateEmptyView(true);
        }
    }

    /**
     * Asks for confirmation only when something is selected; the presenter performs the delete,
     * and onDeleteSuccess updates the list afterward.
     */
    private void confirmDelete() {
        if (TextUtils.isEmpty(getSelectedIds())) {
            Toast.makeText(getActivity(), getViewString(R.string.has_no_choose_content), Toast.LENGTH_SHORT).show();
        } else {
            DialogUtils.showTitledMessageDialog(mContext, getResources().getString(R.string.if_delete_study_history), getViewString(R.string.no_delete), getViewString(R.string.delete), new DialogUtils.DialogListener() {
                @Override
                public void onYesBtnClick(Dialog dialog) {
                    mvpPresenter.deleteSelectedContents();
                }

                @Override
                public int getPositiveBtnColorResId(int style) {
                    return R.color.red_underline;
                }
            }, true);
        }
    }

    /**
     * The refresh event is posted at the start, whether or not the move goes ahead.
     */
    private void moveToClass() {
        EventBusHelper.getDefault()
                .post(new StudyRefreshListEvent());
        // getSelectedIds is called before checking selectedPositions because it is the call that fills
        // that field.
        String ids = getSelectedIds();
        if (TextUtils.isEmpty(ids) || TextUtils.isEmpty(selectedPositions)) {
            Toast.makeText(getActivity(), getViewString(R.string.has_no_choose_content_move), Toast.LENGTH_SHORT).show();
            return;
        }

        // Counts classes stored in the local LitePal database; without any there is nowhere to
        // move items, so the picker is not opened.
        int count = DataSupport.count(ClassModel.class);
        if (count <= 0) {
            ToastUtils.showMessage(getActivity(), getString(R.string.study_has_no_class));
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), StudyClassSettingActivity.class);
        // The picker returns the same ids and positions with the chosen class, handled under
        // request 1001.
        intent.putExtra("action", 2);//2 移动错题到班级
        intent.putExtra("ids", ids);
        intent.putExtra("pos", selectedPositions);
        startActivityForResult(intent, 1001);
    }

    /**
     * With isCancel true only the export UI is reset; otherwise the selected ids are sent to
     * create a Word book, and the UI is reset only after the server accepts the request.
     */
    private void exportWord(final boolean isCancel) {
        if (isCancel) {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
            isEditing = false;
            selectAllLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
            word2Text.setVisibility(View.GONE);
            filterImage.setVisibility(View.VISIBLE);
            chooseText.setVisibility(View.VISIBLE);
            convertImage.setVisibility(View.GONE);
            selectAllImage.setImageResource(R.drawable.mistakes_icon_select);
            selectAllLayout.setSelected(false);
            adapter.setEditMode(false);
            adapter.clearSelection();
            return;
        }
        final String ids = getSelectedIds();
        // Null or empty ids mean nothing is selected, so no request is sent.
        if (TextUtils.isEmpty(ids)) {
            showToast(getString(R.string.please_choose_study_wrong_books));
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        wordBookRequest.studyContentIds = ids;
        progressText.setText(getString(R.string.is_exporting_word));
        StudyApi.createWordBook(wordBookRequest, new JsonResponseSubscriber<WordBookCreateResultModel>() {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                // On failure the overlay hides but export mode stays, so the user can change the
                // selection and try again.
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(WordBookCreateResultModel wordResultModel) {
                // The handler is nulled in onDestroyView, so a null here means the views are gone
                // and none may be touched.
                if (handler == null) {
                    return;
                }
                progressText.setText(getViewString(R.string.is_download_word, 0) + "%");
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
                isEditing = false;
                selectAllLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                word2Text.setVisibility(View.GONE);
                filterImage.setVisibility(View.VISIBLE);
                chooseText.setVisibility(View.VISIBLE);
                convertImage.setVisibility(View.GONE);
                selectAllImage.setImageResource(R.drawable.mistakes_icon_select);
                selectAllLayout.setSelected(false);
                adapter.setEditMode(false);
                adapter.clearSelection();

                // The current time in milliseconds makes each downloaded file name distinct in the
                // cache directory.
                String docName = "Acme_" + System.currentTimeMillis() + ".docx";
                final File file = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.studyWordCacheSubdir, docName);
                String url = wordResultModel.getObjectKey();
                DownloadManager.getInstance().download(url, file.getPath(), new DownloadManager.DownloadCallback() {
                    @Override
                    public void onDownloadFailed() {
                        // When the view is gone the partly written file is marked for deletion at
                        // exit instead of being shared.
                        if (handler == null) {
                            file.deleteOnExit();
                            return;
                        }
                        showToast(getString(R.string.failed));
                        progressHide();
                    }

                    @Override
                    public void onDownloadSuccess(String filename) {
                        if (handler == null) {
                            file.deleteOnExit();
                            return;
                        }
                        progressView.setVisibility(View.GONE);
                        // Asks the package manager for activities that accept this document type
                        // as an ACTION_SEND, then keeps only the ones matching fixed package and
                        // activity name patterns.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                        List<ResolveInfo> resInfo = mContext.getPackageManager()
                                .queryIntentActivities(shareIntent, 0);
                        List<Intent> targetIntent = new ArrayList<>();
                        if (resInfo == null) {
                            return;
                        }
                        for (ResolveInfo info : resInfo) {
                            ActivityInfo activity = info.activityInfo;
                            LogUtils.debug("jdoe -->>>> " + activity.packageName + "----" + activity.name);
                            // Since && binds tighter than ||, a match is the first package with
                            // its activity pattern, or the second package with its activity
                            // pattern, or any activity of the third package.
                            if (activity.packageName.contains("com.tencent.mm") && activity.name.contains("ShareImgUI")
                                    || "com.tencent.mobileqq".equals(activity.packageName) && activity.name.contains("qfileJumpActivity") || activity.packageName.contains("com.tencent.tim")) {
                                Intent targeted = new Intent(Intent.ACTION_SEND);
                                targeted.setType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                                targeted.setComponent(new ComponentName(activity.packageName, activity.name));
                                targeted.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, "cn.lanlavo.international.provider", file));
                                targetIntent.add(targeted);
                            } else if (activity.packageName.contains("cn.wps.moffice")) { // WPS
                                Intent targeted = new Intent(Intent.ACTION_SEND);
                                targeted.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                targeted.setClassName("cn.wps.moffice_eng",
                                        "cn.wps.moffice.documentmanager.PreStartActivity2");
                                targeted.setData(FileProvider.getUriForFile(mContext, "cn.lanlavo.international.provider", file));
                                targeted.putExtra(Intent.EXTRA_STREAM,
                                        FileProvider.getUriForFile(mContext, "cn.lanlavo.international.provider", file));
                                targeted.setComponent(new ComponentName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2"));
                                targetIntent.add(targeted);
                            }
                        }
                        // With no matching app there is nothing to share with, so only a message
                        // is shown.
                        if (targetIntent.size() < 1) {
                            ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.can_not_find_share_app));
                            return;
                        }
                        // The first target becomes the chooser's main intent and the rest become
                        // initial intents, for example three matches give one main and two extra
                        // entries.
                        Intent chooserIntent = Intent.createChooser(targetIntent.remove(0), getString(R.string.share_mmj_study_word));
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntent.toArray(new Intent[0]));
                        // The file goes out as a FileProvider content URI, so the chooser is given
                        // read permission for it.
                        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(chooserIntent, 1008);
                    }

                    @Override
                    public void onDownloading(int progress) {
                        if (handler == null) {
                            file.deleteOnExit();
                            return;
                        }
                        progressText.setText(getViewString(R.string.is_download_word, progress) + "%");
                    }
                });
            }
        });
    }

    /**
     * Opens the tag screen in settings mode (action 1) with the current export options; the edited
     * copy comes back under request 1004.
     */
    private void openConvertSetting() {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 1);
        bundle.putSerializable(
                WordBookCreateRequest.class.getSimpleName(), wordBookRequest);
        startActivityForResult(StudyTagActivity.class, bundle, 1004);
    }

    /**
     * Cancelled results and results without data are ignored for every request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info("StudyHistory requestCode:" + requestCode);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Request 1001 (move): the chosen class's id and name are written into the items at the
        // returned positions, then choose mode ends.
        if (requestCode == 1001) {
            if (TextUtils.isEmpty(data.getStringExtra("ids"))) {
                return;
            }
            ClassModel bean = (ClassModel) data.getSerializableExtra(ClassModel.class.getSimpleName());
            if (bean == null) {
                return;
            }
            String poses = data.getStringExtra("pos");
            LogUtils.info("pos:" + poses);
            if (TextUtils.isEmpty(poses)) {
                return;
            }
            // Positions come back as a comma-separated list in the same order getSelectedIds wrote them.
            // They index the adapter's current list, so the list must not change while the class
            // picker is open.
            String[] posArray = poses.split(",");
            if (posArray.length < 1) {
                return;
            }
            for (String tempPos : posArray) {
                int pos = Integer.valueOf(tempPos);
                // Positions outside the current list are skipped.
                if (pos >= 0 && pos < adapter.getItemCount()) {
                    StudyContentModel dataBean = adapter.getItems()
                            .get(pos);
                    dataBean.setGroupId(bean.getGroupId());
                    dataBean.setGroupName(bean.getName());
                }
            }
            adapter.setEditMode(false);
            resetChooseState();
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        } else if (requestCode == 1002) {
            String tempPos = data.getStringExtra("pos");
            if (TextUtils.isEmpty(tempPos)) {
                return;
            }
            int pos = Integer.valueOf(tempPos);
            if (pos < 0 || pos > adapter.getItemCount()) {
                return;
            }
            ArrayList<StudyContentModel> dataBeans = adapter.getItems();
            if (dataBeans == null) {
                return;
            }
            StudyFragment.classesChanged = true;
            StudyContentModel dataBean = (StudyContentModel) data.getSerializableExtra(StudyContentModel.class.getSimpleName());
            if (dataBean == null) {
                dataBeans.remove(pos);
                // Removing the last item shows the empty view.
                if (dataBeans.size() < 1) {
                    updateEmptyView(true);
                }
            } else {
                dataBeans.set(pos, dataBean);
            }
            adapter.notifyDataSetChanged();
        } else if (requestCode == 1003) {
            searchFilter = (StudySearchFilterModel) data.getSerializableExtra(StudySearchFilterModel.class.getSimpleName());
            mvpPresenter.refresh();
        } else if (requestCode == 1004) {
            wordBookRequest = (WordBookCreateRequest) data.getSerializableExtra(WordBookCreateRequest.class.getSimpleName());
        }
    }

    /**
     * Stops any refresh spinner and folds the class picker so the screen comes back without
     * leftover UI.
     */
    @Override
    public void onStop() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        closeClassPicker();
        super.onStop();
    }

    /**
     * The static flag makes the refresh run once after each fresh inflation, for whichever
     * instance resumes first.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            mvpPresenter.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shuts down the executor from ThreadPools.getInstance() that the print downloads run on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ThreadPools.getInstance().shutdown();
    }

    @Override
    public void onDestroyView() {
        // 防止回收后刷新界面，造成空指针
        if (handler != null) {
            // Setting handler to null is the signal that the download, export and countdown
            // callbacks check before touching views.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // All pending requests of the Retrofit client are cancelled when the view goes away.
        RetrofitClient.getInstance()
                .cancelAll();// 销毁界面的数据请求
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // but not before the view is created
        if (mView != null && isVisibleToUser && !dataRequested) {
            loadInitialData();
            dataRequested = true;
        }
    }

    // 选择班级或选择全部
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSelectTitle(ClassModel classMode) {
        // A class with a group id of 0 or more is stored and its selected flag decides between
        // that class and all classes; a negative id only sets allClassFlag; every non-null event
        // then reloads the list.
        if (classMode == null) {
            return;
        }
        if (classMode.getGroupId() >= 0) {
            selectedClass = classMode;
            if (classMode.isSelected()) { // 选择班级
                this.classModel = classMode;
                selectAllText.setText(classMode.getName()); // 分类
            } else { // 选择整个列表
                this.classModel = null;
                selectAllText.setText(R.string.all);
            }
        } else { // 选择全部
            allClassFlag = classMode.isSelected();
        }
        mvpPresenter.refresh();
    }

}

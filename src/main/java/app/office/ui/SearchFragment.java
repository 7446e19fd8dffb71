/*
 * Runs a keyword file search on a background thread and shows the matches in a list that updates
 * as results arrive. search marks the previous callback inactive so that its isBreak turns true,
 * clears the adapter, and starts a thread that hands a new callback to OfficeFileLoader. That
 * callback drops Excel and PowerPoint files, collects the rest, and posts sorted copies through
 * the handler every 20 kept files and once at the end. A keyword given before setListener builds
 * the adapter is stored and searched when setListener runs.
 */
package app.office.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.office.activity.OfficePrintActivity;
import cn.lanlavo.international.modules.office.activity.OfficeSearchActivity;
import cn.lanlavo.international.modules.office.adapter.OfficeSearchAdapter;
import cn.lanlavo.international.modules.office.m.OfficeHistoryModel;
import cn.lanlavo.international.modules.office.model.OfficeModel;
import cn.lanlavo.international.modules.office.util.DocumentConverter;
import cn.lanlavo.international.modules.office.util.OfficeFileLoader;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.lanlavo.international.utils.GridSpacingItemDecoration;

import app.util.DensityUtils;

import mvp.base.BasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchFragment extends MvpFragment implements WeakReferenceHandler.MessageCallback<SearchFragment> {
    private OfficeSearchAdapter adapter;
    private LinearLayout emptyView;
    protected WeakReferenceHandler<SearchFragment> handler;
    /**
     * Holds the latest keyword; it is recorded even when no adapter exists yet, so setListener can
     * search it later.
     */
    private String keyword;
    private RecyclerView recyclerView;
    private SearchCallback searchCallback;

    /**
     * setActive(false) makes this callback's isBreak return true, which lets a newer search stop
     * an older loader.
     */
    abstract static class SearchCallback implements OfficeFileLoader.FileLoadListener {
        private boolean active = true;

        public boolean getActive() {
            return this.active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    /**
     * With no adapter the empty view is shown.
     */
    private void updateEmptyView() {
        if (this.adapter == null) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(this.adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The guard keeps a repeated call from adding a second decoration or replacing the adapter.
     */
    private void setupRecyclerView() {
        if (this.adapter != null) {
            return;
        }
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext, LinearLayoutManager.VERTICAL, false));
        this.adapter = new OfficeSearchAdapter(null);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, DensityUtils.dpToPx(this.mContext, 12.0f), true));
    }

    /**
     * Locking on the activity class lets only one load run at a time, so a new search's thread
     * waits until any running load returns.
     */
    private void loadSearchResults(String keyword) {
        synchronized (OfficeSearchActivity.class) {
            OfficeFileLoader.loadFilteredFiles(this.searchCallback, keyword, 6);
        }
    }

    /**
     * The keyword is saved to history only when it is non-empty; the print screen then opens with
     * request code 10001.
     */
    private void handleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        OfficeModel item = this.adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(this.keyword)) {
            OfficeHistoryModel officeHistoryModel = new OfficeHistoryModel();
            officeHistoryModel.setName(this.keyword);
            officeHistoryModel.doSaveOrUpdate();
        }
        startActivityForResult(OfficePrintActivity.class, OfficePrintActivity.createArguments(item), 10001);
    }

    public static SearchFragment newInstance() {
        Bundle bundle = new Bundle();
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    @Override
    public void handleMessage(SearchFragment searchFragment, Message message) {
    }

    /**
     * The keyword is stored before the adapter check, so a call made too early is replayed later
     * by setListener.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        if (this.adapter == null) {
            return;
        }
        // stop the previous search before starting a new one
        SearchCallback searchCallback = this.searchCallback;
        if (searchCallback != null) {
            searchCallback.setActive(false);
        }
        // Each search has its own results list, filled only by its loader thread, so an older
        // search cannot add to the new one.
        final ArrayList results = new ArrayList();
        this.adapter.setKeyword(keyword);
        this.adapter.setNewData(new ArrayList<OfficeModel>());
        this.searchCallback = new SearchCallback() {
            // The adapter is given a copy of the list the loader thread keeps adding to.
            private void setPartialData(List<OfficeModel> list) {
                SearchFragment.this.adapter.setNewData(list);
            }

            // Only the final delivery updates the empty view, so the empty view changes only when
            // the search finishes.
            private void setFinalData(List<OfficeModel> list) {
                SearchFragment.this.adapter.setNewData(list);
                SearchFragment.this.updateEmptyView();
            }

            @Override
            public boolean isBreak() {
                // Loading also stops once the activity is finishing or destroyed.
                return !getActive() || SearchFragment.this.mActivity.isFinishing() || SearchFragment.this.mActivity.isDestroyed();
            }

            @Override
            public void onFileLoad(OfficeModel officeModel) {
                if (DocumentConverter.isExcelFile(officeModel.getName())) {
                    return;
                }
                if (DocumentConverter.isPowerPointFile(officeModel.getName())) {
                    return;
                }
                // Only kept files are counted. With 45 kept files, partial updates post at 20 and
                // 40, and onFileLoadFinish posts all 45.
                results.add(officeModel);
                // publish intermediate results every 20 files
                if (results.size() % 20 == 0) {
                    Collections.sort(results);
                    // The copy decouples the adapter from the list that the loader thread keeps
                    // appending to.
                    final List<OfficeModel> snapshot = new ArrayList<OfficeModel>(results);
                    SearchFragment.this.handler.post(() -> setPartialData(snapshot));
                }
            }

            @Override
            public void onFileLoadFinish() {
                Collections.sort(results);
                final List<OfficeModel> snapshot = new ArrayList<OfficeModel>(results);
                SearchFragment.this.handler.post(() -> setFinalData(snapshot));
            }
        };
        // The loader runs off the calling thread; results come back only through the handler
        // posts.
        new Thread(() -> loadSearchResults(keyword)).start();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_recycler_view);
        this.emptyView = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    protected int initLayout() {
        return R.layout.office_fragment_search_list;
    }

    @Override
    protected void initView() {
        this.handler = new WeakReferenceHandler<>(this, this);
    }

    @Override
    protected void setListener() {
        setupRecyclerView();
        // Searches with whatever keyword was stored earlier, which may be null if search was never
        // called.
        this.adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> handleItemClick(baseQuickAdapter, view, position));
        search(this.keyword);
    }
}

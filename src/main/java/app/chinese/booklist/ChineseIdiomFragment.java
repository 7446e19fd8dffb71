/*
 * Shows a paged list of idiom entries in a RecyclerView with a loading footer, wired to an
 * IdiomListPresenter that reads paging values back through the IdiomListView getters. Each page
 * request goes through presenter.onStop(): once at setup, again on each scroll-triggered loadMore,
 * and after reload resets page, size and total. The replaceData flag, set just before those calls,
 * tells showList whether a delivery to a non-empty adapter replaces or appends rows. Tapping an
 * item opens BookDetailActivity with its result, and tapping its pinyin field hands that result to
 * playPinyin. A weakly referencing Handler forwards messages to processMessage.
 */
package app.chinese.booklist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback5.LoadMoreScrollListener;
import app.config3.AppConstants;
import app.contract2.OnStateChangeListener;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.learnword.chinese.adapter.ChineseIdiomListAdapter;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseIdiomModel;
import cn.lanlavo.international.modules.learnword.chinese.v.BookDetailActivity;
import learnword.chinese.presenter.IdiomListPresenter;
import mvp.base.BasePresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChineseIdiomFragment extends MvpFragment implements IdiomListView {

    private RecyclerView recyclerView;
    private OnStateChangeListener presenter;
    /**
     * Paging values set by reload and read back by the presenter through getPage, getPageSize and
     * getTotal; all start at 0.
     */
    private int page, total, pageSize;
    private View footerView;
    private TextView footerText;
    private View footerProgress;
    /**
     * True only for a batch requested by reload; loadMore sets it false so incoming rows are
     * appended.
     */
    private boolean replaceData = false;

    private ChineseIdiomListAdapter adapter;

    private IdiomHandler handler;

    private void cleanup() {

    }

    private void playPinyin(String s) {
    }

    private void processMessage(Message msg) {

    }

    @Override
    public void setLoadingState(boolean loading) {
        if (loading) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText(getString(R.string.loading));
        } else {
            footerProgress.setVisibility(View.GONE);
            footerText.setText(getString(R.string.has_no_more_data));
        }
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public int getPage() {
        return page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        // The presenter is kept in its own field rather than returned from createPresenter, which
        // yields null.
        presenter = new IdiomListPresenter(this);
        RecyclerView recycler = findViewById(R.id.recyclerView);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts without data; rows arrive only through showList.
        adapter = new ChineseIdiomListAdapter(null);
        recycler.setAdapter(adapter);
        // Inflated against the RecyclerView without attaching so the footer gets that parent's
        // layout params, then handed to the adapter as its footer.
        footerView = getLayoutInflater().inflate(R.layout.foot_add_more, recycler, false);
        footerProgress = footerView.findViewById(R.id.pbLoading);
        footerText = footerView.findViewById(R.id.tvLoading);
        adapter.addFooterView(footerView);

        // Makes the first request; showList then sees an empty adapter and installs the data
        // whatever replaceData holds.
        presenter.onStop();

        recycler.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void loadMore() {
                // Cleared before asking for the next page so the batch is appended after existing
                // rows.
                replaceData = false;
                presenter.onStop();
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.tvPinyin) {
                    // The position from the adapter click callback indexes getData directly.
                    ChineseIdiomModel item = (ChineseIdiomModel) ChineseIdiomFragment.this.adapter
                            .getData().get(position);
                    ChineseIdiomFragment.this.playPinyin(item.getResult());
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                ChineseIdiomModel item = (ChineseIdiomModel) ChineseIdiomFragment.this.adapter
                        .getData().get(position);
                // The item's result is stored under the simple name of String, and the source key
                // records this fragment's class name for the opened activity.
                bundle.putInt("action", 1);
                bundle.putSerializable(String.class.getSimpleName(), item.getResult());
                bundle.putString(AppConstants.sourceKey, ChineseIdiomFragment.class.getSimpleName());
                startActivity(BookDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_chinese_idiom_list;
    }

    @Override
    protected void initView() {
        handler = new IdiomHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanup();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void setListener() {

    }

    /**
     * Stores new paging values, calls presenter.onStart(), then raises replaceData before
     * presenter.onStop() so the following delivery replaces the current rows instead of appending.
     */
    public void reload(int page, int pageSize, int total) {
        setPage(page);
        setPageSize(pageSize);
        setTotal(total);
        presenter.onStart();
        replaceData = true;
        presenter.onStop();
    }

    public static ChineseIdiomFragment newInstance() {

        Bundle args = new Bundle();

        ChineseIdiomFragment fragment = new ChineseIdiomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showList(ArrayList<ChineseIdiomModel> list) {
        if (adapter.getData().size() < 1) {
            adapter.setNewData(list);
            View emptyView = getLayoutInflater().inflate(R.layout.list_empty_view, recyclerView, false);
            ImageView iv = emptyView.findViewById(R.id.ivEmpty);
            iv.setImageResource(R.drawable.black_words);
            TextView tv = emptyView.findViewById(R.id.tvEmpty);
            tv.setText(getString(R.string.empty_data_note));
            adapter.setEmptyView(emptyView);
        } else {
            if (replaceData) {
                adapter.setNewData(list);
            } else {
                adapter.addData(list);
            }
        }
    }

    /**
     * Holds the fragment weakly so a queued message does not keep a destroyed fragment reachable;
     * messages arriving after it is collected are dropped.
     */
    private static class IdiomHandler extends Handler {
        WeakReference<ChineseIdiomFragment> reference;

        public IdiomHandler(ChineseIdiomFragment fragment) {
            reference = new WeakReference<ChineseIdiomFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChineseIdiomFragment fragment = reference.get();
            if (fragment != null) {
                fragment.processMessage(msg);
            }
        }
    }
}

/*
 * Shows a paged list of poems with a loading footer and an inline empty-state block, backed by a
 * PoetryListPresenter that reads paging through the PoetryListView getters. Each page request goes
 * through presenter.onError(): once at setup and again on every scroll-triggered loadMore. reload
 * stores new paging values, empties the adapter and calls onLoaded() then onError(), so the next
 * batch fills a blank list. showList fills or appends, then swaps between the empty block and the
 * footer. Tapping a row opens BookPoetryDetailActivity with the whole model.
 */
package app.chinese.booklist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback5.LoadMoreScrollListener;
import app.contract2.OnDataLoadListener;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.learnword.chinese.adapter.ChinesePoetryListAdapter;
import cn.lanlavo.international.modules.learnword.chinese.m.ChinesePoetryModel;
import cn.lanlavo.international.modules.learnword.chinese.v.BookPoetryDetailActivity;
import learnword.chinese.presenter.PoetryListPresenter;
import mvp.base.BasePresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class ChinesePoetryFragment extends MvpFragment implements PoetryListView {

    private int page;
    private int total;
    private int pageSize;
    private OnDataLoadListener presenter;
    private View footerProgress;
    private TextView footerText;
    private View footerView;
    private ChinesePoetryListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Included empty-state layout; kept invisible until showList decides whether any rows exist.
     */
    private View emptyContainer;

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

    /**
     * Clearing the adapter first makes showList take its first-batch branch for the results that
     * follow.
     */
    public void reload(int page, int pageSize, int total) {
        setPaging(page, pageSize, total);
        adapter.setNewData(null);
        presenter.onLoaded();
        presenter.onError();
    }

    public void setPaging(int page, int pageSize, int total) {
        this.page = page;
        this.pageSize = pageSize;
        this.total = total;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        presenter = new PoetryListPresenter(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ChinesePoetryListAdapter(null);
        recyclerView.setAdapter(adapter);

        // Inflated with the RecyclerView as layout parent but not attached; the adapter then owns
        // it as its footer.
        footerView = getLayoutInflater().inflate(R.layout.foot_add_more, recyclerView, false);
        footerProgress = footerView.findViewById(R.id.pbLoading);
        footerText = footerView.findViewById(R.id.tvLoading);
        adapter.addFooterView(footerView);

        // Requests the first page; the same call serves each loadMore.
        presenter.onError();

        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void loadMore() {
                presenter.onError();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // getItem resolves the data row at the clicked position; the model itself goes
                // into the bundle, keyed by its class's simple name.
                ChinesePoetryModel model = ChinesePoetryFragment.this.adapter.getItem(position);
                bundle.putSerializable(ChinesePoetryModel.class.getSimpleName(), model);
                startActivity(BookPoetryDetailActivity.class, bundle);
            }
        });
        emptyContainer = findViewById(R.id.includeEmpty);
        // INVISIBLE rather than GONE keeps its space in the layout until the first result sets its
        // state.
        emptyContainer.setVisibility(View.INVISIBLE);
        ImageView iv = emptyContainer.findViewById(R.id.ivEmpty);
        iv.setImageResource(R.drawable.black_words);
        TextView tv = emptyContainer.findViewById(R.id.tvEmpty);
        tv.setText(getString(R.string.empty_data_note));
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_chinese_poetry_list;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    public static ChinesePoetryFragment newInstance() {

        Bundle args = new Bundle();

        ChinesePoetryFragment fragment = new ChinesePoetryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void progressShow() {

    }

    @Override
    public void progressHide() {
        // Hides the layout's own progressBar; progressShow leaves it unchanged.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void showList(ArrayList<ChinesePoetryModel> list) {
        if (adapter.getData().size() < 1) {
            adapter.setNewData(list);
        } else {
            adapter.addData(list);
        }

        if (adapter.getItemCount() < 2) {
            emptyContainer.setVisibility(View.VISIBLE);
            adapter.getFooterLayout().setVisibility(View.GONE);
        } else {
            emptyContainer.setVisibility(View.GONE);
            adapter.getFooterLayout().setVisibility(View.VISIBLE);
        }
    }
}

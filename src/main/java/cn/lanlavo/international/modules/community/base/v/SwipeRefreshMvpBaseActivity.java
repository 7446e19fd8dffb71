/*
 * Base screen for a pull-to-refresh list with paging, using a SwipeRefreshLayout over a vertical
 * RecyclerView. A subclass supplies the request, the adapter and a reset of the request's paging
 * state. That one request object is reused for every load. Before each presenter.loadData call,
 * the refresh type is set to down-pull for a refresh or up-pull for load-more. The presenter
 * reports back through the ItemListView methods this class implements. initData must build the
 * request before setDataToView, because setDataToView may load straight away without a null check.
 */
package cn.lanlavo.international.modules.community.base.v;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.PullToRefreshBaseRequest;
import cn.lanlavo.international.widget.LoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import presenter2.PullToRefreshPresenter;

import ui.list.ItemListView;

public abstract class SwipeRefreshMvpBaseActivity<GRequest extends PullToRefreshBaseRequest, GModel, GView extends ItemListView<GModel>,
GPresent extends PullToRefreshPresenter<GView, GRequest>, K extends BaseViewHolder, GAdapter extends BaseQuickAdapter<GModel, K>>
        extends MvpActivity<GPresent> implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, ItemListView<GModel> {

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    /**
     * Created once in initData and mutated for every page; it is never replaced.
     */
    protected GRequest request;
    protected GAdapter adapter;
    /**
     * When true, setDataToView fires the first load itself; a subclass sets it to false to start
     * loading later on its own.
     */
    protected boolean autoLoadData = true;

    @Override
    protected int initLayout() {
        return R.layout.activity_swipe_refresh;
    }

    @Override
    protected void findViewById() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_content_activity_swipe_refresh);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_swipe_refresh);
    }

    private View getFooterView() {
        return null;
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        request = createRequest();
    }

    /**
     * Reuses the same request with only the refresh type changed; advancing the page is left to
     * the presenter or the request.
     */
    @Override
    public void onLoadMoreRequested() {
        if (request != null) {
            request.setRefreshType(PullToRefreshBaseRequest.TYPE_UP_PULL);
            mvpPresenter.loadData(request);
        }
    }

    /**
     * Clears both the refresh spinner and the load-more footer so neither is left spinning if a
     * response never arrives. This needs adapter to be non-null, which holds only after
     * setDataToView has run.
     */
    @Override
    public void onStop() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter.isLoading()) {
            adapter.loadMoreComplete();
        }
        super.onStop();
    }

    /**
     * The adapter is created and given its load-more listener and view before it is attached. An
     * up-pull load can therefore only start once wiring is complete. The item animator is removed
     * so whole-list refreshes do not animate.
     */
    @Override
    protected void setDataToView() {
        refreshLayout.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(mContext, R.color.pink));
        LinearLayoutManager lm = new LinearLayoutManager(mContext);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        adapter = createAdapter();
        addFooterIfAny();
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setLoadMoreView(new LoadMoreView());
        recyclerView.setAdapter(adapter);
        if (autoLoadData) {
            mvpPresenter.loadData(request);
        }
    }

    private void addFooterIfAny() {
        View footerView = getFooterView();
        if (footerView != null) {
            adapter.addFooterView(footerView);
        }
    }

    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * A refresh runs only when no load-more is in flight. Load-more is turned off first so an
     * up-pull cannot start while page one is reloading. resetRequestState is called after the type
     * is set, so a subclass sees the down-pull type when it resets paging.
     */
    @Override
    public void onRefresh() {
        if (request != null && !adapter.isLoading()) {
            adapter.setEnableLoadMore(false);
            request.setRefreshType(PullToRefreshBaseRequest.TYPE_DOWN_PULL);
            resetRequestState();
            mvpPresenter.loadData(request);
        } else {
            // No request, or a page load is still running: the spinner is stopped at once, nothing
            // is sent and load-more is left as it was.
            refreshLayout.setRefreshing(false);
        }
    }

    protected abstract GRequest createRequest();

    protected abstract GAdapter createAdapter();

    /**
     * Called on each pull-down refresh just before the load; it should return the request's paging
     * to the first page.
     */
    protected abstract void resetRequestState();
}

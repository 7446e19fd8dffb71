/*
 * Shows a vertical list of subscriptions from a presenter, in one of two modes. Browse mode is
 * used when there is no keyword and categoryId is -1: it shows a horizontal row of category
 * labels, an app bar and pull-to-refresh. Filtered mode hides the app bar and turns off swipe
 * refresh. requestSubscriptions builds the shared request that load-more, refresh and the update
 * event later reuse. The presenter answers through the ContentListView callbacks, and EventBus
 * events patch single rows or reload the list. findViewById reads keyword, categoryId and the
 * lists that initView sets, so initView must run first.
 */
package app.community.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback.LoadMoreCallback;
import app.subscription.SubscriptionListPresenter;
import app.subscription.view.ContentListView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.RefreshSubscriptionEvent;
import cn.lanlavo.international.eventbus.UpdateSubscriptionListEvent;
import cn.lanlavo.international.modules.base.LazyLoadMvpFragment;
import cn.lanlavo.international.modules.community.material.v.CommunityAuthorActivity;
import cn.lanlavo.international.modules.community.material.v.MaterialSearchActivity;
import cn.lanlavo.international.modules.community.subscription.adapter.CommunitySubscriptionAdapter;
import cn.lanlavo.international.modules.community.subscription.adapter.SubsCategoryAdapter;
import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCategoryModel;
import cn.lanlavo.international.modules.community.subscription.m.request.GetSubscriptionsRequest;
import cn.lanlavo.international.modules.community.subscription.v.SubscriptionContentListActivity;
import cn.lanlavo.international.modules.community.subscription.v.SubscriptionDetailActivity;
import cn.lanlavo.international.modules.community.subscription.v.SubscriptionSearchActivity;
import cn.lanlavo.international.widget.banner.Banner;
import cn.lanlavo.international.widget.LoadMoreView;
import cn.lanlavo.international.widget.TagSpacingDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config3.AppConstants;
import app.session.UserManager;
import toast.ToastUtils;
import app.util.DensityUtils;

public class SubscriptionFragment extends LazyLoadMvpFragment<SubscriptionListPresenter> implements ContentListView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    /**
     * Set by the app bar offset listener; onClick uses it to pick a shared-element transition over
     * a plain activity start.
     */
    private boolean isAppBarCollapsed;
    private String keyword;
    /**
     * -1 means no category filter; together with an empty keyword it selects browse mode.
     */
    private int categoryId = -1;

    private RecyclerView labelRecycler;
    private RecyclerView subscriptionGrid;

    private SwipeRefreshLayout swipeRefresh;

    private CommunitySubscriptionAdapter subscriptionAdapter;
    private SubsCategoryAdapter categoryAdapter;
    private AppBarLayout appBarLayout;

    private LoadMoreCallback loadMoreListener;

    /**
     * Backing list given to the subscription adapter in findViewById; created once in initView.
     */
    private List<CommunitySubscriptionModel> subscriptions;
    /**
     * Backing list of the category adapter; showRefreshedItems appends to it.
     */
    private List<SubscriptionCategoryModel> categories;
    private List bannerImages;

    private Banner banner;
    private View emptySearchFrame;

    /**
     * Null until requestSubscriptions runs, which is why onLoadMoreRequested and onRefresh check
     * it before reuse.
     */
    private GetSubscriptionsRequest request;


    /**
     * 搜索
     */
    private void startSearchActivity(int categoryId) {
        // Called from a category label click, passing that category's id as the extra.
        Intent intent = new Intent(mContext, SubscriptionSearchActivity.class);
        intent.putExtra(AppConstants.IntentKeys.categoryIdKey, categoryId);
        startActivity(intent);
    }


    /**
     * 网络请求
     */
    private void requestSubscriptions() {
        // Categories are only fetched in browse mode, the only mode in which findViewById builds
        // the label row.
        if (TextUtils.isEmpty(keyword) && categoryId == -1) {
            presenter.loadCategories();
        }

        // A fresh request on each call; keyword and category are only set when present, so unset
        // filters keep the request's defaults.
        request = new GetSubscriptionsRequest();
        request.setIsAll(1);
        // The user id comes from the current login result, so this expects a logged-in session.
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        if (!TextUtils.isEmpty(keyword)) {
            request.setKeyWord(keyword);
        }
        if (categoryId != -1) {
            request.setCategoryId(categoryId);
        }
        presenter.loadSubscriptions(request);
    }


    /**
     * Pass a null or empty keyword and -1 for browse mode; initView reads both values back from
     * the arguments.
     */
    public static SubscriptionFragment newInstance(String keyword, int categoryId) {
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.IntentKeys.keyWordKey, keyword);
        bundle.putInt(AppConstants.IntentKeys.categoryIdKey, categoryId);
        SubscriptionFragment fg = new SubscriptionFragment();
        fg.setArguments(bundle);
        return fg;
    }


    private void openAuthor(long authorId) {
        Bundle bundle = new Bundle();
        bundle.putLong(AppConstants.IntentKeys.authorIdKey, authorId);
        startActivity(CommunityAuthorActivity.class, bundle);
    }


    private void openContentList(BaseQuickAdapter adapter, int position) {
        CommunitySubscriptionModel model = (CommunitySubscriptionModel) adapter.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.IntentKeys.subscriptionNameKey, model.getNickName());
        bundle.putLong(AppConstants.IntentKeys.subscriptionIdKey, model.getSubscriptionId());
        bundle.putLong(AppConstants.IntentKeys.authorIdKey, model.getUserId());
        startActivity(SubscriptionContentListActivity.class, bundle);
    }

    private void openDetail(BaseQuickAdapter adapter, int position) {
        CommunitySubscriptionModel model = (CommunitySubscriptionModel) adapter.getData().get(position);
        Bundle bundle = new Bundle();
        // The int position autoboxes to Integer, which is what lets putSerializable store it.
        bundle.putSerializable(AppConstants.IntentKeys.subscriptionModelKey, model);
        bundle.putSerializable(AppConstants.IntentKeys.subscriptionPositionKey, position);
        startActivity(SubscriptionDetailActivity.class, bundle);
    }

    @Override
    protected void lazyLoadData() {
        // First load, run through the lazy-load base class rather than at view creation.
        requestSubscriptions();
    }

    @Override
    public void showItemCount(int position) {
        // Flips the subscribed state of the row at this data position. notifyItemChanged adds the
        // header count because adapter positions include header rows: with one header, data row 3
        // is adapter row 4.
        CommunitySubscriptionModel model = subscriptionAdapter.getData().get(position);
        model.setState(!model.getState());
        subscriptionAdapter.notifyItemChanged(position + subscriptionAdapter.getHeaderLayoutCount());
    }

    @Override
    public void hideProgress() {
        swipeRefresh.setRefreshing(true);
    }

    @Override
    protected SubscriptionListPresenter createPresenter() {
        return new SubscriptionListPresenter(this);
    }


    @Override
    public void showProgress() {
        subscriptionAdapter.loadMoreFail();
        if (loadMoreListener != null) {
            loadMoreListener.hideLoading();
        }
    }

    @Override
    public void showRefreshError(String message) {
        // Stops the spinner and re-enables load-more, which onRefresh turned off, before showing
        // the message.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        subscriptionAdapter.setEnableLoadMore(true);
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    protected void findViewById() {
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        emptySearchFrame = (View) findViewById(R.id.llSearchFrame);
        labelRecycler = (RecyclerView) findViewById(R.id.rcy_label);
        banner = (Banner) findViewById(R.id.subscription_banner);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_subscription);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.pink));
        // Browse mode: wires the horizontal category labels.
        if (TextUtils.isEmpty(keyword) && categoryId == -1) {
            TextView searchText = (TextView) findViewById(R.id.etSearch);
            searchText.setText(R.string.search_subscription);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            labelRecycler.setLayoutManager(layoutManager);
            // 10 dp of spacing is converted to pixels for the current screen density.
            TagSpacingDecoration decoration = new TagSpacingDecoration(DensityUtils.dp2px(mContext, 10.0F));
            labelRecycler.addItemDecoration(decoration);
            // The adapter wraps the categories list itself, so showRefreshedItems only needs
            // addAll plus a notify.
            categoryAdapter = new SubsCategoryAdapter(R.layout.item_label, categories);
            labelRecycler.setAdapter(categoryAdapter);
            banner.setVisibility(View.GONE);
        } else {
            // Filtered mode: no app bar and no pull-to-refresh, so only the list and load-more
            // remain.
            findViewById(R.id.app_bar).setVisibility(View.GONE);
            swipeRefresh.setEnabled(false);
        }
        // The grid and its adapter are built only on the first call, so the adapter and its loaded
        // rows are kept afterwards.
        if (subscriptionGrid == null) {
            subscriptionGrid = (RecyclerView) findViewById(R.id.grid_subscription);
            subscriptionGrid.setLayoutManager(new LinearLayoutManager(mContext));
            subscriptionAdapter = new CommunitySubscriptionAdapter(subscriptions);
            // Attaching to the grid makes scrolling to the end call onLoadMoreRequested.
            subscriptionAdapter.setOnLoadMoreListener(this, subscriptionGrid);
            subscriptionAdapter.setLoadMoreView(new LoadMoreView());
            subscriptionGrid.setAdapter(subscriptionAdapter);
        }
    }

    @Override
    protected void finishUI() {

    }


    @Override
    public void showItems(List list) {
        // Fewer than 15 rows marks the last page: 9 rows ends load-more, 15 rows keeps it open.
        // loadMoreEnd(true) in browse mode hides the end footer; filtered mode passes false so it
        // stays visible.
        if (list.size() < 15) {
            if (TextUtils.isEmpty(keyword) && categoryId == -1) {
                subscriptionAdapter.loadMoreEnd(true);
            } else {
                //隐藏加载中布局、附加数据加载完毕标志
                subscriptionAdapter.loadMoreEnd(false);
            }
        } else {
            //隐藏加载中布局
            subscriptionAdapter.loadMoreComplete();
        }
        //隐藏加载中布局
        if (loadMoreListener != null) {
            loadMoreListener.hideLoading();
        }
        //添加数据并刷新
        subscriptionAdapter.addData(list);
        subscriptionAdapter.notifyDataSetChanged();
    }


    @Override
    public void showMoreItems(List list) {
        // Stops the pull-to-refresh spinner and re-enables load-more after a refresh or first
        // load.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        subscriptionAdapter.setEnableLoadMore(true);
        // The first page replaces the rows already loaded, rather than being appended as showItems
        // does.
        subscriptionAdapter.replaceData(list);
        subscriptionAdapter.notifyDataSetChanged();
        // The empty-result layout is only set in filtered mode when nothing matched; browse mode
        // with zero rows shows no empty view.
        if ((!TextUtils.isEmpty(keyword) || categoryId != -1) && list.isEmpty()) {
            subscriptionAdapter.setEmptyView(R.layout.view_empty_material_search_result);
        }

    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_subscription_new;
    }

    @Override
    protected void initView() {
        // Without arguments, keyword stays null and categoryId stays -1, so the fragment runs in
        // browse mode.
        if (getArguments() != null) {
            keyword = getArguments().getString(AppConstants.IntentKeys.keyWordKey);
            categoryId = getArguments().getInt(AppConstants.IntentKeys.categoryIdKey, -1);
        }
        // The lists are created only once, so repeated initView calls keep the same lists the
        // adapters already hold.
        if (subscriptions == null) {
            subscriptions = new ArrayList<>();
        }
        if (categories == null) {
            categories = new ArrayList<>();
        }
        if (bannerImages == null) {
            bannerImages = new ArrayList();
            bannerImages.add("https://img.zcool.cn/community/01b72057a7e0790000018c1bf4fce0.png");
            bannerImages.add("https://img.zcool.cn/community/01fca557a7f5f90000012e7e9feea8.jpg");
            bannerImages.add("https://img.zcool.cn/community/01996b57a7f6020000018c1bedef97.jpg");
            bannerImages.add("https://img.zcool.cn/community/01700557a7f42f0000018c1bd6eb23.jpg");

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearchFrame:
                Bundle bundle = new Bundle();
                // Tells the search screen which screen opened it.
                bundle.putString(AppConstants.sourceKey, SubscriptionFragment.class.getSimpleName());
                if (isAppBarCollapsed) {
                    // The clicked search frame is used as the shared element under the transition
                    // name "tr_search".
                    transitionToActivity(MaterialSearchActivity.class, bundle, v, "tr_search");
                } else {
                    startActivity(MaterialSearchActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Shows the loading state on the callback, if one is set, before the next page is asked
        // for.
        if (loadMoreListener != null) {
            loadMoreListener.showLoading();
        }

        //发送请求刷新Item
        if (request != null) {
            // Refresh type 1 marks this as a next-page load; the page index is left as it is here.
            request.setRefreshType(1);
            presenter.loadSubscriptions(request);
        }
    }

    @Override
    public void onStop() {
        // Stops any running spinner or pending load-more footer so neither stays in a loading
        // state while the fragment is stopped.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (subscriptionAdapter.isLoading()) {
            subscriptionAdapter.loadMoreComplete();
        }
        super.onStop();
    }

    @Override
    public void showRefreshedItems(List list) {
        // Category rows are appended, not replaced. categoryAdapter exists only in browse mode,
        // the same mode in which requestSubscriptions asks for categories.
        categories.addAll(list);
        categoryAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshSubscriptionEvent event) {
        int position = event.subscriptionPos;
        // Ignores positions outside the current rows, such as after the list was cleared or
        // shortened.
        if (position >= 0 && position <= subscriptionAdapter.getData().size() - 1) {
            CommunitySubscriptionModel model = subscriptionAdapter.getData().get(event.subscriptionPos);
            // The content id must also match, so an event for a row that has since moved is
            // dropped.
            if (model.getContentId() == event.itemId) {
                // refreshType selects the field: 0 like count, 1 comment count, 2 print count, 3
                // liked flag, 4 subscribed state. For the counters, yesOrNot picks add or
                // subtract: a like count of 5 with addNum 1 and yesOrNot false becomes 4.
                switch (event.refreshType) {
                    case 0:
                        if (event.yesOrNot) {
                            model.setLikeCount(model.getLikeCount() + event.addNum);
                        } else {
                            model.setLikeCount(model.getLikeCount() - event.addNum);
                        }
                        break;
                    case 1:
                        if (event.yesOrNot) {
                            model.setCommentCount(model.getCommentCount() + event.addNum);
                        } else {
                            model.setCommentCount(model.getCommentCount() - event.addNum);
                        }
                        break;
                    case 2:
                        if (event.yesOrNot) {
                            model.setPrintCount(model.getPrintCount() + event.addNum);
                        } else {
                            model.setPrintCount(model.getPrintCount() - event.addNum);
                        }
                        break;
                    case 3:
                        model.setLike(event.yesOrNot);
                        break;
                    case 4:
                        model.setState(event.yesOrNot);
                        break;
                    default:
                        break;
                }
                subscriptionAdapter.notifyItemChanged(event.subscriptionPos);
            }
        }
    }

    @Override
    protected void setListener() {
        subscriptionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CommunitySubscriptionModel model = (CommunitySubscriptionModel) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_community_subscribe:
                        if (presenter != null) {
                            // Asks the presenter to set the opposite of the row's current
                            // subscribed state, passing the row position along.
                            presenter.updateSubscribeState(model.getSubscriptionId(), !model.getState(), position);
                        }
                        break;
                    case R.id.tv_author:
                        openAuthor(model.getUserId());
                        break;
                    case R.id.iv_community_header:
                        openContentList(adapter, position);
                        break;
                    case R.id.card_view:
                        openDetail(adapter, position);
                        break;
                    default:
                        break;
                }
            }
        });
        // categoryAdapter is null in filtered mode, so there is no label click to wire there.
        if (categoryAdapter != null) {
            categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SubscriptionCategoryModel model = categoryAdapter.getData().get(position);
                    startSearchActivity(model.getCategoryId());
                }
            });
        }
        emptySearchFrame.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                int height = banner.getHeight();
                // The bar counts as collapsed once the scroll offset reaches the banner height:
                // with a 300 px banner, offset -120 is expanded and -300 is collapsed.
                if (Math.abs(offset) < height) {
                    isAppBarCollapsed = false;
                } else {
                    isAppBarCollapsed = true;
                }
            }
        });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateListData(UpdateSubscriptionListEvent event) {
        // Restarts from page 1 as a full reload and clears the current rows before the request is
        // sent.
        request.setPageIndex(1);
        request.setRefreshType(0);
        if (presenter != null) {
            subscriptionAdapter.getData().clear();
            presenter.loadSubscriptions(request);
        }
    }

    @Override
    public void showWarning(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void onRefresh() {
        // Refresh is skipped when no request exists yet or a load-more is running, so two loads
        // never overlap; in that case the spinner is just stopped.
        if (request != null && !subscriptionAdapter.isLoading()) {
            // Load-more is turned off during refresh. showMoreItems or showRefreshError turns it back on.
            subscriptionAdapter.setEnableLoadMore(false);
            request.setPageIndex(1);
            request.setRefreshType(0);
            presenter.loadSubscriptions(request);
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }
}

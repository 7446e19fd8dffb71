/*
 * Shows a paged feed of trend items in a pull-to-refresh list, or a login placeholder when the
 * user is logged out. The presenter loads pages and calls back into showTrends, showNoMoreData,
 * showEmpty, showLoading and setRefreshing. The fragment keeps the rows in the trends field, the
 * same list the adapter draws, so changing it and then calling a notify method updates the screen.
 * Event-bus subscribers either patch counters on one row in place or reload the whole list. Clicks
 * are routed by item type to author, subscription or detail screens, and every view field is
 * assigned in initView, which the other methods rely on having run.
 */
package app.trends;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.lanlavo.international.eventbus.FollowNumberEvent;
import cn.lanlavo.international.eventbus.RefreshMaterialEvent;
import cn.lanlavo.international.eventbus.RefreshSubscriptionEvent;
import cn.lanlavo.international.eventbus.RefreshVisibleFragmentEvent;
import cn.lanlavo.international.modules.base.LazyLoadMvpFragment;
import cn.lanlavo.international.modules.community.material.m.CommunityMaterialModel;
import cn.lanlavo.international.modules.community.material.v.CommunityAuthorActivity;
import cn.lanlavo.international.modules.community.material.v.MaterialDetailActivity;
import cn.lanlavo.international.modules.community.subscription.v.SubscriptionContentListActivity;
import cn.lanlavo.international.modules.community.subscription.v.SubscriptionDetailActivity;
import cn.lanlavo.international.modules.community.trends.adapter.TrendsAdapter;
import cn.lanlavo.international.modules.community.trends.m.TrendsModel;
import cn.lanlavo.international.utils.LogUtils;
import app.trends2.TrendsPresenter;
import app.login2.LoginListenerAdapter;
import app.callback5.LoadMoreScrollListener;
import app.config3.AppConstants;
import app.config3.AppConstants.IntentKeys;
import login.manager.LoginManager2;
import analytics.Analytics;
import androidx.core.content.ContextCompat;
import app.session.UserManager;
import org.greenrobot.eventbus.Subscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.classic.common.MultipleStatusView;
import com.libcore.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Parameterised with TrendsPresenter; createPresenter supplies the instance that the rest of the
 * class reaches through the inherited presenter field.
 */
public class TrendsFragment extends LazyLoadMvpFragment<TrendsPresenter> {

    private TrendsAdapter adapter;
    /**
     * Read from the arguments in onCreate; getKeyWords turns a missing value into an empty string.
     */
    private String keyWords;
    private View logoutView;
    private View tvEmpty;
    private View footerView;
    private TextView loadingText;
    private View loadingView;
    /**
     * Kept so cancelBlink can stop the pulse started in initView; it stays null on API 22 and
     * below, where startBlink is skipped.
     */
    private AlphaAnimation animation;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created once in initView and handed to the adapter, then only cleared and refilled, never
     * replaced; positions from clicks and events index straight into it.
     */
    private ArrayList<TrendsModel> trends;

    /**
     * The "keyWords" key must match the one onCreate reads back, or keyWords stays null and
     * getKeyWords returns an empty string.
     */
    public static TrendsFragment newInstance(String keyWords) {
        Bundle args = new Bundle();
        args.putString("keyWords", keyWords);
        TrendsFragment fragment = new TrendsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    RecyclerView recyclerView;
    private MultipleStatusView multipleStatusView;

    @Override
    protected int initLayout() {
        return cn.lanlavo.international.R.layout.fragment_trends;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Shows the refresh spinner before requesting a page; the presenter's answer ends in
     * showTrends, showNoMoreData or setRefreshing, which stop it.
     */
    @Override
    protected void lazyLoadData() {
        mSwipeRefreshLayout.setRefreshing(true);
        presenter.loadNextPage();
    }

    @Override
    protected void initView() {
        Analytics.track("E1T_001");

        multipleStatusView = findViewById(cn.lanlavo.international.R.id.multipleStatusView);
        // Only above LOLLIPOP_MR1, so API 23 and later pulse the status view while loading.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            startBlink(multipleStatusView);
        }
        // Stays in the loading state until showTrends switches to content or showEmpty to the
        // empty layout.
        multipleStatusView.showLoading();
        mSwipeRefreshLayout = findViewById(cn.lanlavo.international.R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, cn.lanlavo.international.R.color.pink));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        recyclerView = findViewById(cn.lanlavo.international.R.id.rvList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Reaching the end of the list asks for the next page; which page that is lives in the
        // presenter.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void loadMore() {
                presenter.loadNextPage();
            }
        });
        trends = new ArrayList<>();
        adapter = new TrendsAdapter(mContext, trends);
        recyclerView.setAdapter(adapter);
        // Hidden at start and shown again only when showTrends ends up with no rows.
        tvEmpty = findViewById(cn.lanlavo.international.R.id.i_empty);
        tvEmpty.setVisibility(View.GONE);
        ImageView ivEmpty = tvEmpty.findViewById(cn.lanlavo.international.R.id.ivEmpty);
        ivEmpty.setImageResource(cn.lanlavo.international.R.drawable.blank_drafts);
        // The header image and the author name get their own handlers; a click on any other child
        // view falls through to the item handler.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == cn.lanlavo.international.R.id.iv_community_header) {
                    handleHeaderClick(view, position);
                } else if (id == cn.lanlavo.international.R.id.tv_author) {
                    openAuthorByPosition(view, position);
                } else {
                    handleItemClick(view, position);
                }
            }
        });
        // The more button requires a login: a logged-out user gets the login dialog, and on
        // success the item at that position is opened.
        adapter.setMoreListener(new TrendsAdapter.OnMoreMaterialClickListener() {
            @Override
            public void onMoreClick(TrendsModel item, final int position) {
                LoginManager2.getInstance().checkLogin(getActivity(), new LoginListenerAdapter() {

                    @Override
                    public boolean needShowLoginDialogIfLogout() {
                        return true;
                    }

                    @Override
                    public void onLogin() {
                        // Posting moves the opening onto the view's message queue, so it runs
                        // after the login callback has returned.
                        recyclerView.post(() -> {
                            openItemAfterLogin(position);
                        });
                    }

                    /**
                     * 登录后打开对应position的内容
                     */
                    private void openItemAfterLogin(int position) {
                        // The view argument can be null because handleItemClick never reads it.
                        handleItemClick(null, position);
                    }
                });
            }
        });
        // Inflated against recyclerView for its layout params but not attached; the adapter adds
        // it as a footer, and it stays hidden until showTrends has rows.
        footerView = getActivity().getLayoutInflater().inflate(cn.lanlavo.international.R.layout.foot_add_more, recyclerView, false);
        footerView.setVisibility(View.GONE);
        loadingText = footerView.findViewById(cn.lanlavo.international.R.id.tvLoading);
        loadingView = footerView.findViewById(cn.lanlavo.international.R.id.pbLoading);
        adapter.addFooterView(footerView);

        // On a successful login from this placeholder's button the list is reloaded from the top.
        logoutView = findViewById(cn.lanlavo.international.R.id.includeTrendsLogout);
        logoutView.findViewById(cn.lanlavo.international.R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginManager2.getInstance().showLoginDialogIfNeeded(getActivity(), true, false, new LoginListenerAdapter() {

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }

                    @Override
                    public void onLogin() {
                        super.onLogin();
                        refreshList();
                    }
                });
            }
        });
    }

    /**
     * Passes nickname, picture and user id, and names the clicked view "tr_header" for the
     * shared-element transition.
     */
    private void openAuthorPage(View v, TrendsModel item) {
        Bundle bundle = new Bundle();
        bundle.putString(IntentKeys.nickNameKey, item.getNickName());
        bundle.putString(IntentKeys.picKey, item.getPic());
        bundle.putLong(IntentKeys.authorIdKey, item.getUserId());
        transitionToActivity(CommunityAuthorActivity.class, bundle, v, "tr_header");
    }

    /**
     * Opens without a transition, carrying subscription name, subscription id and user id.
     */
    private void openSubscriptionPage(View v, TrendsModel item) {
        Bundle bundle = new Bundle();
        bundle.putString(IntentKeys.subscriptionNameKey, item.getSubscriptionName());
        bundle.putLong(IntentKeys.subscriptionIdKey, item.getSubscriptionId());
        bundle.putLong(IntentKeys.authorIdKey, item.getUserId());
        startActivity(SubscriptionContentListActivity.class, bundle);
    }

    @Override
    protected TrendsPresenter createPresenter() {
        return new TrendsPresenter(this);
    }

    /**
     * Footer state while a further page is being fetched.
     */
    public void showLoading() {
        loadingText.setText(cn.lanlavo.international.R.string.loading);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Also stops the spinner and the pulse, since this can be the first answer after a refresh;
     * the footer then reads as the end of the list.
     */
    public void showNoMoreData() {
        mSwipeRefreshLayout.setRefreshing(false);
        cancelBlink();
        loadingText.setText(cn.lanlavo.international.R.string.has_no_more_data);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are optional; without them keyWords remains null.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyWords = getArguments().getString("keyWords");
        }
    }

    /**
     * 素材更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshMaterialEvent refreshEvent) {
        // Applies a counter change reported for one material row, so the list need not reload.
        if (refreshEvent != null) {
            LogUtils.log(refreshEvent.toString());
            LogUtils.log(refreshEvent.toString());
            // The position must lie in 0..size-1 and the row there must carry the same group id;
            // otherwise the event is ignored, because the list may no longer hold that item at
            // that index.
            if (trends != null && refreshEvent.materialPos >= 0 && refreshEvent.materialPos <= trends.size() - 1) {
                TrendsModel trendsModel = trends.get(refreshEvent.materialPos);
                if (trendsModel.getGroupId() == refreshEvent.itemId) {
                    // addType picks the field: 0 adjusts likes, 2 prints, 1 collects. For 1,
                    // imgPosition -1 changes the group's collect count, while any other value sets
                    // the collected flag on that one image.
                    switch (refreshEvent.addType) {
                        case 2:
                            trendsModel.setPrintCount(adjustCount(trendsModel.getPrintCount(), refreshEvent.isAdd, refreshEvent.addNum));
                            break;
                        case 1:
                            if (refreshEvent.imgPosition == -1) {
                                if (refreshEvent.isAdd) {
                                    trendsModel.setCollectCount(trendsModel.getCollectCount() + refreshEvent.addNum);
                                } else {
                                    trendsModel.setCollectCount(trendsModel.getCollectCount() - refreshEvent.addNum);
                                }
                            } else {
                                if (refreshEvent.isAdd) {
                                    trendsModel.getMaterials().get(refreshEvent.imgPosition).setCollected(true);
                                } else {
                                    trendsModel.getMaterials().get(refreshEvent.imgPosition).setCollected(false);
                                }
                            }
                            break;
                        case 0:
                            trendsModel.setLikeCount(adjustCount(trendsModel.getLikeCount(), refreshEvent.isAdd, refreshEvent.addNum));
                            break;
                    }
                    // Redraws only the affected row.
                    adapter.notifyItemChanged(refreshEvent.materialPos);
                }
            }
        }
    }

    /**
     * Adds or subtracts addNum and floors the result at 0. For example count 3, isAdd false,
     * addNum 5 gives -2, so 0 is returned; count 3 with isAdd true and addNum 1 gives 4.
     */
    private int adjustCount(int count, boolean isAdd, int addNum) {
        if (isAdd) {
            count = count + addNum;
        } else {
            count = count - addNum;
        }
        if (count > 0) {
            return count;
        }
        return 0;
    }

    /**
     * 关注或取消关注，刷新作者的素材信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowNumberEvent event) {
        // Any follow change reloads the whole list instead of patching rows.
        if (event == null) return;

        presenter.reload();
    }

    /**
     * 订阅号更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshSubscriptionEvent refreshEvent) {
        // Same pattern as the material handler, but rows are matched by content id. refreshType 0
        // adjusts likes, 1 comments and 2 prints, and yesOrNot chooses adding or subtracting.
        if (refreshEvent != null) {
            LogUtils.log(refreshEvent.toString());
            if (trends != null && refreshEvent.subscriptionPos >= 0 && refreshEvent.subscriptionPos <= trends.size() - 1) {
                TrendsModel trendsModel = trends.get(refreshEvent.subscriptionPos);
                if (trendsModel.getContentId() == refreshEvent.itemId) {
                    switch (refreshEvent.refreshType) {
                        case 0:
                            trendsModel.setLikeCount(adjustCount(trendsModel.getLikeCount(), refreshEvent.yesOrNot, refreshEvent.addNum));
                            break;
                        case 2:
                            trendsModel.setPrintCount(adjustCount(trendsModel.getPrintCount(), refreshEvent.yesOrNot, refreshEvent.addNum));
                            break;
                        case 1:
                            trendsModel.setCommentCount(adjustCount(trendsModel.getCommentCount(), refreshEvent.yesOrNot, refreshEvent.addNum));
                            break;
                    }
                    adapter.notifyItemChanged(refreshEvent.subscriptionPos);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshVisibleFragmentEvent event) {
        // Acts only on refresh type 1, and only while this fragment is the one visible to the
        // user.
        if (event.getRefreshFragmentType() == 1
                && getUserVisibleHint()) {
            refreshList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks login on every resume while visible. When logged out, the list is swapped for
        // the placeholder and the presenter's paging is reset.
        if (this.getUserVisibleHint()) {
            LoginManager2.getInstance().checkLogin(getActivity(), new LoginListenerAdapter() {
                @Override
                public void onLogout() {
                    logoutView.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    presenter.resetPage();
                }

                @Override
                public void onLogin() {
                    super.onLogin();
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    logoutView.setVisibility(View.GONE);
                    // Reloads only when the adapter holds no rows, so coming back to a filled list
                    // keeps its data and scroll position.
                    if (adapter.getData().size() < 1) {
                        refreshList();
                    }
                }
            });
        }
    }

    /**
     * 开始闪烁
     */
    private void startBlink(View v) {
        // Alpha runs from 0.2 to 0.8 over 1000 ms and then reverses, repeating forever, so one
        // full pulse takes 2 seconds.
        animation = new AlphaAnimation(0.2f, 0.8f); //闪烁用的动画
        animation.setDuration(1000); //设置动画持续时间
        animation.setRepeatCount(Animation.INFINITE);  //设置重复次数
        animation.setRepeatMode(Animation.REVERSE);  //设置反复模式
        v.setAnimation(animation);
        animation.start();
    }

    /**
     * 取消闪烁
     */
    private void cancelBlink() {
        if (animation != null) {
            animation.cancel();
        }
    }

    @Override
    protected void finishUI() {
    }

    /**
     * Called by the presenter with each loaded page. It stops every loading indicator, then merges
     * the page into the shared list.
     */
    public void showTrends(ArrayList<TrendsModel> trendsList, int nextPage) {
        multipleStatusView.showContent();
        mSwipeRefreshLayout.setRefreshing(false);
        cancelBlink();
        // A nextPage of 1 clears the old rows first, so a reload replaces the list; any other
        // value appends. For example, 10 rows plus a page of 10 with nextPage 3 gives 20.
        if (nextPage == 1) {
            trends.clear();
        }
        trends.addAll(trendsList);
        adapter.notifyDataSetChanged();

        // With no rows at all, the empty view replaces the footer, so no "no more data" text is
        // shown under an empty list.
        if (trends.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            tvEmpty.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a full-size empty layout in the status view and stops the pulse.
     */
    public void showEmpty() {
        multipleStatusView.showEmpty(R.layout.empty_view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cancelBlink();
    }

    public String getKeyWords() {
        // Never returns null.
        return keyWords == null ? "" : keyWords;
    }

    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * Returns early before initView has assigned the views. Otherwise it hides both the login
     * placeholder and the empty view and reloads with the spinner showing.
     */
    public void showLogout() {
        if (logoutView == null) {
            return;
        }
        logoutView.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(true);
        presenter.reload();
    }

    /**
     * 打开对应的作者页面
     */
    private void openAuthorByPosition(View view, int position) {
        // Only type 1 rows open the author screen here, with a plain Intent carrying nickname and
        // user id and no transition.
        TrendsModel trendsModel = trends.get(position);
        if (1 == trendsModel.getType()) {
            Intent authorIntent = new Intent(mContext, CommunityAuthorActivity.class);
            authorIntent.putExtra(IntentKeys.nickNameKey, trendsModel.getNickName());
            authorIntent.putExtra(IntentKeys.authorIdKey, trendsModel.getUserId());
            mContext.startActivity(authorIntent);
        }
    }

    /**
     * 处理作者信息的点击事件
     */
    private void handleHeaderClick(View view, int position) {
        // Type 2 rows open the author page and type 1 rows the subscription list; other types do
        // nothing.
        TrendsModel trendsModel = trends.get(position);
        if (trendsModel != null) {
            if (2 == trendsModel.getType()) {
                openAuthorPage(view, trendsModel);
            } else if (1 == trendsModel.getType()) {
                openSubscriptionPage(view, trendsModel);
            }
        }
    }

    /**
     * 处理item的点击事件
     */
    private void handleItemClick(View view, int position) {
        // Type 2 rows open material detail and type 1 rows subscription detail; other types do
        // nothing.
        TrendsModel trendsModel = trends.get(position);
        if (trendsModel != null) {
            if (2 == trendsModel.getType()) {
                openMaterialDetail(trendsModel, position);
            } else if (1 == trendsModel.getType()) {
                openSubscriptionDetail(trendsModel, position);
            }
        }
    }

    private void openMaterialDetail(TrendsModel item, int position) {
        // The detail screen receives only the group id and user id, plus the row position and this
        // class's simple name as source; onEvent checks incoming positions against this same list.
        CommunityMaterialModel module = new CommunityMaterialModel();
        module.setGroupId(item.getGroupId());
        module.setUserId(item.getUserId());
        Bundle bundle = new Bundle();
        bundle.putSerializable(IntentKeys.materialPositionKey, position);
        bundle.putString(AppConstants.sourceKey, TrendsFragment.class.getSimpleName());
        bundle.putSerializable(IntentKeys.materialKey, module);
        startActivity(MaterialDetailActivity.class, bundle);
    }

    private void openSubscriptionDetail(TrendsModel item, int position) {
        Bundle bundle = new Bundle();
        // The current user's id comes from the stored login result, next to the content id,
        // subscription id, row position and source name.
        long userId = UserManager.getInstance().getLoginResult().userId;
        bundle.putLong("userId", userId);
        bundle.putLong("contentId", item.getContentId());
        bundle.putLong("subscriptionId", item.getSubscriptionId());
        bundle.putInt(IntentKeys.subscriptionPositionKey, position);
        bundle.putString(AppConstants.sourceKey, TrendsFragment.class.getSimpleName());
        startActivity(SubscriptionDetailActivity.class, bundle);
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // Hides the empty view and shows the spinner before reloading, then jumps to the top so
        // the new first page is in view.
        tvEmpty.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(true);
        presenter.reload();
        recyclerView.scrollToPosition(0);
    }
}

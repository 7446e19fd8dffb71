/*
 * Lazily loads a feed of square materials through SquarePresenter into a swipe-refreshable list
 * with load-more paging. The first load builds a GetSquareMaterialRequest from the logged-in
 * user's id and the keyword argument. Later loads reuse it, with refreshType 0 for refreshes and 1
 * for load-more. showCollected appends a page, showUncollected inserts at the top and ends a
 * refresh, and showError shows the error state. Refreshes are skipped until that request exists
 * and while a load-more runs. Item taps pass a login check, then open the detail or author screen
 * with a shared-element transition.
 */
package app.ui.material;

import androidx.core.content.ContextCompat;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.Analytics;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.FollowNumberEvent;
import cn.lanlavo.international.eventbus.RefreshMaterialEvent;
import cn.lanlavo.international.eventbus.RefreshVisibleFragmentEvent;
import cn.lanlavo.international.modules.base.LazyLoadMvpFragment;
import cn.lanlavo.international.modules.community.material.adapter.CommunityMaterialAdapter;
import cn.lanlavo.international.modules.community.material.m.CommunityMaterialModel;
import cn.lanlavo.international.modules.community.material.m.request.GetSquareMaterialRequest;
import cn.lanlavo.international.modules.community.material.v.CommunityAuthorActivity;
import cn.lanlavo.international.modules.community.material.v.MaterialDetailActivity;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.LoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.classic.common.MultipleStatusView;

import app.community.material.SquarePresenter;

import app.config3.AppConstants;

import app.community.view.MaterialCollectionView;

import java.util.ArrayList;
import java.util.List;

import app.login2.LoginListenerAdapter;

import login.manager.LoginManager2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.callback5.ProgressView;

import app.session.UserManager;

import toast.ToastUtils;

public class CommunityMaterialFragment extends LazyLoadMvpFragment<SquarePresenter> implements MaterialCollectionView,
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Initial adapter data; created in initView only if absent.
     */
    private List<CommunityMaterialModel> materials;
    /**
     * Refilled wholesale by appendMaterials.
     */
    private List<String> suggestedKeywords;
    private CommunityMaterialAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private GetSquareMaterialRequest squareRequest;
    private boolean isFirstLoad = true;
    /**
     * Read from the "KEY_WORD" argument. Bundle.getString yields null when the arguments lack that
     * key, so this can become null rather than empty.
     */
    private String keyWord = "";
    /**
     * Optional external progress indicator, shown when load-more starts and hidden when a page
     * arrives or hideLoading runs.
     */
    private ProgressView callback;
    private MultipleStatusView statusView;
    /**
     * Held so that stopBlinkAnimation can cancel it. It stays null when the API level check in
     * findViewById skipped the blink.
     */
    private AlphaAnimation loadingAnimation;

    /**
     * Fades the view between 20% and 80% opacity over one second, reversing endlessly until
     * cancelled; each call replaces the stored animation.
     */
    private void startBlinkAnimation(View view) {
        loadingAnimation = new AlphaAnimation(0.2f, 0.8f);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(loadingAnimation);
        loadingAnimation.start();
    }
    /**
     * Null-safe because the animation exists only on API levels above 22.
     */
    private void stopBlinkAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
    }

    @Override
    protected void lazyLoadData() {
        // Runs the first request, using the keyWord read from the arguments in initView.
        requestMaterials(keyWord);
    }

    @Override
    protected SquarePresenter createPresenter() {
        return new SquarePresenter(this);
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }


    public void setCallback(ProgressView callback) {
        this.callback = callback;
    }

    @Override
    public void hideLoading() {
        // Puts the load-more footer into its failed state, then hides the external progress
        // indicator.
        adapter.loadMoreFail();
        if (callback != null) {
            callback.hideLoading();
        }
    }

    @Override
    public void showCollected(List<CommunityMaterialModel> materialBeans) {
        statusView.showContent();
        // A page of 15 is treated as full: a shorter page ends load-more, a full one completes it.
        // Example: 12 items end paging, while 15 keep it open.
        if (materialBeans.size() < 15) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
        if (callback != null) {
            callback.hideLoading();
        }
        adapter.addData(materialBeans);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showUncollected(List<CommunityMaterialModel> materialBeans) {
        statusView.showContent();
        // Ends a running pull-to-refresh and its blink. It also re-enables load-more, which the
        // refresh paths disable before requesting.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            stopBlinkAnimation();
        }
        adapter.setEnableLoadMore(true);
        // New items go before the existing ones. Example: with 30 items shown, a refresh returning
        // 15 leaves 45, with the new ones at positions 0 to 14.
        adapter.addData(0, materialBeans);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendMaterials(List keywords) {
        // The raw List is copied in unchecked, replacing all earlier keywords.
        suggestedKeywords.clear();
        suggestedKeywords.addAll(keywords);
    }

    @Override
    public void showError(String msg) {
        // Undoes the same refresh UI that showUncollected clears, so a failed refresh does not
        // leave the spinner running or load-more disabled.
        statusView.showError();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            stopBlinkAnimation();
        }
        adapter.setEnableLoadMore(true);
        ToastUtils.showMessage(mContext, msg);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_material;
    }

    @Override
    protected void initView() {
        Analytics.onEvent("E1T_004");
        if (materials == null) {
            materials = new ArrayList<>();
        }
        if (suggestedKeywords == null) {
            suggestedKeywords = new ArrayList<>();
        }
        Bundle bundle1 = getArguments();
        if (bundle1 != null) {
            keyWord = bundle1.getString("KEY_WORD");
        }
    }

    @Override
    protected void findViewById() {
        statusView = findViewById(R.id.multipleStatusView);
        // The blink runs only on API levels above 22; the status view shows its loading state on
        // every level.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            startBlinkAnimation(statusView);
        }
        statusView.showLoading();
        refreshLayout = findViewById(R.id.swipe_material);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.pink));
        // The adapter and its listeners are built only while recyclerView is still null, so a
        // repeated call keeps the existing adapter.
        if (recyclerView == null) {
            recyclerView = findViewById(R.id.grid_material);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            adapter = new CommunityMaterialAdapter(mContext, materials);
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.setChildClickListener(new CommunityMaterialAdapter.ChildClickListener() {
                @Override
                public void onChildClick(BaseQuickAdapter adapter, View view, int pos) {
                    // onLogin looks up the header image at pos and posts openMaterialDetail to the
                    // list's message queue, so the transition starts after the login callback
                    // returns.
                    LoginManager2.getInstance().checkLogin(getActivity(), new LoginListenerAdapter() {
                        @Override
                        public boolean needShowLoginDialogIfLogout() {
                            return true;
                        }

                        @Override
                        public void onLogin() {
                            View cardView = adapter.getViewByPosition(pos, R.id.iv_community_header);
                            recyclerView.post(() -> { openMaterialDetail(adapter, pos, cardView); });
                        }
                    });
                }
            });
            adapter.setLoadMoreView(new LoadMoreView());
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void setListener() {
        // Only the card and the author header react, and both pass through the same login check
        // before anything opens.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.card_view:
                        LoginManager2.getInstance().checkLogin(getActivity(), new LoginListenerAdapter() {
                            @Override
                            public boolean needShowLoginDialogIfLogout() {
                                return true;
                            }

                            @Override
                            public void onLogin() {
                                // The card click animates from the item's header image, while the
                                // header click below animates from the tapped view itself.
                                View cardView = adapter.getViewByPosition(position, R.id.iv_community_header);
                                recyclerView.post(() -> { openMaterialDetail(adapter, position, cardView); });

                            }
                        });
                        break;
                    case R.id.iv_community_header:
                        LoginManager2.getInstance().checkLogin(getActivity(), new LoginListenerAdapter() {
                            @Override
                            public boolean needShowLoginDialogIfLogout() {
                                return true;
                            }

                            @Override
                            public void onLogin() {
                                recyclerView.post(() -> { openAuthorPage(adapter, position, view); });
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowNumberEvent event) {
        // Only refreshType 1 is handled. The user id check confirms that the item at pos still
        // belongs to that author before its follow state changes.
        if (event != null && event.getRefreshType() == 1) {
            if (event.getPos() >= 0 && event.getPos() < adapter.getData().size()) {
                CommunityMaterialModel model = adapter.getData().get(event.getPos());
                if (event.getUserId() == model.getUserId()) {
                    adapter.updateItemState(event.getPos(), event.getState());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshMaterialEvent event) {
        if (event != null) {
            LogUtils.logDebug(event.toString());
            // Type 1 is a full reload from page 1. The spinner turns on first, then off again if
            // no request exists yet or a load-more is running.
            if (event.refreshType == 1) {
                refreshLayout.setRefreshing(true);
                if (squareRequest == null || adapter.isLoading()) {
                    refreshLayout.setRefreshing(false);
                    stopBlinkAnimation();
                    return;
                }
                adapter.setEnableLoadMore(false);
                recyclerView.scrollToPosition(0);
                squareRequest.setPageIndex(1);
                squareRequest.setRefreshType(0);
                presenter.loadSquareMaterials(squareRequest);

            } else if (event.refreshType == 2) {
                // Type 2 adjusts one item's counters in place. The position must be in range and
                // the item's group id must equal itemId.
                if (event.materialPos >= 0 && event.materialPos <= adapter.getData().size() - 1) {
                    CommunityMaterialModel model = adapter.getData().get(event.materialPos);
                    if (model.getGroupId() == event.itemId) {
                        // addType 0 changes likes, 1 changes collects and 2 changes prints, by
                        // addNum up or down per isAdd. Example: totalLike 5, isAdd true and addNum
                        // 1 give 6.
                        switch (event.addType) {
                            case 0: {
                                if (event.isAdd) {
                                    model.setTotalLike(model.getTotalLike() + event.addNum);
                                } else {
                                    model.setTotalLike(model.getTotalLike() - event.addNum);
                                }
                                break;
                            }
                            case 1: {
                                // An imgPosition of -1 changes the group's collect total; any
                                // other value sets the collected flag on that single image
                                // instead.
                                if (event.imgPosition == -1) {
                                    if (event.isAdd) {
                                        model.setTotalCollect(model.getTotalCollect() + event.addNum);
                                    } else {
                                        model.setTotalCollect(model.getTotalCollect() - event.addNum);
                                    }
                                } else {
                                    if (event.isAdd) {
                                        model.getMaterials().get(event.imgPosition).setCollected(true);
                                    } else {
                                        model.getMaterials().get(event.imgPosition).setCollected(false);
                                    }
                                }
                                break;
                            }
                            case 2: {
                                if (event.isAdd) {
                                    model.setTotalPrint(model.getTotalPrint() + event.addNum);
                                } else {
                                    model.setTotalPrint(model.getTotalPrint() - event.addNum);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        // Redraws only the changed row.
                        adapter.notifyItemChanged(event.materialPos);
                    }
                }
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        LogUtils.logDebug("onLoadMoreRequested");
        if (callback != null) {
            callback.showLoading();
        }

        if (squareRequest != null) {
            // refreshType 1 marks the request as load-more; pageIndex is not changed here.
            squareRequest.setRefreshType(1);
            presenter.loadSquareMaterials(squareRequest);
        }
    }

    @Override
    public void onRefresh() {
        // Skipped while no request exists or a load-more is in progress. Unlike refreshList, this
        // keeps pageIndex and the scroll position as they are.
        if (squareRequest == null || adapter.isLoading()) {
            refreshLayout.setRefreshing(false);
            stopBlinkAnimation();
            return;
        }
        adapter.setEnableLoadMore(false);
        squareRequest.setRefreshType(0);
        presenter.loadSquareMaterials(squareRequest);
    }

    @Override
    public void onStop() {
        // Clears a refresh still running when the fragment stops. Completing a pending load-more
        // keeps the isLoading guards in the refresh paths from staying blocked.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            stopBlinkAnimation();
        }
        if (adapter.isLoading()) {
            adapter.loadMoreComplete();
        }
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshVisibleFragmentEvent event) {
        LogUtils.logInfo("=====onRefreshEvent===Material===GET===" );
        int type = event.getRefreshFragmentType();
        // Acts only for type 1 while the fragment is visible to the user, reloading group names
        // before the list.
        if (type == 1 && getUserVisibleHint()) {
            LogUtils.logInfo("=====onRefreshEvent===Material===Visible===" );
            presenter.loadSquareGroupNames();
            refreshList();
        }
    }

    /**
     * Same steps as a type 1 RefreshMaterialEvent, and also reapplies keyWord to the request.
     */
    private void refreshList() {
        refreshLayout.setRefreshing(true);
        if (squareRequest == null || adapter.isLoading()) {
            refreshLayout.setRefreshing(false);
            stopBlinkAnimation();
            return;
        }
        adapter.setEnableLoadMore(false);
        recyclerView.scrollToPosition(0);
        squareRequest.setPageIndex(1);
        squareRequest.setRefreshType(0);
        squareRequest.setKeyWord(keyWord);
        presenter.loadSquareMaterials(squareRequest);
    }

    /**
     * Passes the author's names, picture, id, follow state and list position, animating from the
     * tapped view under the "tr_header" transition name.
     */
    private void openAuthorPage(BaseQuickAdapter adapter, int position, View view) {
        CommunityMaterialModel model = (CommunityMaterialModel) adapter.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.IntentKeys.nickNameKey, model.getNickName());
        bundle.putString(AppConstants.IntentKeys.userNameKey, model.getUserName());
        bundle.putString(AppConstants.IntentKeys.picKey, model.getPic());
        bundle.putLong(AppConstants.IntentKeys.authorIdKey, model.getUserId());
        bundle.putBoolean(AppConstants.IntentKeys.isFollowedKey, model.isIsFollowed());
        bundle.putInt("pos", position);
        transitionToActivity(CommunityAuthorActivity.class, bundle, view, "tr_header");
    }

    /**
     * The model and its position travel as Serializable extras; the int position is boxed to an
     * Integer.
     */
    private void openMaterialDetail(BaseQuickAdapter adapter, int position, View view) {
        CommunityMaterialModel model = (CommunityMaterialModel) adapter.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstants.IntentKeys.materialKey, model);
        bundle.putSerializable(AppConstants.IntentKeys.materialPositionKey, position);

        transitionToActivity(MaterialDetailActivity.class, bundle, view, "tr_header");
    }

    /**
     * Replaces any earlier request, so each call starts over with a fresh object. getLoginResult
     * must return non-null here, since userId is read from it directly.
     */
    private void requestMaterials(String keyWord) {
        squareRequest = new GetSquareMaterialRequest();
        squareRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
        squareRequest.setKeyWord(keyWord);
        presenter.loadSquareMaterials(squareRequest);
    }
}

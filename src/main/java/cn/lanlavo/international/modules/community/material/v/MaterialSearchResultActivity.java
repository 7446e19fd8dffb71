/*
 * Shows material search results for the keyword passed in the intent, pages through them and keeps
 * the rows in step with like, collect, print and follow events. initData builds a single
 * GetSquareMaterialRequest and passes it to the presenter. The same request is reused for later
 * pages, with onLoadMoreRequested raising its pageIndex and showEmpty lowering it again. The
 * presenter answers through the CommunityMaterialListView methods: the first page goes to
 * showMaterials, later pages to showMoreMaterials. Taps on a row go through a login check first,
 * and then open the author or detail screen with the header image as the shared element.
 */
package cn.lanlavo.international.modules.community.material.v;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.community.material.CommunityMaterialPresenter;
import app.config3.AppConstants;
import app.community.view.CommunityMaterialListView;
import app.login2.LoginListenerAdapter;
import app.session.UserManager;
import login.manager.LoginManager2;
import toast.ToastUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.FollowNumberEvent;
import cn.lanlavo.international.eventbus.RefreshMaterialEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.community.material.adapter.CommunityMaterialAdapter;
import cn.lanlavo.international.modules.community.material.m.CommunityMaterialModel;
import cn.lanlavo.international.modules.community.material.m.request.GetSquareMaterialRequest;
import cn.lanlavo.international.widget.LoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialSearchResultActivity extends MvpActivity<CommunityMaterialPresenter> implements CommunityMaterialListView, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    /**
     * Passed to the adapter when it is built; later pages are added through the adapter, and
     * showMaterials swaps in a new list.
     */
    private List<CommunityMaterialModel> materials;
    private CommunityMaterialAdapter materialAdapter;

    /**
     * Kept for the whole screen so that the page index carries over between load-more calls.
     */
    private GetSquareMaterialRequest searchRequest;
    private String keyword;

    @Override
    protected int initLayout() {
        return R.layout.activity_material_search_result;
    }

    @Override
    protected CommunityMaterialPresenter createPresenter() {
        return new CommunityMaterialPresenter(this);
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.search_results);
        recyclerView = (RecyclerView) findViewById(R.id.rcy_material);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        materialAdapter = new CommunityMaterialAdapter(mContext, materials);
        // Registers this activity as the load-more listener for the list; onLoadMoreRequested
        // handles the calls.
        materialAdapter.setOnLoadMoreListener(this, recyclerView);
        materialAdapter.setLoadMoreView(new LoadMoreView());
        recyclerView.setAdapter(materialAdapter);
    }

    @Override
    protected void initData() {
        if (materials == null) {
            materials = new ArrayList<>();
        }
        BaseBundle bundle = getIntent().getExtras();
        if (bundle != null) {
            keyword = bundle.getString(AppConstants.IntentKeys.keyWordKey);
        }
        searchRequest = new GetSquareMaterialRequest();
        //search by keyword
        if (!TextUtils.isEmpty(keyword)) {
            searchRequest.setKeyWord(keyword);
        }
        // getLoginResult() is dereferenced directly, so a login result must exist when this screen
        // starts.
        searchRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
        mvpPresenter.loadSquareMaterials(searchRequest);
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void setListener() {
        //Click on item
        materialAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
                if (view.getId() == R.id.iv_community_header) {
                    // checkLogin calls onLogin once the user is logged in;
                    // needShowLoginDialogIfLogout returning true asks it to prompt a logged-out
                    // user.
                    LoginManager2.getInstance().checkLogin(MaterialSearchResultActivity.this, new LoginListenerAdapter() {
                        @Override
                        public void onLogin() {
                            // Posting to the RecyclerView defers the transition to its message
                            // queue, so it runs after the login callback returns.
                            recyclerView.post(() -> startAuthorPage(view, adapter, position));
                        }

                        @Override
                        public boolean needShowLoginDialogIfLogout() {
                            return true;
                        }
                    });
                } else if (view.getId() == R.id.card_view) {
                    LoginManager2.getInstance().checkLogin(MaterialSearchResultActivity.this, new LoginListenerAdapter() {
                        @Override
                        public void onLogin() {
                            // Tapping the card still uses the row's header image as the shared
                            // element, so the detail screen animates from the same view as the
                            // author screen.
                            View headerView = adapter.getViewByPosition(position, R.id.iv_community_header);
                            recyclerView.post(() -> startMaterialDetail(headerView, adapter, position));
                        }

                        @Override
                        public boolean needShowLoginDialogIfLogout() {
                            return true;
                        }
                    });
                }
            }
        });
        //Child click event, opens the material detail after login
        materialAdapter.setChildClickListener(new CommunityMaterialAdapter.ChildClickListener() {
            @Override
            public void onChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
                LoginManager2.getInstance().checkLogin(MaterialSearchResultActivity.this, new LoginListenerAdapter() {
                    @Override
                    public void onLogin() {
                        View headerView = adapter.getViewByPosition(position, R.id.iv_community_header);
                        recyclerView.post(() -> startMaterialDetail(headerView, adapter, position));
                    }

                    @Override
                    public boolean needShowLoginDialogIfLogout() {
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Author page
     *
     * @param view      The clicked View
     * @param adapter   Adapter
     * @param position  Clicking position
     */
    private void startAuthorPage(View view, BaseQuickAdapter adapter, int position) {
        // The position indexes the adapter's current data and is also passed on under "pos", next
        // to the author's name, picture, id and follow state.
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
     * Switch to the material detail page
     *
     * @param view      The clicked View
     * @param adapter   Adapter
     * @param position  Clicking position
     */
    private void startMaterialDetail(View view, BaseQuickAdapter adapter, int position) {
        CommunityMaterialModel model = (CommunityMaterialModel) adapter.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstants.IntentKeys.materialKey, model);
        // The position is boxed to an Integer and stored as a Serializable, so the receiver must
        // read it with the matching key and type.
        bundle.putSerializable(AppConstants.IntentKeys.materialPositionKey, position);
        transitionToActivity(MaterialDetailActivity.class, bundle, view, "tr_header");
    }

    /**
     * Refresh the like, collect and print counts of a material
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshMaterialEvent event) {
        // Only single-item refreshes whose materialPos falls inside the loaded list are applied.
        // The group check below then skips the event when the row at that position now holds a
        // different group.
        if (event.refreshType == RefreshMaterialEvent.REFRESH_TYPE_SINGLE
                && event.materialPos >= 0
                && event.materialPos < materialAdapter.getData().size()) {
            // materialPos is applied only when it points at a loaded row of the same group.
            CommunityMaterialModel model = materialAdapter.getData().get(event.materialPos);
            if (model.getGroupId() != event.itemId) {
                return;
            }
            switch (event.addType) {
                case RefreshMaterialEvent.ADD_TYPE_LIKE://zan
                    if (event.isAdd) {
                        // Counts move by addNum in the stated direction, e.g. a total of 10 likes
                        // with isAdd and addNum 1 becomes 11.
                        model.setTotalLike(model.getTotalLike() + event.addNum);
                    } else {
                        model.setTotalLike(model.getTotalLike() - event.addNum);
                    }
                    break;
                case RefreshMaterialEvent.ADD_TYPE_COLLECT://collection
                    // An imgPosition of -1 means the whole group was collected, so the group total
                    // changes. Any other value flips the collected flag of that one image in the
                    // group.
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
                case RefreshMaterialEvent.ADD_TYPE_PRINT:
                    if (event.isAdd) {
                        model.setTotalPrint(model.getTotalPrint() + event.addNum);
                    } else {
                        model.setTotalPrint(model.getTotalPrint() - event.addNum);
                    }
                    break;
            }
            // Redraws the whole list after the model has changed in place.
            materialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (searchRequest != null) {
            // Asks for the next page with the same keyword and user. showEmpty lowers the index
            // again when a page comes back empty.
            searchRequest.setPageIndex(searchRequest.getPageIndex() + 1);
            mvpPresenter.loadSquareMaterials(searchRequest);
        }
    }

    @Override
    public void showMaterials(List<CommunityMaterialModel> materials) {
        progressHide();
        //Whether to have search result
        if (materials.isEmpty()) {
            materialAdapter.setEmptyView(R.layout.view_empty_material_search_result);
        } else {
            materialAdapter.setEnableLoadMore(true);
            materialAdapter.setNewData(materials);
            materialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideRefreshing() {

    }

    @Override
    public void showMoreMaterials(List<CommunityMaterialModel> materials) {
        // A batch of fewer than 15 ends paging, e.g. 12 items calls loadMoreEnd; 15 or more leaves
        // load-more open for another page.
        if (materials.size() < 15) {
            materialAdapter.loadMoreEnd(false);
        } else {
            materialAdapter.loadMoreComplete();
        }
        materialAdapter.addData(materials);
        materialAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        materialAdapter.loadMoreFail();
        if (searchRequest != null) {
            // Rolls back the increment made in onLoadMoreRequested, so the next load-more asks for
            // the same page again. For example, an empty page 3 resets the index to 2, and the
            // next attempt requests 3.
            searchRequest.setPageIndex(searchRequest.getPageIndex() - 1);
        }
    }

    @Override
    public void showLoadError(String error) {
        progressHide();
        // Load-more is turned back on after an error so that scrolling can retry.
        materialAdapter.setEnableLoadMore(true);
        ToastUtils.showMessage(mContext, error);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowNumberEvent event) {
        if (event != null) {
            // Applies only follow events whose position is inside the list and whose user id
            // matches the row's author, so a shifted list does not update the wrong row.
            if (event.getRefreshType() == FollowNumberEvent.TYPE_FOLLOW
                    && event.getPos() >= 0
                    && event.getPos() < materialAdapter.getData().size()) {
                CommunityMaterialModel model = materialAdapter.getData().get(event.getPos());
                if (event.getUserId() == model.getUserId()) {
                    materialAdapter.updateItemState(event.getPos(), event.getState());
                }
            }
        }
    }
}

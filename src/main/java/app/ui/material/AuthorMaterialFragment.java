/*
 * Shows one author's material tag groups in a three-column grid with load-more paging, driven by
 * TagGroupPresenter. The author id and nickname arrive as fragment arguments built by newInstance.
 * Without an id, findViewById falls back to the logged-in user's id before the first loadTagGroups
 * call. Load-more and RefreshMaterialEvent reuse the same PageRequest; the event first resets
 * pageIndex to 1. showTagGroups appends a page, while showMoreTagGroups replaces the list or shows
 * an empty view. Tapping a group opens its material list.
 */
package app.ui.material;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.PageRequest;
import cn.lanlavo.international.eventbus.RefreshMaterialEvent;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.community.material.adapter.AuthorMaterialAdapter;
import cn.lanlavo.international.modules.community.material.m.TagGroupModel;
import cn.lanlavo.international.modules.community.material.v.CommunityAuthorActivity;
import cn.lanlavo.international.modules.community.material.v.CommunityMaterialListActivity;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import cn.lanlavo.international.widget.LoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.community.material.TagGroupPresenter;

import app.config3.AppConstants;

import app.community.view.TagGroupView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.session.UserManager;


import app.util.DensityUtils;

public class AuthorMaterialFragment extends MvpFragment<TagGroupPresenter> implements TagGroupView, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Backing list handed to the adapter; created in initView only when still null.
     */
    private List<TagGroupModel.GroupsBean> groupList;
    private AuthorMaterialAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Paging state sent to the presenter on every load; its pageSize of 10 is the figure
     * showTagGroups uses to detect the last page.
     */
    private PageRequest pageRequest;
    private long authorId;
    private String authorName;

    /**
     * Packs the author id and nickname into the arguments bundle that initView reads later.
     */
    public static AuthorMaterialFragment newInstance(long authorId, String nickName) {
        Bundle args = new Bundle();
        args.putLong(AppConstants.IntentKeys.authorIdKey, authorId);
        args.putString(AppConstants.IntentKeys.nickNameKey, nickName);
        AuthorMaterialFragment fragment = new AuthorMaterialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected TagGroupPresenter createPresenter() {
        return new TagGroupPresenter(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_author_material;
    }

    @Override
    protected void initView() {
        // Fields already set are kept, so only an empty name or an id of 0 is filled from the
        // arguments; a missing id key reads as 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (TextUtils.isEmpty(authorName)) {
                authorName = bundle.getString(AppConstants.IntentKeys.nickNameKey);
            }
            if (authorId == 0) {
                authorId = bundle.getLong(AppConstants.IntentKeys.authorIdKey);
            }
        }
        if (groupList == null) {
            groupList = new ArrayList<>();
        }

        if (pageRequest == null) {
            pageRequest = new PageRequest();
            pageRequest.pageIndex = 1;
            pageRequest.pageSize = 10;
            // userId can still be 0 here when no author id was supplied; findViewById then
            // replaces it with the logged-in user's id.
            pageRequest.userId = authorId;
        }
    }

    @Override
    protected void findViewById() {
        // Relies on initView having created groupList and pageRequest, since both are used below.
        recyclerView = findViewById(R.id.rcy_author);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dp2px(mContext, 13), true));
        adapter = new AuthorMaterialAdapter(groupList);
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        if (mvpPresenter != null) {
            // Example: opened with authorId 0, userId becomes the logged-in id. authorId is
            // updated too, so the click handler's comparison with the login id picks type 98.
            if (pageRequest.userId == 0) {
                pageRequest.userId = UserManager.getInstance().getLoginResult().userId;
                authorId = pageRequest.userId;
            }
            mvpPresenter.loadTagGroups(pageRequest);
        }
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // position indexes the adapter's current data, which the unchecked cast treats as
            // GroupsBean items; a null entry opens nothing.
            TagGroupModel.GroupsBean groups = ((List<TagGroupModel.GroupsBean>) adapter1.getData()).get(position);
            if (groups != null) {
                String groupName = groups.getGroupName();
                Intent intent = new Intent(mContext, CommunityMaterialListActivity.class);
                intent.putExtra(AppConstants.IntentKeys.authorIdKey, authorId);
                intent.putExtra(AppConstants.IntentKeys.groupNameKey, groupName);
                intent.putExtra(AppConstants.IntentKeys.nickNameKey, authorName);
                // 区分当前登录用户本人与其他作者的素材列表
                if (authorId == UserManager.getInstance().getLoginResult().userId) {
                    intent.putExtra(AppConstants.IntentKeys.materialTypeKey, 98);
                } else {
                    intent.putExtra(AppConstants.IntentKeys.materialTypeKey, 110);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void showTagGroups(List<TagGroupModel.GroupsBean> tagGroups) {
        // Fewer than 10 items, the page size, means the last page. A full page adds its items and
        // completes loading.
        if (tagGroups != null && tagGroups.size() < 10) {
            adapter.loadMoreEnd();
            adapter.addData(tagGroups);
        } else {
            // A null list lands here: nothing is added, but loading still completes. Example: 7
            // items take the branch above, while 10 items are added here.
            if (tagGroups != null) {
                adapter.addData(tagGroups);
            }
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showMoreTagGroups(List<TagGroupModel.GroupsBean> tagGroups) {
        // A null or empty result clears every item and shows the empty layout. Its text depends on
        // whether the host activity is CommunityAuthorActivity. Any other result replaces the list
        // wholesale.
        if (tagGroups == null || tagGroups.isEmpty()) {
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.view_empty_mine_material_or_subscription, null);
            TextView tvContent = emptyView.findViewById(R.id.tv_empty);
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            if (getActivity() instanceof CommunityAuthorActivity) {
                tvContent.setText(getString(R.string.other_no_material_to_upload));
            } else {
                tvContent.setText(getString(R.string.no_material_to_upload));
            }
            adapter.setEmptyView(emptyView);
        } else {
            adapter.setNewData(tagGroups);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Installs the loading layout as the adapter's empty view, inflated against the
        // RecyclerView's parent.
        adapter.setEmptyView(R.layout.view_recyclerview_loading,  (ViewGroup) recyclerView.getParent());
    }

    @Override
    public void showTagError(String msg) {
        toast.ToastUtils.showMessage(mContext, msg);
    }

    @Override
    public void onLoadMoreRequested() {
        // Resends the same request object; this class changes pageIndex only in refreshData, where
        // it resets it to 1.
        if (mvpPresenter != null && pageRequest != null) {
            mvpPresenter.loadTagGroups(pageRequest);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshMaterialEvent event) {
        if (mvpPresenter != null && pageRequest != null) {
            pageRequest.pageIndex = 1;
            mvpPresenter.loadTagGroups(pageRequest);
        }
    }
}

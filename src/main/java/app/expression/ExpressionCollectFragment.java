/*
 * Shows the logged-in user's collected materials for one group in a three-column grid, and reports
 * the tapped item's resolved URL to the host activity. initView builds the load request from the
 * "groupId" argument and the current user. findViewById creates the list and adapter once, and
 * asks the presenter to load only when that request exists. The presenter answers through
 * showMaterials or showFailure. The selection lives in the adapter: clicks move it, and an
 * ExpressionPagerChangeEvent clears it.
 */
package app.expression;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.OssUrlHelper;
import app.material.MaterialListView;
import app.material.ProgressListener;
import app.session.UserManager;
import app.util.DensityUtils;
import org.greenrobot.eventbus.Subscribe;
import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.ExpressionPagerChangeEvent;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.community.material.m.MaterialsBean;
import cn.lanlavo.international.modules.expression.adapter.ExpressionCollectPagerAdapter;
import cn.lanlavo.international.modules.expression.m.GetCollectMaterialRequest;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import toast.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import community.material.presenter.CollectMaterialPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class ExpressionCollectFragment extends MvpFragment<CollectMaterialPresenter> implements MaterialListView {
    private RecyclerView recyclerView;
    /**
     * Backing list created in initView and passed to the adapter when findViewById builds it.
     */
    private List<MaterialsBean> materials;
    private GetCollectMaterialRequest request;
    private ExpressionCollectPagerAdapter adapter;
    private ProgressListener listener;

    @Override
    public void showMaterials(List<MaterialsBean> newMaterials) {
        // An empty result only swaps in the empty-search view, and any items already in the
        // adapter stay in place.
        if (newMaterials.isEmpty()) {
            adapter.setEmptyView(R.layout.view_empty_material_search_result, (ViewGroup) recyclerView.getParent());
        } else {
            adapter.setNewData(newMaterials);
        }
    }

    @Override
    protected CollectMaterialPresenter createPresenter() {
        return new CollectMaterialPresenter(this);
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void findViewById() {
        // Setup runs only while recyclerView is unset, so repeated calls neither add a second
        // spacing decoration nor trigger a second load.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) findViewById(R.id.rcy_expression);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            adapter = new ExpressionCollectPagerAdapter(materials);
            recyclerView.setAdapter(adapter);
            //防止滑动时刷新
            recyclerView.setItemAnimator(null);
            recyclerView.setHasFixedSize(true);
            // The 17 dp gap is converted to pixels before the decoration spaces the three columns.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dp2px(mContext, 17), false));
            if (request != null) {
                mvpPresenter.loadCollectMaterials(request);
            }
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.layout_expression_fragment;
    }

    @Override
    protected void initView() {
        if (materials == null) {
            materials = new ArrayList<>();
        }
        // The request is built only when a presenter exists and arguments were supplied; otherwise
        // findViewById never loads anything. A missing "groupId" key reads as 0.
        if (mvpPresenter != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                long groupId = bundle.getLong("groupId");
                request = new GetCollectMaterialRequest();
                request.setUserId(UserManager.getInstance().getLoginResult().userId);
                request.setGroupId(groupId);
            }
        }
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both the old and the new positions are refreshed, so the old highlight clears
                // and the new one draws; NO_POSITION means nothing was selected yet.
                int previousSelectedPosition = ExpressionCollectFragment.this.adapter.getSelectedPosition();
                ExpressionCollectFragment.this.adapter.setSelectedPosition(position);
                if (previousSelectedPosition != RecyclerView.NO_POSITION) {
                    adapter.notifyItemChanged(previousSelectedPosition);
                }
                adapter.notifyItemChanged(position);
                // Here adapter is the listener's parameter, the clicked adapter, while the field
                // is reached through ExpressionCollectFragment.this.
                MaterialsBean bean = (MaterialsBean) adapter.getData().get(position);
                // The bean's src is checked and resolved against the "mb-subscription" bucket,
                // then passed to the host with progress 0.
                String url = OssUrlHelper.resolveOssUrlWithBucket(OssUrlHelper.testPrefixed("mb-subscription"), OssUrlHelper.validateUrl(bean.getSrc()));
                if (listener != null) {
                    listener.onProgress(url, 0);
                }
            }
        });
    }

    @Override
    public void showFailure(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        adapter.setEmptyView(R.layout.view_recyclerview_loading, (ViewGroup) recyclerView.getParent());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement ProgressListener, or attaching fails with a
            // ClassCastException naming the activity class.
            listener = (ProgressListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getClass().getSimpleName()
                    + " must implement OnPatternReturnListener");
        }
    }

    /**
     * Runs on the main thread; adapter can still be null if the event arrives before findViewById
     * has run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExpressionPagerChanged(ExpressionPagerChangeEvent event) {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }
}

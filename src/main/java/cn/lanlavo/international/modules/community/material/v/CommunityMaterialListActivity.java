/*
 * Shows one group of materials in a three-column staggered grid and lets the user select items to
 * pin or remove. materialType, read from the intent, picks the source: group name and user id for
 * 98 or 110, collectId otherwise. It also picks which presenter call pin and delete use. Toggling
 * select mode switches the adapter's edit mode, and updateActionState keeps the pin, delete and
 * select-all controls in step with the selection. After an action the presenter calls back through
 * the refresh and empty-view methods; each posts an event bus notice, reloads and flips select
 * mode.
 */
package cn.lanlavo.international.modules.community.material.v;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import eventbus.EventBusHelper;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.ChangeCollectEvent;
import cn.lanlavo.international.eventbus.RefreshMaterialEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.community.material.adapter.MaterialListAdapter;
import cn.lanlavo.international.modules.community.material.m.MaterialsBean;
import cn.lanlavo.international.modules.material.v.MaterialPicDetailActivity;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.config3.AppConstants;

import app.community.view.MaterialsView;

import decoration.SpaceItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.community.material.CollectionPresenter;

import toast.ToastUtils;

import app.util.DensityUtils;

public class CommunityMaterialListActivity extends MvpActivity<CollectionPresenter> implements MaterialsView, View.OnClickListener {

    private long userId;
    private String groupName;
    private String nickName;
    /**
     * Shared with the adapter as its data list; showMaterials refills it in place, and
     * openMaterialDetail passes it whole to the detail screen.
     */
    private List<MaterialsBean> materials;
    private MaterialListAdapter materialAdapter;
    /**
     * Group id from the intent, used for loading (types other than 98 and 110) and for pinning and
     * removal (types other than 98).
     */
    private long collectId;
    /**
     * Type code from the intent that selects the data source, the delete behavior and the pin
     * call; 99 also marks items as collected.
     */
    private int materialType;
    private ImageView ivTop;
    private ImageView ivDelete;
    private TextView tvSelectAll;
    private LinearLayout llSelectLayout;
    private TextView tvTitle;
    private ImageView ivTopSelect;
    private LinearLayout llShowLayout;
    private FrameLayout flSelectLayout;

    /**
     * Decides the direction from whether the browse bar is visible, mirrors that choice in the
     * adapter's edit mode, and then recomputes the action controls.
     */
    private void toggleSelectMode() {
        if (llShowLayout.getVisibility() == View.VISIBLE) {
            llShowLayout.setVisibility(View.GONE);
            flSelectLayout.setVisibility(View.VISIBLE);
            llSelectLayout.setVisibility(View.VISIBLE);
            materialAdapter.setEditMode(true);
        } else {
            flSelectLayout.setVisibility(View.GONE);
            llSelectLayout.setVisibility(View.GONE);
            llShowLayout.setVisibility(View.VISIBLE);
            materialAdapter.setEditMode(false);
        }
        updateActionState(materialAdapter.getSelectedItems());
    }

    /**
     * 移出收藏夹
     */
    private void removeCollectsRemote() {
        // Removal from the group goes through the presenter's addMaterialsToGroup, with collectId
        // and the current selection.
        if (mvpPresenter != null) {
            mvpPresenter.addMaterialsToGroup(collectId, materialAdapter.getSelectedItems());
        }
    }

    /**
     * 从素材库删除素材
     */
    private void deleteMaterialsRemote() {
        if (mvpPresenter != null) {
            mvpPresenter.deleteMaterials(materialAdapter.getSelectedItems());
        }
    }

    @Override
    protected CollectionPresenter createPresenter() {
        return new CollectionPresenter(this);
    }

    private void loadMaterials() {
        LogUtils.error("======getData=========");
        if (mvpPresenter != null) {
            // Types 98 and 110 load by group name and user id; every other type loads the
            // collection with collectId.
            if (this.materialType == 98 || this.materialType == 110) {
                mvpPresenter.loadMaterialsByGroupName(groupName, userId);
            } else {
                mvpPresenter.loadCollectedMaterials(collectId);
            }
        }
    }

    @Override
    public void showMaterials(List<MaterialsBean> materialsBeans) {
        // An empty result calls finishUI, and the code below still clears the list and notifies
        // the adapter.
        if (materialsBeans.isEmpty()) {
            finishUI();
        }
        // For type 99, every loaded item is marked as collected before it is displayed.
        if (materialType == 99) {
            for (int i = 0; i < materialsBeans.size(); i++) {
                materialsBeans.get(i).setCollected(true);
            }
        }
        // Refilling the shared list in place keeps it the same object the adapter was built on.
        materials.clear();
        materials.addAll(materialsBeans);
        materialAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMaterialError(String msg) {
        ToastUtils.showMessage(mContext, msg);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void showLoadMore(String msg) {
        ToastUtils.showMessage(mContext, msg);
    }

    @Override
    public void showLoadMoreError(String msg) {
        ToastUtils.showMessage(mContext, msg);
    }

    @Override
    public void onMaterialSelected(String msg) {
        ToastUtils.showMessage(mContext, msg);
    }

    @Override
    public void showRefreshing() {
        // These four view callbacks act as completion hooks. Each posts a bus event
        // (RefreshMaterialEvent here and in hideEmptyView, ChangeCollectEvent in the other two),
        // reloads and flips select mode. The refreshing pair also finishes the screen if the
        // adapter holds no items at the time of the check.
        EventBusHelper.getInstance().post(new RefreshMaterialEvent(RefreshMaterialEvent.REFRESH_TYPE_ALL));
        loadMaterials();
        toggleSelectMode();
        if (materialAdapter.getData().isEmpty()) {
            finishUI();
        }
    }

    @Override
    public void hideRefreshing() {
        EventBusHelper.getInstance().post(new ChangeCollectEvent());
        loadMaterials();
        toggleSelectMode();
        if (materialAdapter.getData().isEmpty()) {
            finishUI();
        }
    }

    @Override
    public void hideLoading() {
        progressHide();
    }

    @Override
    public void showLoading() {
        progressShow("");
    }

    @Override
    public void showEmptyView() {
        EventBusHelper.getInstance().post(new ChangeCollectEvent());
        loadMaterials();
        toggleSelectMode();
    }

    @Override
    public void hideEmptyView() {
        EventBusHelper.getInstance().post(new RefreshMaterialEvent(RefreshMaterialEvent.REFRESH_TYPE_ALL));
        loadMaterials();
        toggleSelectMode();
    }

    @Override
    protected void findViewById() {
        tvSelectAll = findViewById(R.id.tv_select_all);
        ivTop = findViewById(R.id.iv_top);
        ivDelete = findViewById(R.id.iv_delete);
        llSelectLayout = findViewById(R.id.ll_select_layout);
        tvTitle = findViewById(R.id.tv_title);
        ivTopSelect = findViewById(R.id.iv_top_select);
        llShowLayout = findViewById(R.id.ll_show_layout);
        flSelectLayout = findViewById(R.id.fl_select_layout);//点击完成的布局

        // The adapter is built on the materials list object, so in-place changes to that list are
        // what it shows. Stable ids and no item animator mean selection redraws are not animated.
        RecyclerView rcyCommunityMaterial = findViewById(R.id.rcy_community_material);
        rcyCommunityMaterial.setHasFixedSize(true);
        rcyCommunityMaterial.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // Sets a 3 dp gap between cells, converted to pixels for the device density.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DensityUtils.dp2px(mContext, 3.0F));
        rcyCommunityMaterial.addItemDecoration(itemDecoration);
        materialAdapter = new MaterialListAdapter(materials);
        materialAdapter.setHasStableIds(true);
        rcyCommunityMaterial.setAdapter(materialAdapter);
        rcyCommunityMaterial.setItemAnimator(null); //禁止动画
    }

    @Override
    protected void initData() {
        // Without extras, every field keeps its default; the list is created only once.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            materialType = bundle.getInt(AppConstants.IntentKeys.materialTypeKey);
            LogUtils.debug("materialType: " + materialType);
            userId = bundle.getLong(AppConstants.IntentKeys.authorIdKey);
            groupName = bundle.getString(AppConstants.IntentKeys.groupNameKey);
            nickName = bundle.getString(AppConstants.IntentKeys.nickNameKey);
            collectId = bundle.getLong(AppConstants.IntentKeys.groupIdKey);
        }
        if (materials == null) {
            materials = new ArrayList<>();
        }
    }

    private void openMaterialDetail(int position) {
        Bundle arguments = new Bundle();
        // The detail screen gets the whole current list plus the tapped position. Request code 114
        // is matched in onActivityResult, and isFromCollect is true only for type 99.
        arguments.putInt("material_select_position", position);
        arguments.putString(AppConstants.IntentKeys.nickNameKey, nickName);
        arguments.putString(AppConstants.IntentKeys.groupNameKey, groupName);
        arguments.putSerializable("material_detail_list", (Serializable) materials);
        arguments.putBoolean("isFromCollect", materialType == 99);
        startActivityForResult(MaterialPicDetailActivity.class, arguments, 114, 0, 0);
    }

    private void updateActionState(List<MaterialsBean> selectedItems) {
        // Pin and delete are enabled only when at least one item is selected. Select-all is marked
        // when the selected count equals the item count: 3 of 3 marks it, and so does 0 of 0.
        int cout = selectedItems.size();
        ivDelete.setEnabled(cout > 0);
        ivTop.setEnabled(cout > 0);
        tvSelectAll.setSelected(cout == materialAdapter.getItemCount());
    }

    private void toggleSelectAll() {
        // Flips select-all from its current state, applies the new state to every item through the
        // adapter, and then recomputes the controls.
        if (tvSelectAll.isSelected()) {
            tvSelectAll.setSelected(false);
            materialAdapter.selectAll(false);
        } else {
            tvSelectAll.setSelected(true);
            materialAdapter.selectAll(true);
        }
        updateActionState(materialAdapter.getSelectedItems());
    }

    private void confirmDelete() {
        // Type 98 asks about deleting from the library and calls deleteMaterials; every other type
        // asks about removing collects and calls the group removal.
        String message = materialType == 98 ?
                getString(R.string.delete_materials_or_not) :
                getString(R.string.delete_collects_or_not);
        DialogUtils.showTitledMessageDialog(mContext, message, getString(R.string.cancel), getString(R.string.delete), new DialogUtils.DialogListener() {

            @Override
            public void onYesBtnClick(Dialog dialog) {
                if (materialType == 98) {
                    deleteMaterialsRemote();
                } else {
                    removeCollectsRemote();
                }
            }

            @Override
            public int getPositiveBtnColorResId(int position) {
                // Gives the positive delete button the c_fffa5d5d color resource.
                return R.color.c_fffa5d5d;
            }
        }, true);
    }

    private void setMaterialsTop() {
        if (mvpPresenter != null) {
            // Pins the selected items by collectId; onClick uses this for every type except 98.
            mvpPresenter.topCollects(collectId, materialAdapter.getSelectedItems());
        }
    }

    private void setMaterialsTopByTitle() {
        if (mvpPresenter != null) {
            // Pins by group name; onClick uses this only for type 98.
            mvpPresenter.topMaterials(groupName, materialAdapter.getSelectedItems());
        }
    }

    @Override
    protected void setListener() {
        ivTopSelect.setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);
        ivTop.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        materialAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode a tap toggles the item's selection; otherwise it opens the detail
                // screen at that position.
                MaterialsBean item = (MaterialsBean) adapter.getItem(position);
                if (materialAdapter.isEditMode()) {
                    List<MaterialsBean> selectedItems = materialAdapter.getSelectedItems();
                    boolean isSelected = selectedItems.contains(item);
                    // Deselecting always clears select-all; selecting marks it only when the
                    // selected count equals the adapter's item count.
                    if (isSelected) {
                        materialAdapter.deselectItem(position, item);
                        tvSelectAll.setSelected(false);
                    } else {
                        materialAdapter.selectItem(position, item);
                        tvSelectAll.setSelected(selectedItems.size() == adapter.getItemCount());
                    }
                    updateActionState(selectedItems);
                } else {
                    openMaterialDetail(position);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the detail screen returns RESULT_OK with data for request code 114.
        if (resultCode == RESULT_OK && requestCode == 114 && data != null) {
            loadMaterials();
        }
    }

    @Override
    public void showActionError(String msg) {
        ToastUtils.showMessage(mContext, msg);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_community_material_list;
    }

    @Override
    protected void setDataToView() {
        // The screen starts in browse mode with both selection bars hidden; type 110 also hides
        // the select-mode toggle.
        llSelectLayout.setVisibility(View.GONE);
        flSelectLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(groupName)) {
            tvTitle.setText(groupName);
        }
        if (materialType == 110) {
            ivTopSelect.setVisibility(View.INVISIBLE);
        }
        loadMaterials();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_all:
                toggleSelectAll();
                break;
            case R.id.tv_cancel:
            case R.id.iv_top_select:
                toggleSelectMode();
                break;
            case R.id.iv_top:
                // Pin does nothing when the selection is empty; type 98 pins by group name, and
                // other types pin by collectId.
                if (!materialAdapter.getSelectedItems().isEmpty()) {
                    if (materialType == 98) {
                        setMaterialsTopByTitle();
                    } else {
                        setMaterialsTop();
                    }
                }
                break;
            case R.id.iv_delete:
                // Delete also ignores an empty selection and asks for confirmation before any
                // request is sent.
                if (!materialAdapter.getSelectedItems().isEmpty()) {
                    confirmDelete();
                }
                break;
        }
    }
}

/*
 * Shows one subscription's materials screen: a header with the subscription's author, name,
 * description and logo, above either a list of material groups or a 4-column grid of the first
 * group's materials. initData stores the "material_cate" subscription extra in the presenter, and
 * findViewById then reads the presenter, so initData must run first. The presenter callbacks
 * onClassListLoaded and onClassListEmpty decide which of the two views is visible, then fill it.
 * Tapping a group opens MaterialListActivity, and tapping a grid cell opens
 * MaterialPicDetailActivity. A ChangeCollectEvent updates the stored collection flag of one
 * material.
 */
package cn.lanlavo.international.modules.material.v;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.ChangeCollectEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.material.adapter.MaterialAllAdapter;
import cn.lanlavo.international.modules.material.m.GetMaterialGroupsResult;
import cn.lanlavo.international.modules.subscription.m.GetSubscriptionsResult;
import cn.lanlavo.international.utils.AppUtils;

import app.contract.ClassListView;
import app.material.adapter.MaterialGroupListAdapter;
import app.material2.MaterialGroupPresenter;
import app.material.presenter.SubscriptionGroupPresenter;
import app.session.UserManager;
import app.util.DensityUtils;
import math.MathUtils;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import mvp.base.BasePresenter;
import toast.ToastUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialGroupListActivity extends MvpActivity implements ClassListView, View.OnClickListener {
    private RecyclerView recyclerView;
    private MaterialAllAdapter allAdapter;

    private ListView listView;
    private MaterialGroupListAdapter groupAdapter;

    /**
     * Declared as MaterialGroupPresenter but assigned a SubscriptionGroupPresenter in initData. It
     * is null until then, which is why most methods check it.
     */
    private MaterialGroupPresenter presenter;

    /**
     * Builds a fresh header on every call, because both the grid and the list need one and a
     * single View can have only one parent. Without a subscription, the layout's own default texts
     * stay.
     */
    private View createHeaderView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_material_list_header, null);
        if (presenter != null) {
            GetSubscriptionsResult info = presenter.getSubscription();
            if (info != null) {
                ((TextView) rootView.findViewById(R.id.item_author)).setText(info.author + "");
                ((TextView) rootView.findViewById(R.id.item_name)).setText(info.getShowName());
                ((TextView) rootView.findViewById(R.id.txt_des)).setText(info.describe + "");

                ImageView iconView = rootView.findViewById(R.id.item_icon);
                // A null logo URL is turned into an empty string. The avatar icon is shown while
                // loading and on error.
                Glide.with(mContext).load(UserManager.nullToEmptyString(info.imgLog))
                        .error(R.mipmap.icon_friend_avatar)
                        .placeholder(R.mipmap.icon_friend_avatar).into(iconView);

            }
        }
        return rootView;
    }

    private void setupRecyclerView(View header) {
        int screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();


        int margin = BaseApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.meterical_group_item_spacing);
        int columns = 4;

        // Cell width is (screen width - 24dp - (columns - 1) gaps) / columns. For example, a
        // 1080px screen at 3x density with a 12px gap gives (1080 - 72 - 36) / 4 = 243px.
        int itemWidth = (int) MathUtils.divide(
                MathUtils.subtract(screenWidth - DensityUtils.dpToPx(this, 24f),
                        MathUtils.multiply(columns - 1, margin)), columns);


        // Uses the same margin as the width formula above, so the two must change together; the
        // 12dp value is converted to pixels first.
        recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(columns, margin,
                        DensityUtils.dpToPx(this, 12f), false));
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, columns));
        // Starts with no data; refreshRecyclerView fills it later with the first group's
        // materials.
        allAdapter = new MaterialAllAdapter(null);
        allAdapter.setImageWidth(itemWidth);
        recyclerView.setAdapter(allAdapter);
        allAdapter.addHeaderView(header);

        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail screen needs group 0's materials, so a data-error toast is shown
                // instead when no groups are loaded.
                if (presenter == null || presenter.getMaterialGroups() == null || presenter.getMaterialGroups().size() <= 0) {
                    ToastUtils.showResource(BaseApplication.getInstance(), R.string
                            .client_data_error);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("material_select_position", position);
                // Passes the tapped position together with group 0's whole material list, cast to
                // Serializable to fit in the Bundle.
                bundle.putSerializable("material_detail_list", (Serializable) presenter.getMaterialGroups().get(0).materials);
                startActivity(MaterialPicDetailActivity.class, bundle);
                overridePendingTransition(0, 0);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

    }

    /**
     * List mode takes its own header, then one row per material group. A row tap passes the group
     * name, the subscription id and the group id to MaterialListActivity.
     */
    private void setupListView() {
        listView.addHeaderView(createHeaderView());
        groupAdapter = new MaterialGroupListAdapter(this);
        listView.setAdapter(groupAdapter);
        groupAdapter.setListener(new MaterialGroupListAdapter.GroupClickListener() {
            @Override
            public void onGroupClick(int position, GetMaterialGroupsResult info) {
                // The subscription id comes from the presenter, so taps are ignored until a
                // subscription is set or when the row data is null.
                if (presenter == null || presenter.getSubscription() == null || info == null)
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("material_group_name", info.groupName);
                bundle.putInt("subscriptionId", presenter.getSubscription().subscriptionId);
                bundle.putInt("material_group_id", info.groupId);

                startActivity(MaterialListActivity.class, bundle);
            }
        });
    }

    /**
     * Grid mode shows only the materials of the first group and reads index 0 directly, so the
     * presenter must hold at least one group.
     */
    private void refreshRecyclerView() {
        if (allAdapter == null || recyclerView == null || presenter == null)
            return;
        allAdapter.setNewData(presenter.getMaterialGroups().get(0).materials);
    }

    /**
     * Replaces the list rows with every group from the presenter and redraws.
     */
    private void refreshListView() {
        if (groupAdapter == null || listView == null || presenter == null)
            return;
        groupAdapter.setItems(presenter.getMaterialGroups());
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * The group list replaces the grid here.
     */
    @Override
    public void onClassListLoaded() {
        if (recyclerView != null)
            recyclerView.setVisibility(View.GONE);
        if (listView != null)
            listView.setVisibility(View.VISIBLE);

        refreshListView();
    }

    /**
     * This path reads group 0 from the presenter and shows its materials as a flat grid in place
     * of the list.
     */
    @Override
    public void onClassListEmpty() {
        if (listView != null)
            listView.setVisibility(View.GONE);
        if (recyclerView != null)
            recyclerView.setVisibility(View.VISIBLE);

        refreshRecyclerView();

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_material_group_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        // Throws if initData has not yet created the presenter; the title is the presenter's name.
        setTitle(presenter.getName());

        recyclerView = findViewById(R.id.recyler_material_all);
        // The grid and the list each get a separately built header.
        setupRecyclerView(createHeaderView());

        listView = findViewById(R.id.list_material_group);
        setupListView();
    }

    @Override
    public void finishUI() {
        // Calls AppUtils.reportSubRecords before closing, both from the back button and from any
        // other finishUI caller.
        AppUtils.reportSubRecords();
        finish();
    }

    @Override
    protected void initData() {
        // The check is needed because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = new SubscriptionGroupPresenter(this);
        // A value of another type in "material_cate" makes the cast throw ClassCastException.
        Serializable serializable = getIntent().getSerializableExtra("material_cate");
        presenter.setSubscription((GetSubscriptionsResult) serializable);
    }

    @Override
    protected void setDataToView() {
        if (presenter != null)
            presenter.refresh();
    }


    /**
     * Only the back button gets a click listener; onClick handles just that id.
     */
    @Override
    protected void setListener() {
        int[] ids = new int[]{R.id.iv_back};
        findViewById(ids[0]).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finishUI();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in initData so events stop arriving after destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on a background thread and acts only for type 98 while the screen is not finishing. It
     * sets isCollection on the material at the event's position in group 0; the size check skips
     * positions past the end, and nothing is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void updateCollectData(ChangeCollectEvent event) {
        if (event != null && event.type == 98) {
            if (!this.isFinishing()) {
                if (presenter.getMaterialGroups().get(0).materials.size() > event.getPosition()) {
                    presenter.getMaterialGroups().get(0).materials.get(event.getPosition()).isCollection = event.isCollect();
                }

            }
        }
    }
}

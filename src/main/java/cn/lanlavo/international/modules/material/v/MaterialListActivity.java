/*
 * Shows the materials of one material group in a 4-column grid. initData reads the subscription
 * id, group id and group name from the intent, passes the ids to the presenter and registers for
 * EventBus. findViewById sets the title and builds the grid, and setDataToView calls
 * presenter.reset. onRetry is the only method here that copies the presenter's groups into the
 * adapter. Tapping a cell opens MaterialPicDetailActivity with the full list and the tapped
 * position, and a ChangeCollectEvent updates one stored collection flag on the main thread.
 */
package cn.lanlavo.international.modules.material.v;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.ChangeCollectEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.material.m.MaterialGroupsInfo;

import app.contract.ClassSelectView;
import app.material.adapter.MaterialGroupAdapter;
import app.material2.MaterialPresenter;
import app.material.presenter.MaterialsPresenter;
import app.util.DensityUtils;
import math.MathUtils;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import mvp.base.BasePresenter;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialListActivity extends MvpActivity implements ClassSelectView, View.OnClickListener {
    private RecyclerView recyclerView;
    private MaterialGroupAdapter adapter;

    private String groupName;//标题
    private int columnCount = 4;
    /**
     * Package-private; set to a MaterialsPresenter in initData, so it is null before that.
     */
    MaterialPresenter presenter;

    private void setupRecyclerView() {
        int screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();

        int margin = BaseApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.meterical_group_item_spacing);

        // Uses the same formula as the group screen: (screen width - 24dp - 3 gaps) / 4 columns,
        // truncated to whole pixels.
        int itemWidth = (int) MathUtils.divide(
                MathUtils.subtract(screenWidth - DensityUtils.dpToPx(this, 24f),
                        MathUtils.multiply(columnCount - 1, margin)), columnCount);

        // This decoration takes no extra padding argument, unlike the one on the group list
        // screen.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(columnCount, margin, false));

        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
        recyclerView.setHasFixedSize(true);
        adapter = new MaterialGroupAdapter();
        adapter.setItemWidth(itemWidth);
        adapter.setListener(new MaterialGroupAdapter.MaterialGroupClickListener() {
            @Override
            public void onGroupClick(int position, MaterialGroupsInfo edu) {
                if (presenter != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("material_select_position", position);
                    // Sends the presenter's whole list with the tapped position, cast to
                    // Serializable to fit in the Bundle.
                    bundle.putSerializable("material_detail_list", (Serializable) presenter.getGroups());
                    startActivity(MaterialPicDetailActivity.class, bundle);
                    overridePendingTransition(0, 0);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRetry() {
        // Refills and redraws the grid from the presenter; it does nothing if the views or the
        // presenter are not yet created.
        if (recyclerView != null && adapter != null && presenter != null) {
            adapter.setGroups(presenter.getGroups());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_material_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        // Concatenating with "" shows the text "null" when the group-name extra is missing.
        setTitle("" + groupName);
        recyclerView = findViewById(R.id.recyler_material_list);
        setupRecyclerView();
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = new MaterialsPresenter(this);
        // Both ids default to 0 when the intent lacks them.
        presenter.onRangeChanged(getIntent().getIntExtra("subscriptionId", 0), getIntent().getIntExtra("material_group_id", 0));
        groupName = getIntent().getStringExtra("material_group_name");
    }

    @Override
    protected void setDataToView() {
        // Resets the presenter with the ids set in initData; the grid is filled only when onRetry
        // runs.
        presenter.reset();
    }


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

    /**
     * Runs on the main thread and updates the flag in the presenter's list directly, with a bounds
     * check on the position; nothing is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCollectData(ChangeCollectEvent event) {
        if (event != null && event.type == 98) {
            if (!this.isFinishing()) {
                if (presenter.getGroups().size() > event.getPosition()) {
                    presenter.getGroups().get(event.getPosition()).isCollection = event.isCollect();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in initData.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

/*
 * Shows a horizontal strip of filter choices and tracks which filter type is selected; each choice
 * has a preview image, a name and an integer type. The caller opens the strip with show(type,
 * listener), which marks that type as selected and stores the listener. Tapping an item makes its
 * type current, rebinds the strip so only matching items look selected, and passes the tapped view
 * to the listener, which then reads getCurrentFilterType(). The close button and hide() only hide
 * the strip and keep both the type and the listener.
 */
package cn.lanlavo.international.modules.puzzle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseEntity2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜工具栏
 */
public class FilterToolsView extends LinearLayout {

    /**
     * Type of the selected filter. It starts at -1, the type given to the "original" entry, so
     * that entry is selected until show() sets another value.
     */
    private int currentFilterType = -1;

    /**
     * Assigned once in initView(), so show() can use it right after construction.
     */
    private FilterAdapter adapter;
    private OnClickListener clickListener;

    /**
     * Both constructors take an AttributeSet, so the view is built from layout XML; each one runs
     * initView() once.
     */
    public FilterToolsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public FilterToolsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_filter_tools_view, this);

        RecyclerView recyclerView = findViewById(R.id.rv_filter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // These types are compared with currentFilterType when items are bound, so a type given to
        // show() that matches none of them leaves no item selected.
        List<PuzzleFilterModel> filterModels = new ArrayList<>();
        filterModels.add(new PuzzleFilterModel(R.string.original, R.drawable.picture_filter_master, -1));
        filterModels.add(new PuzzleFilterModel(R.string.puzzle_filter_name_black_white_8, R.drawable.picture_filter_black_white, 8));
        filterModels.add(new PuzzleFilterModel(R.string.puzzle_filter_name_hard_as_9, R.drawable.picture_filter_hard_as, 9));
        filterModels.add(new PuzzleFilterModel(R.string.puzzle_filter_name_mid_gray_10, R.drawable.picture_filter_mid_gray, 10));
        filterModels.add(new PuzzleFilterModel(R.string.puzzle_filter_name_quiet_elegant_11, R.drawable.picture_filter_quietly_elegant, 11));
        filterModels.add(new PuzzleFilterModel(R.string.puzzle_filter_name_small_12, R.drawable.picture_filter_smalls, 12));
        filterModels.add(new PuzzleFilterModel(R.string.puzzle_filter_name_acutance_13, R.drawable.picture_filter_acutance, 13));
        filterModels.add(new PuzzleFilterModel(R.string.puzzle_filter_name_granule_14, R.drawable.picture_filter_granule, 14));
        filterModels.add(new PuzzleFilterModel(R.string.puzzle_filter_name_gradation_15, R.drawable.picture_filter_gradation, 15));

        recyclerView.setAdapter(adapter = new FilterAdapter(filterModels));
        // With no item animator, the full rebind on every selection change runs without item
        // animations.
        recyclerView.setItemAnimator(null);

        // Closing only hides the strip; the listener is not told.
        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });

        //设置item点击
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                PuzzleFilterModel filterModel = adapter.getItem(position);
                if (filterModel!=null) {
                    currentFilterType = filterModel.filterType;
                    // Rebinds every item, so the old selection loses its selected state and the
                    // new one gains it.
                    adapter.notifyDataSetChanged();

                    if (clickListener!=null) {
                        // The listener gets the item view, not the type; currentFilterType is
                        // already updated, so the listener can read it through
                        // getCurrentFilterType().
                        clickListener.onClick(view);
                    }
                }
            }
        });
    }

    private  class FilterAdapter extends BaseQuickAdapter<PuzzleFilterModel, BaseViewHolder> {

        FilterAdapter(@Nullable List<PuzzleFilterModel> data) {
            super(R.layout.layout_puzzle_filter_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PuzzleFilterModel item) {
            helper.setImageResource(R.id.iv_filter_demo, item.bmpResId);
            helper.setText(R.id.tv_filter_name, item.nameResId);
            // Selected state is set on every bind, so recycled views do not keep a stale
            // highlight.
            helper.itemView.setSelected(FilterToolsView.this.currentFilterType == item.filterType);
        }
    }

    private class PuzzleFilterModel extends BaseEntity2 {

        @StringRes
        private int nameResId;

        @DrawableRes
        private int bmpResId;

        /**
         * Becomes currentFilterType when this entry is tapped.
         */
        private int filterType;

        PuzzleFilterModel(int nameResId, int bmpResId, int filterType){
            this.nameResId = nameResId;
            this.bmpResId = bmpResId;

            this.filterType = filterType;
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Sets the selection before showing and replaces any earlier listener. Passing null still lets
     * taps update the selection, but they reach no listener.
     */
    public void show(int filterType, @Nullable OnClickListener listener) {
        //初始化状态
        currentFilterType = filterType;
        adapter.notifyDataSetChanged();

        setVisibility(VISIBLE);

        this.clickListener = listener;
    }

    public int getCurrentFilterType() {
        return currentFilterType;
    }
}

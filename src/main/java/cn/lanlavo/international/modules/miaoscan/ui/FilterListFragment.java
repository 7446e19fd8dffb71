/*
 * Builds a horizontal strip of filter thumbnails, highlights the one matching the host's current
 * filter key, and reports the key of each tapped item back to the host. A FilterSelectListener
 * supplies the starting key through getFilterKey and receives selections through onFilterSelected.
 * It must be set with setCallback before the view is built, because findViewById builds nothing
 * without it. Adapter positions and FilterNameTable.filterKeys are matched by index, so the order
 * of the models added in findViewById must follow the order of the table.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.filter.m.FilterModel;
import cn.lanlavo.international.utils.gpuimage.GPUImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mvp.base.BasePresenter;

public class FilterListFragment extends MvpFragment {
    /**
     * Host link, used both to seed the selection and to report taps.
     */
    FilterSelectListener callback;

    public interface FilterSelectListener {
        void onFilterSelected(String filterKey);

        String getFilterKey();
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_scan_filter;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Ordered filter keys, where a key's array index is the list position that represents it.
     * ScanFilterFragment also looks keys up here by index.
     */
    public interface FilterNameTable {
        String[] filterKeys = new String[]{"ORIGIN", "BRIGHTENUP", "ENHANCESHARPEN", "BLACKWHITEMODE", "GRAYMODEL", "SAVEINK"};
    }

    @Override
    protected void findViewById() {
        if (callback == null) return;
        String filterKey = callback.getFilterKey();
        // Maps the host's key to a position: "GRAYMODEL" gives 4, the fifth thumbnail. A null or
        // unknown key gives -1, which falls back to the first item.
        int sel = Arrays.asList(FilterNameTable.filterKeys).indexOf(filterKey);
        if (sel < 0) sel = 0;
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        List<FilterModel> demoData = new ArrayList<>();
        FilterModel originModel = new FilterModel(getString(R.string.original), R.drawable.pic_filter_originalimage, GPUImageUtils.FilterType.ORIGINAL);
        FilterModel brightModel = new FilterModel(getViewString(R.string.filter_bright_up), R.drawable.pic_filter_lighten, GPUImageUtils.FilterType.TEXT_ENHANCEMENT);
        FilterModel sharpenModel = new FilterModel(getViewString(R.string.filter_enhance_sharpen), R.drawable.pic_filter_sharpen, 1);
        FilterModel bwModel = new FilterModel(getViewString(R.string.filter_black_white), R.drawable.pic_filter_black_white, 7);
        FilterModel grayModel = new FilterModel(getViewString(R.string.filter_gray), R.drawable.pic_filter_gray, 2);
        demoData.add(originModel);
        demoData.add(brightModel);
        demoData.add(sharpenModel);
        demoData.add(bwModel);
        demoData.add(grayModel);
        FilterAdapter adapter = new FilterAdapter(demoData);
        recyclerView.setAdapter(adapter);
        // The adapter redraws every row on this call, so the initial highlight shows whether or
        // not rows are already bound.
        adapter.setSelectedPosition(sel);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Moves the highlight, then reports filterKeys[position], so a tap on position 1
                // sends "BRIGHTENUP".
                adapter.setSelectedPosition(position);
                if (callback != null) {
                    callback.onFilterSelected(FilterNameTable.filterKeys[position]);
                }
            }
        });
    }

    @Override
    protected void finishUI() {

    }

    /**
     * Binds FilterModel rows and tracks one selected position. The selected row's background frame
     * gets the selected state, which the layout can style.
     */
    private static class FilterAdapter extends BaseQuickAdapter<FilterModel, BaseViewHolder> {

        private int selectedPosition = 0;

        private List<Integer> newItems = new ArrayList<>();

        FilterAdapter(@Nullable List<FilterModel> data) {
            super(R.layout.adapter_scan_filter, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, FilterModel item) {
            helper.setText(R.id.tv_name_editor_preview_filter, item.getFilterName())
                    .setImageResource(R.id.iv_editor_preview_filter, item.getFilterPreviewBmpResId());
            View newFrameLayout = helper.itemView.findViewById(R.id.fl_bg_item_editor_preview_filter);

            // Comparing against the adapter position on every bind keeps the highlight on the
            // selected row as item views are recycled.
            newFrameLayout.setSelected(selectedPosition == helper.getAdapterPosition());

            ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();

            helper.itemView.setLayoutParams(layoutParams);

            helper.setVisible(R.id.ivNewSign, newItems.contains(helper.getLayoutPosition()));
        }

        /**
         * notifyDataSetChanged rebinds every row, so both the previously selected row and the
         * newly selected row update.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    public static FilterListFragment newInstance() {
        Bundle args = new Bundle();
        FilterListFragment fragment = new FilterListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public FilterListFragment setCallback(FilterSelectListener callback) {
        this.callback = callback;
        return this;
    }
}

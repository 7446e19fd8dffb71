/*
 * Shows a filter picker with three tabs, each listing preset filters as thumbnails in a horizontal
 * list. buildFilterMap fills a map from tab index to filter list once at construction. Choosing a
 * tab swaps that list into the adapter, and tapping a thumbnail passes the filter's enum and int
 * type to a FilterToolsCallback. The highlighted row is not stored here: each bind asks the
 * callback for the current filter, and the list is redrawn only when onFilterSelected returns
 * true. The callback must be set before rows bind or a thumbnail is tapped, because both paths
 * call it without a null check.
 */
package cn.lanlavo.international.modules.puzzle.widget.prettify;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.puzzle.widget.prettify.model.FilterModel;
import cn.lanlavo.international.utils.gpuimage.GPUImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrettifyFilterToolsView extends LinearLayout implements View.OnClickListener {

    /**
     * Keyed by tab index 0, 1 and 2, matching the type that onClick passes to selectTab; built
     * once in initView.
     */
    private HashMap<Integer, List<FilterModel>> filtersByType;

    /**
     * The tab container and its label are tracked together, so the old tab can be deselected and
     * its label un-bolded when another tab is chosen.
     */
    private View selectedView;
    private TextView selectedTextView;
    private RecyclerView recyclerView;
    private FilterAdapter adapter;
    private TextView tabType0Text;
    private TextView tabType1Text;
    private TextView tabType2Text;

    public void setFilterToolsCallback(FilterToolsCallback callback) {
        this.callback = callback;
    }

    private FilterToolsCallback callback;


    public PrettifyFilterToolsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PrettifyFilterToolsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void selectTab(View v, int type, TextView textview) {
        // Re-tapping the current tab returns here without reloading the list, though onClick still
        // scrolls the list back to the start.
        if (v.isSelected()) {
            return;
        }
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        if (selectedTextView != null) {
            // Bold is toggled on the label's TextPaint as fake bold rather than by swapping the
            // typeface.
            TextPaint paint = selectedTextView.getPaint();
            paint.setFakeBoldText(false);
        }

        selectedView = v;
        selectedTextView = textview;

        selectedView.setSelected(true);
        TextPaint paint = selectedTextView.getPaint();
        paint.setFakeBoldText(true);

        // Replaces the adapter's rows with the chosen tab's list; the new rows then bind and query
        // the callback for their highlight.
        adapter.setNewData(filtersByType.get(type));
    }

    /**
     * Each model pairs a name string, a thumbnail and a filter type, given either as a plain int
     * or as a GPUImageUtils.FilterType value. Every list starts with an original entry. Tab 0's
     * original uses FilterModel.ORIGINAL_FILTER_TYPE, while tabs 1 and 2 use -1, which matters
     * when isFilterSelected compares int types.
     */
    private HashMap<Integer, List<FilterModel>> buildFilterMap() {
        HashMap<Integer, List<FilterModel>> filtersByType = new HashMap<>();
        List<FilterModel> type0Filters = new ArrayList<>();
        type0Filters.add(new FilterModel(R.string.original, R.drawable.picture_filter_master, FilterModel.ORIGINAL_FILTER_TYPE));
        type0Filters.add(new FilterModel(R.string.puzzle_filter_name_black_white_8, R.drawable.picture_filter_black_white, 8));
        type0Filters.add(new FilterModel(R.string.puzzle_filter_name_hard_as_9, R.drawable.picture_filter_hard_as, 9));
        type0Filters.add(new FilterModel(R.string.puzzle_filter_name_mid_gray_10, R.drawable.picture_filter_mid_gray, 10));
        type0Filters.add(new FilterModel(R.string.puzzle_filter_name_quiet_elegant_11, R.drawable.picture_filter_quietly_elegant, 11));
        type0Filters.add(new FilterModel(R.string.puzzle_filter_name_small_12, R.drawable.picture_filter_smalls, 12));
        type0Filters.add(new FilterModel(R.string.puzzle_filter_name_acutance_13, R.drawable.picture_filter_acutance, 13));
        type0Filters.add(new FilterModel(R.string.puzzle_filter_name_granule_14, R.drawable.picture_filter_granule, 14));
        type0Filters.add(new FilterModel(R.string.puzzle_filter_name_gradation_15, R.drawable.picture_filter_gradation, 15));
        filtersByType.put(0, type0Filters);

        List<FilterModel> type1Filters = new ArrayList<>();
        type1Filters.add(new FilterModel(R.string.original, R.drawable.pic_filter_original, -1));
        type1Filters.add(new FilterModel(R.string.filter_white_ground, R.drawable.pic_filter_white_ground, 7));
        type1Filters.add(new FilterModel(R.string.filter_cartoon, R.drawable.pic_filter_kuwahara_katong, 2));
        type1Filters.add(new FilterModel(R.string.filter_line, R.drawable.pic_filter_kuwahara_ld, 3));
        type1Filters.add(new FilterModel(R.string.invert, R.drawable.pic_filter_invert, GPUImageUtils.FilterType.INVERT));
        type1Filters.add(new FilterModel(R.string.sharpen, R.drawable.pic_filter_sharpness, GPUImageUtils.FilterType.SHARPEN));
        type1Filters.add(new FilterModel(R.string.posterize, R.drawable.pic_filter_posterize, GPUImageUtils.FilterType.POSTERIZE));
        type1Filters.add(new FilterModel(R.string.crosshatch, R.drawable.pic_filter_crosshatch, GPUImageUtils.FilterType.CROSSHATCH));
        type1Filters.add(new FilterModel(R.string.sobel_edge_detection, R.drawable.pic_filter_sobel_detection, GPUImageUtils.FilterType.SOBEL_EDGE_DETECTION));
        type1Filters.add(new FilterModel(R.string.emboss, R.drawable.pic_filter_emboss, GPUImageUtils.FilterType.EMBOSS));
        type1Filters.add(new FilterModel(R.string.vignette, R.drawable.pic_filter_vignette, GPUImageUtils.FilterType.VIGNETTE));
        type1Filters.add(new FilterModel(R.string.sketch, R.drawable.pic_filter_sketch, GPUImageUtils.FilterType.SKETCH));
        type1Filters.add(new FilterModel(R.string.kuwahara, R.drawable.pic_filter_kuwahara, GPUImageUtils.FilterType.KUWAHARA));
        type1Filters.add(new FilterModel(R.string.toon, R.drawable.pic_filter_toon, GPUImageUtils.FilterType.TOON));
        type1Filters.add(new FilterModel(R.string.halftone, R.drawable.pic_filter_halftone, GPUImageUtils.FilterType.HALFTONE));
        type1Filters.add(new FilterModel(R.string.weak_pixel_inclusion, R.drawable.pic_filter_pixel_inclusion, GPUImageUtils.FilterType.WEAK_PIXEL_INCLUSION));
        filtersByType.put(1, type1Filters);

        List<FilterModel> type2Filters = new ArrayList<>();
        type2Filters.add(new FilterModel(R.string.original, R.drawable.pic_filter_original_prettify, -1));
        type2Filters.add(new FilterModel(R.string.text_enhancement, R.drawable.pic_filter_enhance_prettify, GPUImageUtils.FilterType.TEXT_ENHANCEMENT));
        type2Filters.add(new FilterModel(R.string.filter_blackboard, R.drawable.pic_filter_inverted, 1));
        filtersByType.put(2, type2Filters);
        return filtersByType;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_prettify_filter_tools_view, this);
        filtersByType = buildFilterMap();
        tabType0Text = findViewById(R.id.tv_filter_type_0);
        tabType1Text = findViewById(R.id.tv_filter_type_1);
        tabType2Text = findViewById(R.id.tv_filter_type_2);
        recyclerView = findViewById(R.id.rv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FilterAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(getOnItemClickListener());
        findViewById(R.id.ll_filter_type_0).setOnClickListener(this);
        findViewById(R.id.ll_filter_type_1).setOnClickListener(this);
        findViewById(R.id.ll_filter_type_2).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // This simulated tap selects the first tab and loads its list. It must come after the
        // adapter exists and the tab listeners are set, because selectTab writes to the adapter
        // and onClick is what routes the tap.
        findViewById(R.id.ll_filter_type_0).performClick();
    }

    @NonNull
    private BaseQuickAdapter.OnItemClickListener getOnItemClickListener() {
        return new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FilterModel item = PrettifyFilterToolsView.this.adapter.getItem(position);
                // A null item from getItem is ignored, so the callback never receives a filter for
                // it.
                if (item != null) {
                    // The callback decides whether the choice took effect. Only then are all rows
                    // rebound, so the highlight moves to the new filter through isFilterSelected.
                    if (callback.onFilterSelected(item.getFilterTypeEum(), item.getFilterType())) {
                        PrettifyFilterToolsView.this.adapter.notifyDataSetChanged();
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_filter_type_0:
                selectTab(v, 0, tabType0Text);
                recyclerView.scrollToPosition(0);
                break;
            case R.id.ll_filter_type_1:
                selectTab(v, 1, tabType1Text);
                recyclerView.scrollToPosition(0);
                break;
            case R.id.ll_filter_type_2:
                selectTab(v, 2, tabType2Text);
                recyclerView.scrollToPosition(0);
                break;
            case R.id.iv_close:
                // Hides the panel; unlike the adjust panel, no callback is told about this change.
                setVisibility(GONE);
                break;
        }
    }

    /**
     * Returning true from onFilterSelected makes the list redraw. getSelectedFilter may return
     * null, and it is read on every row bind.
     */
    public interface FilterToolsCallback {

        boolean onFilterSelected(GPUImageUtils.FilterType filterTypeEnum, int filterType);

        FilterModel getSelectedFilter();
    }

    private class FilterAdapter extends BaseQuickAdapter<FilterModel, BaseViewHolder> {

        FilterAdapter() {
            super(R.layout.layout_puzzle_filter_item, new ArrayList<FilterModel>());
        }

        /**
         * Compares each row with the callback's current filter. With none selected, rows whose int
         * type equals ORIGINAL_FILTER_TYPE are highlighted. If the selected filter has an enum,
         * rows match on the enum alone. Otherwise rows that carry an enum never match, and the
         * rest match on int type. Equal numbers therefore highlight alike in any tab: a selected
         * -1 lights both the tab 1 and the tab 2 original entries.
         */
        private boolean isFilterSelected(FilterModel item) {
            FilterModel selectedFilter = callback.getSelectedFilter();
            if (selectedFilter == null) {
                return item.getFilterType() == FilterModel.ORIGINAL_FILTER_TYPE;
            } else {
                if (selectedFilter.getFilterTypeEum() != null) {
                    return selectedFilter.getFilterTypeEum() == item.getFilterTypeEum();
                } else {
                    if (item.getFilterTypeEum() != null) {
                        return false;
                    } else {
                        return selectedFilter.getFilterType() == item.getFilterType();
                    }
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterModel item) {
            helper.setImageResource(R.id.iv_filter_demo, item.getBmpResId());
            helper.setText(R.id.tv_filter_name, item.getNameResId());
            boolean selected = isFilterSelected(item);
            // Selection is shown through the row view's selected state, recomputed on every bind
            // rather than kept in the adapter.
            helper.itemView.setSelected(selected);
        }

    }
}

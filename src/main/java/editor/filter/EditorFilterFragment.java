/*
 * Shows a four-column grid of image filter previews and reports the tapped filter to an editor
 * that implements FilterTypeView. initView builds the fixed filter list, marks the editor's
 * current filter as selected, and works out cell sizes from the maxWidth argument. findViewById
 * then sets up the RecyclerView using those sizes and that list, so it depends on initView having
 * run first. A RefreshStickerViewEvent re-reads the editor's filter and redraws the grid. The
 * editor is kept in a plain field rather than in the arguments; a null editor is tolerated, and
 * the grid then falls back to ORIGINAL.
 */
package editor.filter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.edit.editor.m.RefreshStickerViewEvent;
import cn.lanlavo.international.modules.filter.m.FilterModel;
import cn.lanlavo.international.modules.filter.m.FilterTypeModel;
import cn.lanlavo.international.utils.gpuimage.GPUImageUtils;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;

import app.util.DensityUtils;
import app.callback5.FilterTypeView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import mvp.base.BasePresenter;

public class EditorFilterFragment extends MvpFragment
{
    /**
     * This same list is the adapter's data, so selection flags changed here appear only after
     * notifyDataSetChanged.
     */
    private List<FilterModel> filterModels;
    private FilterAdapter adapter;
    /**
     * May be null; every use below checks it before calling.
     */
    private FilterTypeView editor;
    private FilterTypeModel selectedFilter;

    /**
     * Pixel sizes filled in by initView. findViewById reads padding and spacing, and the adapter
     * reads itemWidth and itemHeight.
     */
    private int padding, spacing, itemWidth, itemHeight;

    /**
     * Only maxWidth goes into the arguments. A value of 0, or missing arguments, makes initView
     * fall back to 202dp.
     */
    public static EditorFilterFragment newInstance(FilterTypeView editor, int maxWidth)
    {
        EditorFilterFragment fragment = new EditorFilterFragment();
        fragment.setEditor(editor);

        Bundle args = new Bundle();
        args.putInt("maxWidth", maxWidth);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void setListener()
    {

    }

    private void selectCurrentFilter()
    {
        // With no editor, or an editor that returns null, ORIGINAL is treated as the current
        // filter.
        selectedFilter = editor != null ? editor.getFilterType() : null;
        if (selectedFilter == null)
        {
            selectedFilter = new FilterTypeModel(GPUImageUtils.FilterType.ORIGINAL);
        }

        // Rewrites the flag on every entry, which also clears any selection left over from an
        // earlier tap.
        for (int i = 0; i < filterModels.size(); i++)
        {
            FilterModel filterModel = filterModels.get(i);
            filterModel.setSelected(selectedFilter.same(filterModel));
        }
    }

    public void setEditor(FilterTypeView editor)
    {
        this.editor = editor;
    }

    @Override
    protected BasePresenter createPresenter()
    {
        return null;
    }

    @Override
    protected void findViewById()
    {
        RecyclerView rcvColorList = (RecyclerView) findViewById(R.id.rcv_fragment_editor_text_bubble);
        // The span count of 4 must match the divisor and the three gaps used in the itemWidth
        // formula in initView.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        rcvColorList.setLayoutManager(manager);
        rcvColorList.setHasFixedSize(true);

        // 8dp is used as the vertical spacing, while the horizontal spacing comes from initView.
        int topBottomSpacing = DensityUtils.dp2px(mContext, 8f);
        rcvColorList.addItemDecoration(new GridSpacingItemDecoration(4, spacing, topBottomSpacing, false));
        rcvColorList.setPadding(padding, padding, padding, padding);
        adapter = new FilterAdapter(filterModels);
        rcvColorList.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Clears every flag, then sets the tapped one, so exactly one cell is selected
                // after a tap; the full notify redraws every cell.
                for (int i = 0; i < filterModels.size(); i++)
                {
                    filterModels.get(i).setSelected(false);
                }
                filterModels.get(position).setSelected(true);
                adapter.notifyDataSetChanged();

                FilterModel filterModel = filterModels.get(position);
                // Passes both the enum type and the integer value of the tapped model to the new
                // FilterTypeModel, then pushes it to the editor.
                selectedFilter = new FilterTypeModel(filterModel.getFilterType(), filterModel.getFilterTypeIntValue());
                if (editor != null)
                {
                    editor.setFilterType(selectedFilter);
                }
            }
        });
    }

    @Override
    protected void finishUI()
    {

    }

    @Override
    protected int initLayout()
    {
        return R.layout.fragment_editor_only_recycler_view;
    }

    @Override
    protected void initView()
    {
        filterModels = new ArrayList<>();
        filterModels.add(new FilterModel(getString(R.string.original), R.drawable.pic_filter_original, GPUImageUtils.FilterType.ORIGINAL));
        // getViewString is given an empty argument array because this label has no format
        // arguments.
        filterModels.add(new FilterModel(getViewString(R.string.text_enhancement, new Object[0]), R.drawable.pic_filter_enhance, GPUImageUtils.FilterType.TEXT_ENHANCEMENT));
        // These filters are identified by an integer type value.
        filterModels.add(new FilterModel(getViewString(R.string.filter_blackboard, new Object[0]), R.drawable.pic_filter_blackboard, 1));
        filterModels.add(new FilterModel(getViewString(R.string.filter_white_ground, new Object[0]), R.drawable.pic_filter_white_ground, 7));
        filterModels.add(new FilterModel(getViewString(R.string.filter_cartoon, new Object[0]), R.drawable.pic_filter_kuwahara_katong, 2));
        filterModels.add(new FilterModel(getViewString(R.string.filter_line, new Object[0]), R.drawable.pic_filter_kuwahara_ld, 3));
        filterModels.add(new FilterModel(getString(R.string.invert), R.drawable.pic_filter_invert, GPUImageUtils.FilterType.INVERT));
        filterModels.add(new FilterModel(getString(R.string.sharpen), R.drawable.pic_filter_sharpness, GPUImageUtils.FilterType.SHARPEN));
        filterModels.add(new FilterModel(getString(R.string.posterize), R.drawable.pic_filter_posterize, GPUImageUtils.FilterType.POSTERIZE));
        filterModels.add(new FilterModel(getString(R.string.crosshatch), R.drawable.pic_filter_crosshatch, GPUImageUtils.FilterType.CROSSHATCH));
        filterModels.add(new FilterModel(getString(R.string.sobel_edge_detection), R.drawable.pic_filter_sobel_detection, GPUImageUtils.FilterType.SOBEL_EDGE_DETECTION));
        filterModels.add(new FilterModel(getString(R.string.emboss), R.drawable.pic_filter_emboss, GPUImageUtils.FilterType.EMBOSS));
        filterModels.add(new FilterModel(getString(R.string.vignette), R.drawable.pic_filter_vignette, GPUImageUtils.FilterType.VIGNETTE));
        filterModels.add(new FilterModel(getString(R.string.sketch), R.drawable.pic_filter_sketch, GPUImageUtils.FilterType.SKETCH));
        filterModels.add(new FilterModel(getString(R.string.kuwahara), R.drawable.pic_filter_kuwahara, GPUImageUtils.FilterType.KUWAHARA));
        filterModels.add(new FilterModel(getString(R.string.toon), R.drawable.pic_filter_toon, GPUImageUtils.FilterType.TOON));
        filterModels.add(new FilterModel(getString(R.string.halftone), R.drawable.pic_filter_halftone, GPUImageUtils.FilterType.HALFTONE));
        filterModels.add(new FilterModel(getString(R.string.weak_pixel_inclusion), R.drawable.pic_filter_pixel_inclusion, GPUImageUtils.FilterType.WEAK_PIXEL_INCLUSION));

        // Must run after the list is built, because it walks filterModels.
        selectCurrentFilter();

        padding = DensityUtils.dp2px(getContext(), 10f);
        spacing = DensityUtils.dp2px(mContext, 3f);
        Bundle bundle = getArguments();
        // Stays 0 when there are no arguments, which triggers the 202dp fallback below.
        int maxWidth = 0;
        if (bundle != null)
        {
            maxWidth = bundle.getInt("maxWidth");
        }
        if (maxWidth == 0)
        {
            maxWidth = DensityUtils.dp2px(getContext(), 202f);
        }
        // Subtracts padding on both sides and the three gaps between four columns, then divides by
        // 4 using integer division. If dp2px yields 20, 6 and 404px, this gives (404-40-18)/4 =
        // 86.
        itemWidth = (maxWidth - (padding * 2) - (spacing * 3)) / 4;
        // Scales the height by 409/281 of the width. For a width of 86 this gives (int)125.17 =
        // 125.
        itemHeight = (int) (itemWidth / 281f * 409f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshStickerViewEvent event)
    {
        // adapter is created in findViewById, so this handler relies on the views having been set
        // up before any event arrives.
        if (event == null) return;
        selectCurrentFilter();
        adapter.notifyDataSetChanged();
    }

    private class FilterAdapter extends BaseQuickAdapter<FilterModel, BaseViewHolder>
    {
        /**
         * Adapter positions that show the ivNewSign badge. With the list order above, these are
         * text enhancement, blackboard and white ground.
         */
        private List<Integer> newSignPositions = new ArrayList<>();

        FilterAdapter(@Nullable List<FilterModel> data)
        {
            super(R.layout.item_editor_preview_filter, data);
            newSignPositions.add(1);
            newSignPositions.add(2);
            newSignPositions.add(3);
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterModel item)
        {
            helper.setText(R.id.tv_name_editor_preview_filter, item.getFilterName());
            helper.setImageResource(R.id.iv_editor_preview_filter, item.getFilterPreviewBmpResId());
            // Selection is shown through the selected state of the background frame, not on the
            // item view itself.
            helper.itemView.findViewById(R.id.fl_bg_item_editor_preview_filter).setSelected(item.isSelected());
            // Overwrites the existing layout params with the computed size, so every cell uses
            // initView's dimensions whatever the item layout declares.
            ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            helper.itemView.setLayoutParams(lp);

            // The check uses the layout position, so the badge follows the position in the grid,
            // not the filter; reordering the list would move the badges.
            helper.setVisible(R.id.ivNewSign, newSignPositions.contains(helper.getLayoutPosition()));
        }
    }
}

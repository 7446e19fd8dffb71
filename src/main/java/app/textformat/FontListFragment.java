/*
 * Shows a titled two-column grid of font choices, one cell per integer font code, each cell
 * labelled with the name looked up for its code. The cell whose code equals the first code in the
 * list is shown selected. onCreateView inflates the layout and calls initUI. findViewById wires
 * the title, the grid, the adapter built from the fixed code list and the click listener.
 */
package app.textformat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseFragment;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;

import app.util.DensityUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fonts.FontNames;

import java.util.ArrayList;
import java.util.List;

public class FontListFragment extends BaseFragment {
    private FontAdapter adapter;

    public interface SelectionHandler {
    }

    private SelectionHandler getSelectionHandler() {
        return null;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void findViewById() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_name_fragment_text_with_recyclerview);
        tvTitle.setText(R.string.text_type_setting);
        RecyclerView rcvFragmentTextWithRecyclerview = (RecyclerView) findViewById(R.id.rcv_fragment_text_with_recyclerview);
        // Two columns; the decoration below gets the same column count so its spacing matches this
        // layout.
        rcvFragmentTextWithRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rcvFragmentTextWithRecyclerview.setHasFixedSize(true);
        // Spacing values are given in dp and turned into pixels for the current screen density.
        rcvFragmentTextWithRecyclerview.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dp2px(mContext, 38.0F), DensityUtils.dp2px
                (mContext, 19.0F), false));
        // The adapter keeps the list in the order built by createFontList, and that order is also
        // the on-screen order.
        adapter = new FontAdapter(createFontList());
        rcvFragmentTextWithRecyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(createItemClickListener());
    }

    private BaseQuickAdapter.OnItemClickListener createItemClickListener() {
        return new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SelectionHandler selectionHandler = getSelectionHandler();
            }
        };
    }

    @NonNull
    private ArrayList<Integer> createFontList() {
        // Order matters: the first entry, 1, is the code that isDefaultFont treats as selected.
        ArrayList<Integer> arrDataList = new ArrayList<Integer>();
        arrDataList.add(1);
        arrDataList.add(5);
        arrDataList.add(2);
        arrDataList.add(3);
        arrDataList.add(4);

        return arrDataList;
    }

    private class FontAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        private FontAdapter(List<Integer> data) {
            super(R.layout.layout_item_only_text, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            // Each cell's text comes from FontNames for the integer code bound to it.
            TextView tvFontName = (TextView) helper.itemView.findViewById(R.id.tv_font_name);
            tvFontName.setText(FontNames.getName(item));
            tvFontName.setSelected(isDefaultFont(item));
        }

        /**
         * Compares against the adapter's first item, not a stored choice. With the list [1, 5, 2,
         * 3, 4], only the cell for code 1 is selected.
         */
        private boolean isDefaultFont(int font) {
            getSelectionHandler();
            return (font == (getSafeItem(0).intValue()));
        }

        /**
         * If the item at the given position is null, the item at position 0 is returned instead.
         */
        public Integer getSafeItem(int position) {
            Integer setting = super.getItem(position);
            if (setting == null) {
                return super.getItem(0);
            }
            return setting;
        }

        @Override
        public void setNewData(@Nullable List<Integer> newData) {
            super.setNewData(newData);
        }
    }

    @Override
    protected void finishUI() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, and the result is stored in mView before initUI runs.
        mView = inflater.inflate(R.layout.fragment_text_with_recyclerview, null);
        initUI();
        return mView;
    }

    @Override
    protected void setListener() {
    }
}

/*
 * Lays out a flat list of drawable resource ids as pages of grids, two rows by four columns, for a
 * pager. setItems replaces the items, rebuilds one GridPageAdapter per page in splitIntoPages and
 * then calls refreshPages. createPageView builds or reuses a GridView for a pager position and
 * attaches that page's adapter. Each page adapter copies its slice of the items when it is built.
 * Clicks report the index within the page, not in the whole list.
 */
package pattern.grid;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import pager.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PatternGridAdapter extends BasePagerAdapter {
    private final int rows = 2;
    private final int columns = 4;
    /**
     * Eight items per page; the page math in splitIntoPages and GridPageAdapter is based on this.
     */
    private final int pageSize = rows * columns;
    private int pageCount;
    /**
     * Number of items on a partly filled last page, or 0 when the item count is an exact multiple
     * of pageSize.
     */
    private int lastPageCount;
    private List<Integer> items;
    private List<GridPageAdapter> pages;
    private Context context;
    private ItemClickListener itemClickListener;

    public PatternGridAdapter(Context context) {
        super();
        this.context = context;
        items = new ArrayList<>();
        pages = new ArrayList<>();
    }

    // Splits the items into pages of rows * columns; the last page may be partly filled
    private void splitIntoPages() {
        pages.clear();
        // With 19 items, pageCount starts at 2 and lastPageCount is 3; since 16 is below 19, a
        // third page is added for items 16 to 18. Sixteen items give exactly 2 pages with
        // lastPageCount 0, and an empty list gives no pages.
        pageCount = items.size() / pageSize;
        lastPageCount = items.size() % pageSize;
        if (pageCount * pageSize < items.size()) {
            pageCount += 1;
        }
        // Pages are built only after pageCount and lastPageCount are set, because the
        // GridPageAdapter constructor reads both.
        for (int i = 0; i < pageCount; i++) {
            pages.add(new GridPageAdapter(i));
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    public int getPageTotal() {
        return pageCount;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(List<Integer> items) {
        // The adapter keeps its own list and refills it, so later changes to the argument list do
        // not reach the pages; the argument must not be null, or addAll throws.
        if (this.items != null && !this.items.isEmpty()) {
            this.items.clear();
        }
        this.items.addAll(items);
        // Pages are rebuilt before the refresh, so the pager reads the new page count.
        splitIntoPages();
        refreshPages();
    }

    @Override
    public View createPageView(int position, View page, ViewGroup parent) {
        final GridHolder holder;
        // A recycled page keeps its GridView in the tag; only the adapter and the click listener
        // are swapped for the new position.
        if (page == null) {
            holder = new GridHolder();
            page = holder.grid = new GridView(context);
            holder.grid.setNumColumns(columns);
            holder.grid.setScrollContainer(false);
            holder.grid.setVerticalScrollBarEnabled(false);
            holder.grid.setFadingEdgeLength(0);
            holder.grid.setSelector(new ColorDrawable(0));
            page.setTag(holder);
        } else {
            holder = (GridHolder) page.getTag();
        }
        GridPageAdapter adapter = pages.get(position);
        holder.grid.setAdapter(adapter);
        // The inner position shadows the page position, so the listener receives the index within
        // this page, from 0 to 7.
        holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return page;
    }


    class GridHolder {
        GridView grid;
    }

    class GridPageAdapter extends BaseAdapter {
        private List<Integer> pageItems;

        public GridPageAdapter(int pageIndex) {
            pageItems = new ArrayList<>();
            int start = pageIndex * pageSize;
            // A partly filled last page ends at start + lastPageCount, and every other page spans
            // pageSize; for page 2 of 19 items this gives start 16 and end 19.
            int end = pageIndex == pageCount - 1 && lastPageCount > 0 ? start + lastPageCount : start + pageSize;
            // The subList view is copied, so the page keeps its slice after setItems clears the
            // shared list.
            pageItems.addAll(items.subList(start, end));
        }

        @Override
        public int getCount() {
            return pageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return pageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just page-local positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            View root;
            // A new row stores its ImageView in the tag, so a recycled row skips findViewById.
            if (convertView == null) {
                holder = new ItemHolder();
                root = View.inflate(context, R.layout.item_grid_pattern, null);
                holder.image = (ImageView) root.findViewById(R.id.iv_image);
                root.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
                root = convertView;
            }
            // Each item is used directly as a drawable resource id.
            holder.image.setImageResource(pageItems.get(position).intValue());
            return root;
        }

        class ItemHolder {
            ImageView image;
        }
    }

    /**
     * Receives the index within the clicked page, as passed on by createPageView.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface CallbackMarker {
    }
}

/*
 * Splits a list of items into pages of columns × rows cells, and shows each page as a GridView
 * through BasePagerAdapter. setItems copies the items, and rebuildPages builds one PageAdapter per
 * page holding that page's slice. createPageView then binds the page's PageAdapter to a new or
 * reused GridView. Subclasses supply the cell layout and bindItem. A click is mapped back to the
 * item's index in the full list and passed to the optional OnPageItemClickListener.
 */
package app.ui.pager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import pager.BasePagerAdapter;

public abstract class PagedGridAdapter<T> extends BasePagerAdapter {

    protected List<T> items;
    protected Context context;

    private int columns;
    private int rows;

    /**
     * Set by rebuildPages. pageCount is items divided by pageSize, rounded up; lastPageSize is the
     * remainder, or 0 when the last page is full.
     */
    private int pageCount;
    private int lastPageSize;
    private int pageSize;

    private List<PageAdapter> pageAdapters;

    public PagedGridAdapter(Context context, int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        // pageSize is fixed here; a zero column or row count would make rebuildPages divide by
        // zero.
        this.pageSize = columns * rows;
        this.context = context;

        this.items = new ArrayList<>();
        this.pageAdapters = new ArrayList();
    }

    /**
     * Must run after items change and before the pager asks for pages, because each PageAdapter
     * copies its slice when it is built. Example: 23 items with pageSize 8 give pageCount 2,
     * rounded up to 3, and lastPageSize 7.
     */
    protected void rebuildPages() {

        pageAdapters.clear();
        pageCount = items.size() / pageSize;
        lastPageSize = items.size() % pageSize;
        if (pageCount * pageSize < items.size()) {
            pageCount++;
        }
        // An empty list gives pageCount 0 and no page adapters.
        for (int i = 0; i < pageCount; i++) {
            pageAdapters.add(new PageAdapter(i));
        }
    }

    /**
     * pageIndex must be below pageCount. This only redraws the page's existing slice; it does not
     * copy items again.
     */
    public void notifyPageChanged(int pageIndex) {
        pageAdapters.get(pageIndex).notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        // Copies into the adapter's own list instead of keeping the caller's, so later edits to
        // the argument are not seen.
        if(this.items != null && !this.items.isEmpty()) {
            this.items.clear();
        }
        this.items.addAll(items);

        // Pages are rebuilt before notifyDataSetChanged, so the pager sees the new page count.
        rebuildPages();
        this.notifyDataSetChanged();
    }

    public void setPageListener(OnPageItemClickListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public int getPageTotal() {
        return pageCount;
    }

    PageEmptyMarker placeholder;
    private OnPageItemClickListener pageListener;


    @Override
    public View createPageView(final int position, View view, ViewGroup viewGroup) {

        PageViewHolder holder = null;
        View convertView = null;
        // A new page view is a GridView with scrolling, fading edge and visible selector turned
        // off. Its holder is stored as the tag so the view can be reused.
        if (view == null) {
            holder = new PageViewHolder();
            holder.gridView = new GridView(context);
            convertView = holder.gridView;
            holder.gridView.setNumColumns(this.rows);
            holder.gridView.setScrollContainer(false);
            holder.gridView.setVerticalScrollBarEnabled(false);
            holder.gridView.setFadingEdgeLength(0);
            holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            convertView.setTag(holder);
        } else {
            holder = (PageViewHolder) view.getTag();
            convertView = view;
        }


        // Set again on every call, because a reused GridView may have shown another page.
        holder.gridView.setAdapter(pageAdapters.get(position));
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int cell, long id) {
                if (PagedGridAdapter.this.pageListener != null) {
                    // Maps the cell on this page back to the full list. On page 2 with pageSize 8,
                    // cell 3 is item 2*8+3 = 19.
                    PagedGridAdapter.this.pageListener.onPageItemClick(items.get((position * pageSize + cell)), position * pageSize + cell);
                }

                if (placeholder != null) {
                }

            }
        });


        return convertView;


    }

    public class PageViewHolder {
        GridView gridView;
    }

    protected abstract int getItemLayout();

    protected abstract void bindItem(View convertView, T t, int position);

    public class PageAdapter extends BaseAdapter {

        private List<T> items;

        /**
         * Copies this page's slice, so it must be built after pageCount and lastPageSize are set.
         * The last page ends at startIndex + lastPageSize when it is only partly filled. With 23
         * items and pageSize 8, page 2 covers indices 16 to 22.
         */
        public PageAdapter(int pageIndex) {
            items = new ArrayList<>();
            int startIndex = pageIndex * pageSize;
            int endIndex = startIndex + pageSize;
            if (pageIndex == pageCount - 1 && lastPageSize > 0) {
                endIndex = startIndex + lastPageSize;
            }
            items.addAll(PagedGridAdapter.this.items.subList(startIndex, endIndex));
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on each call. The position passed to bindItem is the index
            // within this page, not within the full list.
            convertView = LayoutInflater.from(context).inflate(getItemLayout(), null, false);
            bindItem(convertView, items.get(position), position);
            return convertView;
        }
    }

    public interface OnPageItemClickListener {
        void onPageItemClick(Object object, int position);
    }

    public interface PageEmptyMarker {
    }
}

/*
 * Shows picked-from images in a three-column grid with an optional full-width header at position
 * 0. It keeps the selection in SelectListHelper, which holds parallel lists of URIs and models. A
 * URI's order in that list is the number on its badge. Once the selection size reaches
 * ImagePickActivity.maxSelectCount, unselected cells are masked. Every adapter position is shifted
 * by one when a header view is set, so getDataPosition maps a holder back to pathModels. Taps are
 * forwarded to an ItemClickListener, which decides what to do with the selection.
 */
package cn.lanlavo.international.modules.image.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseEntity2;
import cn.lanlavo.international.modules.image.m.PathModel;
import cn.lanlavo.international.modules.image.v.ImagePickActivity;

import com.bumptech.glide.Glide;

import app.util.DensityUtils;

import cn.lanlavo.international.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PathModel> pathModels = new ArrayList<>();
    /**
     * Owned by the adapter and handed out through getSelectListHelper; changes made through it
     * show after the affected items are rebound.
     */
    private SelectListHelper selectListHelper = new SelectListHelper();

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 1;

    private Context context;
    public ImageRecyclerAdapter(Context context) {
        this.context = context;
    }

    // Searches for an outer dp spacing that makes the remaining width divisible by 3
    private int findOuterSpace(int nestSpace, int outSpace) {
        // Width left for three cells after two nested gaps and two outer gaps; for example, with a
        // 1080 px screen and dp2px returning 12 for 4 dp, this is 1068, which divides by 3.
        int width = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, nestSpace * 2 + outSpace * 2); // 控制屏幕width
        LogUtils.debug("findSpace, width: " + width);
        if (width % 3 == 0) {
            LogUtils.debug("nestedSpace: " + nestSpace + " outSpace: " + outSpace);
            return outSpace;
        } else {
            // Candidates are tried upward while they stay within nestSpace * 3. Starting at 1 with
            // nestSpace 1, the tries are 1, 2, 3, and then 4 is returned without being tested.
            if (outSpace + 1 <= nestSpace * 3) {
                return findOuterSpace(nestSpace, outSpace + 1);
            } else {
                return outSpace + 1;
            }
        }
    }

    /**
     * 调整 item 对应的样式
     */
    private void layoutItem(ImageView imageView, int pos) {
        int nestedSpace = 1;//嵌套之间的 dp 间距
        // The search starts at 1 dp, and because it recurses, this runs on every bind.
        int outerSpace = findOuterSpace(nestedSpace, 1);//外层的 dp 间距
        LogUtils.debug("outSpace: " + outerSpace);
        int width = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 2 * nestedSpace + 2 * outerSpace); // 控制屏幕width

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Each cell is a square a third of the remaining width, truncated to whole pixels.
        params.width = params.height = (int) (width * 1f / 3);// 要 float 和 int 搭配
        LogUtils.debug("nestSpace: " + (width * 1f / 3));

        // Margins are cleared first because the params object is reused when a view is rebound.
        params.setMargins(0, 0, 0, 0);// reset
        // The column comes from the data position, not the adapter position, so the header does
        // not shift columns. Column 0 gets the outer gap on its left, column 2 on its right, and
        // column 1 gets nested gaps on both sides.
        switch (pos % 3) {
            case 0: {
                params.topMargin = DensityUtils.dp2px(context, 2);
                params.leftMargin = DensityUtils.dp2px(context, outerSpace);
                params.rightMargin = DensityUtils.dp2px(context, nestedSpace);
            }
            break;
            case 1: {
                params.topMargin = DensityUtils.dp2px(context, 2);
                params.leftMargin = DensityUtils.dp2px(context, nestedSpace);
                params.rightMargin = DensityUtils.dp2px(context, nestedSpace);
            }
            break;
            case 2: {
                params.topMargin = DensityUtils.dp2px(context, 2);
                params.leftMargin = DensityUtils.dp2px(context, nestedSpace);
                params.rightMargin = DensityUtils.dp2px(context, outerSpace);
            }
            break;
        }
        LogUtils.debug("pos: " + pos + " params.leftMargin: " + params.leftMargin + " params.rightMargin: " + params.rightMargin);
        imageView.setLayoutParams(params);
    }

    public class SelectListHelper extends BaseEntity2 {

        /**
         * Runs in parallel with pathModelList; the URI list decides selection membership and badge
         * order.
         */
        private ArrayList<Uri> uriList = new ArrayList<>();
        private List<PathModel> pathModelList;

        public SelectListHelper() {
            pathModelList = new ArrayList<>();
        }

        public void add(PathModel entity) {
            // No duplicate check is made here; changeSelect checks membership before calling it.
            uriList.add(entity.getUri());
            pathModelList.add(entity);
        }

        public boolean changeSelect(PathModel entity) {
            // Toggles the entity's URI and returns the new state: true when it was just added,
            // false when it was removed.
            if (uriList.contains(entity.getUri())) {
                remove(entity);
                return false;
            } else {
                add(entity);
                return true;
            }
        }

        public void remove(PathModel entity) {
            // The first matching URI and the matching model are each removed from their own list.
            uriList.remove(entity.getUri());
            pathModelList.remove(entity);
        }

        public void setImagesSelected(List<PathModel> list) {
            // The given list object itself becomes pathModelList, while uriList is rebuilt from
            // it. A null list leaves pathModelList null and the selection empty.
            this.pathModelList = list;
            this.uriList.clear();
            if (list == null || list.isEmpty()) return;
            for (PathModel p : list) {
                uriList.add(p.getUri());
            }
        }

        public ArrayList<Uri> getUriList() {
            return uriList;
        }

        public int indexOf(Uri uri) {
            return uriList.indexOf(uri);
        }

        public boolean isSelect(Uri uri) {
            return uriList.contains(uri);
        }

        public int selectSize() {
            return uriList.size();
        }
    }

    public interface ItemClickListener {
        public void onItemClick(int pos, PathModel entity);
    }

    private ItemClickListener itemClickListener;
    private View headerView;

    private class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView selectNumView;
        private View maskView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
            selectNumView = itemView.findViewById(R.id.tv_image_select_num);
            maskView = itemView.findViewById(R.id.view_mask);
        }
    }

    public void refreshSelected() {
        for (PathModel p : selectListHelper.pathModelList) {
            // Rebinds the cell at each selected model's stored select position, skipping position
            // 0, which the header occupies.
            if (p.getSelectPos() > getHeaderViewPosition())
                notifyItemChanged(p.getSelectPos());
        }
    }

    public void setImages(List<PathModel> images) {
        pathModels.clear();
        // Copies the images into the adapter's own list; a null list is not accepted, since addAll
        // needs a collection.
        pathModels.addAll(images);
        notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Rebinds the items from position 1 onward, the positions the data items take once a
        // header is in place.
        notifyItemRangeChanged(1, pathModels.size(), null);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The header cell gets no binding.
        if (getItemViewType(position) == TYPE_HEADER) return;
        int dataPosition = getDataPosition(holder);

        PathModel entity = pathModels.get(dataPosition);

        Uri uri = entity.getUri();

        boolean isSelect = selectListHelper.isSelect(uri);
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

            ImageView imageView = imageViewHolder.imageView;
            // Sizes and spaces the cell for its column before anything is drawn in it.
            layoutItem(imageView, dataPosition);


            TextView selectNumView = imageViewHolder.selectNumView;
            View maskView = imageViewHolder.maskView;


            maskView.setVisibility(View.GONE);
            // The mask and badge are reset each bind, because holders are recycled between
            // selected and unselected items.
            selectNumView.setBackgroundResource(R.drawable.icon_radio_normal);

            if (isSelect) {
                selectNumView.setBackgroundResource(R.drawable.shape_mail_box_msg_count_pink);
                // Badge numbers are 1-based: the first selected URI shows "1".
                selectNumView.setText(String.valueOf(selectListHelper.indexOf(uri) + 1));
            } else {
                selectNumView.setBackgroundResource(R.drawable.icon_radio_normal);
                selectNumView.setText("");
                // Only unselected cells are masked, and only when the selection holds exactly
                // maxSelectCount items; selected cells stay clickable so they can be deselected.
                if (selectListHelper.selectSize() == ImagePickActivity.maxSelectCount) {
                    maskView.setVisibility(View.VISIBLE);
                } else {
                    maskView.setVisibility(View.GONE);
                }
            }

            Glide.with(context).load(uri).into(imageView);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null) return;
                    // The listener gets the adapter position and the model captured at bind time.
                    itemClickListener.onItemClick(position, pathModels.get(dataPosition));
                }
            });
        }
    }

    private int getDataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // With a header, adapter position 1 is data index 0.
        int dataPosition = headerView != null ? position - 1 : position;
        return dataPosition;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (viewType == TYPE_HEADER) {
                        // The header spans the whole row, so data items start their own row of
                        // three.
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header view is wrapped in the same holder type; binding returns early for it, so its
        // lookups are never used.
        if (headerView != null && viewType == TYPE_HEADER) return new ImageViewHolder(headerView);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image, parent, false);
        return new ImageViewHolder(view);
    }

    public View getHeaderView() {
        return headerView;
    }

    public int getHeaderViewPosition() {
        return 0;
    }

    @Override
    public int getItemCount() {
        // The header adds one position ahead of the data.
        return headerView == null ? pathModels.size() : pathModels.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    public SelectListHelper getSelectListHelper() {
        return selectListHelper;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}

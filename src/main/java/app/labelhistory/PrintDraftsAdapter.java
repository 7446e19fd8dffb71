/*
 * Binds saved print drafts into a holder-based list built on BaseListAdapter, showing each draft's
 * timestamp and thumbnail in the same row layout as the history list. Selection mode is a flag set
 * from outside. While it is on, each row shows a radio icon that reflects whether its model is in
 * selectedItems, which toggleSelection adds to or removes from. Thumbnails are loaded through
 * Glide into a target kept per holder, and the bitmap's height/width ratio compared with the slot
 * ratio picks centered or top alignment.
 */
package app.labelhistory;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.study.adapter.BaseListAdapter;
import app.study.adapter.ClickableViewHolder;
import app.util.DensityUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.edit.label.m.PrintDataDraftsModel;
import cn.lanlavo.international.utils.DateTimeUtils;
import cn.lanlavo.international.widget.RatioImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Date;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

public class PrintDraftsAdapter extends BaseListAdapter<PrintDataDraftsModel, PrintDraftsAdapter.DraftViewHolder> {


    private boolean selectable = false;
    private float ratio;
    /**
     * Membership is tested with contains and remove, so it depends on the model's equals.
     * toggleSelection's check keeps the same model from being added twice.
     */
    private ArrayList<PrintDataDraftsModel> selectedItems = new ArrayList<>();

    public PrintDraftsAdapter(Context context) {
        super(context);
        int width = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 20);
        int height = DensityUtils.dpToPx(context, 210);
        ratio = height * 1.0f / width;
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes here show up as
     * selection state on the next bind.
     */
    public ArrayList<PrintDataDraftsModel> getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public void onBindViewHolder(DraftViewHolder holder, int position) {

        // The click listener is set again on every bind, so a recycled holder always reports
        // through the adapter's current listener.
        holder.setClickListener(getItemClickListener());

        PrintDataDraftsModel model = items.get(position);
        // The stored timestamp is in seconds, and the 1000L factor makes the multiplication long.
        // For example, 1,000,000 s becomes 1,000,000,000 ms.
        holder.getDateView().setText(DateTimeUtils.formatDateTime(new Date(model.getTimeStamp() * 1000L)));
        holder.bindImage(model);

        // A null selectedItems is treated as an empty selection.
        if (selectable) {
            holder.getStatusView().setVisibility(View.VISIBLE);
            if (selectedItems != null && selectedItems.contains(model)) {
                holder.getStatusView().setImageResource(R.drawable.icon_radio_selected);
            } else {
                holder.getStatusView().setImageResource(R.drawable.icon_radio_normal);
            }
        } else {
            holder.getStatusView().setVisibility(View.GONE);
        }

        // The base class's bind step runs last, after this row's views have been filled.
        super.onBindHolder(holder, position);
    }

    @Override
    public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_lv_history_white, parent, false);
        return new DraftViewHolder(v);
    }

    class DraftViewHolder extends ClickableViewHolder {

        private TextView dateView;
        private RatioImageView imageView;
        private ImageView statusView;
        private LinearLayout contentLayout;
        private SimpleTarget<Bitmap> imageTarget;

        DraftViewHolder(View itemView) {
            super(itemView);
            this.dateView = itemView.findViewById(R.id.tv_datetime);
            this.imageView = itemView.findViewById(R.id.iv_history_img);
            this.statusView = itemView.findViewById(R.id.iv_choose_status);
            this.contentLayout = itemView.findViewById(R.id.ll_img_content_layout);
        }

        ImageView getStatusView() {
            return statusView;
        }

        RatioImageView getImageView() {
            return imageView;
        }

        LinearLayout getContentLayout() {
            return contentLayout;
        }

        TextView getDateView() {
            return dateView;
        }

        void bindImage(PrintDataDraftsModel model) {
            // Cancels the request this holder started for its previous draft, so a recycled row
            // cannot later receive that older bitmap, and blanks the view while the new one loads.
            if (imageTarget != null) {
                Glide.clear(imageTarget);
                getImageView().setImageResource(R.color.transparent);
            }
            // The target is saved in the field so the next bind can clear it. SOURCE caching keeps
            // the original fetched data on disk for reuse.
            Glide.with(context).load(model.getSmallImgView()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.color.transparent).into(imageTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {

                    // For example, a 300×600 thumbnail gives 2.0; above a slot ratio of about
                    // 0.618 it is top-aligned, and at or below it, it is centered.
                    float imageRatio = resource.getHeight() * 1.0f / resource.getWidth();
                    getImageView().setRatio(imageRatio);
                    getImageView().setImageBitmap(resource);
                    // images no taller than the list slot are centered, taller ones start at the top
                    if (imageRatio <= getRatio()) {
                        getContentLayout().setGravity(Gravity.CENTER);
                    } else {
                        getContentLayout().setGravity(Gravity.TOP);
                    }
                }
            });
        }

    }

    float getRatio() {
        return ratio;
    }


    /**
     * Only changes the list. The caller must redraw the row for its radio icon to change, because
     * onBindViewHolder is where the icon is read.
     */
    public void toggleSelection(PrintDataDraftsModel model) {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        if (selectedItems.contains(model)) {
            selectedItems.remove(model);
        } else {
            selectedItems.add(model);
        }
    }

    /**
     * Does not redraw by itself; rows pick up the new flag on their next bind.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

}

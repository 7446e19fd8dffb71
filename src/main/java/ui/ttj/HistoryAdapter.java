/*
 * Lists history entries of two kinds, image records and print drafts, each with a picture and a
 * date. A selection mode adds a chosen or not-chosen mark to every row. Callers flip items with
 * toggleSelection and switch the mode with setSelectionMode, which redraws the list. Items are
 * matched in the selected list by equals, so the model's equality decides which rows count as
 * chosen.
 */
package ui.ttj;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.download.OssUrlHelper;
import app.study.adapter.BaseListAdapter;
import app.study.adapter.ClickableViewHolder;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.edit.label.m.PrintDataDraftsModel;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.StorageMigrator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class HistoryAdapter<T> extends BaseListAdapter<T, HistoryAdapter.HistoryViewHolder> {
    /**
     * Off by default, so rows start without the status mark.
     */
    private boolean selectionMode = false;
    /**
     * Returned as is by getSelectedItems, so callers share this very list. Leaving selection mode
     * does not empty it.
     */
    private ArrayList<T> selectedItems = new ArrayList<>();

    public HistoryAdapter(Context context) {
        super(context);
    }

    public ArrayList<T> getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {
        // Items of any other type get only an empty date and the status mark.
        T item = items.get(position);
        holder.setClickListener(getItemClickListener());
        String datetime = "";

        if (item instanceof HistoryImageModel) {
            HistoryImageModel model = (HistoryImageModel) item;
            datetime = model.getDateTimeStr();
            // Stored bytes are shown first. If the content path below is usable, its load into the
            // same ImageView replaces this request, because Glide clears an earlier request on a
            // target it reuses.
            if (model.getImageBytes() != null) {
                Glide.with(context)
                        .load(model.getImageBytes())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate()
                        .placeholder(R.mipmap.logo)
                        .into(HistoryViewHolder.getImageView(holder));
            }

            // Old storage paths in the content are rewritten to current ones before loading. An
            // empty result means there is no file to show.
            String replace = StorageMigrator.getInstance().replaceLegacyPath(model.getContent());
            if (!TextUtils.isEmpty(replace)) {
                Glide.with(context)
                        .load(replace)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate()
                        .placeholder(R.mipmap.logo)
                        .into(HistoryViewHolder.getImageView(holder));
            } else {
                // Sets the logo directly so a recycled row does not keep the previous item's
                // picture.
                HistoryViewHolder.getImageView(holder).setImageResource(R.mipmap.logo);
            }
        } else if (item instanceof PrintDataDraftsModel) {
            PrintDataDraftsModel model = (PrintDataDraftsModel) item;
            datetime = model.getSysDate();
            // Drafts keep only an image name or path. It is turned into a draft path and then
            // resolved to a loadable URL, and that URL is logged.
            String replace = OssUrlHelper.resolveOssUrl(OssUrlHelper.draftPathOf(model.getImgView()));
            LogUtils.log(replace);
            Glide.with(context)
                    .load(replace)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .placeholder(R.mipmap.logo)
                    .into(HistoryViewHolder.getImageView(holder));
        }

        // An empty string is set when the item matched neither type, which also clears any date
        // left from a recycled row.
        HistoryViewHolder.getDateText(holder).setText(datetime);

        if (selectionMode) {
            HistoryViewHolder.getStatusView(holder).setVisibility(View.VISIBLE);
            // contains uses equals, so the mark follows equal items even if they are different
            // instances.
            if (selectedItems != null && selectedItems.contains(item)) {
                HistoryViewHolder.getStatusView(holder).setImageResource(R.mipmap.study_pic_yes);
            } else {
                HistoryViewHolder.getStatusView(holder).setImageResource(R.mipmap.study_pic_no);
            }
        } else {
            HistoryViewHolder.getStatusView(holder).setVisibility(View.GONE);
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_adapter_ttj_history, parent, false);
        return new HistoryViewHolder(view);
    }

    /**
     * Adds the item if absent, removes it if present. Calling twice restores the old state. It
     * does not redraw, so the caller must refresh the row to update the mark.
     */
    public void toggleSelection(T item) {
        if (selectedItems == null) {
            selectedItems = new ArrayList<T>();
        }
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
    }

    /**
     * notifyDataSetChanged makes every visible row rebind, which shows or hides the status mark.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once at creation. The static getters let the outer adapter read the
     * private fields.
     */
    static class HistoryViewHolder extends ClickableViewHolder {
        private TextView dateText;
        private ImageView imageView;
        private ImageView statusView;
        private View maskLayout;

        static ImageView getStatusView(HistoryViewHolder holder) {
            return holder.statusView;
        }

        static ImageView getImageView(HistoryViewHolder holder) {
            return holder.imageView;
        }

        static TextView getDateText(HistoryViewHolder holder) {
            return holder.dateText;
        }

        private HistoryViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tv_datetime);
            imageView = (ImageView) itemView.findViewById(R.id.iv_history_img);
            statusView = (ImageView) itemView.findViewById(R.id.iv_choose_status);
            maskLayout = itemView.findViewById(R.id.layout_image_mask);
        }
    }
}

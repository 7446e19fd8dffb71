/*
 * Binds mistake records to rows of the history list. The screen sets the two mode flags and must
 * then notify the adapter to redraw; clearSelection and removeSelectedItems notify it themselves.
 * Selection lives on each StudyContentModel, so it survives rebinding and is counted or removed by
 * walking the shared items list. The adapter never marks an item selected: it only reads the flag
 * and clears it. Taps go to the item click listener held by BaseListAdapter.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Iterator;

import app.download.OssUrlHelper;
import app.study.adapter.BaseListAdapter;
import app.study.adapter.ClickableViewHolder;
import bitmap.process.RotateTransformation;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyContentModel;

/**
 * The mistake history list: each row shows the mistake image (turned by its stored direction), its
 * source and date. In edit mode (delete/move) and in multi-print mode each row shows whether it
 * is selected; the selection is kept on the items themselves.
 */
public class StudyHistoryAdapter extends BaseListAdapter<StudyContentModel, StudyHistoryAdapter.ViewHolder> {
    private boolean editMode;
    private boolean multiPrintMode;

    public StudyHistoryAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_study_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StudyContentModel item = items.get(position);
        // Set on every bind so a reused holder always carries the adapter's current listener.
        holder.setClickListener(getItemClickListener());
        // The small image is preferred. Without one, the full image's name is turned into a study
        // OSS path and then into a full URL.
        String imageUrl = item.getSmallImgSrc();
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = OssUrlHelper.resolveOssUrl(OssUrlHelper.studyPathOf(item.getImgSrc()));
        }
        // Directions 1 to 3 are quarter turns; any other value leaves the image as it is.
        int direction = item.getDirection();
        // For example, direction 2 gives 180 degrees, while 0 or 4 give no turn.
        float rotation = direction >= 1 && direction <= 3 ? direction * 90 : 0;
        // A new request into the same ImageView replaces the one left from the holder's previous
        // position. The placeholder shows until the new image arrives.
        Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .transform(new RotateTransformation(context, rotation))
                .placeholder(R.drawable.settings_pic_p1).into(holder.imageView);
        holder.sourceView.setText(item.getSourceName());
        holder.dateView.setText(item.getSysDate());
        // Either mode shows the marker. Its icon follows only the item's flag, so a change of
        // selection shows only after the row is rebound.
        if (editMode || multiPrintMode) {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.selectView.setImageResource(item.isSelected() ? R.drawable.mistakes_icon_select_sel : R.drawable.mistakes_icon_select);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        // Changing a mode does not redraw; the caller has to notify the adapter afterwards.
        this.editMode = editMode;
    }

    public boolean isMultiPrintMode() {
        return multiPrintMode;
    }

    public void setMultiPrintMode(boolean multiPrintMode) {
        this.multiPrintMode = multiPrintMode;
    }

    /**
     * Counts every item, including rows not on screen. Gives 0 when the list is null or empty.
     */
    public int getSelectedCount() {
        int count = 0;
        if (items != null) {
            for (StudyContentModel item : items) {
                if (item.isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Clears the flag on every item, not only the visible ones, then redraws the whole list.
     */
    public void clearSelection() {
        if (items != null) {
            for (StudyContentModel item : items) {
                item.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public void removeSelectedItems() {
        if (items == null) {
            return;
        }
        // Removing through the iterator avoids the ConcurrentModificationException that a for-each
        // removal would throw. Removal shifts later positions, so the whole list is redrawn.
        Iterator<StudyContentModel> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isSelected()) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's four views once per created row, so binding only sets their content.
     */
    static class ViewHolder extends ClickableViewHolder {
        final ImageView imageView;
        final TextView sourceView;
        final TextView dateView;
        final ImageView selectView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_study_image);
            sourceView = itemView.findViewById(R.id.tv_study_source);
            dateView = itemView.findViewById(R.id.tv_study_date);
            selectView = itemView.findViewById(R.id.iv_study_select);
        }
    }
}

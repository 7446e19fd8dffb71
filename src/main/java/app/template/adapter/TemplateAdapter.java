/*
 * Shows each TemplateModel as one ImageView page, built in code as wide as the RecyclerView. On
 * each bind isOnline() chooses between loading the preview URL with Glide and setting the preview
 * drawable resource. Clicks go to an optional listener as adapter positions.
 */
package app.template.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import cn.lanlavo.international.modules.template.m.TemplateModel;

/**
 * Full-width pages of template previews: a local template shows its preview drawable, an online
 * one its preview image.
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.Holder> {

    private final Context context;
    /**
     * Held by reference, not copied, and there is no setter: the caller edits this list and
     * notifies the adapter itself.
     */
    private final List<TemplateModel> templates;
    private OnItemClickListener listener;

    public TemplateAdapter(Context context, List<TemplateModel> templates) {
        this.context = context;
        this.templates = templates;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // parent.getWidth() is read when the holder is created, so each page keeps the width the
        // list had at that moment.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_CENTER keeps the whole preview visible; the thumbnails in FilterAdapter are cropped
        // instead.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TemplateModel model = templates.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        if (model.isOnline()) {
            Glide.with(context).load(model.getPreviewUrl()).into(imageView);
        } else {
            imageView.setImageResource(model.getPreviewResId());
        }
        // The listener and the position are both read at click time, so a listener set after
        // binding still works and moved rows report their current index.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero pages.
        return templates == null ? 0 : templates.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

/*
 * Binds a list of TemplateModel to fixed 64dp square ImageViews built in code, with no layout
 * file. Each bind picks the image source from isOnline(), either a URL loaded with Glide or a
 * drawable resource, and redraws the selection look from the model. The adapter never changes
 * selection itself; it only reports the clicked position, so the caller updates isSelected on the
 * models and then calls setTemplates or notifies the adapter.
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
 * The strip of template thumbnails; the selected template's thumbnail is marked selected.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {

    private final Context context;
    /**
     * Not final: setTemplates swaps the whole list, and it may be null, which getItemCount treats
     * as empty.
     */
    private List<TemplateModel> templates;
    private FilterItemClickListener listener;

    public FilterAdapter(Context context, List<TemplateModel> templates) {
        this.context = context;
        this.templates = templates;
    }

    public void setTemplates(List<TemplateModel> templates) {
        this.templates = templates;
        // There is no diffing, so every visible row is rebound after a swap.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(FilterItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // 64dp in pixels, rounded: at density 2.75 this is 64 * 2.75 = 176 px per side.
        int size = Math.round(64 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TemplateModel model = templates.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        // Online templates load the thumbnail URL through Glide; local ones set a drawable
        // resource id directly.
        if (model.isOnline()) {
            Glide.with(context).load(model.getTemplateThumbUrl()).into(imageView);
        } else {
            imageView.setImageResource(model.getTempletThumbResId());
        }
        // Selection and alpha are set on every bind because holders are recycled; an unselected
        // thumbnail is dimmed to 0.6.
        imageView.setSelected(model.isSelected());
        imageView.setAlpha(model.isSelected() ? 1f : 0.6f);
        // Both the listener and the position are read when the click happens, not at bind time, so
        // a listener set later still gets clicks and the position follows any moves since binding.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return templates == null ? 0 : templates.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView itemView) {
            super(itemView);
        }
    }

    public interface FilterItemClickListener {
        void onItemClick(int position);
    }
}

/*
 * Shows each template as a picture in a clickable list row. The item's imgView value becomes an
 * image URL, which OssUrlHelper resolves, and Glide loads it with its default caching and no
 * placeholder. Clicks go to the listener set on the base adapter.
 */
package ui.ttj;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.download.OssUrlHelper;
import app.study.adapter.BaseListAdapter;
import app.study.adapter.ClickableViewHolder;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.tiaotiaoji.m.TTJTemplateListItemModel;

import com.bumptech.glide.Glide;

public class TemplateListAdapter2 extends BaseListAdapter<TTJTemplateListItemModel, TemplateListAdapter2.TemplateViewHolder> {

    public TemplateListAdapter2(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        // The listener is set again on each bind, so a recycled holder always reports to the
        // adapter's current listener.
        holder.setClickListener(getItemClickListener());
        String src = items.get(position).getImgView();
        String url = OssUrlHelper.resolveOssUrl(OssUrlHelper.imageUrl(src));
        Glide.with(context)
                .load(url)
                .into(TemplateViewHolder.getImageView(holder));
        // The holder is passed on to the base adapter only after its picture load has started.
        super.onBindHolder(holder, position);
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_item_ttj_template, parent, false);
        return new TemplateViewHolder(view);
    }

    /**
     * Holds the single ImageView found when the row is created. The static getter lets the adapter
     * read the private field.
     */
    static class TemplateViewHolder extends ClickableViewHolder {
        private final ImageView imageView;

        static ImageView getImageView(TemplateViewHolder holder) {
            return holder.imageView;
        }

        public TemplateViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}

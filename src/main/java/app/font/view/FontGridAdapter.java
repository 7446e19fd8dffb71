/*
 * Supplies grid cells for one page of fonts, each showing a font image and a download badge. Cells
 * are inflated once and reused through a view holder stored in the view's tag, and bindItem then
 * fills them from the font list. Which font counts as chosen is read on every bind from the
 * context, which must implement FontSelectListener, and is matched against this adapter's own page
 * index, so a selected font is highlighted only on the page where it was picked. Fonts whose ids
 * are in downloadedIds get no download badge.
 */
package app.font.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.utils.LogUtils;

import com.bumptech.glide.Glide;

import java.util.List;

import app.font.select.FontSelectListener;

public class FontGridAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<FontModel> fonts;
    /**
     * Page this adapter shows, compared with the listener's page index so a selection highlights
     * only on its own page; it defaults to 0 until setPageIndex is called.
     */
    private int pageIndex = 0;
    private List<Integer> downloadedIds; //已使用的字体ID

    public FontGridAdapter(Context c, List<Integer> downloadedIds) {
        context = c;
        this.downloadedIds = downloadedIds;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // An unset list counts as empty, so the grid can be attached before setFonts is called.
        return fonts == null ? 0 : fonts.size();
    }

    @Override
    public FontModel getItem(int pos) {
        return fonts.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setFonts(List<FontModel> fonts) {
        // Null or empty input is ignored, which leaves the earlier list and cells in place.
        if (fonts == null || fonts.size() < 1) return;
        this.fonts = fonts;
        notifyDataSetChanged();

    }

    public void setDownloadedIds(List<Integer> downloadedIds) {
        this.downloadedIds = downloadedIds;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder2 vh = null;
        // A fresh cell is inflated only when there is no recycled view; otherwise the holder
        // stored in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_font, parent, false);
            vh = new ViewHolder2(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder2) convertView.getTag();
        }

        bindItem(pos, vh);
        return convertView;
    }

    private void bindItem(int pos, ViewHolder2 holder) {
        if (fonts != null) {
            FontModel model = fonts.get(pos);
            if (model == null) return;
            int fontId = model.getFontId();
            // Nothing is bound unless the context can supply the current selection.
            if (context instanceof FontSelectListener) {
                FontSelectListener l = (FontSelectListener) context;
                FontModel selected = l.getFontModel();
                // A cell is chosen only when the font ids match and the selection was made on this
                // same page; for example, font 12 selected on page 1 is not highlighted on page 0.
                boolean chosen = selected != null && model.getFontId() == selected.getFontId() && pageIndex == l.getPageIndex();
                // Id -1 is the default font entry, drawn from local images with no download badge.
                if (fontId == -1) {
                    if (chosen)
                        holder.getFontImage().setImageResource(R.drawable.text_pingfang_selected);
                    else
                        holder.getFontImage().setImageResource(R.drawable.text_pingfang_normal);
                    holder.getDownloadIcon().setVisibility(View.GONE);
                } else if (fontId == -2) {
                    holder.getFontImage().setImageResource(R.drawable.text_font_store);
                    holder.getDownloadIcon().setVisibility(View.GONE);
                } else {
                    // Other fonts load remote images through Glide: the active image when chosen
                    // and the plain one otherwise, with a loading placeholder and a fallback image
                    // on error.
                    if (chosen) {
                        LogUtils.e(model.getFontImg());
                        Glide.with(context)
                                .load(model.getFontImgActive())
                                .placeholder(R.mipmap.font_loading)
                                .error(R.mipmap.edit_icon_bitmap)
                                .into(holder.getFontImage());
                    } else {
                        Glide.with(context)
                                .load(model.getFontImg())
                                .placeholder(R.mipmap.font_loading)
                                .error(R.mipmap.edit_icon_bitmap)
                                .into(holder.getFontImage());
                    }
                    // The badge visibility is set in both branches because cells are recycled and
                    // must not keep the previous font's state.
                    if (downloadedIds.contains(model.getFontId()))
                        holder.getDownloadIcon().setVisibility(View.GONE);
                    else
                        holder.getDownloadIcon().setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Caches the two image views so that findViewById runs only once per inflated cell.
     */
    private static class ViewHolder2 {

        private final ImageView fontImage;
        private ImageView downloadIcon;
        View rootView;

        public ViewHolder2(View rootView) {
            this.rootView = rootView;
            this.fontImage = (ImageView) rootView.findViewById(R.id.iv_image);
            this.downloadIcon = (ImageView) rootView.findViewById(R.id.iv_download);
        }

        public ImageView getDownloadIcon() {
            return downloadIcon;
        }

        public ImageView getFontImage() {
            return fontImage;
        }

    }
}

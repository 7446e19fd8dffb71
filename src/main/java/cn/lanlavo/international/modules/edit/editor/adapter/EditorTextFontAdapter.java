/*
 * Binds FontModel entries to font-picker rows, each showing a preview image and a download badge.
 * Rows come in three kinds by id: -1 draws built-in default artwork, -2 draws the font store tile,
 * and any other id loads a remote preview through Glide, using the active image when the font
 * matches the listener's current font. The shared selectedFontIds list decides whether the badge
 * shows. setNewData fills that list from font files already on disk before handing the data to the
 * base adapter, and addSelectedId or setSelectedIds change it between binds.
 */
package cn.lanlavo.international.modules.edit.editor.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.RatioImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

import app.font.select.FontSelectListener;

import cache.CacheManager;

public class EditorTextFontAdapter extends BaseQuickAdapter<FontModel, EditorTextFontAdapter.FontItemViewHolder> {

    /**
     * Ids of fonts treated as present on the device, whose download badge stays hidden. The
     * caller's list is kept by reference, so addSelectedId and setNewData modify it. It must be
     * non-null and mutable before convert or setNewData run.
     */
    private List<Integer> selectedFontIds;

    /**
     * Source of the currently applied font; may be null.
     */
    private FontSelectListener fontProvider;

    public EditorTextFontAdapter(@Nullable List<FontModel> data, List<Integer> selectedIds, FontSelectListener fontProvider) {
        super(R.layout.layout_item_editor_font, data);
        this.fontProvider = fontProvider;
        this.selectedFontIds = selectedIds;
    }

    /**
     * A font counts as current when either its id or its name matches the listener's font. Two
     * fonts sharing a name both highlight. With no current font, or no listener (as in the text-only
     * print screen), nothing is current.
     */
    private boolean isCurrentFont(FontModel model) {
        FontModel currentFont = fontProvider != null ? fontProvider.getFontModel() : null;
        if (currentFont != null) {
            if (model.getFontId() == currentFont.getFontId() || TextUtils.equals(currentFont.getFontName(), model.getFontName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only changes the list; a row shows its new badge state after it is next bound, since nothing
     * here refreshes the adapter.
     */
    public void addSelectedId(Integer id) {
        selectedFontIds.add(id);
    }

    /**
     * Ids -1 and -2 return early, so their badge is always hidden whatever selectedFontIds holds.
     * The placeholder shows until Glide finishes loading a preview.
     */
    @Override
    protected void convert(FontItemViewHolder helper, FontModel item) {
        if (item == null) return;
        int fontType = item.getFontId();
        boolean isCurrent = isCurrentFont(item);
        if (fontType == -1) {//系统默认
            if (isCurrent) {
                helper.getImageView().setImageResource(R.drawable.text_pingfang_selected);
            } else {
                helper.getImageView().setImageResource(R.drawable.text_pingfang_normal);
            }
            helper.getDownloadView().setVisibility(View.GONE);
            return;
        } else if (fontType == -2) {//字体商店
            helper.getImageView().setImageResource(R.drawable.text_font_store);
            helper.getDownloadView().setVisibility(View.GONE);
            return;
        } else {
            if (isCurrent) {
                LogUtils.e(item.getFontImg());
                Glide.with(mContext).load(item.getFontImgActive()).placeholder(R.mipmap.edit_icon_bitmap).into(helper.getImageView());
            } else {
                Glide.with(mContext).load(item.getFontImg()).placeholder(R.mipmap.edit_icon_bitmap).into(helper.getImageView());
            }
        }
        // Reached only for ordinary fonts; e.g. id 7 in the list hides the badge, while id 8 not
        // in it shows the badge.
        if (selectedFontIds.contains(item.getFontId())) {
            helper.getDownloadView().setVisibility(View.GONE);
        } else {
            helper.getDownloadView().setVisibility(View.VISIBLE);
        }
    }


    /**
     * Swaps the list reference without rebinding rows, so visible badges keep their old state
     * until rebound.
     */
    public void setSelectedIds(List<Integer> selectedIds) {
        this.selectedFontIds = selectedIds;
    }

    /**
     * Before the base adapter stores the data, each font whose file already exists on disk under
     * its name is marked present and recorded in CacheManager by name and id. The first bind then
     * hides its badge. Ids already in the list skip the file check, and null data skips the scan
     * entirely.
     */
    @Override
    public void setNewData(@Nullable List<FontModel> data) {
        if (data != null) {
            for (FontModel model : data) {
                if (!selectedFontIds.contains(model.getFontId())) {
                    File file = FileUtils.getFontFile(model.getFontName());
                    if (file != null && file.exists()) {
                        selectedFontIds.add(model.getFontId());
                        CacheManager.putFont(model.getFontName(), model.getFontId());
                    }
                }
            }
        }
        super.setNewData(data);
    }

    /**
     * Holds the row's preview and badge views, found once at construction; the layout's
     * iv_download must be a RatioImageView or the cast fails.
     */
    class FontItemViewHolder extends BaseViewHolder {
        private ImageView imageView;
        private RatioImageView downloadView;

        public FontItemViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            downloadView = (RatioImageView) itemView.findViewById(R.id.iv_download);
            downloadView.setRatioAndMode(1, false);
        }

        public RatioImageView getDownloadView() {
            return downloadView;
        }

        public ImageView getImageView() {
            return imageView;
        }
    }
}

/*
 * Adapts a FontNetModel to FontItem, passing the model's ID, name, path and image URLs straight
 * through.
 */
package font;

import android.graphics.Typeface;

import cn.lanlavo.international.lib.http.module.labeleditor.response.FontNetModel;
import cn.lanlavo.international.utils.AppUtils;

import download.FontDownloadHelper;

/**
 * 网络字体
 */
public class NetFontItem implements FontItem {

    private final FontNetModel fontModel;

    public NetFontItem(FontNetModel fontModel) {
        this.fontModel = fontModel;
    }

    @Override
    public boolean canUse() {
        // Reported usable regardless of download state.
        return true;
    }

    @Override
    public int getFontFromType() {
        return fontModel.getFontFromType();
    }

    @Override
    public String getFontId() {
        // The model's ID is converted to text because FontItem exposes IDs as Strings.
        return String.valueOf(fontModel.getFontId());
    }

    @Override
    public String getFontName() {
        return fontModel.getFontName();
    }

    @Override
    public String getFontUrl() {
        return fontModel.getPath();
    }

    @Override
    public int getShowResId(boolean checked) {
        // Always 0; this item supplies its display images only through getShowUrl.
        return 0;
    }

    @Override
    public String getShowUrl(boolean checked) {
        // The checked state selects the active image URL, otherwise the normal one.
        if (checked) {
            return fontModel.getFontImgActive();
        } else {
            return fontModel.getFontImg();
        }
    }

    @Override
    public Typeface getTypeface() {
        // Looked up by font name on each call; the typeface is not cached on this object.
        return AppUtils.loadTypefaceOrNull(getFontName());
    }

    @Override
    public boolean isDefaultText() {
        return false;
    }

    @Override
    public boolean isDownload() {
        // Download state is looked up by font name on each call rather than stored here.
        return FontDownloadHelper.isFontDownloaded(fontModel.getFontName());
    }
}

/*
 * Supplies a fixed built-in FontItem backed by the system default Typeface: it is always usable,
 * counts as downloaded and as the default, and has a null id, an empty name, and null font and
 * preview URLs.
 */
package cn.lanlavo.international.modules.labeleditor.m;

import android.graphics.Typeface;

import cn.lanlavo.international.R;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

import font.FontItem;

public class FontLocalModel extends BaseEntity implements FontItem {
    @Override
    public boolean canUse() {
        return true;
    }

    @Override
    public int getFontFromType() {
        return 0;
    }

    @Override
    public String getFontId() {
        return null;
    }

    @Override
    public String getFontName() {
        return "";
    }

    @Override
    public String getFontUrl() {
        return null;
    }

    @Override
    public int getShowResId(boolean isChecked) {
        // Picks the selected or normal preview drawable from the checked flag alone; no other
        // state affects the result.
        if (isChecked) {
            return R.drawable.text_pingfang_selected;
        }
        return R.drawable.text_pingfang_normal;
    }

    @Override
    public String getShowUrl(boolean isChecked) {
        return null;
    }

    @Override
    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    @Override
    public boolean isDefaultText() {
        return true;
    }

    @Override
    public boolean isDownload() {
        return true;
    }
}

/*
 * Binds each language entry to a row built from include_language_item, showing its display name
 * and a check image only on the selected entry. Taps on that image go to BaseQuickAdapter's
 * child-click listener, so the host screen decides what a selection does.
 */
package cn.lanlavo.international.modules.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.mine.m.LangItemModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LanguageAdapter extends BaseQuickAdapter<LangItemModel, LanguageAdapter.LanguageViewHolder> {

    public LanguageAdapter(@Nullable List<LangItemModel> data) {
        super(R.layout.include_language_item, data);
    }

    @Override
    protected void convert(LanguageViewHolder helper, LangItemModel item) {
        // Visibility of the marker is set from isSelected on every bind, so a recycled row never
        // keeps the check of the entry it showed before.
        helper.setText(R.id.tvSettingName, item.getLangName())
                .setVisible(R.id.ivSelected, item.isSelected())
                .addOnClickListener(R.id.ivSelected);
    }

    /**
     * Looks up the name and check views once, when the row is created.
     */
    class LanguageViewHolder extends BaseViewHolder {

        private TextView nameText;
        private ImageView selectedImage;

        LanguageViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvSettingName);
            selectedImage = view.findViewById(R.id.ivSelected);
        }
    }
}

/*
 * Binds a caller-supplied list of element items to rows that each show an icon resource and a
 * title. The holder finds both views once, and convert fills them on every bind.
 */
package cn.lanlavo.international.modules.labeleditor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import font.ElementItem;

import java.util.List;

public class ElementsAdapter extends BaseQuickAdapter<ElementItem, ElementsAdapter.ElementViewHolder> {

    /**
     * The list may be null, as the annotation allows; rows appear once data is set later.
     */
    public ElementsAdapter(@Nullable List<ElementItem> datas) {
        super(R.layout.labeleditor_adapter_element, datas);
    }

    @Override
    protected void convert(@NonNull ElementViewHolder elementViewHolder, ElementItem item) {
        elementViewHolder.getIconView().setImageResource(item.getIconResId());
        elementViewHolder.getTitleView().setText(item.getTitle());
    }

    /**
     * Holds the icon and title views, found once when the row is created and reused on each
     * rebind.
     */
    class ElementViewHolder extends BaseViewHolder {

        private ImageView iconView;
        private TextView titleView;

        public ElementViewHolder(View itemView) {
            super(itemView);
            iconView = getView(R.id.iv_icon);
            titleView = getView(R.id.tv_title);
        }

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }

}

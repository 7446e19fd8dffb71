/*
 * Binds text-style choices in a paged grid: a title, a second line parsed from HTML and an icon.
 * When the grid sits in TTJEditorActivity, the editor's type picks the look: "template" grays the
 * texts and uses the gray icon, and any other type uses the normal colors and icon. Outside that
 * activity, the colors and icon are never set here.
 */
package ui.ttj;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.pager.PagedGridAdapter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.tiaotiaoji.m.TextStyleModel;
import cn.lanlavo.international.modules.tiaotiaoji.v.TTJEditorActivity;

public class TextStyleGridAdapter extends PagedGridAdapter<TextStyleModel> {

    public TextStyleGridAdapter(Context context, int columns, int rows) {
        super(context, columns, rows);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_icon_text;
    }

    @Override
    protected void bindItem(View convertView, TextStyleModel data, int index) {
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        tvTitle.setText(data.getTitleTop());

        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
        TextView tvTitle2 = (TextView) convertView.findViewById(R.id.tv_title2);
        // The bottom title may carry HTML markup, so it is rendered as styled text rather than raw
        // tags.
        tvTitle2.setText(Html.fromHtml(data.getTitleBottom()));
        if (context instanceof TTJEditorActivity) {
            TTJEditorActivity editorActivity = (TTJEditorActivity) context;
            String type = editorActivity.getType();
            // "template".equals(type) also covers a null type, which falls to the normal branch
            // instead of failing.
            if ("template".equals(type)) {
                // Both titles get the same opaque light gray, with alpha 0xFF.
                tvTitle2.setTextColor(0xFFe1e1e1);
                tvTitle.setTextColor(0xFFe1e1e1);
                ivIcon.setImageResource(data.getResIdGray());
            } else {
                tvTitle.setTextColor(editorActivity.getResources().getColor(R.color.text_hint));
                // Opaque black, while the top title takes the theme's hint color.
                tvTitle2.setTextColor(0xFF000000);
                ivIcon.setImageResource(data.getResId());
            }
        }
    }
}

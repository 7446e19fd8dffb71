/*
 * Feeds a ListView of sex choices, drawing each choice's label and a check mark that is visible
 * only when that choice is selected. setSexes replaces the whole list and asks the view to redraw,
 * so the caller changes a selection by updating the models and then handing the list back.
 */
package cn.lanlavo.international.modules.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.mine.m.SexModel;

import java.util.List;

public class SexAdapter extends BaseAdapter {

    private Context context;
    private List<SexModel> sexes;

    public SexAdapter(Context context, List<SexModel> sexes) {
        this.context = context;
        this.sexes = sexes;
    }

    /**
     * Callers can pass the same list after flipping isSelected on its items; notifyDataSetChanged
     * makes the ListView call getView again.
     */
    public void setSexes(List<SexModel> sexes) {
        this.sexes = sexes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes straight from the list, so the list must be non-null before the ListView
        // asks for it.
        return sexes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no row keeps the
        // check state of a previous position.
        convertView = LayoutInflater.from(context)
                .inflate(R.layout.item_lv_selector, null);
        TextView tv_item_title = convertView.findViewById(R.id.tv_item_title);
        tv_item_title.setText(sexes.get(position).getSex());
        ImageView imageView = convertView.findViewById(R.id.iv_select);
        // Hiding first and then showing only for a selected entry means every row ends in a known
        // state, whatever the layout's default is.
        imageView.setVisibility(View.GONE);
        if (sexes.get(position).isSelected())
            imageView.setVisibility(View.VISIBLE);
        return convertView;
    }

}

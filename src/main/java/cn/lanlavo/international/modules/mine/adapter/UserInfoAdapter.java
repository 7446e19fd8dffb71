/*
 * Shows profile fields as a ListView of title and value rows. Titles come from a fixed array and
 * values from a list that setValues can replace before a redraw. The row count follows the value
 * list, so the titles array must be at least as long. A few positions get special treatment:
 * position 1, position 2 and the last row.
 */
package cn.lanlavo.international.modules.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;

import java.util.List;

public class UserInfoAdapter extends BaseAdapter {

    private Context context;
    private String[] titles;
    private List<String> values;

    public UserInfoAdapter(Context context, String[] titles, List<String> values) {
        this.context = context;
        this.titles = titles;
        this.values = values;
    }

    public void setValues(List<String> values) {
        this.values = values;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Until a value list is given, the list shows no rows, even though titles are set.
        if (values == null) return 0;
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each position serves as its own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated for every position, so the arrow and divider start visible on
        // each call and hide only where the checks below apply.
        convertView = LayoutInflater.from(context)
                .inflate(R.layout.item_lv_userinfo, null);
        convertView.findViewById(R.id.layout_info);
        TextView tv_name = convertView.findViewById(R.id.tv_info_name);
        tv_name.setText(titles[position]);

        // The value at position 2 is a coded string: "0" shows the female label, "1" the male
        // label, and "-1" shows nothing. Any other string, such as "2", is shown as it is.
        if (position == 2) {
            String value = values.get(position);
            if ("0".equals(value)) {
                value = context.getString(R.string.female);
            } else if ("1".equals(value)) {
                value = context.getString(R.string.male);
            }
            ((TextView) convertView.findViewById(R.id.tv_info)).setText("-1".equals(value) ? "" : value);
        } else {
            ((TextView) convertView.findViewById(R.id.tv_info)).setText(values.get(position));
        }
        ImageView iv_arrow_right = convertView.findViewById(R.id.iv_arrow_right);
        // At position 1 the arrow hides once a value is present. With an empty or null value, the
        // arrow stays.
        if (position == 1 && !TextUtils.isEmpty(values.get(position))) {
            iv_arrow_right.setVisibility(View.GONE);
        }
        // Only the last row drops its divider; with five values that is position 4.
        if (position == values.size()-1) {
            convertView.findViewById(R.id.ll_divider).setVisibility(View.GONE);
        }
        return convertView;
    }
}

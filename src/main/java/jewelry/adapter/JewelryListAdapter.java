/*
 * Plain ListView adapter that shows one row per jewelry model. Each row shows the model's type
 * picture, its name and its description.
 */
package jewelry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.jewelry.m.JewelryListModel;

import java.util.List;

public class JewelryListAdapter extends BaseAdapter {
    private Context context;
    private List<JewelryListModel> jewelryListModels;

    public JewelryListAdapter(Context context, List<JewelryListModel> models) {
        this.context = context;
        this.jewelryListModels = models;
    }

    @Override
    public int getCount() {
        // The model list must be non-null, because its size is read directly.
        return jewelryListModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are built straight from the list by position. Every item reports null here and id 0
        // below.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, without a parent, and convertView is ignored. The
        // three views are then filled from the model at this position.
        View view = LayoutInflater.from(context).inflate(R.layout.item_lv_jewelry_list,null);
        ((ImageView)view.findViewById(R.id.iv_jewelry_type)).setImageResource(jewelryListModels.get(position).getJewelryPicResId());
        ((TextView)view.findViewById(R.id.tv_jewelry_name)).setText(jewelryListModels.get(position).getJewelryName());
        ((TextView)view.findViewById(R.id.tv_jewelry_desc)).setText(jewelryListModels.get(position).getJewelryDesc());
        return view;
    }
}

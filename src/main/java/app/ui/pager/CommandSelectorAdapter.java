/*
 * Shows a list of BtCmdSelectorModel entries in an AdapterView. Each row shows the model's key as
 * its title, and a check image appears only for selected models.
 */
package app.ui.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.device.m.BtCmdSelectorModel;

import java.util.List;

public class CommandSelectorAdapter extends BaseAdapter {

    private Context context = null;
    private List<BtCmdSelectorModel> models = null;

    public CommandSelectorAdapter(Context context, List<BtCmdSelectorModel> models) {
        this.context = context;
        this.models = models;
    }


    /**
     * Keeps the caller's list reference and redraws at once, so later edits to that list appear on
     * the next redraw.
     */
    public void setModels(List<BtCmdSelectorModel> models) {
        this.models = models;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // models must be non-null here; there is no null check, unlike the fragment adapters.
        return models.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the passed view is not reused, so every row's
        // state is set from scratch.
        view = LayoutInflater.from(context).inflate(R.layout.item_lv_selector, null);
        TextView tv_title = view.findViewById(R.id.tv_item_title);
        tv_title.setText(models.get(position).getKey());

        ImageView iv_select = view.findViewById(R.id.iv_select);

        // The check image is hidden first and shown below only for selected models, so each row
        // ends with the right state.
        iv_select.setVisibility(View.GONE);

        TextView tv_value = view.findViewById(R.id.tv_item_value);
        tv_value.setVisibility(View.GONE);

        if (models.get(position).isSelected()) {
            iv_select.setVisibility(View.VISIBLE);
        }


        return view;
    }
}

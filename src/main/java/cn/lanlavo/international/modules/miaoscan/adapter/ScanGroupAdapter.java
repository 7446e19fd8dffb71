/*
 * Lists groups for management, with an edit button, a drag handle and a divider per row. It
 * reorders its own data when a row is dragged.
 */
package cn.lanlavo.international.modules.miaoscan.adapter;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.miaoscan.m.GroupModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ScanGroupAdapter extends BaseQuickAdapter<GroupModel, BaseViewHolder> {

    public ScanGroupAdapter(@Nullable List<GroupModel> data) {
        super(R.layout.adapter_scan_group, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, GroupModel model) {
        String groupName = model.getGroupName();
        // Names of 27 or more characters are cut to 26 plus "...". For example, a 30-character
        // name shows as 29 characters.
        if (groupName.length() >= 27) {
            groupName = groupName.substring(0, 26) + "...";
        }
        // The divider is hidden on the last row only.
        helper.setVisible(R.id.line, helper.getAdapterPosition() < getItemCount() - 1).setText(R.id.tvGroupName, groupName);
        helper.addOnClickListener(R.id.ivEdit);
        helper.addOnLongClickListener(R.id.ivMove);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // The data list is reordered to match the move, so later binds and reads agree with what
        // is on screen.
        notifyItemMoved(fromPosition, toPosition);
        mData.add(toPosition, mData.remove(fromPosition));
    }
}

/*
 * Supplies a fixed list id of -1 and a single-purpose adapter and layout to the shared to-do list
 * editor in the base activity.
 */
package cn.lanlavo.international.modules.jewelry.v.todo;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import jewelry.adapter.JewelryListAdapterOne;

public class ToDoList1Activity extends ToDoListBaseActivity {

    @Override
    protected long getListId() {
        return -1;
    }

    @NonNull
    @Override
    protected JewelryListAdapterOne createAdapter() {
        return new JewelryListAdapterOne();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_todo_list1;
    }

}

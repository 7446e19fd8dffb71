/*
 * Plugs a fixed list id of -2, its own adapter and its own layout into the shared to-do list
 * editor in the base activity.
 */
package cn.lanlavo.international.modules.jewelry.v.todo;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import jewelry.adapter.JewelryBaseAdapter;
import jewelry.adapter.JewelryListAdapterTwo;

public class ToDoList2Activity extends ToDoListBaseActivity {


    @NonNull
    @Override
    protected JewelryBaseAdapter createAdapter() {
        return new JewelryListAdapterTwo();
    }

    @Override
    protected long getListId() {
        return -2;
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_todo_list2;
    }
}

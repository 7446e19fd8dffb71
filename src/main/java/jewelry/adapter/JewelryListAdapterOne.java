/*
 * Variant of the base string adapter that only swaps in the item_rcv_jewelry_list1 row layout.
 */
package jewelry.adapter;

import cn.lanlavo.international.R;

public class JewelryListAdapterOne extends JewelryBaseAdapter {
    @Override
    protected int getLayoutRes() {
        return R.layout.item_rcv_jewelry_list1;
    }

    @Override
    protected void bindItem(JewelryViewHolder holder, int position) {

    }
}

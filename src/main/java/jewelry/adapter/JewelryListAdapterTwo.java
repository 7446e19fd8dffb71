package jewelry.adapter;

import cn.lanlavo.international.R;

/**
 * Variant of the base string adapter that only swaps in the item_rcv_jewelry_list2 row layout.
 */
public class JewelryListAdapterTwo extends JewelryBaseAdapter {
    @Override
    protected int getLayoutRes() {
        return R.layout.item_rcv_jewelry_list2;
    }

    @Override
    protected void bindItem(JewelryViewHolder holder, int position) {

    }
}

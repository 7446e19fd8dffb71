/*
 * Adapter on the default row layout that gives every row the same four bitmaps, for left, right,
 * icon and bottom label. A null bitmap leaves that image as the layout defines it.
 */
package jewelry.adapter;

import android.graphics.Bitmap;

public class JewelryImageListAdapter extends JewelryBaseAdapter {
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private Bitmap iconBitmap;
    private Bitmap labelBitmap;

    public JewelryImageListAdapter(Bitmap leftBitmap, Bitmap rightBitmap, Bitmap iconBitmap, Bitmap labelBitmap) {
        this.leftBitmap = leftBitmap;
        this.rightBitmap = rightBitmap;
        this.iconBitmap = iconBitmap;
        this.labelBitmap = labelBitmap;
    }

    @Override
    protected void bindItem(JewelryViewHolder holder, int position) {
        // The label bitmap fills the bottom background view.
        holder.setImages(leftBitmap, rightBitmap, iconBitmap, labelBitmap);
    }
}

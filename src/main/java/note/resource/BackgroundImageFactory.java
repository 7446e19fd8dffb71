/*
 * Maps a negative sticker code to a set of list decoration drawables: head, foot, item label, item
 * line, left and right images. Only codes -4, -3 and -5 have a set, and each call builds a new
 * object.
 */
package note.resource;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.jewelry.ListBackgroudImageLocal;

public class BackgroundImageFactory {
    /**
     * The numbering is not in order: -4 gives the list5 set, -3 the list4 set and -5 the list3
     * set. Zero, positive codes and other negatives such as -1, -2 and -6 return null.
     */
    public static ListBackgroudImageLocal backgroundFor(long stickerCode) {
        if (stickerCode >= 0) {
            return null;
        } else if (stickerCode == -4) {
            return createBackgroundList5();
        } else if (stickerCode == -3) {
            return createBackgroundList4();
        } else if (stickerCode == -5) {
            return createBackgroundList3();
        } else {
            return null;
        }
    }

    private static ListBackgroudImageLocal createBackgroundList3() {
        ListBackgroudImageLocal background = new ListBackgroudImageLocal();
        background.setTopPicResId(R.drawable.bg_list3_head);
        background.setBottomePicResId(R.drawable.bg_list3_foot);
        background.setItemLablePicResId(R.drawable.icon_list3_heart);
        background.setItemLinePicResId(R.drawable.pic_list3_line);
        background.setLeftPicResId(R.drawable.bg_list3_left);
        background.setRightPicResId(R.drawable.bg_list3_right);
        return background;
    }

    private static ListBackgroudImageLocal createBackgroundList4() {
        ListBackgroudImageLocal background = new ListBackgroudImageLocal();
        background.setTopPicResId(R.drawable.bg_list4_head);
        background.setBottomePicResId(R.drawable.bg_list4_foot);
        background.setItemLablePicResId(R.drawable.icon_list4_heart);
        background.setItemLinePicResId(R.drawable.pic_list4_line);
        // Set to 0 instead of a drawable; 0 is never a valid resource id, so this set has no left
        // image.
        background.setLeftPicResId(0);
        background.setRightPicResId(R.drawable.bg_list4_right);
        return background;
    }

    private static ListBackgroudImageLocal createBackgroundList5() {
        ListBackgroudImageLocal background = new ListBackgroudImageLocal();
        background.setTopPicResId(R.drawable.bg_list5_head);
        background.setBottomePicResId(R.drawable.bg_list5_foot);
        background.setItemLablePicResId(R.drawable.icon_list5_heart);
        background.setItemLinePicResId(R.drawable.pic_list5_line);
        background.setLeftPicResId(R.drawable.bg_list5_left);
        background.setRightPicResId(R.drawable.bg_list5_right);
        return background;
    }
}

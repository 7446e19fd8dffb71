/*
 * Converts between six sticker background drawable ids, negative numeric codes and display
 * drawables. stickerCodeOf turns a background id into a code from -1 to -6, and stickerResourceOf
 * turns that code into the matching display drawable. normalizeStickerResource goes straight from
 * background id to display drawable. For each of the six ids it gives the same result as
 * stickerResourceOf(stickerCodeOf(id)), and 0 for unknown ids.
 */
package note.resource;

import cn.lanlavo.international.R;

public class StickerResourceMapper {
    /**
     * Codes are not in id order: bg_sticky_note3 gives -6 while bg_sticky_note31 gives -3; unknown
     * ids give 0.
     */
    public static long stickerCodeOf(int stickerResId) {
        switch (stickerResId) {
            case R.drawable.bg_sticky_note_blank:
                return -1;
            case R.drawable.bg_sticky_note1:
                return -2;
            case R.drawable.bg_sticky_note3:
                return -6;
            case R.drawable.bg_sticky_note31:
                return -3;
            case R.drawable.bg_sticky_note30:
                return -4;
            case R.drawable.bg_sticky_note32:
                return -5;
            default:
                return 0;
        }
    }

    public static int stickerResourceOf(long stickerCode) {
        // Zero and positive codes, including the 0 returned for unknown ids, map to no resource.
        if (stickerCode >= 0) {
            return 0;
        }

        // Only -1 to -6 have a drawable; e.g. -5 gives note32, and other negatives give 0.
        switch ((int) stickerCode) {
            case -1:
                return R.drawable.bg_sticky_note_blank;
            case -2:
                return R.drawable.sticky_note1;
            case -3:
                return R.drawable.sticky_note31;
            case -4:
                return R.drawable.sticky_note30;
            case -5:
                return R.drawable.note32;
            case -6:
                return R.drawable.sticky_note3;
            default:
                return 0;
        }
    }

    public static int normalizeStickerResource(int stickerResId) {
        switch (stickerResId) {
            case R.drawable.bg_sticky_note_blank:
                return R.drawable.bg_sticky_note_blank;
            case R.drawable.bg_sticky_note1:
                return R.drawable.sticky_note1;
            case R.drawable.bg_sticky_note3:
                return R.drawable.sticky_note3;
            case R.drawable.bg_sticky_note31:
                return R.drawable.sticky_note31;
            case R.drawable.bg_sticky_note30:
                return R.drawable.sticky_note30;
            case R.drawable.bg_sticky_note32:
                return R.drawable.note32;
            default:
                return 0;
        }
    }
}

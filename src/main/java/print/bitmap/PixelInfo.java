/*
 * Pixel sizes of a print target's content area and bitmap, plus a top offset.
 */
package print.bitmap;

public interface PixelInfo {
    int getContentWidth();

    int getContentHeight();

    int getBitmapWidth();

    int getBitmapHeight();

    //相对于bitmapheight
    int getTopDiffer();
}

/*
 * Converts pixels to dp so that the parent's dp-to-pixel step gives back the same width: 6 px at
 * density 3 becomes 2 dp, then 6 px again.
 */
package app.image;

import android.content.Context;

/**
 * CircleBorderTransformation with the ring width given in pixels.
 */
public class CircleBorderPxTransformation extends CircleBorderTransformation {

    public CircleBorderPxTransformation(Context context, int borderWidthPx, int borderColor) {
        super(context, borderWidthPx / context.getResources().getDisplayMetrics().density, borderColor);
    }
}

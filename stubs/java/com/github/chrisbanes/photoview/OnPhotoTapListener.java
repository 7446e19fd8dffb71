// Stand-in for PhotoView v2 (com.github.chrisbanes.photoview): OnPhotoTapListener, told where on the
// photo a tap landed, as fractions (0..1) of the photo's width and height.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}

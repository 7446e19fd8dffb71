/*
 * Callbacks to load a bitmap at a given size, then report success or failure.
 */
package image;

import android.graphics.Bitmap;

public interface BitmapCallback {

    Bitmap loadBitmap(int size);

    void onLoaded(String name,int size);

    void onError(Exception e);

}

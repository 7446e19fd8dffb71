/*
 * Contract for a bitmap step: set a source, process a bitmap, start.
 */
package bitmap.process;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    void setSource(Bitmap source);

    Bitmap process(Bitmap source);

    void start();
}

/*
 * Decodes an image from a content Uri in two passes inside a background task. The first pass reads
 * only the image's size. The second decodes the pixels at a power-of-two multiple of the given
 * sample size, chosen so the result fits within maxWidth by maxHeight. onSuccess sets the bitmap
 * only when the view's tag equals the Uri, so the caller must put the Uri in the tag before
 * calling loadImage.
 */
package cn.lanlavo.international.modules.image.m;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import task.AsyncTaskRunner;
import task.AsyncTaskRunner.BackgroundTask;

/**
 * Loads a sampled-down image off the main thread into an ImageView, if the view's tag still names
 * that image when the bitmap is ready (list rows are reused).
 */
public class SDCardImageLoader {

    private final int maxWidth;
    private final int maxHeight;

    public SDCardImageLoader(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * @param sampleSize the least down-sampling; more is used when the image is larger than the screen
     */
    public void loadImage(int sampleSize, Uri uri, ImageView imageView) {
        AsyncTaskRunner.execute(new BackgroundTask<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, no pixels are allocated; only options.outWidth
                    // and options.outHeight are filled.
                    decode(imageView, uri, options);
                    // A sample size of 0 or less becomes 1. Example: a 4000 by 3000 image with a
                    // limit of 1080 by 1920 and sampleSize 1 gives 4000/1 > 1080, so the sample
                    // goes to 2; 4000/2 = 2000 is still over, so it goes to 4; 1000 and 750 now
                    // fit, so 4 is used.
                    int sample = Math.max(1, sampleSize);
                    while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
                        sample *= 2;
                    }
                    // The flag must be cleared again, or the second pass would also return no
                    // bitmap.
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sample;
                    return decode(imageView, uri, options);
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                // If the row has been reused for another image since the load began, the tag no
                // longer matches and the finished bitmap is dropped.
                if (bitmap != null && uri.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    private static Bitmap decode(ImageView view, Uri uri, BitmapFactory.Options options) throws IOException {
        // Each pass opens a new stream because the first pass has read the previous one.
        // try-with-resources closes the stream even when decoding fails.
        try (InputStream in = view.getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}

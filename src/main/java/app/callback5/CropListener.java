/*
 * The crop tool asks its host to perform the crop through this callback.
 */
package app.callback5;

/**
 * Host of the crop tool, asked to crop the image.
 */
public interface CropListener {
    void onCrop();
}

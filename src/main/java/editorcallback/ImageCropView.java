/*
 * Merges two callbacks into one, so the editor handles every crop request in onCrop.
 */
package editorcallback;

import app.callback5.CropListener;
import app.callback5.OnCropClickListener;

/**
 * The editor as the image tools see it: it crops the selected picture, from the crop tool or
 * from the sticker's crop control.
 */
public interface ImageCropView extends CropListener, OnCropClickListener {

    /**
     * The sticker's crop click is forwarded unchanged, so both entry points share one crop path.
     */
    @Override
    default void onCropClick() {
        onCrop();
    }
}

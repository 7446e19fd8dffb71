/*
 * Contract only: how images are stored, uploaded or counted as pending is left to the implementer.
 */
package contract;

import android.net.Uri;

import java.util.List;

/**
 * What the multi-image screen asks of its importer: bring in images (from the picker or the ones
 * the screen was opened with), whether an import is still running, and upload the stored images.
 */
public interface ImageProcessor {
    void uploadImages();

    void addImages(List<Uri> paths);

    boolean hasPendingImages();

    void addImagesFromView();
}

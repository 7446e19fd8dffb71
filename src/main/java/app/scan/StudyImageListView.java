/*
 * Callbacks for a view that shows study images as models or URIs, reports empty or saved results
 * and OCR completion, and answers whether scans are pending.
 */
package app.scan;

import android.net.Uri;

import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

import java.util.List;

public interface StudyImageListView {

    void showImageModels(List<StudyImageDBModel> images);

    void showEmpty();

    void showImageUris(List<Uri> images);

    boolean hasPendingScans();

    void onOcrFinished();

    void showSavedImages(List<StudyImageDBModel> images);
}

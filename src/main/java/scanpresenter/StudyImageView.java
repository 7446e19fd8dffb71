/*
 * Callback contract between the scan manager screen and its presenter: the presenter pushes image
 * models, uris, saved results or an empty state, signals the end of OCR, and asks hasPendingScans
 * before it acts.
 */
package scanpresenter;

import android.net.Uri;

import java.util.List;

import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

/**
 * What the scan manager screen asks of its image processor (StudyImagePresenter): take picked or
 * captured images, run OCR on them, and hand back the processed list.
 */
public interface StudyImageView {
    void showImageModels(List<StudyImageDBModel> models);

    void showEmpty();

    void showImageUris(List<Uri> uris);

    boolean hasPendingScans();

    void onOcrFinished();

    void showSavedImages(List<StudyImageDBModel> models);
}

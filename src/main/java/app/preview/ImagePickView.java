/*
 * View contract for an image picking and upload screen: it supplies the picked URIs and current
 * images, and is told of the list, each import and upload, and failures.
 */
package app.preview;

import android.net.Uri;

import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

import java.util.List;

public interface ImagePickView {
    void showImages(List<StudyImageDBModel> list);

    void enterUploadMode();

    void onImageImported(int position, boolean allImported);

    void onImageUploaded(int position, boolean allUploaded);

    void showToast(String message);

    void onUploadFailed(String message);

    List<Uri> getSelectedUris();

    List<StudyImageDBModel> getImages();

    int getImageCount();
}

package app.preview;

import android.net.Uri;

import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

import java.util.List;

/**
 * View contract for picking study images; positions in the item calls index the list given to
 * showImages.
 */
public interface ImagePickView {
    void showImages(List<StudyImageDBModel> list);

    void refreshImages();

    void setItemChecked(int position, boolean isChecked);

    void updateItemState(int position, boolean isChecked);

    void showToast(String string);

    void showImagePath(String path);

    List<Uri> getSelectedUris();

    List<StudyImageDBModel> getImages();

    int getImageCount();
}

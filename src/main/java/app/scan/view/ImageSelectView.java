/*
 * Contract for an image-picking screen. Callers read the selected Uris, the selection count and
 * the image list, and can clear the selection. They also push back selected images, paths,
 * per-item selection state, removals and file error text.
 */
package app.scan.view;

import android.net.Uri;

import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

import java.util.List;

public interface ImageSelectView {
    List<Uri> getSelectedUris();
    void clearSelection();
    int getSelectedCount();
    List<StudyImageDBModel> getImageList();
    void showSelectedImages(List<StudyImageDBModel> studyImageDBModels);
    void removeImage(String path);
    void showPath(String path);

    /**
     * 设置条目的选中状态。
     *
     * @param directoryItemId
     * @param recoverySelectState
     */
    void setSelectable(int directoryItemId, boolean recoverySelectState);

    void showFileError(String errorMsg);
}

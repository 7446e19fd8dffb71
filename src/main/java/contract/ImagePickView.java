/*
 * Callbacks a picker screen implements: loading shown and hidden, the loaded images and folder
 * paths, and a signal to end picking.
 */
package contract;

import java.util.ArrayList;

import cn.lanlavo.international.modules.image.m.PathModel;
import cn.lanlavo.international.modules.image.m.PhotoAlbumLVItem;

/**
 * View of the album picker: ImagePickPresenter hands it the folders and the images it loaded.
 */
public interface ImagePickView {
    void showLoading();

    void hideLoading();

    void onImagesLoaded(ArrayList<PhotoAlbumLVItem> list);

    void onPathModelsLoaded(ArrayList<PathModel> list);

    void finishPicking();
}

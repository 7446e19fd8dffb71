/*
 * Interface for a progress-showing view that gets a list of history image models, an empty-state
 * call and a deleted item's position.
 */
package app.history.ui;

import cn.lanlavo.international.modules.history.m.HistoryImageModel;

import java.util.List;

import app.chinese.booklist.ProgressView;

public interface HistoryImageView extends ProgressView {

    void showImages(List<HistoryImageModel> images);

    void showEmptyState();

    void onItemDeleted(int pos);
}

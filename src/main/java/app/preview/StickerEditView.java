package app.preview;

import cn.lanlavo.international.modules.study.m.ImgAttrRequest;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.presenter.impl.StudyTagPresenter;
import cn.lanlavo.international.widget.sticker.stickerview.StickerPropertyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * View contract for the study tag screen, which shows each tag group, supplies the picked tags,
 * remark and image, and closes once the content is saved.
 */
public interface StickerEditView {
    String getRemark();
    String getProcessedImagePath();
    String getContent();
    void saveContent(StudyContentModel content);
    void progressShow();
    void progressHide();
    boolean isOcrContent();
    /**
     * Resolves a formatted string resource through the view, so presenters need no Context.
     */
    String getViewString(int resId, Object... args);
    void onContentAdded();
    void onImagesSaved();
    void showWrongReasons(List<String> options);
    void showClasses(List<String> options);
    void showSources(List<String> options);
    void showSortedClasses(List<String> classNames);

    void showTopicTypes(List<String> options);

    /**
     * Returns the image attributes of placed stickers for the save request.
     */
    ArrayList<ImgAttrRequest> getImgAttrs();

    boolean isSticky();

    StudyContentModel getContentModel();

    void insertTag(int groupId, String text);

    void showDegrees(List<String> options);

    void showWrongCounts(List<String> options);

    void onContentUpdated();

    void showLabels(List<String> options);

    void openAddClassDialog();

    StickerPropertyModel getStickerProperty();

    void showMessage(String message);

    void removeTag(int position, int groupId);

    /**
     * Fills the holder built by StudyTagPresenter with the ids of the tags picked in the view.
     */
    void applyTagsRequest(StudyTagPresenter.TagsTempRequest tagsTempRequest);
}

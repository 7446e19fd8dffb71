package app.preview;

import cn.lanlavo.international.modules.study.m.ImgAttrRequest;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.presenter.impl.StudyTagPresenter;
import cn.lanlavo.international.widget.sticker.stickerview.StickerPropertyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * View contract for the sticker editor, which manages content text, tags, keywords, stickers and
 * their layout attributes.
 */
public interface StickerEditView {
    String getSubject();
    String getSource();
    String getContent();
    void showContent(StudyContentModel result);
    void progressShow();
    void progressHide();
    boolean isReady();
    /**
     * Resolves a formatted string resource through the view, so presenters need no Context.
     */
    String getViewString(int resId, Object... args);
    void hideSuggestions();
    void saveResult();
    void updateTags(List<String> updateTagList);
    void addTags(List<String> tags);
    void removeTags(List<String> removeTagList);
    void showSuggestions(List<String> strings);

    void addStickers(List<String> stickers);

    /**
     * Returns the image attributes of placed stickers for the save request.
     */
    ArrayList<ImgAttrRequest> getImgAttrs();

    boolean isSticky();

    StudyContentModel getContentModel();

    void setStickerText(int length, String newTag);

    void addKeywords(List<String> keywordList);

    void removeKeywords(List<String> removeKeywordList);

    void clearKeywords();

    void showOcrTags(List<String> reInitTags);

    void clearSelection();

    StickerPropertyModel getStickerProperty();

    void showToastMessage(String message);

    void setStickerSize(int width, int height);

    /**
     * Hands a pending tag change built by StudyTagPresenter back to the view to apply.
     */
    void applyTagsRequest(StudyTagPresenter.TagsTempRequest tagsTempRequest);
}

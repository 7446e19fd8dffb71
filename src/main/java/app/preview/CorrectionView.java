package app.preview;

import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.CorrectionInfoModel;
import cn.lanlavo.international.modules.study.m.StudyContentModel;

import app.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * View contract for the correction screen, which uploads an image with notes and answers and shows
 * the returned correction.
 */
public interface CorrectionView extends LoadingView {

    void showToast(String string);

    String getImageUrl();

    ClassModel getClassModel();

    String getUserId();

    String getTitle();

    String getChapter();

    String getImagePath();

    String getNote();

    String getRemark();

    String showAnswers();

    /**
     * Supplies the content list together with the group it belongs to.
     */
    void showContentList(ArrayList<StudyContentModel> contentList, int groupId);

    String getAnswer();

    void showUploading();

    void showCorrection(List<StudyContentModel> contentList, CorrectionInfoModel correctionList);

    int getOcrFilter();

    /**
     * Reports whether a correction is in progress, so callers can avoid starting a second one.
     */
    boolean isCorrecting();

    void finishCorrection();

    void refresh();

    void clearContent();

    void setContentList(ArrayList<StudyContentModel> contentList);

    List<StudyContentModel> getContentList();

    void setEditable(boolean editable);

    String getStatus();

    void setNote(String note);
}

package app.preview;

import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.CorrectionInfoModel;
import cn.lanlavo.international.modules.study.m.StudyContentModel;

import app.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * View contract for the study history list, which supplies the search filters and the selection
 * and shows the loaded pages, deletions and batch prints.
 */
public interface CorrectionView extends LoadingView {

    void showToast(String message);

    String getGroupIds();

    ClassModel getClassModel();

    String getTopicIds();

    String getSelectedIds();

    String getLabelIds();

    String getWrongTypeId();

    String getReasonIds();

    String getDegreeIds();

    String getDifficultyIds();

    /**
     * Shows one loaded page of contents; page 1 replaces the list and later pages are appended.
     */
    void showContentList(ArrayList<StudyContentModel> contentList, int page);

    String getSourceIds();

    void closeClassPicker();

    void showCorrection(List<StudyContentModel> contentList, CorrectionInfoModel correctionList);

    int getOcrFilter();

    /**
     * Reports whether the network can be used; the presenter shows a no-network toast when not.
     */
    boolean isNetworkAvailable();

    void onDeleteSuccess();

    void showNoMoreData();

    void showLoadingFooter();

    void setContentList(ArrayList<StudyContentModel> contentList);

    List<StudyContentModel> getContentList();

    void setLoading(boolean loading);

    String getTimeRange();

    void onFilterLoadFailed(String message);
}

/*
 * Presenter side of the study tag screen; the screen holds positions in each tag list and relies
 * on the presenter to turn them into ids.
 */
package contract;

import java.util.List;

import cn.lanlavo.international.modules.study.m.StudyAddTimeModel;

/**
 * What the study tag screen asks of its presenter: load each tag group, map a picked position
 * back to its id, add and delete tags, and save the photo and the study record.
 */
public interface StudyTagContract {
    void loadSourceList();
    void loadDegreeList();
    void loadLabelList();
    void loadTopicTypeList();
    void loadWrongReasonList();
    void loadWrongTypeList();
    void loadSortedClasses();
    void loadClasses();
    void setAddTimeModels(List<StudyAddTimeModel> m);
    /**
     * Ids come back as int, long or String depending on the group, so callers can't handle the
     * groups alike.
     */
    int getGroupId(Integer index);
    long getSourceId(Integer index);
    int getDegreeId(Integer index);
    long getDifficultyId(Integer index);
    long getTopicId(Integer index);
    long getWrongReasonId(Integer index);
    long getWrongTypeId(Integer index);
    String getLabelId(Integer index);
    String getAddTimeName(Integer index);
    void addSource(String name);
    void addTopic(String name);
    void addWrongReason(String name);
    void addLabel(String name);
    void addPhoto();
    void updatePhoto();
    void saveStudyContent();
    void deleteTag(int index, int groupId);
    void saveImages();
}

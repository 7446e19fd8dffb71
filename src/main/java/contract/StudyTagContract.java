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
    int getGroupId2(Integer index);
    long getSourceId2(Integer index);
    int getDegreeId2(Integer index);
    long getDifficultyId2(Integer index);
    long getTopicId2(Integer index);
    long getWrongReasonId(Integer index);
    long getWrongTypeId(Integer index);
    String getLabelId2(Integer index);
    String getAddTimeName(Integer index);
    void addSource(String name);
    void addTopic(String name);
    void addWrongReason(String name);
    void addLabel(String name);
    void addPhoto();
    void updatePhoto();
    void saveStudyContent();
    void deleteTag(int index, int tagGroupId);
    void saveImages();
}

/*
 * Serializable set of public fields describing one content entry to update: ids, text, image path,
 * OCR and colour switches, and optional category ids.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

public class UpdateStudyContentRequest implements Serializable {


    public int id;

    public int groupId;

    public long userId;

    public String remark;

    public String content;

    public String imgSrc;

    public boolean isOCR;

    public boolean isColor;

    /**
     * Boxed Long, so these ids can be null, unlike the primitive id, groupId and userId, which
     * default to 0.
     */
    public Long degreeId;

    public Long sourceId;

    public String lableIds;

    public String studyProperty;

    public Long difficultyId;

    public Long topicId;

    public Long reasonId;

    /**
     * Leaves out isColor, studyProperty, difficultyId, topicId and reasonId.
     */
    @Override public String toString() {
        return "UpdateStudyContentRequest{" +
                             "id=" + id +
                             ", groupId=" + groupId +
                             ", userId=" + userId +
                             ", remark='" + remark + '\'' +
                             ", content='" + content + '\'' +
                             ", imgSrc='" + imgSrc + '\'' +
                             ", isOCR=" + isOCR +
                             ", degreeId=" + degreeId +
                             ", sourceId=" + sourceId +
                             ", lableIds='" + lableIds + '\'' +
                             '}';
    }

}

/*
 * Holds one study question record: its stem text, screenshot paths, classification ids with
 * display names, user tags, solution images and wrong count. Extending LitePal's DataSupport lets
 * instances be saved to and loaded from the local database, and Serializable lets a whole record
 * be passed around in one piece. Every setter stores its value as given, with no checks or
 * conversion. Image rotation is kept as a quarter-turn step in direction, and two static helpers
 * convert between that step and degrees.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class StudyContentModel extends DataSupport implements Serializable {
    public static final int IN_VALID_ID = -11111;

    /**
     * 题干内容
     */
    private String content;
    /**
     * 学业阶段Id
     */
    private long degreeId;
    /**
     * 学业阶段
     */
    private String degreeName;
    /**
     * 难度系数Id
     */
    private long difficultyId;
    /**
     * 难度系数
     */
    private String difficultyName;
    //图片旋转方向
    private int direction = 0;
    /**
     * 错题集分组编号
     */
    private int groupId;
    /**
     * 错题集分组名称
     */
    private String groupName;
    /**
     * 题干截图
     */
    private String imgSrc;
    /**
     * true：彩色图片，false：灰色图片
     */
    private boolean isColor = true;
    /**
     * These flags have no doc comment; their accessors follow the JavaBean boolean rule, so they
     * are isOCR/setOCR and isSelected/setSelected, and both values appear in toString.
     */
    private boolean isOCR;
    private boolean isSelected;
    /**
     * 标签Id数组（标签由用户自定义）
     */
    private ArrayList<Integer> lableIds;
    /**
     * 标签名称数组（标签由用户自定义）
     */
    private ArrayList<String> lableNames;
    /**
     * 截图裁剪映射关系
     */
    private OssImageMapModel ossImageUrl;
    /**
     * 加入原因
     */
    private String reasonName;
    /**
     * 加入原因
     */
    private String remark;
    /**
     * 题干截图缩略
     */
    private String smallImgSrc;
    /**
     * 扩展字段,解题步骤
     */
    private ArrayList<StudySolutionImageModel> solutions;
    /**
     * 题目来源Id
     */
    private long sourceId;
    /**
     * 题目来源
     */
    private String sourceName;
    /**
     * 主键Id
     */
    private int studyContentId;
    /**
     * 题目属性
     */
    private String studyProperty;
    /**
     * 系统默认创建日期
     */
    private String sysDate;
    /**
     * 题目考点Id
     */
    private long topicId;
    /**
     * 题目考点
     */
    private String topicName;
    /**
     * 用户Id
     */
    private long userId;
    /**
     * 错误次数
     */
    private int wrongCount;

    public String getContent() {
        return content;
    }

    public long getDegreeId() {
        return degreeId;
    }

    public String getDegreeName() {
        return degreeName;
    }

    public long getDifficultyId() {
        return difficultyId;
    }

    public String getDifficultyName() {
        return difficultyName;
    }

    /**
     * Returns the stored quarter-turn step, which defaults to 0; pass it to getRotation to get
     * degrees, and note that any value outside 1..3 becomes 0 degrees there.
     */
    public int getDirection() {
        return direction;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    /**
     * Returns the list itself, not a copy, so a caller who edits it changes this model;
     * getLableNames and getSolutions behave the same way.
     */
    public ArrayList<Integer> getLableIds() {
        return lableIds;
    }

    public ArrayList<String> getLableNames() {
        return lableNames;
    }

    public OssImageMapModel getOssImageUrl() {
        return ossImageUrl;
    }

    public String getReasonName() {
        return reasonName;
    }

    public String getRemark() {
        return remark;
    }

    public String getSmallImgSrc() {
        return smallImgSrc;
    }

    public ArrayList<StudySolutionImageModel> getSolutions() {
        return solutions;
    }

    public long getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getStudyContentId() {
        return studyContentId;
    }

    public String getStudyProperty() {
        return studyProperty;
    }

    public String getSysDate() {
        return sysDate;
    }

    public long getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public long getUserId() {
        return userId;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    /**
     * True by default, so a record counts as a colour image until setColor(false) is called.
     */
    public boolean isColor() {
        return isColor;
    }

    public boolean isOCR() {
        return isOCR;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Named setColor rather than setIsColor so that, with isColor(), the field forms a standard
     * bean boolean property.
     */
    public void setColor(boolean color) {
        isColor = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDegreeId(long degreeId) {
        this.degreeId = degreeId;
    }

    public void setDegreeName(String degreeName) {
        this.degreeName = degreeName;
    }

    /**
     * The int argument widens to the long field, so every int value is stored exactly.
     */
    public void setDifficultyId(int difficultyId) {
        this.difficultyId = difficultyId;
    }

    public void setDifficultyName(String difficultyName) {
        this.difficultyName = difficultyName;
    }

    /**
     * No range check is applied, so a value such as 7 is stored as given and read back unchanged.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show up in this model.
     */
    public void setLableIds(ArrayList<Integer> lableIds) {
        this.lableIds = lableIds;
    }

    public void setLableNames(ArrayList<String> lableNames) {
        this.lableNames = lableNames;
    }

    public void setOCR(boolean OCR) {
        isOCR = OCR;
    }

    public void setOssImageUrl(OssImageMapModel ossImageUrl) {
        this.ossImageUrl = ossImageUrl;
    }

    public void setReasonName(String reasonName) {
        this.reasonName = reasonName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSmallImgSrc(String smallImgSrc) {
        this.smallImgSrc = smallImgSrc;
    }

    public void setSolutions(ArrayList<StudySolutionImageModel> solutions) {
        this.solutions = solutions;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setStudyContentId(int studyContentId) {
        this.studyContentId = studyContentId;
    }

    public void setStudyProperty(String studyProperty) {
        this.studyProperty = studyProperty;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    /**
     * Prints only a subset of fields; ossImageUrl is rendered through its own toString, and any
     * null field prints as "null".
     */
    @Override
    public String toString() {
        return "StudyContentModel{" +
                "studyContentId=" + studyContentId +
                ", sysDate='" + sysDate + '\'' +
                ", groupId=" + groupId +
                ", userId=" + userId +
                ", remark='" + remark + '\'' +
                ", content='" + content + '\'' +
                ", imgSrc='" + imgSrc + '\'' +
                ", isOCR=" + isOCR +
                ", groupName='" + groupName + '\'' +
                ", ossImageUrl=" + ossImageUrl +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * Converts an angle in degrees into a quarter-turn step from 0 to 3, e.g. 90 gives 1 and 450
     * gives 1 because 450 % 360 is 90; it shares its name with the instance getter but takes
     * degrees as input.
     */
    public static int getDirection(int rotation) {
        // Reducing by 360 first lets full extra turns map to the same step; Java's % keeps the
        // sign, so -90 stays -90 and falls to the default.
        switch (rotation % 360) {
            case 90:
                return 1;
            case 180:
                return 2;
            case 270:
                return 3;
            // Angles that are not exactly 90, 180 or 270 after reduction, such as 0, 45 or -90,
            // all give step 0.
            default:
                return 0;
        }
    }

    /**
     * Reverses getDirection for steps 1 to 3, e.g. getRotation(getDirection(450)) is 90; steps 0,
     * 4 or -1 all give 0 degrees.
     */
    public static int getRotation(int direction) {
        switch (direction) {
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            // Covers the default direction 0 and any out-of-range value set through setDirection,
            // so the result is always one of 0, 90, 180 or 270.
            default:
                return 0;
        }
    }
}

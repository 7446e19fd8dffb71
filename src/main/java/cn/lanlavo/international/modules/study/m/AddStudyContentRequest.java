package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Body of one add-study-content call. The primitive fields default to 0 or false when not set, so
 * an unset id cannot be told apart from an id of 0.
 */
public class AddStudyContentRequest implements Serializable {
    public int groupId; // int 是 分组id
    public long userId; // long 是 用户id
    public String remark; // string 是 备注
    public String content; // string 是 内容
    public String imgSrc; // string 是 图片链接地址
    public boolean isOCR; // bool 是 是否ocr解析
    public long degreeId; // long 是 难度等级  Id
    public long sourceId; // long 是 来源 Id
    public String lableIds; // string 是 标签id
    public long difficultyId; // long 是 掌握程度id
    public long reasonId; // long 是 错误原因id
    public long topicId; // long 是 题型id
    /**
     * One entry per screenshot; may stay null when nothing was attached.
     */
    public ArrayList<ImgAttrRequest> imgAttrs; // array 是 截图属性
    public boolean isColor = false;
    public String studyProperty;

    /**
     * Leaves out isColor and studyProperty, so logs will not show them.
     */
    @Override
    public String toString() {
        return "AddStudyContentRequest{" +
                "groupId=" + groupId +
                ", userId=" + userId +
                ", remark='" + remark + '\'' +
                ", content='" + content + '\'' +
                ", imgSrc='" + imgSrc + '\'' +
                ", isOCR=" + isOCR +
                ", degreeId=" + degreeId +
                ", sourceId=" + sourceId +
                ", lableIds='" + lableIds + '\'' +
                ", difficultyId=" + difficultyId +
                ", reasonId=" + reasonId +
                ", topicId=" + topicId +
                ", imgAttrs=" + imgAttrs +
                '}';
    }
}

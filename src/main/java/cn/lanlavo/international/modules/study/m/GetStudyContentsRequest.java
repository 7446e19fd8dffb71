package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

/**
 * The filters are strings, so several ids can be joined into one value.
 */
public class GetStudyContentsRequest implements Serializable {
    public int pageSize; // int 是 页行数
    /**
     * Paging uses pageIndex together with pageSize. For example, index 2 with size 20 asks for the
     * second block of 20.
     */
    public int pageIndex; // int 是 页数
    public String groupIds; // string 是 分组id，表示选择的分组id
    public long userId; // long 是 用户id
    public String timeRang; // string 是 时间筛选
    public String degreeIds; // string 是 难度筛选
    public String sourceIds; // string 是 来源筛选
    public String lableIds; // string 是 标签筛选
    public String difficultyIds; // string 是 掌握筛选
    public String topicIds; // string 是 题型筛选
    public String reasonIds; // string 是 错误原因筛选
    public String wrongTypeId; // string 是 错题筛选
    /**
     * A boxed Boolean, so null can mean "no OCR filter", which a primitive false could not
     * express.
     */
    public Boolean isOCR;

    /**
     * Leaves out isOCR.
     */
    @Override
    public String toString() {
        return "GetStudyContentsRequest{" +
                "pageSize=" + pageSize +
                ", pageIndex=" + pageIndex +
                ", groupIds='" + groupIds + '\'' +
                ", userId=" + userId +
                ", timeRang='" + timeRang + '\'' +
                ", degreeIds='" + degreeIds + '\'' +
                ", sourceIds='" + sourceIds + '\'' +
                ", lableIds='" + lableIds + '\'' +
                ", difficultyIds='" + difficultyIds + '\'' +
                ", topicIds='" + topicIds + '\'' +
                ", reasonIds='" + reasonIds + '\'' +
                ", wrongTypeId='" + wrongTypeId + '\'' +
                '}';
    }
}

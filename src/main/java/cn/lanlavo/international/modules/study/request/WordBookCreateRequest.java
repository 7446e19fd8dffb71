/*
 * Options for building a word book from a string of study content IDs: label, remark and refect
 * display flags, time order (ascending unless set), and a document type such as docx.
 */
package cn.lanlavo.international.modules.study.request;

import java.io.Serializable;

public class WordBookCreateRequest implements Serializable {
    public static final String WORD_TYPE_DOCX = "docx";

    public static final int TIME_SORT_ASC = 0;
    public static final int TIME_SORT_DESC = 1;

    public String studyContentIds;
    public boolean showLabel;
    public boolean showRemark;
    public boolean showRefect;
    public int timeSort = TIME_SORT_ASC;
    public String documentType;
}

/*
 * A mutable query with defaults: every filter 0, page size 20, page index 1 and keyword null.
 * There are setters for the filters, the page index and the keyword, but none for the page size.
 */
package cn.lanlavo.international.modules.learnword.chinese.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

/**
 * Compositions filtered by grade, form and type (0 = any), a page at a time from page 1.
 */
public class GetArticleListRequest extends BaseRequestEntity {
    private long gradeId = 0;
    private long formId = 0;
    private long typeId = 0;
    /**
     * With no setter, every request asks for 20 items per page.
     */
    private int pageSize = 20;
    /**
     * Setting 0 or a negative index is not rejected here.
     */
    private int pageIndex = 1;
    /**
     * The keyword is null until set, and there is no default text.
     */
    private String keyword;

    public long getFormId() {
        return formId;
    }

    public long getGradeId() {
        return gradeId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public void setGradeId(long gradeId) {
        this.gradeId = gradeId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}

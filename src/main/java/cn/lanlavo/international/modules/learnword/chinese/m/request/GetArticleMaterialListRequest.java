/*
 * Paged request for an article-material list, filtered by grade, form and type ids and built on
 * BaseRequestEntity, with plain getters and setters for each field.
 */
package cn.lanlavo.international.modules.learnword.chinese.m.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class GetArticleMaterialListRequest extends BaseRequestEntity {
    /**
     * Ids default to 0, and paging defaults to index 1 with a page size of 1, so a request sent
     * without setters asks for one item from the first page.
     */
    private long gradeId=0;
    private long formId=0;
    private  long typeId=0;
    private int pageSize=1;
    private int pageIndex=1;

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

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }
}

/*
 * Entity pairing a page-type string with an array of page content strings, both null until set.
 */
package cn.lanlavo.international.hybrid.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class SimilarPrintOpenPageModel extends BaseEntity {

    private String[] pageContents;
    private String pageType;

    public String[] getPageContents() {
        return pageContents;
    }

    public String getPageType() {
        return pageType;
    }

    /**
     * The array reference is stored as given, so later changes the caller makes to that array show
     * through getPageContents.
     */
    public void setPageContents(String[] pageContents) {
        this.pageContents = pageContents;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }
}

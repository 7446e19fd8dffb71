/*
 * The page list and PDF address are final and set once by the constructor, while the task name and
 * hfmMethodType are set afterwards. getDataCount ties the parent's page count to the list.
 */
package cn.lanlavo.international.modules.print.a4.m;

import java.util.ArrayList;

/**
 * A4 print settings of a cloud document: the pages to print (1-based, in order) and the uploaded
 * PDF's address, which a busy job may take instead of the page bitmaps.
 */
public class A4PrintOfficeConfigModel extends A4PrintSubstepBitmapConfigModel {
    private final ArrayList<Integer> pageRangeList;
    private final String pdfUrl;
    private String taskName;
    private int hfmMethodType;

    public A4PrintOfficeConfigModel(ArrayList<Integer> pageRangeList, String pdfUrl) {
        this.pageRangeList = pageRangeList;
        this.pdfUrl = pdfUrl;
    }

    /**
     * One bitmap is pushed per listed page.
     */
    @Override
    public int getDataCount() {
        // A null list counts as no pages. Pages [1, 3, 4] give a count of 3, one bitmap each.
        return pageRangeList == null ? 0 : pageRangeList.size();
    }

    public ArrayList<Integer> getPageRangeList() {
        return pageRangeList;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getHfmMethodType() {
        return hfmMethodType;
    }

    public void setHfmMethodType(int hfmMethodType) {
        this.hfmMethodType = hfmMethodType;
    }
}

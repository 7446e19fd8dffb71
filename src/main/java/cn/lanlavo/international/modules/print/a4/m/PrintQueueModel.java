/*
 * Immutable holder. The list reference is stored as given, not copied, so later changes to the
 * caller's list show through getPrintFileList.
 */
package cn.lanlavo.international.modules.print.a4.m;

import java.util.List;

/**
 * One queued print job: the image files to print, in order, and how many rounds to print them.
 */
public class PrintQueueModel {
    private final List<String> printFileList;
    private final int printCount;

    public PrintQueueModel(List<String> printFileList, int printCount) {
        this.printFileList = printFileList;
        this.printCount = printCount;
    }

    public List<String> getPrintFileList() {
        return printFileList;
    }

    public int getPrintCount() {
        return printCount;
    }
}

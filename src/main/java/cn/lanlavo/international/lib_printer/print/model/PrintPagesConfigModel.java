/*
 * Carries a list of file paths to print, plus a float kept as printLengthTestInfo. Both public
 * constructors pass null to the private one, so pathList stays null until setPathList is called.
 */
package cn.lanlavo.international.lib_printer.print.model;

import app.callback4.ProgressView;

import java.util.List;

public class PrintPagesConfigModel extends BasePrintBitmapConfigModel<ProgressView>  {
    private List<String> pathList;
    private float printLengthTestInfo;

    public List<String> getPathList() {
        return pathList;
    }

    public float getPrintLengthTestInfo() {
        return printLengthTestInfo;
    }

    public void setPathList(List<String> pathList) {
        this.pathList = pathList;
    }

    public void setPrintLengthTestInfo(float printLengthTestInfo) {
        this.printLengthTestInfo = printLengthTestInfo;
    }

    public PrintPagesConfigModel(int printCount, float printLengthTestInfo, ProgressView callback) {
        this(null, printCount, callback);
        // Assigned after the chained call because the private constructor does not take this
        // value.
        this.printLengthTestInfo = printLengthTestInfo;
    }

    /**
     * Leaves the callback null.
     */
    public PrintPagesConfigModel(int printCount, float printLengthTestInfo) {
        this(printCount, printLengthTestInfo, null);
    }

    private PrintPagesConfigModel(List<String> pathList, int printCount, ProgressView callback) {
        super(printCount, callback);
        this.pathList = pathList;
    }

}

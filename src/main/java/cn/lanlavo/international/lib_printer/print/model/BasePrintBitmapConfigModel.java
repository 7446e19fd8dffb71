/*
 * Adds two print-capability flags to the shared print settings; the single-bitmap, multi-bitmap,
 * page and partition-capture models extend it.
 */
package cn.lanlavo.international.lib_printer.print.model;

import app.callback4.ProgressView;

public class BasePrintBitmapConfigModel<T extends ProgressView> extends PrintConfigBaseModel<T> {

    /**
     * Label printing starts off and TTJ printing starts on; only the setters change them.
     */
    private boolean canPrintLabel = false;
    private boolean canPrintTTJ = true;

    /**
     * Package-private, so only classes in this package can construct or subclass through it.
     */
    BasePrintBitmapConfigModel(int printCount, T callback) {
        super(printCount, callback);
    }

    public boolean isCanPrintLabel() {
        return canPrintLabel;
    }

    public boolean isCanPrintTTJ() {
        return canPrintTTJ;
    }

    public void setCanPrintLabel(boolean canPrintLabel) {
        this.canPrintLabel = canPrintLabel;
    }

    public void setCanPrintTTJ(boolean canPrintTTJ) {
        this.canPrintTTJ = canPrintTTJ;
    }

}

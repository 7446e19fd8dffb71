/*
 * Serializable pairing of a change flag with the paper width now in effect, so one object tells a
 * receiver both whether the width moved and what its current value is.
 */
package cn.lanlavo.international.lib_printer.device.event;

import java.io.Serializable;

public class PrintPaperWidthChangeEvent implements Serializable {

    /***
     * 当前纸张宽度
     */
    private float currentPaperWidth;

    /***
     * 纸张宽度是否有改变
     */
    private boolean isPaperWidthChange;

    /**
     * The flag comes first and the width second, the reverse of the field order above.
     */
    public PrintPaperWidthChangeEvent(boolean isPaperWidthChange, float currentPaperWidth) {
        this.currentPaperWidth = currentPaperWidth;
        this.isPaperWidthChange = isPaperWidthChange;
    }

    public float getCurrentPaperWidth() {
        return currentPaperWidth;
    }

    public boolean isPaperWidthChange() {
        return isPaperWidthChange;
    }

    public void setCurrentPaperWidth(float currentPaperWidth) {
        this.currentPaperWidth = currentPaperWidth;
    }


    public void setPaperWidthChange(boolean paperWidthChange) {
        isPaperWidthChange = paperWidthChange;
    }
}

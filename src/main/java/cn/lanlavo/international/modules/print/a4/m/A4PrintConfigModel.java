/*
 * Base class of the A4 print settings. Only printCount has a setter; continuousMode and scaleType
 * stay false and 0 unless filled from outside this class.
 */
package cn.lanlavo.international.modules.print.a4.m;

import java.io.Serializable;

/**
 * A4 print settings: copies, continuous printing and the scale mode of the page.
 */
public class A4PrintConfigModel implements Serializable {
    private int printCount;
    private boolean continuousMode;
    private int scaleType;

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public boolean isContinuousMode() {
        return continuousMode;
    }

    public int getScaleType() {
        return scaleType;
    }
}

/*
 * Pairs an integer printer status with a text label so both travel together as one serializable
 * value; the constructor sets both, and setters can replace either later.
 */
package cn.lanlavo.international.modules.labeleditor.event;

import java.io.Serializable;

public class LabelPrinterStatusChangeEvent implements Serializable {
    private int status;
    private String labelStatus;
    private int labelIcon;

    /**
     * Takes the label text first and the numeric status second, the reverse of the field order.
     */
    public LabelPrinterStatusChangeEvent(String labelStatus, int status) {
        this.labelStatus = labelStatus;
        this.status = status;
    }

    public String getLabelStatus() {
        return labelStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setLabelStatus(String labelStatus) {
        this.labelStatus = labelStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

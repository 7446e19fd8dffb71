/*
 * Holds a LitePal table row, through DataSupport, that records how much of one printing paper is
 * left for a user. It pairs each current value with a second value kept for comparison. It is also
 * Serializable, so it can be passed between components, for example inside an Intent.
 */
package cn.lanlavo.international.modules.edit.label.m;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class AddPrintPaperResultModel extends DataSupport implements Serializable {
    private int lengthValue;//实际长度
    private int numberValue;//标签纸的张数
    /**
     * Kept as a String, while typeId is an int. Code that matches a row against a paper must
     * compare the right field type.
     */
    private String printPaperId;
    private int typeId;//纸的id
    /**
     * All the measured and compared values are ints, so any fractional length is lost before
     * storage.
     */
    private int changeLengthValue;//比对长度的
    private int changeNumberValue;//比对张数的
    /**
     * The user id is stored on the row itself. Queries that read rows for one user need to filter
     * on this column.
     */
    private long userId;

    public int getChangeLengthValue() {
        return changeLengthValue;
    }

    public int getChangeNumberValue() {
        return changeNumberValue;
    }

    public int getLengthValue() {
        return lengthValue;
    }

    public int getNumberValue() {
        return numberValue;
    }

    public String getPrintPaperId() {
        return printPaperId;
    }

    public int getTypeId() {
        return typeId;
    }

    public long getUserId() {
        return userId;
    }

    public void setChangeLengthValue(int changeLengthValue) {
        this.changeLengthValue = changeLengthValue;
    }

    public void setChangeNumberValue(int changeNumberValue) {
        this.changeNumberValue = changeNumberValue;
    }

    public void setLengthValue(int lengthValue) {
        this.lengthValue = lengthValue;
    }

    public void setNumberValue(int numberValue) {
        this.numberValue = numberValue;
    }

    public void setPrintPaperId(String printPaperId) {
        this.printPaperId = printPaperId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}

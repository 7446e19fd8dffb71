/*
 * Serializable pair of a numeric type id and its text label, with a plain getter and setter for
 * each; the id reads 0 until set.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

public class StudyWrongTypes implements Serializable {
    private int typeId;
    private String wrongType;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getWrongType() {
        return wrongType;
    }

    public void setWrongType(String wrongType) {
        this.wrongType = wrongType;
    }


}

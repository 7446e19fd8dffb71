/*
 * Pairs a sex label for display with its numeric value and a selected flag. The flag starts false
 * and is changed only through setSelected.
 */
package cn.lanlavo.international.modules.mine.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class SexModel extends BaseEntity {

    private String sex;
    private int sexValue;
    /**
     * Read by the list row to show or hide its check mark.
     */
    private boolean isSelected;

    public SexModel(String sex, int sexValue) {
        this.sex = sex;
        this.sexValue = sexValue;
    }

    public String getSex() {
        return sex;
    }

    public int getSexValue() {
        return sexValue;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSexValue(int sexValue) {
        this.sexValue = sexValue;
    }
}

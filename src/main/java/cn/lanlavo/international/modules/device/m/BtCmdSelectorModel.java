/*
 * Holds one selectable option: a key string, an int value and a selection flag. The flag starts
 * false unless the three-argument constructor sets it.
 */
package cn.lanlavo.international.modules.device.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class BtCmdSelectorModel extends BaseEntity {

    private String key;
    private int value;
    /**
     * Stays false when built with the two-argument constructor, until setSelected changes it.
     */
    private boolean isSelected;

    public BtCmdSelectorModel(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Same as the two-argument constructor, but it also sets the selection flag rather than
     * leaving it false.
     */
    public BtCmdSelectorModel(String key, int value, boolean isSelected) {

        this.key = key;
        this.value = value;
        this.isSelected = isSelected;
    }

}

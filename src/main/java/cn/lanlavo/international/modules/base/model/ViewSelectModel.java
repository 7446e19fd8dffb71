/*
 * Pairs a View with a selected flag that can be changed. The one-argument constructor leaves the
 * flag false, and the two-argument constructor sets it. Both the view and the flag can be replaced
 * later through setters.
 */
package cn.lanlavo.international.modules.base.model;

import android.view.View;

public class ViewSelectModel extends BaseEntity {
    private boolean isSelected;
    private View view;

    public ViewSelectModel(View view) {
        this.view = view;
    }

    public View getView() {
        return this.view;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setView(View view) {
        this.view = view;
    }

    public ViewSelectModel(View view, boolean isSelected) {
        this.view = view;
        this.isSelected = isSelected;
    }
}

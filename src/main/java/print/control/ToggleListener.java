package print.control;

/**
 * Drives the visible, checked, selected and enabled state of a toggle control.
 */
public interface ToggleListener {
    void setVisible(boolean isVisible);
    void setChecked(boolean isOpen);
    void setSelected2(boolean isOpen);
    void setState(boolean enabled, boolean checked);
    void setEnabled(boolean enabled);
}

package print.control;

/**
 * Drives the element tools: multi-choice check, delete, copy and rotate enabling, lock state.
 */
public interface ToggleListener {
    void setRotateEnabled(boolean isVisible);
    void setChecked(boolean isOpen);
    void setCopyEnabled(boolean isSelected);
    void setState(boolean enabled, boolean checked);
    void setDeleteEnabled(boolean isEnable);
}

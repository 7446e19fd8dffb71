package app.callback5;

/**
 * Applies padding, colors and text size with line spacing to a layout.
 */
public interface LayoutAdjustView {
    void applyPadding(int bg, int pl, boolean isAutoMaring);

    void applyColor(int bg, int pl, int textColor);

    void applySize(int textSize, int lineSpace);
}

package app.callback5;

/**
 * Table settings: applyPadding adds a table of rows by columns, applyColor styles its inside (3)
 * or outside (4) lines, and applySize adds or removes a line across (1) or along (2) the table.
 */
public interface LayoutAdjustView {
    void applyPadding(int rows, int columns, boolean isVertical);

    void applyColor(int lineTarget, int lineType, int lineColor);

    void applySize(int direction, int delta);
}

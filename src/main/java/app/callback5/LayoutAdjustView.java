package app.callback5;

/**
 * Table settings: addTable adds a table of rows by columns, setTableLineStyle styles its inside
 * (3) or outside (4) lines, and changeTableLineCount adds or removes a line across (1) or along (2)
 * the table.
 */
public interface LayoutAdjustView {
    void addTable(int rows, int columns, boolean isVertical);

    void setTableLineStyle(int lineTarget, int lineType, int lineColor);

    void changeTableLineCount(int direction, int delta);
}

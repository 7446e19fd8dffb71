/*
 * Holds up to four edge listeners, one per side, filled in pairs by start and end setters that
 * choose horizontal or vertical slots from a mode value. It remembers the last mode, so another
 * set can copy just that pair. notifyEdgeLabels then sends each stored listener a label string for
 * its side.
 */
package cn.lanlavo.international.modules.puzzle.widget.template;

public class EdgeCallbackSet {
    private TemplateEdgeListener leftCallback;
    private TemplateEdgeListener rightCallback;
    private TemplateEdgeListener topCallback;
    private TemplateEdgeListener bottomCallback;

    // 0 = horizontal (left/right), 1 = vertical (top/bottom)
    private int edgeMode;

    public TemplateEdgeListener getBottomCallback() {
        return bottomCallback;
    }

    public TemplateEdgeListener getLeftCallback() {
        return leftCallback;
    }

    public TemplateEdgeListener getRightCallback() {
        return rightCallback;
    }

    public TemplateEdgeListener getTopCallback() {
        return topCallback;
    }

    /**
     * Mode 0 fills the right slot and 1 the bottom slot; any other value still updates edgeMode
     * but stores nothing.
     */
    public void setEndCallback(int mode, TemplateEdgeListener callback) {
        edgeMode = mode;
        switch (mode) {
            case 0:
                rightCallback = callback;
                break;
            case 1:
                bottomCallback = callback;

                break;
        }
    }

    /**
     * Mirrors setEndCallback: mode 0 fills the left slot, 1 the top slot, and other values only
     * change edgeMode.
     */
    public void setStartCallback(int mode, TemplateEdgeListener callback) {
        edgeMode = mode;
        switch (mode) {
            case 0:
                leftCallback = callback;

                break;
            case 1:
                topCallback = callback;

                break;
        }
    }

    /**
     * Copies only the pair that matches the source's last mode; for example, mode 1 copies top and
     * bottom and leaves left and right untouched. This set's own edgeMode is not changed.
     */
    public void copyCallbacksFrom(EdgeCallbackSet itemView) {
        switch (itemView.edgeMode) {
            case 0:
                leftCallback = itemView.getLeftCallback();
                rightCallback = itemView.getRightCallback();
                break;
            case 1:
                topCallback = itemView.getTopCallback();
                bottomCallback = itemView.getBottomCallback();
                break;
        }

    }

    /**
     * Null slots are skipped, so only the listeners that were actually set receive a label.
     */
    public void notifyEdgeLabels() {
        if (leftCallback != null) {
            leftCallback.onSideLabel("左边");
        }
        if (rightCallback != null) {
            rightCallback.onSideLabel("右边");
        }
        if (topCallback != null) {
            topCallback.onSideLabel("顶部");
        }
        if (bottomCallback != null) {
            bottomCallback.onSideLabel("底部");
        }
    }
}

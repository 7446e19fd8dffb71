/*
 * Callback contract for a template edge: size and offset changes, a per-axis size query, and a
 * side label.
 */
package cn.lanlavo.international.modules.puzzle.widget.template;

public interface TemplateEdgeListener {
    void onEdgeAdjusted(int size);

    void onOffsetChanged(int distance);

    int cacheSize(boolean isHorizontal);

    void onSideLabel(String side);
}

/*
 * Reports whether a tool is active and hides all tool views.
 */
package print.control;

public interface ReadyState {
    boolean hasActiveTool();
    void hideAllToolViews();
}

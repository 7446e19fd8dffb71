/*
 * A single hook that callers invoke to refresh the implementer.
 */
package app.callback5;

public interface Refreshable {
    void refresh();
}

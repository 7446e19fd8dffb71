/*
 * Receives three events: setup with a page count, moves between positions, and load completion.
 */
package app.listener;

public interface PageStateListener {
    void initFinish(int pageCount);

    void onPageChange(int oldPosition, int newPosition);
    void onLoadFinish();
}

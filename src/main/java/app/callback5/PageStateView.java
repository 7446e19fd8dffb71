/*
 * Lets a page finish its UI, show loading with the current and total page numbers, or show an
 * empty state.
 */
package app.callback5;

public interface PageStateView {
    void finishUI();

    void setLoadingState(boolean loading, int currentPage, int totalPages);

    void showEmpty();
}

/*
 * Callbacks for a paged screen: loading, empty and error states, a retry prompt, network errors,
 * page data and the current page number.
 */
package app.community.view;

import java.util.List;

public interface MaterialPageView {
    void showPageLoading();

    void hidePageLoading();

    void showEmptyPage();

    void hideEmptyPage();

    void showPageData(List materialData);

    void showPageError(String error);

    void showRetry();

    void showPageNumber(int currentPage);

    void onPageFinished();

    void showNetworkError();
}

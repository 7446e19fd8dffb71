/*
 * Callback for page changes, given old and new page, plus readiness.
 */
package pager2;

/**
 * 页面改变监听
 */
public interface PageChangeListener {

    void onPageChange(int old, int newPage);

    void onReady();

}

/*
 * displayPath receives the converted file's path.
 */
package officeview;

/**
 * Office print screen as ConvertPresenter sees it: shows the converted PDF, or the empty view
 * when conversion gave nothing.
 */
public interface OfficeView {
    void displayPath(String path);

    void showEmptyView();
}

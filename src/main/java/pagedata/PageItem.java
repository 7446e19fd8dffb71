/*
 * Left and right are pixel edges within the tab strip.
 */
package pagedata;

/**
 * Where one page title sits in the tab strip, in pixels; a PageListener gets the list of them
 * when the titles are laid out.
 */
public class PageItem {
    public int left;
    public int right;

    /**
     * For example, left 40 and right 120 give a width of 80.
     */
    public int width() {
        return right - left;
    }
}

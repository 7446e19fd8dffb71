/*
 * Single-callback contract between the adjust tool and the editor; it carries no state or
 * arguments.
 */
package editorcallback;

/**
 * The editor as the image adjust tool sees it: refresh opens the tools for the selected picture.
 */
public interface ImageAdjustView {
    void refresh();
}

/*
 * Stores the array as passed and returns that same array, so edits by either side are seen by the
 * other.
 */
package cn.lanlavo.international.modules.print.model;

import java.io.Serializable;

/**
 * What the editor hands to its print preview: the corner points of the stickers on the page, four
 * rows per sticker, in source-bitmap pixels.
 */
public class EditorPreviewModel implements Serializable {
    private final int[][] bounds;

    public EditorPreviewModel(int[][] bounds) {
        this.bounds = bounds;
    }

    public int[][] getBounds() {
        return bounds;
    }
}

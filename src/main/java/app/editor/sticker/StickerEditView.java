/*
 * Declares what a sticker editing canvas offers to its callers: adding image stickers, bubbles and
 * tables, filtering bitmaps, undo and edit mode switches, text editing, clearing, and saving. Only
 * the contract is given here; the behavior of each call belongs to the implementing class.
 */
package app.editor.sticker;

import android.graphics.Bitmap;
import android.view.View;

import app.callback.image.ImageCallback;
import cn.lanlavo.international.modules.edit.text.m.TextPrintParentModel;
import cn.lanlavo.international.widget.sticker.bubbleview.BubbleView;
import cn.lanlavo.international.widget.sticker.stickerview.StickerView;
import cn.lanlavo.international.widget.sticker.tableview.TableView;

import java.util.ArrayList;
import java.util.HashMap;

public interface StickerEditView {
    void addImageSticker(Bitmap bitmap, int imageWidth, int imageHeight, int width, int height, String filterTag);

    StickerView addSticker(Bitmap bitmap, int type, String filterTag);

    /**
     * applyFilter returns its result through the callback, while processBitmap returns a bitmap
     * directly.
     */
    void applyFilter(Bitmap bitmap, ImageCallback callback);

    Bitmap processBitmap(Bitmap bitmap);

    BubbleView getBubbleView();

    void setEditable(boolean editable);

    void clearAll();

    boolean canUndo();

    void setUndoEnabled(boolean enable, boolean useBuffer);

    void setDrawing(boolean draw);

    boolean hasChanges();

    void clearSelection();

    void setScrollable(boolean scrollable);

    BubbleView addBubble(Bitmap filteredBitmap, int width, int height);

    StickerView getStickerView();

    ArrayList<View> getViews();

    void clearStickers();

    /**
     * The bitmaps to save are passed in a map keyed by string, together with the page name.
     */
    void saveImages(String pageName, HashMap<String, Bitmap> stickerBitmaps);

    TableView getTableView();

    /**
     * The caller passes the target size and the sizeChanged flag; the return value is the table
     * view.
     */
    TableView addTable(int width, int height, boolean sizeChanged);

    void setTextMode(boolean enable);

    void showTextEdit(TextPrintParentModel textPrintParentModel);

    TableView.Grid getTableStyle();

    void showLoading();

    void updateTable(TableView tableView, int featuresNum);

    void hideKeyboard();

    void refresh();
}

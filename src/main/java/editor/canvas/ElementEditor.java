/*
 * Keeps the editable layer of a canvas: bubble, sticker and table views are added as children of a
 * container layout and tracked, bottom to top, in the elements list. Only selectElement stores a
 * new selection, and it clears the previous one first, so at most one bubble, sticker or table is
 * selected; clearAll then sets the up and down arrow images from that element's child index. Each
 * element view gets a listener that routes its touches back to the onBubble, onSticker and onTable
 * handlers here. saveImages hands template JSON to a TemplateLoader on the app executor, whose
 * runnables call back into the apply and add methods on the main thread; several of those read a
 * selected field right after an add, relying on the add having selected the new view.
 */
package editor.canvas;

import app.textstyle.LabelSaveFragment;
import app.textstyle.TextStyleFragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import app.callback.image.ImageCallback;
import app.config3.AppConstants;
import app.editor.sticker.StickerEditView;
import app.editor.text.EditorFilterFragment;

import barcode.BarcodeFormatUtil;
import barcode2.QrCodeUtil;
import melberex.BubbleTimeUtil;
import eventbus.EventBusHelper;
import keyboard.KeyboardUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.edit.editor.m.RefreshBubbleViewEvent;
import cn.lanlavo.international.modules.edit.editor.m.RefreshStickerViewEvent;
import cn.lanlavo.international.modules.edit.editor.m.RefreshTableViewEvent;
import cn.lanlavo.international.modules.edit.editor.widget.EditorController;
import cn.lanlavo.international.modules.edit.editor.widget.EditorToolsView;
import cn.lanlavo.international.modules.edit.text.m.TextPrintParentModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.sticker.bubbleview.BubblePropertyModel;
import cn.lanlavo.international.widget.sticker.bubbleview.BubbleView;
import cn.lanlavo.international.widget.sticker.stickerview.StickerPropertyModel;
import cn.lanlavo.international.widget.sticker.stickerview.StickerView;
import cn.lanlavo.international.widget.sticker.tableview.TablePropertyModel;
import cn.lanlavo.international.widget.sticker.tableview.TableToolsView;
import cn.lanlavo.international.widget.sticker.tableview.TableView;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.HashMap;

public class ElementEditor implements StickerEditView {
    /**
     * Selection fields: at most one of selectedTable, selectedBubble and selectedSticker is
     * non-null, since selectElement clears all three before setting one; clearStickers drops any
     * whose view has left the container.
     */
    private TableView selectedTable;
    private Context context;
    private BubbleView selectedBubble;
    private StickerView selectedSticker;
    /**
     * Set by setEditable and passed to setAndroid on each bubble, sticker or table that an apply
     * or add-from-key method creates; applyTimeBubble passes true instead.
     */
    private boolean androidMode;
    /**
     * Stored by setScrollable and returned by canUndo; the delete, bring-to-front, move and
     * touch-end callbacks of the element listeners set it back to false.
     */
    private boolean editSuppressed;
    private LinearLayout editContainer;
    private EditorToolsView toolsView;
    private Handler handler;
    private EditText editText;
    private TextWatcher textWatcher;
    private TableToolsView tableToolsView;
    private EditorController cropListener;
    private RelativeLayout container;
    /**
     * The table cell picked by onTableCellSelected and returned by getTableStyle; updateTable and
     * clearStickers reset it to null when the table is deselected or leaves the container.
     */
    private TableView.Grid tableCellListener;
    private ScrollView scrollView;
    private ImageView downButton;
    /**
     * Element views in stacking order, index 0 at the bottom; new elements are appended, the raise
     * methods move one to the end, and clearSelection and hideKeyboard swap neighbours and then
     * replay the order onto the container.
     */
    private ArrayList<View> elements;
    private ImageView upButton;
    /**
     * Only stores the collaborators and views; elements starts empty, so clearAll shows both
     * arrows disabled until an element is added and selected.
     */
    public ElementEditor(Context context, Handler handler, EditorController cropListener, RelativeLayout stickerContainer, ScrollView scrollView, ImageView iv_style, ImageView iv_up, ImageView iv_down, LinearLayout editTextLayout, EditText edit_text, TextWatcher textWatcher, EditorToolsView toolsView, TableToolsView tableToolsView) {
        this.context = context;
        this.handler = handler;

        this.cropListener = cropListener;

        this.container = stickerContainer;
        this.scrollView = scrollView;
        this.upButton = iv_up;
        this.downButton = iv_down;
        this.editContainer = editTextLayout;
        this.editText = edit_text;
        this.textWatcher = textWatcher;
        this.toolsView = toolsView;
        elements = new ArrayList();
        this.tableToolsView = tableToolsView;
    }

    /**
     * Returns the screen to its tool bar: closes an open EditorFilterFragment through refresh,
     * clears a LabelSaveFragment that is the activity's current fragment, and shows the tools
     * layout. context must be a BaseActivity, or the casts throw ClassCastException.
     */
    private void resetToolState() {
        if (cropListener.getToolFragment() instanceof EditorFilterFragment) {
            refresh();
        }
        if (((BaseActivity)context).getCurrentFragment() != null && ((BaseActivity)context).getCurrentFragment() instanceof LabelSaveFragment) {
            ((BaseActivity)context).setCurrentFragment(null);
        }
        toolsView.setToolsLayoutHidden(false);
    }

    /**
     * Hides the inline text-edit layout and the soft keyboard at once, but shows the tools
     * container only 100 ms later through handler, so that step runs after this call returns.
     */
    private void hideTextEditor() {
        editContainer.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(context, editText);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setContainerVisible(true);
            }
        }, 100);
    }

    /**
     * Falls back to the preview bitmap when no thumbnail is set, then asks cropListener to refresh
     * 100 ms later on handler.
     */
    private void startCropDelayed(final StickerView stickerView) {
        if (AppConstants.thumbnailBitmap == null) {
            AppConstants.thumbnailBitmap = AppConstants.previewBitmap;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cropListener.refresh();
            }
        }, 100);
    }

    private void enterStickerEdit(StickerView stickerView) {
        // Acts only when the tapped sticker has type 0 and a sticker is already selected and in
        // edit; it then leaves any filter or save fragment, closes the text editor and schedules
        // the crop refresh.
        if (selectedSticker != null && selectedSticker.isInEdit() && stickerView.getType() == 0) {
            resetToolState();
            hideTextEditor();
            startCropDelayed(stickerView);
        }
    }

    /**
     * The three post methods wrap the view in its matching refresh event and post it on the shared
     * EventBusHelper instance; the raise methods and applyTableStyle call them.
     */
    private void postBubbleRefreshEvent(BubbleView bubbleView) {
        EventBusHelper.getInstance().post(new RefreshBubbleViewEvent(bubbleView));
    }

    private void postStickerRefreshEvent(StickerView stickerView) {
        EventBusHelper.getInstance().post(new RefreshStickerViewEvent(stickerView));
    }

    private void postTableRefreshEvent(TableView tableView) {
        EventBusHelper.getInstance().post(new RefreshTableViewEvent(tableView));
    }

    // Scales the bitmap to fit 3/4 of the container; addType 99 creates a bubble, anything else a sticker.
    private void placeBitmap(Bitmap original, int addType, int bubbleTextType, int bubbleId, int stickerType, String stickerId) {
        int containerHeight = container.getHeight();
        int containerWidth = container.getWidth();
        LogUtils.log("contentHeight:" + containerHeight);
        int srcWidth = original.getWidth();
        int srcHeight = original.getHeight();
        float targetWidth = (float) containerWidth * 3.0F / 4.0F;
        float targetHeight = (float) containerHeight * 3.0F / 4.0F;
        // Example: an 800 x 1200 container gives a 600 x 900 target; a 400 x 300 bitmap has ratios
        // 1.5 and 3, the smaller 1.5 wins, and the copy is 600 x 450, keeping its aspect ratio
        // while fitting both sides. A container with zero size gives scale 0.
        float scale = Math.min(targetWidth / (float) srcWidth, targetHeight / (float) srcHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // If createBitmap throws, the stack trace is printed and no element is added, so the
        // selection fields keep their earlier values; System.gc still runs afterwards.
        try {
            Bitmap scaled = Bitmap.createBitmap(original, 0, 0, srcWidth, srcHeight, matrix, true);
            if (addType == 99) {
                addBubble(scaled, bubbleTextType, bubbleId);
            } else {
                addSticker(scaled, stickerType, stickerId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }


    /**
     * Shows the tools container, or sets it GONE; the inline text and table editors toggle it
     * around their own layouts.
     */
    private void setContainerVisible(boolean visible) {
        toolsView.setContainerLayoutVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void addImageSticker(Bitmap bitmap, int addType, int bubbleTextType, int bubbleId, int stickerType, String stickerId) {
        if (bitmap == null) {
            Toast.makeText(context, context.getString(R.string.image_no_exist), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Very wide images are rotated upright first
            if (bitmap.getWidth() > bitmap.getHeight() * 5) {
                bitmap = rotateBitmap(90, bitmap);
            }
        }
        placeBitmap(bitmap, addType, bubbleTextType, bubbleId, stickerType, stickerId);
    }

    @Override
    public void showTextEdit(TextPrintParentModel model) {

    }

    /**
     * Touch type 99 selects the bubble; any other type takes it out of edit and clears
     * selectedBubble. clearAll then refreshes the arrow images either way.
     */
    public void onBubbleClick(BubbleView view, int stickyId) {
        LogUtils.log("BubbleView.click:onClick, type: " + stickyId);
        if (stickyId == 99) {
            selectElement(view);
        } else {
            view.setInEdit(false);
            selectedBubble = null;
        }
        clearAll();
    }

    /**
     * Removes the bubble from both the list and the container; selectedBubble may still reference
     * it until clearStickers runs.
     */
    public void onBubbleDelete(BubbleView view) {
        elements.remove(view);
        container.removeView(view);
        hideTextEditor();
        refreshLayout();
    }

    /**
     * Double-tap handling by bubble type: types 1 and 2 open the inline text editor with the
     * keyboard shown 100 ms later, type 3 opens the date picker, and other types do nothing.
     */
    public void onBubbleEdit(BubbleView view) {
        if (view.getBubbleType() == 1 || view.getBubbleType() == 2) {
            setContainerVisible(false);
            editContainer.setVisibility(View.VISIBLE);
            editContainer.requestFocus();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(context, ElementEditor.this.editText);
                }
            }, 100);
            // The watcher is detached while the field is reset and filled, so loading the bubble's
            // text is not reported as a user edit, and it is reattached at the end.
            editText.removeTextChangedListener(textWatcher);
            editText.setText("");
            editText.setHint("");
            // An empty bubble text shows the double-click hint; otherwise the text is loaded and
            // the cursor placed at its end.
            if (view.getText().equals("")) {
                editText.setHint(context.getString(R.string.double_click_edit));
            } else {
                editText.setText(view.getText());
                editText.setSelection(view.getText().length());
            }
            editText.addTextChangedListener(textWatcher);
        }
        if (view.getBubbleType() == 3) {
            BubbleTimeUtil.getInstance().showBubbleDatePicker(context, view);
        }
    }

    public void onBubbleDrag(BubbleView view) {

    }

    public void onBubbleRotate(BubbleView view) {

    }

    /**
     * Selects the bubble and copies its text into the shared edit field with the watcher detached,
     * then updates the arrows.
     */
    public void onBubbleEditStart(BubbleView view) {
        selectElement(view);
        editText.removeTextChangedListener(textWatcher);
        editText.setText(view.getText());
        editText.setSelection(view.getText().length());
        editText.addTextChangedListener(textWatcher);
        clearAll();
    }

    @Override
    public BubbleView addBubble(Bitmap bitmap, int stickyId, final int bubbleId) {
        final BubbleView bubbleView = new BubbleView(context, Color.BLACK, bubbleId, stickyId, container, scrollView);
        if (stickyId == 1) {
            bubbleView.resetBitmapFromText();
        } else {
            bubbleView.setBubbleBitmap(bitmap);
        }
        bubbleView.setCanAutoFront(true);
        // The listener callbacks route delete, raise, click, rotate, edit-start, edit and drag
        // events back to this editor; getMeasureHeight() and isMeasureSkipped() report base
        // index 0 and true.
        bubbleView.setOperationListener(new BubbleView.OperationListener() {
            @Override
            public void onDelete(BubbleView view) {
                editSuppressed = false;
                onBubbleDelete(view);
            }

            @Override
            public void onBringToFront(BubbleView view) {
                editSuppressed = false;
                raiseBubble(view);
            }

            @Override
            public void onClick(BubbleView view, int type) {
                onBubbleClick(view, type);
            }

            @Override
            public void onTouchUp(BubbleView view) {
                editSuppressed = false;
                onBubbleRotate(view);
            }

            @Override
            public void onInterceptChanged(View view, boolean isScaling) {

            }

            @Override
            public void onEditTouch(BubbleView view) {
                editSuppressed = false;
                onBubbleEditStart(view);
            }

            @Override
            public void onDoubleClick(BubbleView view) {
                onBubbleEdit(view);
            }

            @Override
            public void onTransformChanged(BubbleView view) {
                onBubbleDrag(view);
            }

            @Override
            public int getMeasureHeight() {
                return getBaseIndex();
            }

            @Override
            public boolean isMeasureSkipped() {
                return true;
            }

        });
        // Appends to the container and the list first so the new bubble is on top, then selects
        // it, then lets clearAll compute the arrows from its child index.
        container.addView(bubbleView);
        elements.add(bubbleView);
        refreshLayout();
        selectElement(bubbleView);
        clearAll();
        return bubbleView;
    }

    /**
     * Restores or inserts a bubble: id 0 creates a text bubble directly, and any other id loads
     * the bubble image from TextStyleFragment.bubbleResIds, so the id must be a valid index into
     * that array.
     */
    public void applyBubble(final int bubbleId, BubblePropertyModel model) {
        if (bubbleId == 0) {
            addBubble(null, 1, bubbleId);
            // addBubble has just selected the new bubble, so selectedBubble is that bubble here.
            selectedBubble.setAndroid(androidMode);
            selectedBubble.setBubbleProperty(model);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), TextStyleFragment.bubbleResIds[bubbleId]);
            // Goes through addImageSticker with addType 99 and bubble type 2; the sticker id joins
            // the prefix and the id, e.g. 7 gives "bb_7", the form TemplateLoader splits back into
            // 7.
            addImageSticker(bitmap, 99, 2, bubbleId, 0, "bb_" + bubbleId);
            // The null check covers the case where no bubble is selected after the add.
            if (selectedBubble != null) {
                selectedBubble.setAndroid(androidMode);
                selectedBubble.setBubbleProperty(model);
            }
        }

    }

    /**
     * Draws the date-stamped bubble from the model's year, month, day, hour and minute, adds it as
     * bubble type 3 (which a double-tap opens in the date picker) with id "tb_" plus bubbleId, and
     * stores the same date fields on it.
     */
    public void applyTimeBubble(final int bubbleId, BubblePropertyModel model) {
        Bitmap bitmap = BubbleTimeUtil.getInstance().createBitmapByType(context, bubbleId, model.getYear(), model.getMonth(), model.getDay(), model.getHour(), model.getMinute());
        addImageSticker(bitmap, 99, 3, bubbleId, 0, "tb_" + bubbleId);
        if (selectedBubble != null) {
            selectedBubble.setAndroid(true);
            selectedBubble.setBubbleProperty(model);
            selectedBubble.setDateTime(model.getYear(),model.getMonth(),model.getDay(),model.getHour(),model.getMinute());
        }
    }

    /**
     * Posts the refresh event, then, unless the bubble is already last, moves it to the end of
     * elements; this method changes only the list, not the container.
     */
    public void raiseBubble(BubbleView view) {
        postBubbleRefreshEvent(view);
        int index = elements.indexOf(view);
        if (index == elements.size() - 1) {
            return;
        }

        index = elements.indexOf(view);
        view = (BubbleView) elements.remove(index);
        elements.add(elements.size(), view);
    }

    @Override
    public StickerView getStickerView() {
        return selectedSticker;
    }

    /**
     * The bitmap is looked up in images by key; a missing entry only shows a toast.
     */
    public void addMaterialSticker(final HashMap<String, Bitmap> images, final StickerPropertyModel model,final String key) {
        if (images == null || images.get(key) == null) {
            Toast.makeText(context, context.getString(R.string.image_no_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        // addType 98 is not 99, so placeBitmap routes it to addSticker as sticker type 1 with id
        // "m_".
        addImageSticker(images.get(key), 98, 0, 0, 1, "m_");
        // Relies on addImageSticker having selected the new sticker.
        selectedSticker.setAndroid(androidMode);
        selectedSticker.setStickerProperty(model);

    }

    /**
     * Dispatches on the key prefix; the checks are separate ifs, but "qrvoice_" does not start
     * with "qr_" and the other prefixes differ, so at most one branch runs. Code bitmaps are built
     * at 60% of the container width, e.g. 480 px for 800.
     */
    public void addStickerFromKey(final HashMap<String, Bitmap> images, final StickerPropertyModel model,final String key, final int type) {
        if (key.startsWith("qr_")) {
            String content = key.split("qr_")[1];
            Bitmap bitmap = QrCodeUtil.createQrCode(content, (int) (container.getWidth() * 0.6f));
            addImageSticker(bitmap, 98, 0, 0, 2, "qr_" + content);
            selectedSticker.setAndroid(androidMode);
            selectedSticker.setStickerProperty(model);
        }
        if (key.startsWith("qrvoice_")) {
            String content = key.split("qrvoice_")[1];
            Bitmap bitmap = QrCodeUtil.createQrCodeWithVoiceIcon(content, (int) (container.getWidth() * 0.6f));
            addImageSticker(bitmap, 98, 0, 0, 2, "qrvoice_" + content);
            selectedSticker.setAndroid(androidMode);
            selectedSticker.setStickerProperty(model);
        }
        // The text after "bc_" is split once on "_": for "bc_X_12345", "X" goes to
        // BarcodeFormatUtil.parseFormat and "12345" is drawn in that format; if parseFormat
        // returns null, the whole "X_12345" is encoded as Code 128.
        if (key.startsWith("bc_")) {
            String barcode = key.split("bc_")[1];
            String[] splitCode = barcode.split("_", 2);
            BarcodeFormat sFormat = BarcodeFormatUtil.parseFormat(splitCode[0]);
            Bitmap bitmap;
            if (sFormat == null) {
                bitmap = QrCodeUtil.createCode128(barcode, (int) (container.getWidth() * 0.6f));
            } else {
                bitmap = QrCodeUtil.createBarcode(splitCode[1], (int) (container.getWidth() * 0.6f), sFormat, true);
            }
            addImageSticker(bitmap, 98, 0, 0, 2, "bc_" + barcode);
            selectedSticker.setAndroid(androidMode);
            selectedSticker.setStickerProperty(model);
        }
        // Keys "ok_" and "m_" read the bitmap from images and become sticker types 0 and 1, with
        // the sticker id cut down to the prefix; code stickers are type 2 and keep their content
        // in the id.
        if (key.startsWith("ok_")) {
            if (images == null || images.get(key) == null) {
                Toast.makeText(context, context.getString(R.string.image_no_exist), Toast.LENGTH_SHORT).show();
                return;
            }
            addImageSticker(images.get(key), 98, 0, 0, 0, "ok_");
            selectedSticker.setAndroid(androidMode);
            selectedSticker.setStickerProperty(model);
        }
        if (key.startsWith("m_")) {
            if (images == null || images.get(key) == null) {
                Toast.makeText(context, context.getString(R.string.image_no_exist), Toast.LENGTH_SHORT).show();
                return;
            }
            addImageSticker(images.get(key), 98, 0, 0, 1, "m_");
            selectedSticker.setAndroid(androidMode);
            selectedSticker.setStickerProperty(model);
        }
    }

    /**
     * Unlike bubble and table deletion, this calls showLoading, which closes an open filter
     * fragment and pops the activity back stack.
     */
    public void onStickerDelete(StickerView view) {
        elements.remove(view);
        container.removeView(view);
        showLoading();
        refreshLayout();
    }

    public void onStickerEdit(StickerView stickerView) {
        LogUtils.log("click:onEdit");
        selectElement(stickerView);
        clearAll();
    }

    public void onStickerRotate(StickerView view) {

    }

    /**
     * Type 99 on a sticker other than the selected one selects it. Type 99 on the selected sticker
     * while it is in edit deselects it for types 1, 2 and 3; for other types it closes the tool
     * fragment and pops the back stack when cropListener reports an editable fragment, or else
     * enters crop editing. If the selected sticker is not in edit, only the arrows update. Any
     * other touch type deselects and resets the tools.
     */
    public void onStickerClick(StickerView view, int stickyId) {
        LogUtils.log("StickerView.click:onClick, type: " + stickyId);
        if (stickyId == 99) {
            if (selectedSticker == null || !selectedSticker.equals(view)) {
                selectElement(view);
            } else {
                if (selectedSticker.isInEdit()) {
                    if (view.getType() == 1 || view.getType() == 2 || view.getType() == 3) {
                        if (selectedSticker != null) {
                            selectedSticker.setInEdit(false);
                        }
                        selectedSticker = null;
                    } else if (selectedSticker != null) {
                        if (cropListener.isFragmentEditable()) {
                            if (selectedSticker != null) {
                                selectedSticker.setInEdit(false);
                            }
                            refresh();
                            selectedSticker = null;
                            ((BaseActivity)context).popBackStack();
                        } else {
                            enterStickerEdit(view);
                        }
                    } else {
                        enterStickerEdit(view);
                    }
                }
            }
        } else {
            view.setInEdit(false);
            selectedSticker = null;
            resetToolState();
        }
        clearAll();
    }

    public void onStickerDrag(StickerView view) {

    }

    /**
     * Same as raiseBubble for stickers: the event is posted even when the sticker is already on
     * top.
     */
    public void raiseSticker(StickerView view) {
        postStickerRefreshEvent(view);
        int index = elements.indexOf(view);
        if (index == elements.size() - 1) {
            return;
        }

        view = (StickerView) elements.remove(index);
        elements.add(elements.size(), view);
    }

    /**
     * Deselects whatever was selected, then marks view as selected by its class; a view of none of
     * the three classes, or null, leaves nothing selected. Every table's cell selection is cleared
     * afterwards, including that of a newly selected table.
     */
    public void selectElement(View view) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
            selectedSticker = null;
        }
        if (selectedBubble != null) {
            selectedBubble.setInEdit(false);
            selectedBubble = null;
        }
        if (selectedTable != null) {
            selectedTable.setInEdit(false);
            selectedTable = null;
        }
        if (view instanceof BubbleView) {
            selectedBubble = (BubbleView) view;
            selectedBubble.setInEdit(true);
        }
        if (view instanceof TableView) {
            selectedTable = (TableView) view;
            selectedTable.setInEdit(true);
        }
        if (view instanceof StickerView) {
            selectedSticker = (StickerView) view;
            selectedSticker.setInEdit(true);
        }
        for (int i = 0; i < elements.size(); i++) {
            View ele = elements.get(i);
            if (ele instanceof TableView) {
                ((TableView) ele).clearSelection();
            }
        }
    }

    /**
     * Always 0; the element listeners return it as their measured, content and max height.
     */
    public int getBaseIndex() {
        return 0;
    }

    @Override
    public void setEditable(boolean edt) {
        androidMode = edt;
    }

    public void raiseTable(TableView view) {
        postTableRefreshEvent(view);
        int index = elements.indexOf(view);
        if (index == elements.size() - 1) {
            return;
        }

        index = elements.indexOf(view);
        view = (TableView) elements.remove(index);
        elements.add(elements.size(), view);
    }

    /**
     * Returns a rotated, filtered copy built with a rotation matrix; for 90 degrees the width and
     * height swap.
     */
    public Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void onTableDrag(TableView view) {

    }

    public void onTableEdit(TableView view) {
        selectElement(view);
        clearAll();
    }

    /**
     * Same cleanup as onBubbleDelete; selectedTable and the cell are cleared later by
     * clearStickers.
     */
    public void onTableDelete(TableView view) {
        elements.remove(view);
        container.removeView(view);
        hideTextEditor();
        refreshLayout();
    }

    /**
     * A non-null grid opens the table's own input with the cell text and hides both the tools
     * container and the bubble text layout; null closes the inline editor. The grid is stored
     * either way for getTableStyle.
     */
    public void onTableCellSelected(TableView.Grid grid) {
        tableCellListener = grid;
        if (grid != null) {
            setContainerVisible(false);
            editContainer.setVisibility(View.GONE);
            String hint = context.getString(R.string.click_blank_edit);
            tableToolsView.showInput(grid.getDisplayText(), hint);
        } else {
            hideTextEditor();
        }
    }

    @Override
    public void updateTable(TableView view, int type) {
        LogUtils.log("TableView.click:onClick, type: " + type);
        if (type == 99) {
            selectElement(view);
        } else {
            view.setInEdit(false);
            hideTextEditor();
            if (tableCellListener != null && selectedTable != null) {
                selectedTable.invalidate();
            }
            selectedTable = null;
            tableCellListener = null;
        }
        clearAll();
    }

    @Override
    public void clearAll() {
        View target = null;
        if ((selectedSticker != null) && (selectedSticker.isInEdit())) {
            target = selectedSticker;
        }
        if ((selectedBubble != null) && (selectedBubble.isInEdit())) {
            target = selectedBubble;
        }
        if ((selectedTable != null) && (selectedTable.isInEdit())) {
            target = selectedTable;
        }

        // An empty canvas also returns the screen to its tool bar.
        if (elements.size() <= 0) {
            resetToolState();
        }

        if (target != null) {
            // With two or more elements the arrows depend on the target's container child index:
            // for three elements, index 2 disables up, index 0 disables down, and index 1 enables
            // both. With zero or one element, or no target, both stay disabled.
            if ((elements.size() != 1) && (elements.size() != 0)) {
                int i = container.indexOfChild(target);
                if (i == elements.size() - 1) {
                    upButton.setImageResource(R.drawable.nav_top_disabled);
                    downButton.setImageResource(R.drawable.nav_bottom_normal);
                } else if (i == 0) {
                    downButton.setImageResource(R.drawable.nav_bottom_disabled);
                    upButton.setImageResource(R.drawable.nav_top_normal);
                } else {
                    upButton.setImageResource(R.drawable.nav_top_normal);
                    downButton.setImageResource(R.drawable.nav_bottom_normal);
                }
            } else {
                upButton.setImageResource(R.drawable.nav_top_disabled);
                downButton.setImageResource(R.drawable.nav_bottom_disabled);
            }
        } else {
            upButton.setImageResource(R.drawable.nav_top_disabled);
            downButton.setImageResource(R.drawable.nav_bottom_disabled);
        }
    }

    /**
     * Requests a new layout pass on every element, then lets cropListener update its edit state;
     * each add and delete calls this.
     */
    public void refreshLayout() {
        for (int i = 0; i < elements.size(); i++) {
            elements.get(i).requestLayout();
        }
        cropListener.updateEditState();
    }


    @Override
    public void saveImages(final String templateJsonString, final HashMap<String, Bitmap> images) {
        BaseApplication.getInstance().getExecutorService().submit(new TemplateLoader(this, templateJsonString, images));
    }

    // Moves each element that is in edit one step up in the stacking order
    @Override
    public void clearSelection() {
        if (selectedSticker != null && selectedSticker.isInEdit()) {
            int index = elements.indexOf(selectedSticker);
            if (index < elements.size() - 1) {
                // Swaps with the element above; e.g. [A, B, C] with B selected becomes [A, C, B].
                // If it is already last, nothing moves.
                View swapped = elements.set(index + 1, selectedSticker);
                elements.set(index, swapped);
                // Calling bringToFront on every element in list order replays the list onto the
                // container, leaving the last one on top (A, then C, then B here).
                for (int i = 0; i < elements.size(); i++) {
                    elements.get(i).bringToFront();
                }
            }
        }
        if (selectedBubble != null && selectedBubble.isInEdit()) {
            int index = elements.indexOf(selectedBubble);
            if (index < elements.size() - 1) {
                View swapped = elements.set(index + 1, selectedBubble);
                elements.set(index, swapped);
                for (int i = 0; i < elements.size(); i++) {
                    elements.get(i).bringToFront();
                }
            }
        }
        if (selectedTable != null && selectedTable.isInEdit()) {
            int index = elements.indexOf(selectedTable);
            if (index < elements.size() - 1) {
                View swapped = elements.set(index + 1, selectedTable);
                elements.set(index, swapped);
                for (int i = 0; i < elements.size(); i++) {
                    elements.get(i).bringToFront();
                }
            }
        }
        clearAll();
    }

    // Moves each element that is in edit one step down in the stacking order
    @Override
    public void hideKeyboard() {
        if (selectedSticker != null && selectedSticker.isInEdit()) {
            int index = elements.indexOf(selectedSticker);
            if (index > 0) {
                // Swaps with the element below; e.g. [A, B, C] with B selected becomes [B, A, C],
                // and bringToFront replays that order onto the container. An element at index 0
                // stays put.
                View swapped = elements.set(index - 1, selectedSticker);
                elements.set(index, swapped);
                for (int i = 0; i < elements.size(); i++) {
                    elements.get(i).bringToFront();
                }
            }
        }
        if (selectedBubble != null && selectedBubble.isInEdit()) {
            int index = elements.indexOf(selectedBubble);
            if (index > 0) {
                View swapped = elements.set(index - 1, selectedBubble);
                elements.set(index, swapped);
                for (int i = 0; i < elements.size(); i++) {
                    elements.get(i).bringToFront();
                }
            }
        }
        if (selectedTable != null && selectedTable.isInEdit()) {
            int index = elements.indexOf(selectedTable);
            if (index > 0) {
                View swapped = elements.set(index - 1, selectedTable);
                elements.set(index, swapped);
                for (int i = 0; i < elements.size(); i++) {
                    elements.get(i).bringToFront();
                }
            }
        }
        clearAll();
    }

    @Override
    public BubbleView getBubbleView() {
        return selectedBubble;
    }

    @Override
    public TableView getTableView() {
        return selectedTable;
    }

    @Override
    public void setTextMode(boolean enable) {
    }

    /**
     * addTable selects the new table, so selectedTable is that table when the style and refresh
     * event are applied; row and column set the grid size.
     */
    public void applyTableStyle(TablePropertyModel model, int row, int column) {
        addTable(row, column, model.isVertical());
        selectedTable.setAndroid(androidMode);
        selectedTable.setTableProperty(model);
        postTableRefreshEvent(selectedTable);
    }

    @Override
    public void setUndoEnabled(boolean canUndo, boolean mayUndo) {
    }

    @Override
    public boolean hasChanges() {
        return false;
    }

    @Override
    public StickerView addSticker(Bitmap bitmap, int type, String stickerId) {
        final StickerView stickerView = new StickerView(context);
        stickerView.setType(type);
        stickerView.setImage(bitmap);
        stickerView.bindLayouts(container, scrollView);
        stickerView.setBitmap(bitmap);
        stickerView.setCanAutoFront(true);
        stickerView.setStickerId(stickerId);
        stickerView.setOnCropClickListener(cropListener);
        // The listener callbacks route delete, drag, click, edit, rotate and raise back to this
        // editor; getFixedScale() and getStickerScale() always return 0.
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onCloseClick(StickerView stickerView) {
                editSuppressed = false;
                onStickerDelete(stickerView);
            }

            @Override
            public void onTransform(StickerView stickerView) {
                onStickerDrag(stickerView);
            }

            @Override
            public void onTouchAction(StickerView stickerView, int type) {
                onStickerClick(stickerView, type);
            }

            @Override
            public void onMoveEnd(StickerView stickerView) {
                editSuppressed = false;
                onStickerEdit(stickerView);
            }

            @Override
            public float getFixedScale() {
                return 0;
            }

            @Override
            public float getStickerScale(String id) {
                return 0;
            }

            @Override
            public void onIntercept(View view, boolean isScaling) {

            }

            @Override
            public void onTouchEnd(StickerView stickerView) {
                editSuppressed = false;
                onStickerRotate(stickerView);
            }

            @Override
            public void onFront(StickerView stickerView) {
                editSuppressed = false;
                raiseSticker(stickerView);
            }

            @Override
            public int getContentHeight() {
                return getBaseIndex();
            }

            @Override
            public boolean isFixedHeight() {
                return true;
            }
        });
        container.addView(stickerView);
        elements.add(stickerView);
        selectElement(stickerView);
        refreshLayout();
        clearAll();
        return stickerView;
    }

    @Override
    public TableView addTable(int rowCount, int colCount, boolean vertical) {
        TableView tableView = new TableView(context, container, rowCount, colCount, scrollView, vertical);
        tableView.setCanAutoFront(true);
        // Listener routing by behaviour: onTableClicked deletes the table, onTableBroughtFront
        // raises it, onTableMoved selects it, onGridSelected forwards the cell, onStateChanged
        // forwards touch types to updateTable, and scaleTextSize defers to
        // cropListener.getFontSpeed.
        tableView.setOperationListener(new TableView.OperationListener() {
            @Override
            public void onTableClicked(TableView view) {
                editSuppressed = false;
                onTableDelete(view);
            }

            @Override
            public void onTableBroughtFront(TableView view) {
                editSuppressed = false;
                raiseTable(view);
            }

            @Override
            public void onGridSelected(TableView view, TableView.Grid grid) {
                onTableCellSelected(grid);
            }

            @Override
            public void onStateChanged(TableView view, int type) {
                updateTable(view, type);
            }

            @Override
            public float scaleTextSize(int fontSize) {
                return cropListener.getFontSpeed(fontSize);
            }

            @Override
            public void requestDisallowIntercept(View view, boolean isScaling) {
            }

            @Override
            public int computeMaxHeight() {
                return getBaseIndex();
            }

            @Override
            public boolean isHeightLocked() {
                return true;
            }

            @Override
            public void onTouchFinished(TableView view) {
                onTableDrag(view);
            }

            @Override
            public void onTableMoved(TableView view) {
                editSuppressed = false;
                onTableEdit(view);
            }
        });
        container.addView(tableView);
        elements.add(tableView);
        refreshLayout();
        selectElement(tableView);
        clearAll();
        return tableView;
    }

    @Override
    public TableView.Grid getTableStyle() {
        return tableCellListener;
    }

    @Override
    public void applyFilter(Bitmap bitmap, ImageCallback imageCallback) {
    }

    @Override
    public void refresh() {
        cropListener.closeToolFragment(false);
    }

    @Override
    public boolean canUndo() {
        return editSuppressed;
    }

    @Override
    public void setDrawing(boolean isDrawing) {
    }

    @Override
    public void setScrollable(boolean scrollable) {
        editSuppressed = scrollable;
    }

    @Override
    public void showLoading() {
        if (cropListener.getToolFragment() instanceof EditorFilterFragment) {
            refresh();
        }
        ((BaseActivity) context).popBackStack();
    }

    @Override
    public Bitmap processBitmap(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    public ArrayList<View> getViews() {
        return elements;
    }

    @Override
    public void clearStickers() {
        if ((selectedSticker != null) && (container.indexOfChild(selectedSticker) == -1)) {
            selectedSticker = null;
        }
        if ((selectedBubble != null) && (container.indexOfChild(selectedBubble) == -1)) {
            selectedBubble = null;
        }
        if ((selectedTable != null) && (container.indexOfChild(selectedTable) == -1)) {
            selectedTable = null;
            tableCellListener = null;
        }
    }
}

/*
 * Supplies fixed editor limits and fits captured bitmaps to the print width, which is read from
 * DeviceManager on each call.
 */
package config;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;

import cn.lanlavo.international.adaptation.model.ToDoListModel;
import device.DeviceManager;

/**
 * Settings of the to-do list and sticky note editors: the longest text of one item, the item text
 * size, and the captured content brought to the printer's width for the print preview.
 */
public class TodoConfigHelper {

    private static final int MAX_TEXT_LENGTH = 100;
    private static final float TEXT_SIZE_SP = 16f;

    public static int getMaxTextLength() {
        return MAX_TEXT_LENGTH;
    }

    /**
     * The context is not used; every call returns a new model at 16 sp.
     */
    public static ToDoListModel getConfigModel(Context context) {
        return new ToDoListModel(TEXT_SIZE_SP, TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * A capture wider than the print head is scaled down to its width, keeping the aspect ratio;
     * a narrower one is returned as it is.
     */
    public static Bitmap encodeBitmap(Bitmap bitmap) {
        int printWidth = DeviceManager.getInstance().getPrintWidth();
        if (bitmap == null || bitmap.getWidth() <= printWidth) {
            return bitmap;
        }
        // Example: a 768 x 1000 capture on a 384-dot head gives round(1000 x 384 / 768) = 500, so
        // 384 x 500; max(1, ...) keeps a very flat image at one row.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) printWidth / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, printWidth, height, true);
    }
}

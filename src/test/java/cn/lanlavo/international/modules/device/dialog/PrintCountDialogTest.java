/*
 * Uses the editor activity as a host and calls printBitmap with a 600 by 200 size and a named
 * paper, then drives the copies dialog that appears. The test checks the paper label, and that one
 * add tap raises the count to 2 and the length text to twice the unit computeWidth gives for that
 * size. It then switches the cutter off and prints, checking that the supplier is asked for a
 * bitmap, that DeviceManager is left disabled and that the dialog closes. The cutter flag lives on
 * the shared DeviceManager instance, so it is saved first and restored in finally for later tests.
 */
package cn.lanlavo.international.modules.device.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;
import cn.lanlavo.international.modules.tiaotiaoji.v.TTJEditorActivity;
import cn.lanlavo.international.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.preview2.PreviewHelper;
import device.DeviceManager;

/**
 * Printing a card: the copies dialog shows the paper, lengthens the paper with each copy and
 * starts the print with the cutter setting the user chose.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintCountDialogTest {

    @Test
    public void copiesDialogCountsCopiesAndPrintsWithTheChosenCutter() {
        // Saved because the print below changes this shared flag.
        boolean cutter = DeviceManager.getInstance().isEnabled();
        try {
            TTJEditorActivity screen = Robolectric.buildActivity(TTJEditorActivity.class).setup().get();
            PaperTypesResult paper = new PaperTypesResult();
            paper.setName("Card paper");
            // A one-element array, because the anonymous supplier can only capture effectively
            // final locals but still needs to record the call.
            boolean[] printed = {false};
            PreviewHelper.printBitmap(screen, 600, 200, paper, new PreviewHelper.BitmapSupplier() {
                @Override
                public Bitmap getBitmap(boolean autoFlip) {
                    printed[0] = true;
                    // The test only checks that the print asked for a bitmap, not what is drawn.
                    return null;
                }

                @Override
                public void onPrintDone() {
                }
            });
            // The copies dialog is the latest dialog Robolectric has seen.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Paper: Card paper", ((TextView) dialog.findViewById(R.id.tv_paper_name)).getText().toString());

            dialog.findViewById(R.id.iv_dialog_add).performClick();
            // The length of one copy: after one tap the count is 2, so the length text must end
            // with formatMeters of twice this value.
            float unit = PreviewHelper.computeWidth(600, 200);
            assertEquals("2", ((EditText) dialog.findViewById(R.id.edt_dialog_content)).getText().toString());
            assertTrue(((TextView) dialog.findViewById(R.id.tv_paper_length)).getText().toString()
                    .endsWith(AppUtils.formatMeters(unit * 2)));

            // The cutter is closed before printing, so the disabled state checked below can only
            // come from this choice.
            dialog.findViewById(R.id.tv_cut_close).performClick();
            dialog.findViewById(R.id.tv_dialog_print).performClick();
            assertTrue(printed[0]);
            assertFalse(DeviceManager.getInstance().isEnabled());
            assertFalse(dialog.isShowing());
        } finally {
            DeviceManager.getInstance().setEnabled(cutter);
        }
    }
}

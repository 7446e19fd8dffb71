package cn.lanlavo.international.modules.print.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config3.AppConstants;
import app.print3.PrintManager;
import cn.lanlavo.international.modules.edit.label.camera.PrinterPaperChooseActivity;
import cn.lanlavo.international.R;

/** The T1 print preview: it shows the picture handed over and prints it on a tap. */
@RunWith(RobolectricTestRunner.class)
public class PrintPreviewActivityTest {

    @Test
    public void tappingPrintSendsThePictureToPrintAndClosesThePreview() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppConstants.previewBitmap = Bitmap.createBitmap(384, 120, Bitmap.Config.ARGB_8888);
        // As NormalEditorActivity.printBitmap starts it for a print of its own.
        Bundle bundle = new Bundle();
        bundle.putInt("copies", 1);
        bundle.putInt("printType", 98);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintPreviewActivity.class).putExtras(bundle);
        PrintPreviewActivity screen = Robolectric.buildActivity(PrintPreviewActivity.class, intent).setup().get();

        screen.findViewById(R.id.iv_printing).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The print goes to the print manager, which asks for a paper while none is chosen.
        if (PrintManager.getInstance().getPaperType() == null) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(PrinterPaperChooseActivity.class.getName(), next.getComponent().getClassName());
        }
        // A print of the editor's own hands the editor an OK and closes the preview.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}

/*
 * Exercises the picture print preview with a LocalServer rule in place. printFrom puts a bitmap in
 * the shared AppConstants.previewBitmap static, starts the activity with the given extras and taps
 * the print button. The first test passes copy and print type extras. It expects an OK result and
 * a finishing screen, with a paper chooser started first if no paper is set. The second test signs
 * in, passes sender and receiver ids, then waits for the screen to finish without showing a toast.
 */
package cn.lanlavo.international.modules.print.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.config3.AppConstants;
import app.print3.PrintManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.modules.edit.label.camera.PrinterPaperChooseActivity;
import cn.lanlavo.international.R;

/** The T1 print preview: it shows the picture handed over and prints or sends it on a tap. */
@RunWith(RobolectricTestRunner.class)
public class PrintPreviewActivityTest {

    /**
     * A new rule instance runs around each test. The friend test signs in through it and polls
     * with its until helper.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    /** Opens the preview of a picture with the editor's extras and taps print. */
    private static PrintPreviewActivity printFrom(Bundle bundle) {
        // The picture is handed over through this static rather than through the intent, so it
        // must be set before the activity is built.
        AppConstants.previewBitmap = Bitmap.createBitmap(384, 120, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintPreviewActivity.class).putExtras(bundle);
        PrintPreviewActivity screen = Robolectric.buildActivity(PrintPreviewActivity.class, intent).setup().get();
        screen.findViewById(R.id.iv_printing).performClick();
        return screen;
    }

    @Test
    public void tappingPrintSendsThePictureToPrintAndClosesThePreview() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // As NormalEditorActivity.printBitmap starts it for a print of its own.
        Bundle bundle = new Bundle();
        bundle.putInt("copies", 1);
        // Copies 1 and printType 98 are passed just as the editor passes them for its own print.
        bundle.putInt("printType", 98);
        PrintPreviewActivity screen = printFrom(bundle);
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

    @Test
    public void sendingToAFriendReturnsThePictureWithoutAFailureMessage() throws Exception {
        local.signIn("hal@example.com", "secret123");
        // As NormalEditorActivity.printBitmap starts it for a picture sent to a friend.
        Bundle bundle = new Bundle();
        bundle.putLong("fromUserId", 1001);
        bundle.putLong("toUserId", 1002);
        PrintPreviewActivity screen = printFrom(bundle);
        // until polls the condition. Its result is asserted, so a timeout fails here rather than
        // at the result check.
        assertTrue(LocalServer.until(screen::isFinishing));

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A null latest toast means no toast was shown at all, so no failure message appeared.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}

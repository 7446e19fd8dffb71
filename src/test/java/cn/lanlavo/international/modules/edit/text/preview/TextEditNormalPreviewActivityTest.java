/*
 * Checks the text-print path end to end under Robolectric. The editor fragment renders its text
 * box into the static preview bitmap and starts the preview activity. The preview takes that
 * bitmap, saves a screen-width JPEG under the storage root and shows a paper-width line. The
 * paper-line test drives the device manager twice: once with an empty history and once with a
 * saved printer. A finally block restores the earlier device and clears the history, because both
 * the history table and the current device are shared across tests.
 */
package cn.lanlavo.international.modules.edit.text.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.config3.AppConstants;
import app.database.DatabaseManager;
import app.session.UserManager;
import app.util.DensityUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import cn.lanlavo.international.modules.main.m.DevHistory;
import device.DeviceManager;
import device.navigation.DeviceHistoryDao;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.textprint.TextEditActivity;
import cn.lanlavo.international.modules.textprint.fragment.PrintTextEditFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/**
 * Text print preview: printing from the text tab draws the editor into a bitmap at its on-screen
 * size and opens the preview, which takes the bitmap over and shows it scaled to the screen width;
 * its paper line gives the width of the printer used last, or of the default printer.
 */
@RunWith(RobolectricTestRunner.class)
public class TextEditNormalPreviewActivityTest {

    @Test
    public void typedTextBecomesThePreviewImage() {
        LoginResult login = new LoginResult();
        // The session is saved before the editor is built, so it is already in place when the
        // activity runs its setup.
        login.userId = 7;
        UserManager.getInstance().saveLoginResult(login);
        // Cleared so that the non-null check after doPrint proves this print drew the bitmap, not
        // an earlier test.
        AppConstants.previewBitmap = null;
        TextEditActivity editor = Robolectric.buildActivity(TextEditActivity.class).setup().get();
        // Runs posted work so the fragment is attached before the fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        PrintTextEditFragment fragment = null;
        // If several fragments match, the last PrintTextEditFragment in the manager's list is the
        // one used.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrintTextEditFragment) fragment = (PrintTextEditFragment) f;
        }
        fragment.etContent.setText("Buy milk and bread");
        // Idled so the edit box lays out with the new text, since its width and height are what
        // the drawn bitmap must match.
        shadowOf(Looper.getMainLooper()).idle();

        fragment.doPrint();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(TextEditNormalPreviewActivity.class.getName(), next.getComponent().getClassName());
        // 1 marks the text tab as the caller, and the paperLine helper passes the same value.
        assertEquals(1, next.getIntExtra("LAST_ACTIVITY_TYPE", -1));
        Bitmap drawn = AppConstants.previewBitmap;
        assertNotNull(drawn);
        assertEquals(fragment.etContent.getWidth(), drawn.getWidth());
        assertEquals(fragment.etContent.getHeight(), drawn.getHeight());

        TextEditNormalPreviewActivity preview = Robolectric.buildActivity(TextEditNormalPreviewActivity.class, next).setup().get();
        // The preview takes the bitmap over by clearing the static field, so a later preview
        // cannot pick up this one.
        assertNull(AppConstants.previewBitmap);
        Bitmap shown = BitmapFactory.decodeFile(new File(AppConstants.StoragePaths.rootDir, "temp_image/textEditNormalBitmap").getPath());
        // Only the width is scaled to the screen and checked. In the mask below, OR-ing 0x0F into
        // each colour channel makes any channel from 0xF0 up read as 0xFF: a JPEG pixel 0xFFF8F9FA
        // becomes 0xFFFFFFFF and passes, while alpha must still be full.
        assertEquals(DensityUtils.getScreenWidth(preview), shown.getWidth());
        // The text is drawn on the edit box's white, which the JPEG keeps.
        assertEquals(Color.WHITE, shown.getPixel(shown.getWidth() - 1, shown.getHeight() - 1) | 0x0F0F0F);
    }

    /** The text preview's paper line, as it reads once the preview has measured the picture. */
    private static String paperLine() {
        // A fixed 200 by 100 picture feeds the preview, because only the paper line is read back
        // from this screen.
        AppConstants.previewBitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent().putExtra("LAST_ACTIVITY_TYPE", 1);
        TextEditNormalPreviewActivity preview = Robolectric.buildActivity(TextEditNormalPreviewActivity.class, intent).setup().get();
        // the line is written half a second after the picture is laid out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((TextView) preview.findViewById(R.id.tv_paper_info)).getText().toString();
    }

    @Test
    public void previewGivesThePrintersPaperWidth() {
        // The current device is kept so the finally block can switch back to it.
        DeviceHistoryItem before = DeviceManager.getInstance().getCurrentDevice();
        // the history database outlives a test: start with no printer in it
        DatabaseManager.getInstance().deleteAll("historyDevice");
        try {
            // no printer chosen yet: the default printer's width
            DeviceManager.getInstance().resetDevice(before.getDevType(), before.getUniqueCode());
            assertTrue(paperLine().startsWith("Paper width 5.7 cm,"));

            // the printer used last
            DevHistory used = new DevHistory("Lanlavo P2", "P2", true);
            used.setDevMacAddress("00:11:22:33:44:55");
            // The line reads 8.0 cm for a stored width of 80, so the width is shown divided by
            // ten: 80 / 10 = 8.0.
            used.setDevPaperWidth(80);
            DeviceHistoryDao.saveDevice(used);
            // The current device is read back after the save and reset, so the preview built next
            // sees the saved printer.
            DeviceHistoryItem current = DeviceManager.getInstance().getCurrentDevice();
            DeviceManager.getInstance().resetDevice(current.getDevType(), current.getUniqueCode());
            assertTrue(paperLine().startsWith("Paper width 8.0 cm,"));
        } finally {
            // These two steps run even when an assertion fails, which leaves the shared history
            // and device as they were found.
            DatabaseManager.getInstance().deleteAll("historyDevice");
            DeviceManager.getInstance().switchDevice(before);
        }
    }
}

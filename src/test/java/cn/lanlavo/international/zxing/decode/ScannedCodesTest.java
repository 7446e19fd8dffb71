/*
 * Signs in against LocalServer, opens CaptureActivity with a plain intent, and scans codes through
 * CaptureActivityTest.scan, so the server's reply decides what the scanner does. Each test scans
 * the same code twice, in two separate scanner instances, and checks that the second scan is
 * turned away. The finishes helper advances the main clock in 100 ms steps until the activity
 * finishes. The showing helper picks the last dialog still on screen from every dialog shown so
 * far.
 */
package cn.lanlavo.international.zxing.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.edit.label.m.AddPrintPaperResultModel;
import cn.lanlavo.international.zxing.v.CaptureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Codes scanned from the home screen's scanner, answered by the stand-in server: a paper roll's
 * code adds its metres to the account once; a PC site's sign-in code signs the PC in once.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannedCodesTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own rule instance. Both
     * tests sign in before opening a scanner.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void aPaperRollsCodeAddsItsMetresOnce() throws Exception {
        local.signIn("ana@example.com", "secret123");
        CaptureActivity scanner = openScanner();

        CaptureActivityTest.scan(scanner, "LP0000000001");
        // The reply arrives from the server rather than from the looper alone, so the test waits
        // through LocalServer.until until a dialog is showing.
        assertTrue(LocalServer.until(() -> showing() != null));
        Dialog offer = showing();
        assertEquals(scanner.getString(R.string.material_name, "Plain paper"), ((TextView) offer.findViewById(R.id.tv_dialog_material_name)).getText().toString());
        // Confirming the offer makes the scanner finish with RESULT_OK. The added paper is placed
        // in the result intent under the model's simple class name.
        offer.findViewById(R.id.tv_dialog_ok).performClick();
        assertTrue(finishes(scanner));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        AddPrintPaperResultModel added = (AddPrintPaperResultModel) shadowOf(scanner).getResultIntent()
                .getSerializableExtra(AddPrintPaperResultModel.class.getSimpleName());
        assertEquals(7, added.getLengthValue());
        assertEquals(1, added.getTypeId());

        CaptureActivity again = openScanner();
        CaptureActivityTest.scan(again, "LP0000000001");
        // The wait also requires tv_dialog_content to exist, so a showing dialog without that view
        // does not end it.
        assertTrue(LocalServer.until(() -> showing() != null && showing().findViewById(R.id.tv_dialog_content) != null));
        // the warning icon stands before the text
        assertTrue(((TextView) showing().findViewById(R.id.tv_dialog_content)).getText().toString()
                .endsWith(again.getString(R.string.print_paper_has_sanned)));
    }

    @Test
    public void aPcSignInCodeSignsInOnce() throws Exception {
        local.signIn("ana@example.com", "secret123");
        // the PC site's sign-in page shows a new code as its QR code
        String code;
        // The code comes from the web URL in the server's settings. The page is read as UTF-8
        // JSON, and its code field is the text handed to the scanner.
        try (InputStream page = new URL(local.server().settings().get("lanlavo.web.url") + "/pclogin").openStream()) {
            JsonObject shown = JsonParser.parseString(new String(page.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            code = shown.get("code").getAsString();
        }

        CaptureActivity scanner = openScanner();
        CaptureActivityTest.scan(scanner, code);
        assertTrue(finishes(scanner));
        assertEquals("Signed in on the computer", ShadowToast.getTextOfLatestToast());

        CaptureActivity again = openScanner();
        // The toast from the first scan is cleared, so the wait below ends only on the second
        // scan's toast.
        ShadowToast.reset();
        CaptureActivityTest.scan(again, code);
        assertTrue(LocalServer.until(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().isEmpty()));
        assertEquals("This sign-in code is unknown or was used already", ShadowToast.getTextOfLatestToast());
        // A refused sign-in code leaves this scanner open rather than finishing it.
        assertFalse(again.isFinishing());
    }

    /** Runs the main looper, its clock going on, until the scanner finishes (it finishes 100 ms after its result). */
    private static boolean finishes(CaptureActivity scanner) throws InterruptedException {
        return LocalServer.until(() -> {
            // Each round moves the main clock on by 100 ms, matching the delay the scanner waits
            // after its result before it finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return scanner.isFinishing();
        });
    }

    /** The dialog on screen (the progress dialogs before it are gone). */
    private static Dialog showing() {
        Dialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Later dialogs overwrite earlier ones, so the result is the most recently shown
            // dialog still showing, or null if none is.
            shown = dialog.isShowing() ? dialog : shown;
        }
        return shown;
    }

    /** The scanner as the home screen's scan button opens it (no action: the server tells the kind). */
    private static CaptureActivity openScanner() {
        // Unlike the version in CaptureActivityTest, no extras go on the intent. surfaceCreated is
        // again called by hand so the camera opens.
        CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
        SurfaceView preview = screen.findViewById(R.id.preview_view);
        screen.surfaceCreated(preview.getHolder());
        return screen;
    }
}

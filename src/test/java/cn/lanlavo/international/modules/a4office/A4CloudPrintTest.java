/*
 * Runs A4 cloud printing end to end under Robolectric with LocalServer. A signed-in user's text
 * file in the app's printbox/office folder is listed, tapped, uploaded and previewed, then
 * printed. The helper tap drives the list until it starts the upload screen. The helper open runs
 * that upload screen until it starts the preview. The test calls both helpers twice and checks
 * that the "state" extra is 1 on the first tap and 2 on the second. HostPdfRenderer, from the
 * preview test, replaces PdfRenderer here.
 */
package cn.lanlavo.international.modules.a4office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.device.v.DevHistoryListActivity;
import cn.lanlavo.international.modules.device.v.DevSearchActivity;
import device.navigation.DeviceHistoryDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A4 cloud printing against the stand-in server: a document tapped in the A4 list is uploaded,
 * registered and converted to PDF, opens in the print preview, and its print goes on to the
 * printer search (no printer is connected); tapped again, the cloud's list names its converted PDF
 * and it opens without a new upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = A4OfficePrintPreviewActivityTest.HostPdfRenderer.class)
public class A4CloudPrintTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void aTappedDocumentIsConvertedPreviewedAndPrinted() throws Exception {
        local.signIn("ana@example.com", "secret123");
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "printbox/office");
        dir.mkdirs();
        // The file is written before the list screen is built so its scan finds exactly one
        // document, which tap relies on.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "minutes.txt"))) {
            out.write("Minutes of the meeting\nAll agreed.".getBytes("UTF-8"));
        }
        A4OfficeListActivity list = Robolectric.buildActivity(A4OfficeListActivity.class).setup().get();

        Intent upload = tap(list);
        // The first tap asks the upload screen for state 1, the path that uploads and converts;
        // the second tap asks for state 2.
        assertEquals(1, upload.getIntExtra("state", 0));
        A4OfficePrintPreviewActivity preview = open(upload);
        // The short text converts to a single page, so the page box reads page 1 of 1.
        assertEquals(list.getString(R.string.office_print_page_num, 1, 1), ((TextView) preview.findViewById(R.id.cb_page)).getText().toString());

        preview.findViewById(R.id.tv_print_immediately).performClick();
        assertTrue(LocalServer.until(() -> shadowOf(preview).peekNextStartedActivity() != null));
        // Which search screen opens depends on stored device history: the history list if any
        // entry exists, otherwise the search. The expected class is chosen the same way, so the
        // assert holds on a fresh or a used store.
        Class<?> search = DeviceHistoryDao.getHistoryCount() > 0 ? DevHistoryListActivity.class : DevSearchActivity.class;
        assertEquals(search.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        preview.finish();

        // the server's list now names the converted PDF, already downloaded
        Intent again = tap(list);
        assertEquals(2, again.getIntExtra("state", 0));
        open(again);
    }

    /** Taps the list's one document and agrees to use mobile data; the upload screen it opens. */
    private static Intent tap(A4OfficeListActivity list) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.rv_recycler_view);
        assertTrue(LocalServer.until(() -> rows.getAdapter().getItemCount() == 1));
        // RecyclerView binds view holders only during layout, so it is measured and laid out by
        // hand before row 0 is looked up. The raw ints have zero mode bits, so they act as
        // UNSPECIFIED specs with those sizes. Without this, findViewHolderForAdapterPosition
        // returns null.
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // After the tap, either a showing AlertDialog appears or an activity starts. The dialog is
        // answered only when nothing has started yet, so the helper works whether or not the
        // question is asked.
        assertTrue(LocalServer.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                || shadowOf(list).peekNextStartedActivity() != null));
        if (shadowOf(list).peekNextStartedActivity() == null) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertTrue(LocalServer.until(() -> shadowOf(list).peekNextStartedActivity() != null));
        // getNextStartedActivity consumes the intent, unlike peek, so the second tap's wait can
        // only be satisfied by a new start.
        return shadowOf(list).getNextStartedActivity();
    }

    /** Runs the upload screen until it opens the print preview, and opens that. */
    private static A4OfficePrintPreviewActivity open(Intent upload) throws Exception {
        // Builds the upload screen from the tap's intent, waits for it to start a screen, and
        // checks that screen is the preview before building it.
        OfficeUploadActivity uploading = Robolectric.buildActivity(OfficeUploadActivity.class, upload).setup().get();
        assertTrue(LocalServer.until(() -> shadowOf(uploading).peekNextStartedActivity() != null));
        Intent preview = shadowOf(uploading).getNextStartedActivity();
        assertEquals(A4OfficePrintPreviewActivity.class.getName(), preview.getComponent().getClassName());
        A4OfficePrintPreviewActivity screen = Robolectric.buildActivity(A4OfficePrintPreviewActivity.class, preview).setup().get();
        return screen;
    }
}

/*
 * Creates a one-page PDF in the cache folder, sends it to OfficeSharePrintActivity as an
 * ACTION_SEND intent with a file URI in EXTRA_STREAM and checks the copy the screen made. The
 * copy's location joins AppConstants.StoragePaths rootDir and officeSubdir as plain strings. The
 * activity's officeModel must point at that copy, not at the shared original.
 */
package cn.lanlavo.international.modules.office.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.config3.AppConstants;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Documents shared from another app: the shared file is copied into the app's office folder and
 * the print screen opens on that copy.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeSharePrintActivityTest {

    @Test
    public void sharedFileIsCopiedAndOpenedForPrinting() throws Exception {
        File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(shared));
        document.open();
        document.add(new Paragraph("Meeting minutes"));
        document.close();

        Intent intent = new Intent(Intent.ACTION_SEND);
        // setClass sends the share intent straight to this activity, with no intent resolution.
        intent.setClass(RuntimeEnvironment.getApplication(), OfficeSharePrintActivity.class);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        OfficeSharePrintActivity activity = Robolectric.buildActivity(OfficeSharePrintActivity.class, intent).setup().get();
        // Idling runs whatever the screen posted during start-up before the copy is checked.
        shadowOf(Looper.getMainLooper()).idle();

        File copy = new File(AppConstants.StoragePaths.rootDir + AppConstants.StoragePaths.officeSubdir, "minutes.pdf");
        assertTrue(copy.exists());
        // Matching lengths show that the whole file was copied, not just an empty file created.
        assertEquals(shared.length(), copy.length());
        // Both sides go through File.getPath, so the paths are normalised the same way before they
        // are compared.
        assertEquals(copy.getPath(), new File(activity.officeModel.getPath()).getPath());
        assertFalse(activity.isFinishing());
    }
}

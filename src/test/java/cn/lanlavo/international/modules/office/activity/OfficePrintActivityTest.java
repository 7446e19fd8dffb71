/*
 * Writes a real encrypted PDF with the com.lowagie PDF library into the cache folder, wraps its
 * name and path in an OfficeModel and opens OfficePrintActivity on that model. A password dialog
 * must appear right after setup. Typing the user password and confirming must close the dialog,
 * keep the activity open and fill in the paper notice.
 */
package cn.lanlavo.international.modules.office.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.office.model.OfficeModel;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A password-protected PDF picked from the document list asks for its password and opens for
 * printing once the right one is typed, its notice giving the paper length in cm.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficePrintActivityTest {

    @Test
    public void passwordPdfOpensAfterItsPassword() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "locked.pdf");
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdf));
        // The first byte array is the user password typed later and the second is the owner
        // password. Printing is the only permission granted, under 128-bit standard encryption.
        writer.setEncryption("1234".getBytes(), "owner".getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
        // The encryption is set before open() because the writer applies it when the document
        // starts.
        document.open();
        document.add(new Paragraph("Salary slip"));
        document.close();
        OfficeModel model = new OfficeModel();
        model.setName(pdf.getName());
        model.setPath(pdf.getPath());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficePrintActivity.class)
                .putExtras(OfficePrintActivity.createArguments(model));
        OfficePrintActivity activity = Robolectric.buildActivity(OfficePrintActivity.class, intent).setup().get();
        // Idling lets the screen run its posted work so the password dialog is the latest one
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_dialog_text)).setText("1234");
        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The notice is compared in full, so any change to its wording, units or rounding fails
        // this test.
        assertEquals("1 pages, paper 5.7 cm wide, about 8 cm long", ((TextView) activity.findViewById(R.id.tv_paper_info)).getText().toString());
    }
}

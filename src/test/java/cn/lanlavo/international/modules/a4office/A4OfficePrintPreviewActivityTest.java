/*
 * Tests the print preview's page choice against a three-page A4 PDF built with PDFBox in the cache
 * folder. openThreePages starts the preview with the bundle from getObjKeyStartBundle and drains
 * the looper. Each test then acts on the page checkbox or the print settings dialog and reads
 * getPrintConfig().getPrintType(). The asserts show 1 for all pages, 2 for the current page and 3
 * for a custom choice. The HostPdfRenderer shadow turns PdfRenderer's constructor and close into
 * no-ops.
 */
package cn.lanlavo.international.modules.a4office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.CheckBox;

import cn.lanlavo.international.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

/**
 * A4 document print preview: the uploaded document opens on its first page of all pages, and
 * unticking the page on screen turns the choice into a custom one that leaves that page out; the
 * print settings dialog sets the page choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = A4OfficePrintPreviewActivityTest.HostPdfRenderer.class)
public class A4OfficePrintPreviewActivityTest {

    /** Robolectric has no PdfRenderer (its native PDF engine); the pages shown come from PdfHelper. */
    @Implements(PdfRenderer.class)
    public static class HostPdfRenderer {
        /**
         * Replacing the constructor means building a PdfRenderer on a descriptor does nothing, and
         * the descriptor is never read.
         */
        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) {
        }

        /**
         * close does nothing too, as the replaced constructor opened nothing.
         */
        @Implementation
        protected void close() {
        }
    }

    /**
     * Three blank A4 pages give the counter a total of 3, so one page can be left out while others
     * remain.
     */
    private static A4OfficePrintPreviewActivity openThreePages() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 3; i++) doc.addPage(new PDPage(PDRectangle.A4));
            doc.save(pdf);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), A4OfficePrintPreviewActivity.class)
                .putExtras(A4OfficePrintPreviewActivity.Companion.getObjKeyStartBundle("office/report.pdf", pdf.getPath(), "9e107d9d", pdf.getPath()));
        A4OfficePrintPreviewActivity activity = Robolectric.buildActivity(A4OfficePrintPreviewActivity.class, intent).setup().get();
        // One more drain after setup lets work the preview posted during loading run before the
        // tests read its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void documentOpensOnFirstPageAndUntickedPageIsLeftOut() throws Exception {
        A4OfficePrintPreviewActivity activity = openThreePages();

        CheckBox page = activity.findViewById(R.id.cb_page);
        // The checkbox text is the page-number string resource filled with page 1 and total 3.
        assertEquals(activity.getString(R.string.office_print_page_num, 1, 3), page.getText().toString());
        assertEquals(1, activity.getPrintConfig().getPrintType());
        assertFalse(activity.isFinishing());

        // Unticking the shown page switches the type from 1 to 3 and records 1 in
        // getUnSelectedList, so that list holds page numbers counted from 1.
        page.performClick();
        assertEquals(3, activity.getPrintConfig().getPrintType());
        assertEquals(Collections.singletonList(1), activity.getUnSelectedList());
    }

    @Test
    public void printSettingsChooseTheCurrentPage() throws Exception {
        A4OfficePrintPreviewActivity activity = openThreePages();
        activity.findViewById(R.id.tv_print_setting).performClick();
        // The latest dialog is the print settings dialog the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_current_page).performClick();
        // iv_complete confirms the choice and closes the dialog.
        dialog.findViewById(R.id.iv_complete).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, activity.getPrintConfig().getPrintType());
    }

    @Test
    public void choosingPagesWithoutARangeKeepsEveryPage() throws Exception {
        A4OfficePrintPreviewActivity activity = openThreePages();
        activity.findViewById(R.id.tv_print_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Choosing customize without entering a range still sets type 3, but the unselected list
        // stays empty, so no page is dropped.
        dialog.findViewById(R.id.tv_customize).performClick();
        dialog.findViewById(R.id.iv_complete).performClick();
        assertEquals(3, activity.getPrintConfig().getPrintType());
        assertEquals(Collections.emptyList(), activity.getUnSelectedList());
    }

    @Test
    public void confirmingPrintSettingsUnchangedKeepsAllPages() throws Exception {
        A4OfficePrintPreviewActivity activity = openThreePages();
        activity.findViewById(R.id.tv_print_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The dialog opens with all pages selected, matching the type 1 the preview starts with.
        assertTrue(dialog.findViewById(R.id.tv_all_page).isSelected());
        dialog.findViewById(R.id.iv_complete).performClick();
        assertEquals(1, activity.getPrintConfig().getPrintType());
    }
}

/*
 * Runs the three exports of ImageTextPresenter and checks the files they produce. Each export
 * reports its finished path through a different TitleView method, and shown stores that path under
 * "txt", "pdf" or "jpg". waitFor polls for that key while letting main-looper work run. The TXT is
 * read back as text, the PDF is parsed with PdfReader, and the JPG is checked for the JPEG start
 * bytes.
 */
package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.scan.view.TitleView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import export.DocumentExporter;

/**
 * Scan export: recognised text is written as a TXT and as an A4 PDF, and the scanned image as a
 * JPG; each finished file's path reaches the scan screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageTextPresenterTest {

    /**
     * The view's title, subtitle and tag setters fill the "jpg", "pdf" and "txt" keys.
     */
    private final Map<String, String> shown = new HashMap<>();

    private final TitleView view = new TitleView() {
        @Override public void showTitle(String content) { shown.put("jpg", content); }
        @Override public void showSubtitle(String content) { shown.put("pdf", content); }
        @Override public void showTag(String string) { shown.put("txt", string); }
        @Override public void progressShow() { }
        @Override public void progressHide() { }
    };

    /**
     * Polls up to 200 times at 25 ms each (about 5 s), idling the main looper each time so results
     * posted to it get delivered; then fails with the missing key if it still has not arrived.
     */
    private void waitFor(String key) throws InterruptedException {
        for (int i = 0; i < 200 && !shown.containsKey(key); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no " + key + " delivered", shown.containsKey(key));
    }

    @Test
    public void exportsTextAndImageFiles() throws Exception {
        ImageTextPresenter presenter = new ImageTextPresenter(view);
        String text = "Scanned page\nsecond line";

        presenter.recognizeText(text);
        waitFor("txt");
        // The newline survives the round trip: the file reads back identical to the input.
        assertEquals(text, DocumentExporter.readTextFile(shown.get("txt")));

        presenter.formatText(text);
        waitFor("pdf");
        PdfReader reader = new PdfReader(shown.get("pdf"));
        // Two short lines fit on a single A4 page.
        assertEquals(1, reader.getNumberOfPages());
        String pageText = new PdfTextExtractor(reader).getTextFromPage(1);
        assertTrue(pageText, pageText.contains("Scanned page") && pageText.contains("second line"));
        reader.close();

        // A plain 40×20 black bitmap; only the output format is checked, not the pixels.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        presenter.recognizeBitmap(bitmap);
        waitFor("jpg");
        File jpg = new File(shown.get("jpg"));
        assertTrue(jpg.getName().endsWith(".jpg"));
        // JPEG files begin with the start-of-image marker FF D8, so the first two bytes prove the
        // format.
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(jpg)) {
            assertEquals(2, in.read(head));
        }
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
    }
}

/*
 * Drives the multi-page scan manager with pictures handed back as if picked from the camera
 * screen's album. The helpers build the activity, check the capture click starts
 * CameraPreviewActivity, and return two picture URIs in the result's ClipData. They then wait
 * until the progress dialog closes and every page has a processed path. One test mixes in a file
 * that is not a picture and expects one page to survive. Another exports the two pages and counts
 * them with PDFBox. A third applies the gray filter to a page in ScanEditActivity and follows its
 * OCR request to the result screen. Stored pages are deleted before and after each test.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.CameraPreviewActivity;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Document scan, multi mode: two pictures added from the album are processed into pages; the
 * group is exported as a two-page PDF, and a page edited with a filter is sent for text
 * recognition; a picked file that is no picture does not hold the processing open.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanMultiManagerActivityTest {

    @Rule
    public final LocalServer local = new LocalServer();

    /**
     * Running on both sides of every test keeps pages saved by one test out of the next one's list
     * counts.
     */
    @Before
    @After
    public void dropPages() {
        StudyImageDBModel.doDeleteAll();
    }

    /**
     * Writes a solid colour 240 by 320 JPEG at quality 90 into the cache directory and returns it
     * as a file URI, as the album result carries.
     */
    private static Uri picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The host's native runtime sets up its JNI class references on the first file decode,
        // not thread-safe: decoding here first keeps the parallel decodes of the pages from
        // racing on it.
        BitmapFactory.decodeFile(file.getPath());
        return Uri.fromFile(file);
    }

    /**
     * This uses more rounds than the other tests' waits, because processing decodes and saves
     * every page in the background.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The manager, given the two pictures picked in the camera screen's album. */
    private static ScanMultiManagerActivity pickedFromAlbum(Uri first, Uri second) throws Exception {
        // The capture click below is expected to start the camera screen, so the camera permission
        // is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanMultiManagerActivity.class)
                .putExtras(ScanMultiManagerActivity.buildArguments(-1L, 3));
        ScanMultiManagerActivity activity = Robolectric.buildActivity(ScanMultiManagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // adding pictures goes through the camera screen, whose album hands back the two picked
        activity.findViewById(R.id.rl_capture).performClick();
        // Taking the started intent both checks where the click went and gives receiveResult the
        // request to answer.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraPreviewActivity.class.getName(), camera.getComponent().getClassName());
        // The first URI creates the clip and the second is added as another item, so the result
        // carries both picked pictures.
        ClipData album = ClipData.newRawUri("album", first);
        album.addItem(new ClipData.Item(second));
        Intent picked = new Intent();
        picked.setClipData(album);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, picked);
        return activity;
    }

    private static ScanMultiManagerActivity twoPages() throws Exception {
        ScanMultiManagerActivity activity = pickedFromAlbum(picture("album_1.jpg", Color.WHITE), picture("album_2.jpg", Color.LTGRAY));
        // processing ends when its progress closes and the pages are read back as saved
        waitFor(() -> activity.getImageList().size() == 2 && !ShadowDialog.getLatestDialog().isShowing()
                && !TextUtils.isEmpty(activity.getImageList().get(0).getImageDataProcessPath())
                && !TextUtils.isEmpty(activity.getImageList().get(1).getImageDataProcessPath()));
        // the filter and Ocr start from each page's saved original
        for (StudyImageDBModel page : activity.getImageList()) {
            assertTrue(new File(page.getImageDataOriginPath()).isFile());
        }
        return activity;
    }

    @Test
    public void aPictureThatCannotBeReadStillEndsProcessing() throws Exception {
        // The bytes are plain text under a .jpg name, so decoding them fails.
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album_broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        ScanMultiManagerActivity activity = pickedFromAlbum(picture("album_1.jpg", Color.WHITE), Uri.fromFile(broken));
        // the progress closes and the readable page is kept
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && activity.getImageList().size() == 1
                && !TextUtils.isEmpty(activity.getImageList().get(0).getImageDataProcessPath()));
    }

    @Test
    public void albumPicturesAreExportedAsATwoPagePdf() throws Exception {
        ScanMultiManagerActivity activity = twoPages();
        // The export button opens the options dialog, which is found by its class's simple name
        // after the idle.
        activity.findViewById(R.id.rl_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExportOptionsDialog dialog = (ExportOptionsDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(ExportOptionsDialog.class.getSimpleName());
        dialog.getView().findViewById(R.id.tvPDF).performClick();
        // The PDF is written off the main thread, and ScanExportDocActivity starts only after
        // that, with the file in the path extra.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent export = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanExportDocActivity.class.getName(), export.getComponent().getClassName());
        String pdf = export.getStringExtra("path");
        // Loading the written file and counting its pages checks the export itself, not only the
        // intent. The try block closes the document.
        try (PDDocument document = Loader.loadPDF(new File(pdf))) {
            assertEquals(2, document.getNumberOfPages());
        }
    }

    @Test
    public void ocrAfterAFilterSendsThePageAndOpensItsResult() throws Exception {
        ScanMultiManagerActivity manager = twoPages();
        RecyclerView pages = manager.findViewById(R.id.rvList);
        // the header takes position 0
        pages.getChildAt(1).findViewById(R.id.btnImage).performClick();
        // The editor is built from the intent the page click started, so it receives exactly the
        // page the manager sent.
        ScanEditActivity editor = Robolectric.buildActivity(ScanEditActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.rl_effect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView filters = editor.findViewById(R.id.recyclerView);
        // After scrolling, the last child is expected to be the gray filter. The label check
        // guards against a reordered list silently clicking another filter.
        filters.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        View grey = filters.getChildAt(filters.getChildCount() - 1);
        assertEquals(editor.getString(R.string.filter_gray),
                ((TextView) grey.findViewById(R.id.tv_name_editor_preview_filter)).getText().toString());
        grey.performClick();
        // Applying the filter shows a progress dialog, and the OCR step must wait until it has
        // closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        editor.findViewById(R.id.rl_ocr).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(ScanOcrResultActivity.class.getName(), result.getComponent().getClassName());
        ScanOcrResultActivity screen = Robolectric.buildActivity(ScanOcrResultActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // only the stand-in server's answer to GetOCRQuery tells the size of the picture it was sent
        String text = ((TextView) screen.findViewById(R.id.et_content)).getText().toString();
        // The text is passed as the failure message so a wrong answer shows what the screen got.
        assertTrue(text, text.startsWith("Picture of "));
    }
}

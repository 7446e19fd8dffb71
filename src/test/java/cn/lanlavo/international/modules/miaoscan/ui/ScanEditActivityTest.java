/*
 * Tests the scan editor's share and filter buttons. openPage writes a white 120 by 160 JPEG into
 * the app's external printbox folder, points both the origin and the processed path of a page
 * model at it, and opens the editor with that page. The share test unwraps the chooser, checks
 * that the page is offered as a content Uri and reads a byte through the content resolver. The
 * filter test checks that the menu opens with filters listed.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * Scan editor: sharing the scanned page offers the share sheet with the page as a content Uri the
 * receiving app can read; the filter button opens the filter menu with its list of filters.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanEditActivityTest {

    /** FileProvider keeps the folders it read in a static cache, which outlives each test's folders. */
    @Before
    @After
    public void forgetProviderFolders() {
        // Runs both before and after each test, so neither an earlier test nor this one leaves
        // cached folders behind for the next.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private ScanEditActivity openPage() throws Exception {
        // The page is written under the external printbox folder, and the content Uri below has to
        // be served from it.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("printbox"), "scan_page.jpg");
        Bitmap page = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        StudyImageDBModel model = new StudyImageDBModel();
        // Both paths name the same file, so whichever one the editor uses, it finds the page.
        model.setImageDataOriginPath(file.getPath());
        model.setImageDataProcessPath(file.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanEditActivity.class)
                .putExtras(ScanEditActivity.buildEditBundle(-1L, 1, model));
        ScanEditActivity activity = Robolectric.buildActivity(ScanEditActivity.class, intent).setup().get();
        // Runs the editor's pending start-up work before any button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void shareOffersTheScannedPage() throws Exception {
        ScanEditActivity activity = openPage();

        activity.findViewById(R.id.rl_share).performClick();
        // Share starts a chooser whose inner intent carries the page.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The intent given to the receiving app sits in the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content Uri rather than a file path, which another app can open through a provider.
        assertEquals("content", stream.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            // Reading at least one byte through the resolver shows the provider serves the page
            // file.
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void filterOpensTheFilterMenuWithItsFilters() throws Exception {
        ScanEditActivity activity = openPage();

        activity.findViewById(R.id.rl_effect).performClick();
        // Lets the menu's opening work run before its views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_menu).getVisibility());
        // The filter entry is marked selected in the opened menu.
        assertTrue(activity.findViewById(R.id.tvFilter).isSelected());
        RecyclerView filters = activity.findViewById(R.id.recyclerView);
        // The filter list holds at least one filter.
        assertTrue(filters.getAdapter().getItemCount() > 0);
    }
}

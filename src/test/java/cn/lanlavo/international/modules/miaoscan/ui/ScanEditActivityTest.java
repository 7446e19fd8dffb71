package cn.lanlavo.international.modules.miaoscan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/**
 * Scan editor: sharing the scanned page offers the share sheet with the page as a content Uri the
 * receiving app can read.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanEditActivityTest {

    @Test
    public void shareOffersTheScannedPage() throws Exception {
        Bitmap page = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        StudyImageDBModel model = new StudyImageDBModel();
        assertTrue(model.doSaveScan(page.copy(Bitmap.Config.ARGB_8888, true), page, 2));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanEditActivity.class)
                .putExtras(ScanEditActivity.buildEditBundle(-1L, 1, model));
        ScanEditActivity activity = Robolectric.buildActivity(ScanEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.rl_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertTrue(in.read() >= 0);
        }
    }
}

/*
 * Hands one 8×8 bitmap to the upload helper after signing in on the local server. The callback
 * records either the result map or the failure message, and the test waits until one of them is
 * set. It then requires that no failure arrived and that the URL stored for that same bitmap opens
 * to bytes whose first byte is the PNG signature's first byte.
 */
package cn.lanlavo.international.modules.cos.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.modules.cos.model.CosUploadResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import upload2.BitmapUploadCallback;

/** Bitmaps handed to the helper reach the stand-in COS bucket and are served back. */
@RunWith(RobolectricTestRunner.class)
public class CosUploadBitmapsHelperTest {

    /**
     * JUnit applies this rule around each test method.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void aBitmapIsUploadedAndServedBack() throws Exception {
        local.signIn("bo@example.com", "secret123");
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Atomic references let the callback, which may run off the test thread, hand its outcome
        // to the polling wait below.
        AtomicReference<HashMap<Bitmap, CosUploadResult>> uploaded = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        new CosUploadBitmapsHelper(Collections.singletonList(picture), "avatar", new BitmapUploadCallback() {
            @Override
            public void onSuccess(HashMap<Bitmap, CosUploadResult> results) {
                uploaded.set(results);
            }

            @Override
            public void onFailure(String message) {
                failed.set(message);
            }
        }).upload();
        // Either outcome ends the wait, so a failure is reported by the next assert with its
        // message rather than as a timeout.
        assertTrue(LocalServer.until(() -> uploaded.get() != null || failed.get() != null));

        assertNull(failed.get());
        // The result map is keyed by the Bitmap instance, so the lookup must use the very object
        // that was passed in.
        try (InputStream in = new URL(uploaded.get().get(picture).getUrl()).openStream()) {
            assertEquals((byte) 0x89, in.readAllBytes()[0]); // a PNG
        }
    }
}

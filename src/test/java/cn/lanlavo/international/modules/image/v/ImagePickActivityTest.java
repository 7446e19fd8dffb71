/*
 * Before each test, two 40×30 PNGs are written under the app's external DCIM/Camera folder, and
 * photo2 gets a modification time one minute later than photo1. Both are listed as (id, path) rows
 * in a MediaStore provider registered under MediaStore's authority. The test opens the picker for
 * one image and waits for both pictures to load. It then picks the header tile, confirms, and
 * checks the returned Uri and a clean teardown.
 */
package cn.lanlavo.international.modules.image.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.album.activity.PuzzleImagePickActivityTest.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImagePickActivityTest {

    @Before
    public void putTwoPicturesInTheMediaStore() throws Exception {
        File camera = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera");
        camera.mkdirs();
        // rows is static and shared with another test class, so it is cleared before this test's
        // two rows are added.
        MediaStoreProvider.rows.clear();
        for (int i = 1; i <= 2; i++) {
            File file = new File(camera, "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // photo1 gets base + 60000 ms and photo2 base + 120000 ms, so photo2 is the newer one
            // and row id 2 is expected later.
            file.setLastModified(1_700_000_000_000L + i * 60_000L);
            MediaStoreProvider.rows.add(new Object[]{(long) i, file.getPath()});
        }
        // Registering the provider under MediaStore.AUTHORITY makes the picker's media queries
        // reach these rows.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void theNewestPictureLeadsTheGridAndPickingItReturnsItsUri() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePickActivity.class)
                .putExtra("image_picker_max_value", 1);
        ActivityController<ImagePickActivity> controller = Robolectric.buildActivity(ImagePickActivity.class, intent).setup();
        ImagePickActivity screen = controller.get();
        RecyclerView grid = screen.findViewById(R.id.rcv_images);
        // The pictures load off the main thread, so this waits up to 300 rounds of 10 ms sleep
        // plus idle, about three seconds.
        for (int i = 0; i < 300 && grid.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The header tile holds the newest picture; the grid the other one.
        assertEquals(2, grid.getAdapter().getItemCount());

        // The header tile holds the newest picture, so this selects id 2 before confirming.
        screen.findViewById(R.id.iv_first).performClick();
        screen.findViewById(R.id.tv_confirm).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Uri picked = shadowOf(screen).getResultIntent().getParcelableExtra("IMAGE_PICK_PATH");
        // The result is a content Uri built from the row id, not the file path.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), picked);
        // The finished picker closes without a crash.
        controller.pause().stop().destroy();
        assertTrue(screen.isDestroyed());
    }
}

/*
 * Registers MediaStoreProvider under the MediaStore authority and writes two 40 by 30 PNG files
 * into a DCIM/Camera folder under the app's external files directory, one provider row per file.
 * PuzzleImagePickActivity then reads these as the device's images. One test opens the picker for a
 * single picture, checks the grid and the folder list, and checks that tapping the second picture
 * finishes with its path. The other opens it for up to nine, selects both, and confirms through
 * the count view. waitFor pumps the main looper between short sleeps, because the picker fills its
 * lists asynchronously.
 */
package cn.lanlavo.international.modules.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.image.m.PhotoAlbumLVItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PuzzleImagePickActivityTest {

    /** The media store: one row per image file (id, path). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * rows is static because Robolectric creates the provider instance itself. Each row is a
         * Long id and a String file path. The setup clears the list so every test starts with the
         * same two rows.
         */
        public static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has exactly the columns asked for, in the order asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A URI ending in "media" lists every row, while a URI ending in an id returns only
            // that row. For example, a URI ending in 2 yields only photo2.png.
            String last = uri.getLastPathSegment();
            for (Object[] row : rows) {
                if (!"media".equals(last) && !String.valueOf(row[0]).equals(last)) continue;
                File file = new File((String) row[1]);
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.Images.Media._ID: values[i] = row[0]; break;
                        case MediaStore.Images.Media.DATA: values[i] = row[1]; break;
                        // Both dates are the file's modification time in seconds, the unit the
                        // media store uses for these columns.
                        case MediaStore.Images.Media.DATE_MODIFIED:
                        case MediaStore.Images.Media.DATE_ADDED: values[i] = file.lastModified() / 1000; break;
                        case MediaStore.Images.Media.DISPLAY_NAME: values[i] = file.getName(); break;
                        // Any other requested column gets "image/png".
                        default: values[i] = "image/png";
                    }
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private File camera;

    @Before
    public void putTwoPicturesInTheCameraFolder() throws Exception {
        // External storage is reported as mounted to the code under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The pictures sit in a folder named Camera, which is the folder name the list is expected
        // to show.
        camera = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera");
        camera.mkdirs();
        // The static list would otherwise still hold the rows from an earlier test.
        MediaStoreProvider.rows.clear();
        for (int i = 1; i <= 2; i++) {
            File file = new File(camera, "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The ids are the longs 1 and 2, and photo2.png has id 2.
            MediaStoreProvider.rows.add(new Object[]{(long) i, file.getPath()});
        }
        // The provider is registered after its rows exist, so the first query already sees both
        // pictures.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Polls up to 300 times with 10 ms sleeps, about three seconds, idling the main looper on each
     * pass so posted results are delivered. On timeout it returns without failing, so callers
     * assert afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theFolderListAndGridShowTheStoredPicturesAndATapReturnsThePicturesPath() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleImagePickActivity.class)
                .putExtras(PuzzleImagePickActivity.createOnlyOneArgs());
        PuzzleImagePickActivity screen = Robolectric.buildActivity(PuzzleImagePickActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        BaseQuickAdapter<?, ?> grid = (BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.rcv_images)).getAdapter();
        // The grid's data fills once the provider query has been read. Two entries mean both rows
        // arrived.
        waitFor(() -> grid.getData().size() == 2);
        assertEquals(2, grid.getData().size());

        // The title opens the folder list: all pictures, then the camera folder with its two.
        screen.findViewById(R.id.layout_title).performClick();
        RecyclerView folderList = screen.findViewById(R.id.rv_folder_list);
        BaseQuickAdapter<?, ?> folders = (BaseQuickAdapter<?, ?>) folderList.getAdapter();
        // The folder list fills asynchronously as well, so it is waited for too.
        waitFor(() -> folders.getData().size() == 2);
        PhotoAlbumLVItem folder = (PhotoAlbumLVItem) folders.getData().get(1);
        assertEquals("Camera", folder.getFolderName());
        assertEquals(2, folder.getFileCount());
        // The first folder entry counts every picture: 2, all in the one folder.
        assertEquals(2, ((PhotoAlbumLVItem) folders.getData().get(0)).getFileCount());

        // Only one picture is wanted: a tap returns it at once.
        screen.onPictureClick(1);
        waitFor(screen::isFinishing);
        // The chosen path comes back under the "path" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(new File(camera, "photo2.png").getPath(), shadowOf(screen).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void confirmingSeveralPicturesReturnsTheirPaths() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleImagePickActivity.class)
                .putExtras(ImagePickBaseActivity.createArgs(9));
        PuzzleImagePickActivity screen = Robolectric.buildActivity(PuzzleImagePickActivity.class, intent).setup().get();
        BaseQuickAdapter<?, ?> grid = (BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.rcv_images)).getAdapter();
        waitFor(() -> grid.getData().size() == 2);

        screen.onPictureClick(0);
        screen.onPictureClick(1);
        // Clicking the count view confirms the selection and finishes the screen.
        screen.findViewById(R.id.tv_select_pic_count).performClick();
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Both selected paths come back in the "pathList" extra.
        assertEquals(2, shadowOf(screen).getResultIntent().getStringArrayListExtra("pathList").size());
    }
}

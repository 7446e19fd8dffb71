/*
 * Each load sets the loading flag, shows the view's spinner and runs a media store query as a
 * background task through AsyncTaskRunner. Both callbacks call loaded, which clears the flag and
 * hides the spinner. onSuccess then hands the list to the view only if it is still attached. Every
 * query reads the same five columns, newest modified first, and the rows are read by column index.
 * Images are placed in a folder by comparing their file's parent directory with the folder path,
 * in loadFolderImages and in countSelectedInFolder.
 */
package presenter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.image.m.PathModel;
import cn.lanlavo.international.modules.image.m.PhotoAlbumLVItem;
import contract.ImagePickView;
import mvp.base.BasePresenter;
import task.AsyncTaskRunner;
import task.AsyncTaskRunner.BackgroundTask;
import util.FileUtil;

/**
 * Loads the album picker's images from the media store off the main thread: all images, the
 * images of one folder, or the folder list (led by the "all pictures" entry, whose path is empty).
 */
public class ImagePickPresenter extends BasePresenter<ImagePickView> {

    /**
     * Rows are read by position, so this order must stay: 0 id, 1 file path, 2 modified time, 3
     * display name, 4 MIME type.
     */
    private static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};

    private final Context context;
    /**
     * Written when a load starts and again when it ends; volatile so isLoading sees the latest
     * value from any thread.
     */
    private volatile boolean loading;

    public ImagePickPresenter(ImagePickView view) {
        super(view);
        // The view must itself be a Context or the cast throws; the application context is kept,
        // which outlives the screen.
        context = ((Context) view).getApplicationContext();
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAllImages() {
        // null matches every row, so all images come back newest first.
        loadFolderImages(null);
    }

    /**
     * @param folder a folder path; null for all images
     */
    public void loadFolderImages(String folder) {
        // Set before the task starts, so isLoading is true from here until onSuccess or onFailed
        // calls loaded.
        loading = true;
        mvpView.showLoading();
        AsyncTaskRunner.execute(new BackgroundTask<ArrayList<PathModel>>() {
            @Override
            public ArrayList<PathModel> doInBackground() {
                ArrayList<PathModel> list = new ArrayList<>();
                // try-with-resources closes the cursor even if reading throws, and with the loop's
                // null check it also copes with the resolver returning no cursor.
                try (Cursor cursor = query()) {
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(1);
                        // The folder must equal the file's parent exactly: "/sdcard/DCIM/Camera"
                        // matches ".../Camera/a.jpg" but not ".../Camera/x/b.jpg". Rows with no
                        // path are kept only when loading all images.
                        if (folder == null || (path != null && folder.equals(new File(path).getParent()))) {
                            // DATE_MODIFIED is in seconds, so it is multiplied by 1000 for
                            // milliseconds, e.g. 1500 becomes 1500000.
                            list.add(new PathModel(uriOf(cursor), cursor.getLong(2) * 1000, cursor.getString(3), cursor.getString(4)));
                        }
                    }
                }
                return list;
            }

            @Override
            public void onSuccess(ArrayList<PathModel> list) {
                // Runs before the view check, so the loading state ends even when the view is
                // gone.
                loaded();
                if (!isViewNull()) {
                    mvpView.onPathModelsLoaded(list);
                }
            }

            @Override
            public void onFailed(String message) {
                // A failure only ends the loading state; the view gets neither a list nor an
                // error.
                loaded();
            }
        });
    }

    public void loadFolders() {
        loading = true;
        mvpView.showLoading();
        AsyncTaskRunner.execute(new BackgroundTask<ArrayList<PhotoAlbumLVItem>>() {
            @Override
            public ArrayList<PhotoAlbumLVItem> doInBackground() {
                LinkedHashMap<String, PhotoAlbumLVItem> folders = new LinkedHashMap<>();
                // The all-pictures entry has an empty path and no cover at first; it always heads
                // the list, even with no images (count 0, null cover).
                PhotoAlbumLVItem all = new PhotoAlbumLVItem("", 0, null);
                all.setFolderName(context.getString(R.string.all_pictures));
                try (Cursor cursor = query()) {
                    // Rows come newest first, so each folder's cover (the uri it is created with)
                    // and the all entry's cover are the newest image they hold.
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(1);
                        if (path == null) {
                            continue;
                        }
                        Uri uri = uriOf(cursor);
                        File dir = new File(path).getParentFile();
                        // Keyed by parent path; LinkedHashMap keeps folders in the order their
                        // first row appeared, so the folder holding the newest image comes first.
                        PhotoAlbumLVItem item = folders.get(dir.getPath());
                        if (item == null) {
                            item = new PhotoAlbumLVItem(dir.getPath(), 0, uri);
                            item.setFolderName(dir.getName());
                            folders.put(dir.getPath(), item);
                        }
                        // Each image counts once in its folder and once in the all entry: 3 images
                        // in A and 2 in B give A 3, B 2 and all 5.
                        item.setFileCount(item.getFileCount() + 1);
                        if (all.getFirstImageUri() == null) {
                            all.setFirstImageUri(uri);
                        }
                        all.setFileCount(all.getFileCount() + 1);
                    }
                }
                ArrayList<PhotoAlbumLVItem> list = new ArrayList<>();
                list.add(all);
                list.addAll(folders.values());
                return list;
            }

            @Override
            public void onSuccess(ArrayList<PhotoAlbumLVItem> list) {
                loaded();
                if (!isViewNull()) {
                    mvpView.onImagesLoaded(list);
                }
            }

            @Override
            public void onFailed(String message) {
                loaded();
            }
        });
    }

    /**
     * How many of the selected images lie in the item's folder.
     */
    public int countSelectedInFolder(PhotoAlbumLVItem item, List<Uri> selected) {
        // Each selected uri is turned back into a file path; a uri with no path is not counted,
        // and the rest use the same exact-parent rule as the folder load.
        int count = 0;
        for (Uri uri : selected) {
            String path = FileUtil.getPathFromUri(context, uri);
            if (path != null && new File(path).getParent().equals(item.getPathName())) {
                count++;
            }
        }
        return count;
    }

    private void loaded() {
        // Cleared before the view check, so isLoading turns false even after the view detaches.
        loading = false;
        if (!isViewNull()) {
            mvpView.hideLoading();
        }
    }

    private Cursor query() {
        // No selection, so every external image is returned, newest modified first.
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
    }

    private static Uri uriOf(Cursor cursor) {
        // Builds the content uri from the row id in column 0, e.g. id 42 gives the external images
        // uri with "/42" appended.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
    }
}

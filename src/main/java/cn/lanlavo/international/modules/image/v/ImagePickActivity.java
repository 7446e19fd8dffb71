/*
 * Lets the user pick photos from the device's MediaStore image collection, either from all images
 * or from one folder, or take a new photo with the camera, and returns the result to the calling
 * screen. A worker thread queries MediaStore, filters and sorts the rows into the shared images
 * list, then removes the first entry and posts it through ActivityHandler to the main thread,
 * where it is shown as a header cell beside the camera preview and the rest go to the grid
 * adapter. Taps on the grid or the header go through toggleSelect, which keeps the adapter's
 * SelectListHelper within maxSelectCount and refreshes the header, the affected cells and the
 * confirm bar. Confirming returns the selected content URIs, while a camera capture returns the
 * path of a temp file the camera wrote.
 */
package cn.lanlavo.international.modules.image.v;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.SwipeBackBaseActivity;
import cn.lanlavo.international.modules.image.adapter.ImageRecyclerAdapter;
import cn.lanlavo.international.modules.image.adapter.PhotoAlbumAdapter;
import cn.lanlavo.international.modules.image.m.PathModel;
import cn.lanlavo.international.modules.image.m.PhotoAlbumLVItem;
import cn.lanlavo.international.widget.CameraSurfaceView;

import com.bumptech.glide.Glide;

import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.ListSorter;
import cn.lanlavo.international.utils.LogUtils;

import app.config3.AppConstants;

import app.util.FileUtils2;
import cn.lanlavo.international.utils.FileUtils;
import app.util.DensityUtils;
import app.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImagePickActivity extends SwipeBackBaseActivity {

    /**
     * Static, so every instance shares it; initData overwrites it from the
     * "image_picker_max_value" extra (default 1), and toggleSelect, updateHeaderState and
     * showMaxSelectToast all compare the selection size against it.
     */
    public static int maxSelectCount = 1;

    private ImageView titleImage;
    private ImageView backButton;
    private RecyclerView imageRecyclerView;
    private ImageRecyclerAdapter imageAdapter;
    private TextView confirmText;
    private LinearLayout confirmLayout;

    private ListView albumListView;
    private PhotoAlbumAdapter albumAdapter;
    private ActivityHandler handler;
    private CameraSurfaceView cameraView;
    /**
     * Set from the intent in initData; goBack uses it to report RESULT_OK with no data when the
     * screen closes without a camera capture.
     */
    public boolean startFromPrintPic = false;
    /**
     * For camera handling
     */
    private String cameraPhotoPath;

    /**
     * Created in initData with no Looper argument, so it binds to the looper of that thread and
     * runs handleMessage there even though loadImages sends from a worker thread.
     */
    private static class ActivityHandler extends Handler {

        // Using weak reference to avoid leak
        WeakReference<ImagePickActivity> activityRef;

        ActivityHandler(ImagePickActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // What 1 is the only code loadImages sends; msg.obj is the header PathModel, or null
            // when no image passed the filters.
            if (msg.what == 1) {
                activityRef.get().handleLoadedImage(msg);
            }
        }
    }

    /**
     * Written by the worker thread in loadImages and cleared on the main thread in selectAlbum;
     * the copy-on-write list lets both sides iterate without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<PathModel> images = new CopyOnWriteArrayList<>();

    /**
     * Tracks which view the title toggle shows: true while the album list replaces the grid.
     */
    private boolean albumListShown = false;
    private String currentImagePath;

    private TextView headerSelectNum;
    private View headerMaskView;
    /**
     * URI of the image in the header cell; updateHeaderState checks it against the selection and
     * showAlbumList uses it as the cover of the all-pictures entry.
     */
    private Uri headerImageUri;

    /**
     * One listener serves the title bar, the camera preview, the confirm text and the back button,
     * dispatching on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_title:
                    if (!albumListShown) {
                        showAlbumList();
                    } else {
                        hideAlbumList();
                    }
                    break;
                case R.id.sfv_camera:
                    // The camera opens only through the permissions dispatcher, which calls
                    // openCamera once the permission check passes.
                    ImagePickActivityPermissionsDispatcher.openCameraWithPermissionCheck(ImagePickActivity.this);
                    break;
                case R.id.tv_confirm:
                    confirmSelection();
                    break;
                case R.id.iv_back:
                    goBack();
                    break;
                default:
                    break;
            }
        }
    };

    void showPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_camera_dialog_msg));
    }

    /**
     * The Adapter ViewHolder set listener
     */
    private ImageRecyclerAdapter.ItemClickListener itemSelectListener = new ImageRecyclerAdapter.ItemClickListener() {

        @Override
        public void onItemClick(int position, PathModel image) {
            LogUtils.d("position:" + position);
            toggleSelect(position, image);
        }
    };

    /**
     * Adds or removes the image from the adapter's selection and chooses between a full refresh
     * and a single-cell update, since crossing the limit changes whether every other cell is
     * selectable.
     */
    private void toggleSelect(int position, PathModel image) {
        ImageRecyclerAdapter.SelectListHelper selectListHelper = imageAdapter.getSelectListHelper();
        int oldNum = selectListHelper.selectSize();
        // Removal branch: with maxSelectCount 3 and three selected, oldNum is 3, so after removing
        // one all other cells become selectable again and the whole grid plus header are redrawn.
        if (selectListHelper.isSelect(image.getUri())) {
            selectListHelper.remove(image);
            image.setSelected(false);
            image.setSelectPos(-1);
            //如果移除之前数量等于允许选择的最大数，则移除后，图片状态会变成可选状态，所以刷新此部分
            if (oldNum == maxSelectCount) {
                imageAdapter.notifyDataSetChanged();
                updateHeaderState();
            } else {
                // Positions after the header position are grid cells and get a single-item update;
                // the header itself is redrawn by updateHeaderState.
                if (position > imageAdapter.getHeaderViewPosition()) {
                    imageAdapter.notifyItemChanged(position);
                } else {
                    updateHeaderState();
                }
                imageAdapter.refreshSelected();
            }
        } else {
            // At the limit a new pick is refused with a dialog and the selection stays unchanged.
            if (oldNum == maxSelectCount) {
                showMaxSelectToast();
            } else {
                selectListHelper.add(image);
                image.setSelected(true);
                // The select position recorded is the adapter position of the tapped cell, not its
                // order in the selection.
                image.setSelectPos(position);
                int newNum = selectListHelper.selectSize();
                //如果添加之后数量等于允许选择的最大数，则添加后，其他图片状态会变成不可选状态，所以刷新此部分
                if (newNum == maxSelectCount) {
                    imageAdapter.notifyDataSetChanged();
                    updateHeaderState();
                } else {
                    if (position > imageAdapter.getHeaderViewPosition()) {
                        imageAdapter.notifyItemChanged(position);
                    }
                }
            }
        }
        // Runs on every path, including the refused pick, so the count shown always matches the
        // helper.
        updateConfirmBar(selectListHelper);
    }

    /**
     * Reverses showAlbumList, including the confirm bar it hid, which reappears only if something
     * is selected.
     */
    private void hideAlbumList() {
        albumListShown = false;
        titleImage.setImageResource(R.drawable.nav_combo);
        albumListView.setVisibility(View.GONE);
        imageRecyclerView.setVisibility(View.VISIBLE);
        // Scrolls the hidden list back to the top so the next opening starts at the first album.
        albumListView.smoothScrollToPosition(0);
        updateConfirmBar(imageAdapter.getSelectListHelper());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_image_pick;
    }

    @Override
    protected void setDataToView() {
        // Initial confirm label with a count of 0; updateConfirmBar replaces it once anything is
        // selected.
        confirmText.setText(getViewString(R.string.image_picker_number_count, 0));
    }

    @Override
    protected mvp.base.BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        // The handler must exist before loadInitialImages starts the worker from initView, or the
        // worker's result would be dropped by its null check.
        handler = new ActivityHandler(this);
        Intent intent = getIntent();
        maxSelectCount = intent.getIntExtra("image_picker_max_value", 1);
        startFromPrintPic = intent.getBooleanExtra("start_from_print_pic_to_image_picker", false);
    }

    @Override
    protected void initView() {
        titleImage = (ImageView) findViewById(R.id.iv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setImageResource(R.drawable.nav_back_down);
        backButton.setVisibility(View.VISIBLE);
        imageRecyclerView = (RecyclerView) findViewById(R.id.rcv_images);
        // Three columns; the header cell built in showHeaderImage is sized separately from these
        // cells.
        int columnNum = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(context, columnNum);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        imageAdapter = new ImageRecyclerAdapter(context);
        imageRecyclerView.setAdapter(imageAdapter);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        confirmLayout = (LinearLayout) findViewById(R.id.layout_confirm);

        setTitleText(getString(R.string.all_pictures));
        showTitleIcon();

        ViewGroup.LayoutParams params = titleImage.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleImage.setLayoutParams(params);
        titleImage.setImageResource(R.drawable.nav_combo);

        // Registers clickListener for the title so the layout_title case toggles the album list.
        setTitleClickListener(this, clickListener);

        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        findViewById(R.id.rl_root_layout_top).setBackgroundResource(R.drawable.shape_top_white_corner_8);
        initTopBar();
        initAlbumList();
        // Starts the first background load of all images, so the grid fills asynchronously after
        // the view is built.
        loadInitialImages();
    }

    private void initAlbumList() {
        albumListView = (ListView) findViewById(R.id.select_img_listView);

        albumAdapter = new PhotoAlbumAdapter(context, null);
        albumListView.setAdapter(albumAdapter);
        albumListView.setOnItemClickListener((parent, view, position, id) -> onAlbumItemClick(parent, view, position, id));
    }

    private void onAlbumItemClick(AdapterView parent, View view, int position, long id) {
        PhotoAlbumLVItem albumItem = albumAdapter.getItem(position);
        // A null item is ignored and the list stays open.
        if (albumItem != null) {
            selectAlbum(position, albumItem.getPathName());
            hideAlbumList();
        }
    }

    /**
     * Counts directory entries whose names pass the image-name check; the caller passes the
     * non-null result of listFiles, so this reflects the folder on disk rather than MediaStore
     * rows.
     */
    private int countImages(File[] files) {
        int count = 0;
        for (File file : files) {
            if (isImageFile(file.getName())) {
                count++;
            }
        }

        return count;
    }

    /**
     * Builds one album entry per parent folder of the MediaStore images, returning null when the
     * query fails or has no rows, and an empty list only if no folder could be listed.
     */
    private ArrayList<PhotoAlbumLVItem> loadAlbums() {
        ArrayList<PhotoAlbumLVItem> als = null;

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();

        // Rows come in ascending DATE_TAKEN order, so walking from the last row visits the
        // latest-taken images first.
        Cursor mCursor = mContentResolver.query(mImageUri, new String[]{
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.MIME_TYPE,
                },
                null, null,
                MediaStore.Images.Media.DATE_TAKEN + " asc");

        if (mCursor != null) {
            if (mCursor.moveToLast()) {
                HashSet<String> dirs = new HashSet<>();
                als = new ArrayList<>();
                // Walk from the newest row and collect each folder once
                do {
                    String path = mCursor.getString(0);

                    File parentFile = new File(path).getParentFile();
                    // A path without a parent folder cannot form an album and is skipped.
                    if (parentFile == null) {
                        continue;
                    }
                    String pathName = parentFile.getAbsolutePath();

                    if (!dirs.contains(pathName)) {
                        // A folder that cannot be listed is not added to dirs, so a later row from
                        // the same folder retries it.
                        File[] files = parentFile.listFiles();
                        if (files != null) {
                            // The cover is the row that first reached this folder, which is its
                            // latest-taken image; for a folder with rows dated 1, 5 and 3, the row
                            // dated 5 is seen first.
                            long id = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            als.add(new PhotoAlbumLVItem(pathName, countImages(files), uri));
                            dirs.add(pathName);
                        }
                    }
                } while (mCursor.moveToPrevious());
            }
            mCursor.close();
        }

        return als;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 32, the code openCamera uses, is handled; a
        // cancelled capture leaves the screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 32) {
                // handle take photo
                if (!TextUtils.isEmpty(cameraPhotoPath)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("IMAGE_TAKE_PHOTO_PATH", cameraPhotoPath);
                    intent.putExtras(bundle);
                    // The result is set before goBack, and since cameraPhotoPath is non-empty here
                    // goBack does not replace it with a data-less result.
                    setResult(RESULT_OK, intent);
                    goBack();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Paused before super.onStop, while Glide still takes this activity (it refuses a
        // destroyed one); Glide resumes the requests when the screen starts again.
        Glide.with(this).pauseRequests();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending load result and nulls the handler so a worker that finishes later
        // skips sending, since loadImages checks the handler for null.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread after each load: shows the header for the first image, then hands
     * the rest of the list to the adapter.
     */
    private void handleLoadedImage(Message msg) {
        hideLoading();
        PathModel data = (PathModel) msg.obj;
        // With a null msg.obj, meaning no images, showHeaderImage returns at once and only the
        // adapter is updated.
        showHeaderImage(data, imageRecyclerView);
        if (imageAdapter != null) {
            imageAdapter.setImages(images);
        }
    }

    /**
     * Reads headerSelectNum, headerMaskView and headerImageUri, so it needs showHeaderImage to
     * have run at least once.
     */
    private void updateHeaderState() {
        headerMaskView.setVisibility(View.GONE);
        if (imageAdapter.getSelectListHelper().isSelect(headerImageUri)) {
            headerSelectNum.setBackgroundResource(R.drawable.shape_mail_box_msg_count_pink);
            // The badge shows the 1-based order of selection: if the header image is at index 0 of
            // the selection it reads "1".
            int position = imageAdapter.getSelectListHelper().indexOf(headerImageUri) + 1;
            headerSelectNum.setText(String.valueOf(position));
        } else {
            headerSelectNum.setBackgroundResource(R.drawable.icon_radio_normal);
            headerSelectNum.setText("");

            // An unselected header is masked only when the selection is full, matching how grid
            // cells become unavailable.
            if (imageAdapter.getSelectListHelper().selectSize() == maxSelectCount) {
                headerMaskView.setVisibility(View.VISIBLE);
            } else {
                headerMaskView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the bar entirely at zero selections rather than showing a count of 0.
     */
    private void updateConfirmBar(ImageRecyclerAdapter.SelectListHelper selectListHelper) {
        if (selectListHelper.selectSize() > 0) {
            confirmText.setText(getViewString(R.string.image_picker_number_count, selectListHelper.selectSize()));
            confirmLayout.setVisibility(View.VISIBLE);
        } else {
            confirmLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can finish the permission check started from a
        // camera click.
        ImagePickActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void loadInitialImages() {
        startAllImagesLoad();
    }

    /**
     * 获取本地照片
     */
    private void startAllImagesLoad() {
        setTitleText(getString(R.string.all_pictures));
        showLoading();
        // MediaStore queries and file checks run off the main thread; the result returns through
        // the handler.
        new Thread() {
            @Override
            public void run() {
                // Checked once before the load starts; a load already running is not interrupted.
                if (isPageDestroyed()) {
                    return;
                }
                loadAllImages();
            }
        }.start();
    }

    private boolean isImageFile(String filename) {
        return FileUtils.isImageName(filename);
    }

    private void loadAllImages() {
        loadImages("");
    }

    /**
     * This runs on a worker thread started from startAllImagesLoad or from selectAlbum. The
     * CopyOnWriteArrayList lets the adapter read images while it is
     * being filled.
     */
    private void loadImages(String albumPath) {
        // Queries every image row and filters in code, so an album load reads the same rows as an
        // all-images load.
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();

        Cursor mCursor = mContentResolver.query(mImageUri, new String[]{
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.MIME_TYPE,
                },
                null, null,
                MediaStore.Images.Media.DATE_TAKEN + " asc");
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                currentImagePath = path;
                String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                long dateTime = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                String mime = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));

                // Files whose extension is "downloading" are left out.
                if ("downloading".equals(FileUtils2.getFileExtension(context, path))) {
                    // Skip images that are still downloading
                    continue;
                }
                if (!FileUtils.isSupportedImage(path)) {
                    continue;
                }

                File file = new File(path);
                // Rows whose file is missing, empty or not a regular file are skipped, so stale
                // MediaStore entries never reach the grid.
                if (!file.exists() || file.length() <= 0 || !file.isFile()) {
                    continue;
                }

                long id = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                // With a non-empty albumPath only images whose parent folder's absolute path
                // equals it are kept; an empty path, as passed by loadAllImages, keeps all.
                if (!TextUtils.isEmpty(albumPath)) {
                    path = mCursor.getString(0);
                    File parentFile = new File(path).getParentFile();
                    if (parentFile != null) {
                        String pathName = parentFile.getAbsolutePath();
                        if (albumPath.equals(pathName)) {
                            images.add(new PathModel(uri, dateTime, name, mime));
                        }
                    }
                } else {
                    //全部相片
                    images.add(new PathModel(uri, dateTime, name, mime));
                }
            }
            mCursor.close();
        }

        // The sorter is given the getter name getLastModified; if sorting throws, the exception is
        // printed and the list keeps the query order.
        try {
            if (images != null) {
                ListSorter tool = new ListSorter();
                tool.sortByMethod(images, "getLastModified", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Message msg = new Message();
        msg.what = 1;
        // The first image after sorting is taken out of the list and becomes the header cell, so
        // the grid never shows it twice.
        if (images.size() > 0) {
            Uri uri = images.get(0).getUri();
            if (uri != null) {
                PathModel data = new PathModel(uri, false);
                if (!images.isEmpty()) images.remove(0);

                if (imageAdapter != null) {
                    ImageRecyclerAdapter.SelectListHelper selectListHelper = imageAdapter.getSelectListHelper();
                    if (selectListHelper != null) {
                        // The header's selected flag is copied from the adapter's current
                        // selection so a reload keeps it marked.
                        data.setSelected(selectListHelper.isSelect(uri));
                    }
                }
                msg.obj = data;
            }
        }
        // The handler is null after onDestroy, in which case the result is dropped.
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Builds or reuses the header view, sizes it, loads the image and wires its tap into the same
     * toggleSelect path as grid cells.
     */
    private void showHeaderImage(PathModel data, RecyclerView rcv) {
        if (data == null) return;
        headerImageUri = data.getUri();
        View headerView = null;
        // An existing header view is reused, so later album loads only rebind the image and the
        // click listener.
        if (imageAdapter.getHeaderView() == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.item_header_rcv_image, rcv, false);
        } else {
            headerView = imageAdapter.getHeaderView();
        }

        // The height is half of the screen width minus 2dp: on a 1080 px screen where 2dp is 6 px,
        // (1080 - 6) / 2 = 537 px.
        int width = DensityUtils.getScreenWidth(context);
        int height = DensityUtils.dp2px(context, 2f);
        int w = width - height;
        final float rate = 1 / (float) 2;

        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        layoutParams.height = (int) (w * rate);
        headerView.setLayoutParams(layoutParams);

        ImageView firstImageView = (ImageView) headerView.findViewById(R.id.iv_first);
        headerSelectNum = (TextView) headerView.findViewById(R.id.tv_image_header_select_num);
        headerMaskView = (View) headerView.findViewById(R.id.view_header_mask);
        final PathModel image = data;
        // The listener captures this PathModel, so it is replaced on every call to point at the
        // current header image.
        firstImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = imageAdapter.getHeaderViewPosition();
                toggleSelect(position, image);
                // Needed here because toggleSelect's add path below the limit does not refresh the
                // header.
                updateHeaderState();
            }
        });

        // Show the newest image in the header of the recycler view
        Uri uri = data.getUri();
        if (uri != null) {
            firstImageView.setVisibility(View.VISIBLE);
        } else {
            firstImageView.setVisibility(View.INVISIBLE);
        }
        Glide.with(context)
                .load(uri)
                .placeholder(R.drawable.pic_empty)
                .error(R.drawable.pic_empty)
                .into(firstImageView);

        // The camera view is looked up and wired only for the first header, since the reused
        // header keeps the same view.
        if (cameraView == null) {
            cameraView = (CameraSurfaceView) headerView.findViewById(R.id.sfv_camera);
            cameraView.setOnClickListener(clickListener);
        }

        updateHeaderState();
        // Handing the view to the adapter after binding means it is fully set up before it is
        // shown.
        imageAdapter.setHeaderView(headerView);
    }

    /**
     * Replaces the grid with the album list, which is built only the first time it opens.
     */
    private void showAlbumList() {
        confirmLayout.setVisibility(View.GONE);
        imageRecyclerView.setVisibility(View.GONE);
        // Once the adapter has entries the cached list is reused, so folders added later do not
        // appear until the screen restarts.
        if (albumAdapter.getCount() <= 0) {
            ArrayList<PhotoAlbumLVItem> items = new ArrayList<>();
            // All images
            if (headerImageUri != null) {
                PhotoAlbumLVItem allImagesItem = new PhotoAlbumLVItem(getString(R.string.all_pictures),
                        images.size(), headerImageUri);
                items.add(allImagesItem);
            }

            ArrayList<PhotoAlbumLVItem> albums = loadAlbums();
            // When loadAlbums returns null the method returns before marking the list shown or
            // changing the title icon.
            if (albums == null) return;
            items.addAll(albums);

            albumAdapter.setAlbums(items);
        }

        albumListShown = true;
        titleImage.setImageResource(R.drawable.nav_combo_up);
        albumListView.setVisibility(View.VISIBLE);
    }

    /**
     * Position 0 is handled as the all-pictures entry; any other position loads only the given
     * folder.
     */
    private void selectAlbum(int position, String albumPath) {
        // Clearing and notifying first empties the grid while the new load runs, since loadImages
        // appends to images.
        images.clear();//相册带过来的图片列表刷新
        imageAdapter.notifyDataSetChanged();
        //更新照片
        if (position == 0) {
            //全部照片
            startAllImagesLoad();
        } else {
            //其他具体相册
            showLoading();
            new Thread(() -> loadImages(albumPath)).start();
        }

    }

    /**
     * The limit message is shown in the permission-denied dialog, with maxSelectCount filled into
     * the string.
     */
    private void showMaxSelectToast() {
        String tip = getViewString(R.string.only_select_3_photos_at_most, maxSelectCount);
        DialogUtils.showPermissionDeniedDialog(context, tip);
    }

    /**
     * Create a temp file with a random name and let the camera write the photo into it
     */
    void openCamera() {
        // A UUID prefix keeps each capture in its own file so an earlier photo is never
        // overwritten.
        String fileName = String.valueOf(UUID.randomUUID()) + "tmp_photo.png";
        File tempPhoto = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.imagesSubdir, fileName);

        // Stored before launching so onActivityResult can return this path after the camera writes
        // the file.
        cameraPhotoPath = tempPhoto.getPath();
        // FileProvider.getUriForFile needs this authority and the file's folder to be declared for
        // a provider, or it throws.
        Uri photoURI = FileProvider.getUriForFile(this,
                "cn.lanlavo.international.provider",
                tempPhoto);

        Intent photoCubeCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoCubeCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        photoCubeCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        try {
            // Request code 32 is the one onActivityResult checks; if no camera app exists a toast
            // is shown instead.
            startActivityForResult(photoCubeCaptureIntent, 32);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showText(context, getString(R.string.does_not_support_camera));
        }
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void setListener() {
        // Uses backButton, confirmText and imageAdapter, so it must run after initView has
        // assigned them.
        backButton.setOnClickListener(clickListener);
        confirmText.setOnClickListener(clickListener);
        imageAdapter.setOnItemClickListener(itemSelectListener);
    }

    /**
     * When started from print-pic with no camera capture, RESULT_OK is set with no data before
     * finishing.
     */
    public void goBack() {
        if (startFromPrintPic && TextUtils.isEmpty(cameraPhotoPath)) {
            setResult(RESULT_OK);
        }
        finish();
        super.finishUI();
    }

    /**
     * Returns the selected URIs under "IMAGE_PICK_PATH"; with nothing selected the tap does
     * nothing.
     */
    private void confirmSelection() {
        ImageRecyclerAdapter.SelectListHelper selectListHelper = imageAdapter.getSelectListHelper();
        ArrayList<Uri> selectPath = selectListHelper.getUriList();
        if (selectPath == null || selectPath.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // More than one selection is sent as an ArrayList of Uri and exactly one as a single Uri
        // under the same key, so the caller must read it by type.
        if (selectListHelper.selectSize() > 1) {
            bundle.putParcelableArrayList("IMAGE_PICK_PATH", selectPath);
        } else {
            bundle.putParcelable("IMAGE_PICK_PATH", selectPath.get(0));
        }
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }
}

/*
 * Shows the list of album folders and reports taps to a FolderCallback. It shows a loading label
 * until a non-empty folder list arrives. After each setFolders or show, it recounts how many
 * selected URIs each folder holds. That recount runs on a background task through the callback's
 * countSelected, and the "all pictures" entry receives the total. Call setSelectList and
 * setFolderCallback before setFolders, since counting needs both.
 */
package cn.lanlavo.international.modules.album.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import task.AsyncTaskRunner;
import task.AsyncTaskRunner.BackgroundTask;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.album.adapter.ImageFolderAdapter;
import cn.lanlavo.international.modules.image.m.PhotoAlbumLVItem;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderView extends FrameLayout {

    private RecyclerView recyclerView;
    private ImageFolderAdapter folderAdapter;
    private TextView loadingView;

    private FolderCallback callback;
    /**
     * Becomes true once setFolders has run, even for a null or empty list.
     */
    private boolean loaded = false;
    private List<Uri> selectList;

    public ImageFolderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_image_folder_view, this);


        loadingView = findViewById(R.id.tv_loading);

        recyclerView = findViewById(R.id.rv_folder_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        folderAdapter = new ImageFolderAdapter(context);
        recyclerView.setAdapter(folderAdapter);

        // Row taps go to onItemClick, which passes them on to the callback.
        folderAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        PhotoAlbumLVItem item = folderAdapter.getItem(position);

        // A tap is ignored if its position has no item or no callback has been set.
        if (item == null) {
            return;
        }

        if (callback == null) {
            return;
        }

        callback.onFolderClick(item, position);
    }

    public interface FolderCallback {
        void onFolderClick(PhotoAlbumLVItem item, int pos);

        /**
         * Must return how many URIs in selectList belong to the given folder; it is called on the
         * background thread.
         */
        int countSelected(PhotoAlbumLVItem item, List<Uri> selectList);
    }


    public ImageFolderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setFolders(ArrayList<PhotoAlbumLVItem> folders) {

        if (folders == null || folders.isEmpty()) {
            // With no folders, the loading label stays visible in place of the list.
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        folderAdapter.setNewData(folders);
        loaded = true;
        // Counts are recomputed right away for the new folders.
        refreshFolderCounts();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Reopening the panel refreshes the counts, picking up selection changes made while it was
        // hidden.
        refreshFolderCounts();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setFolderCallback(FolderCallback callback) {
        this.callback = callback;
    }

    public void setSelectList(List<Uri> selectList) {
        // Only the reference is kept, so later changes to the caller's list show up on the next
        // refresh.
        this.selectList = selectList;
    }

    //刷新已选数量
    private void refreshFolderCounts() {
        // Without folders or a selection list there is nothing to count, and no task is started.
        if (folderAdapter == null || folderAdapter.getData().size() == 0 || selectList == null) {

            return;
        }

        AsyncTaskRunner.execute(new BackgroundTask<List<PhotoAlbumLVItem>>() {

            // A failure is ignored, and the previous counts stay on screen.
            @Override
            public void onFailed(String error) {

            }

            @Override
            public List<PhotoAlbumLVItem> doInBackground() {
                // Counts are written into the adapter's own items, so the returned list is the
                // same data with updated counts.
                List<PhotoAlbumLVItem> data = folderAdapter.getData();
                int allCount = 0;
                for (PhotoAlbumLVItem item : data) {
                    // With no callback, every folder's count is reset to 0.
                    int selectCount = callback == null ? 0 : callback.countSelected(item, selectList);
                    item.setSelectCount(selectCount);
                    allCount += selectCount;
                }

                //所有图片（文件夹
                for (PhotoAlbumLVItem item : data) {
                    // The "all pictures" entry is the first item with an empty path name whose
                    // folder name matches the all_pictures string; its count is replaced by the
                    // total across all folders. For example, folders counting 2 and 3 give it 5.
                    if (TextUtils.isEmpty(item.getPathName()) && getContext().getString(R.string.all_pictures).equals(item.getFolderName())) {
                        item.setSelectCount(allCount);
                        break;
                    }
                }
                return data;
            }

            @Override
            public void onSuccess(List<PhotoAlbumLVItem> t) {
                // Rebinding the same list refreshes the rows so the new counts appear.
                folderAdapter.setNewData(t);
            }
        });
    }
}

/*
 * Base screen for picking device images. It builds a three-column grid on an adapter that
 * subclasses supply, asks the presenter to load all images once the title bar is laid out, and
 * lets the title bar open a folder list whose clicks refill the grid from one folder or from all
 * images. Grid clicks go through onPictureClick, which subclasses may override. The confirm button
 * returns the adapter's selected URIs to the caller. The presenter reports back through the view
 * methods to show or hide loading and to deliver the folder list. Inside findViewById, parseIntent
 * runs before initViews, so values read from the intent are ready when the adapter is created.
 */
package cn.lanlavo.international.modules.album.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.album.adapter.AlbumImgBaseAdapter;
import cn.lanlavo.international.modules.album.widget.ImageFolderView;
import cn.lanlavo.international.modules.base.SwipeBackBaseActivity;
import cn.lanlavo.international.modules.image.m.PhotoAlbumLVItem;
import cn.lanlavo.international.widget.titlebar.ImagePickTitleBar;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.util.DensityUtils;
import app.util.ToastUtils;

import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.DialogUtils;
import helper.StorageHelper;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import presenter.ImagePickPresenter;

import contract.ImagePickView;

/**
 * 相册图片选择base活动
 */
public abstract class ImagePickBaseActivity<Adapter extends AlbumImgBaseAdapter>
        extends SwipeBackBaseActivity<ImagePickPresenter> implements ImagePickView {
    /**
     * When true, opening the folder list passes the adapter's current selection to the folder
     * view; it stays false unless a subclass sets it.
     */
    protected boolean shouldSyncSelection = false;
    protected TextView confirmButton;
    protected Adapter adapter;
    private ImagePickTitleBar titleBar;
    private ImageFolderView folderView;
    private ProgressBar progressBar;

    /**
     * An empty selection does nothing. Two or more URIs are returned as a list under
     * IMAGE_PICK_PATH_LIST, and exactly one is returned under IMAGE_PICK_PATH, so the caller must
     * read the extra that matches the count.
     */
    private void confirmSelection() {
        ArrayList<Uri> result = adapter.getSelectedUris();
        if (result.isEmpty()) {
            return;
        }
        if (result.size() > 1) {
            finishWithUriList(result);
        } else {
            finishWithUri(result.get(0));
        }
    }

    /**
     * Create arg bundle for the activity
     *
     * @param max max count of selectable images
     */
    protected static Bundle createArgs(int max) {
        Bundle args = new Bundle();
        // The key must match the one read in getMaxSelectCount; a caller that omits it gets a
        // maximum of 1.
        args.putInt("image_picker_max_value", max);
        return args;
    }

    private void loadAllPictures() {
        // This runs from a post, so the page may already be destroyed when it executes.
        if (isPageDestroyed()) return;
        if (StorageHelper.hasSdCard()) {
            mvpPresenter.loadAllImages();
        } else {
            Toast.makeText(context, getString(R.string.no_sd_card), Toast.LENGTH_LONG).show();
        }
    }

    private void onAdapterItemClick(BaseQuickAdapter adapter, View view, int position) {
        LogUtils.debug("click-->" + position);
        onPictureClick(position);
    }

    /**
     * 监听点击图片
     *
     * @param position 位置
     */
    protected synchronized void onPictureClick(int position) {
        // The limit notice appears only when the selection is full and the clicked item's type
        // equals that count. Otherwise the item type is passed on as the count to display. With
        // max 3 and 3 selected, a type of 3 shows the dialog, while a type of 2 makes the button
        // read 2.
        int totalSelected = adapter.getSelectedUris().size();
        int selectStatus = adapter.getItemType(position);
        int maxValue = adapter.getMode();
        if (totalSelected == maxValue
                && totalSelected == selectStatus) {
            String note = getViewString(R.string.only_select_3_photos_at_most, maxValue);
            DialogUtils.showNoticeDialog(context, note, (DialogUtils.DialogListener) null);
            return;
        }
        updateSelectedCount(selectStatus);
    }

    protected void finishWithUri(Uri uri) {
        Intent result = new Intent();
        result.putExtra("IMAGE_PICK_PATH", uri);
        setResult(RESULT_OK, result);
        finishPicking();
    }

    protected void finishWithUriList(ArrayList<Uri> uriList) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra("IMAGE_PICK_PATH_LIST", uriList);
        setResult(RESULT_OK, result);
        finishPicking();
    }

    protected void collapseFolderView(View layoutTitle) {
        layoutTitle.setSelected(false);
        folderView.hide();
    }

    @Override
    public void showLoading() {
        // A repeat call while the bar is already visible keeps its current progress instead of
        // resetting it to 0.
        if (progressBar.getVisibility() == View.VISIBLE) return;
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // INVISIBLE rather than GONE, so the bar keeps its layout space.
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * 更新选择数量
     *
     * @param count 更新选择的数量
     */
    protected void updateSelectedCount(int count) {
        // A zero or negative count removes the button from the layout, so nothing can be
        // confirmed.
        if (count > 0) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(getViewString(R.string.image_picker_number_count, count));
        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // The exit transition is set right after finishing, so closing slides the page out with
        // push_bottom_out.
        super.finish();
        //执行退出页面的动画
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    protected void setDataToView() {
        titleBar.setTitle(getString(R.string.all_pictures));

        // The confirm button starts hidden.
        updateSelectedCount(0);

        // Posting on the title bar defers the first load until the view has been handled by the
        // message queue.
        titleBar.post(this::loadAllPictures);
    }

    protected void initListeners() {
        confirmButton.setOnClickListener(this::onConfirmClick);
        titleBar.setCallback(createTitleBarCallback());
        /*设置监听图片点击*/
        adapter.setOnItemClickListener(this::onAdapterItemClick);

        //选择文件夹的回调
        folderView.setFolderCallback(new ImageFolderView.FolderCallback() {
            @Override
            public void onFolderClick(PhotoAlbumLVItem item, int position) {
                // The grid is cleared before the new load. Position 0 stands for all images; any
                // other position loads that folder's path. If the item is null, the grid stays
                // empty and the title is unchanged.
                collapseFolder();
                //清空数据
                adapter.setNewData(null);
                if (position == 0) {
                    //所有的图片
                    titleBar.setTitle(getString(R.string.all_pictures));
                    mvpPresenter.loadAllImages();
                } else {
                    //某个文件夹的数据
                    if (item == null) {
                        return;
                    }
                    String path = item.getPathName();
                    titleBar.setTitle(item.getFolderName());
                    mvpPresenter.loadFolderImages(path);
                }
            }

            @Override
            public int countSelected(PhotoAlbumLVItem item, List<Uri> listFolderItem) {
                return mvpPresenter.countSelectedInFolder(item, listFolderItem);
            }

            public void collapseFolder() {
                collapseFolderView(titleBar.getLayoutTitle());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open folder list and only ends picking if none is showing. The
        // method returns true for every key, so all key presses are consumed here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (folderView.isShowing()) {
                    folderView.hide();
                } else {
                    finishPicking();
                }
                break;
        }
        return true;
    }

    protected void initViews() {
        titleBar = findViewById(R.id.iptv_title_bar);

        RecyclerView recyclerView = findViewById(R.id.rcv_images);
        // The column count of 3 must match the span passed to the spacing decoration below.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setItemAnimator(null);
        // Five dp is converted to pixels and used for both spacing values.
        int space = DensityUtils.dp2px(context, 5.0f);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, space, space, false));

        // This relies on parseIntent having already run, because the maximum comes from the
        // intent.
        adapter = createAdapter(getMaxSelectCount());
        recyclerView.setAdapter(adapter);

        confirmButton = findViewById(R.id.tv_confirm);
        folderView = findViewById(R.id.ifv_view);
        progressBar = findViewById(R.id.progress_bar);
    }

    protected abstract boolean isMultiSelect();

    @Override
    public void finishPicking() {
        // The parent's finishUI runs first, then finish, which also plays the exit animation.
        super.finishUI();
        finish();
    }

    private ImagePickTitleBar.PickTitleBarListener createTitleBarCallback() {
        return new ImagePickTitleBar.PickTitleBarListener() {
            @Override
            public void onTitleClick(View view) {
                //展开图片文件夹列表
                boolean isSelected = view.isSelected();
                // The title view's selected state records whether the folder list is open, and
                // clicking it toggles that state.
                if (isSelected) {
                    collapseFolderView(view);
                } else {
                    // Opening is refused while the presenter is still loading or when no storage
                    // card is present.
                    if (mvpPresenter.isLoading()) {
                        showToast(R.string.loading);
                        return;
                    }
                    if (!StorageHelper.hasSdCard()) {
                        ToastUtils.showText(context, getString(R.string.no_sd_card));
                        return;
                    }
                    view.setSelected(true);
                    if (adapter != null && shouldSyncSelection) {
                        folderView.setSelectList(adapter.getSelectedUris());
                    }
                    folderView.show();
                    // Folders are fetched only when the folder view has none loaded; later opens
                    // reuse them.
                    if (!folderView.isLoaded()) {
                        mvpPresenter.loadFolders();
                    }
                }
            }

            @Override
            public void onLeftClick(View view) {
                finishPicking();
            }
        };
    }

    private void onConfirmClick(View view) {
        confirmSelection();
    }

    protected int getLayoutId() {
        return R.layout.common_album_activity_image_pick;
    }

    @Override
    public void onImagesLoaded(ArrayList<PhotoAlbumLVItem> list) {
        // This callback fills the folder list, not the image grid.
        folderView.setFolders(list);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void findViewById() {
        parseIntent();
        initViews();
    }

    @Override
    protected void setListener() {
        initListeners();
    }

    @Override
    protected int getContentLayoutId() {
        return getLayoutId();
    }

    protected void parseIntent() {
    }

    @Override
    protected ImagePickPresenter createPresenter() {
        return new ImagePickPresenter(this);
    }

    protected int getMaxSelectCount() {
        // Without the extra, the picker allows a single image.
        return getIntent().getIntExtra("image_picker_max_value", 1);
    }

    protected abstract Adapter createAdapter(int max);

    /**
     * 隐藏加载，调用父类的实现
     */
    protected void hideLoadingBase() {
        // Calls the parent's hideLoading, bypassing this class's progress-bar override.
        super.hideLoading();
    }
}

/*
 * Puzzle variant of the picker. A click on a grid image is rejected if nine images are already
 * chosen or if the image's aspect ratio is 3:1 or more. An accepted image is either returned at
 * once in onlyOne mode or added to a bottom selection strip. The next button turns every URI in
 * the strip into a file path on the application's executor and returns the paths as a list. Both
 * return routes check whether the page was destroyed before touching the UI.
 */
package cn.lanlavo.international.modules.album.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import task.AsyncTaskRunner;
import task.AsyncTaskRunner.BackgroundTask;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.album.adapter.PuzzlePicPickAdapter;
import cn.lanlavo.international.modules.image.m.PathModel;
import cn.lanlavo.international.modules.puzzle.widget.ShowSelectPicView;

import util.FileUtil;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Puzzle 图片选择器
 */
public class PuzzleImagePickActivity extends ImagePickBaseActivity<PuzzlePicPickAdapter> {

    protected ShowSelectPicView selectContentView;
    private TextView selectCountView;
    /**
     * Set in parseIntent, which runs before initViews, so the bottom strip's visibility already
     * reflects it.
     */
    private boolean onlyOne = false;

    private void returnProcessedPath(Uri uri) {
        showProgressDialog("");
        // The path is resolved off the main thread, and onSuccess returns it under "path". Failure
        // does nothing here.
        AsyncTaskRunner.execute(new BackgroundTask<String>() {
            @Override
            public String doInBackground() {
                return resolvePath(uri);
            }

            @Override
            public void onFailed(String s) {
            }

            @Override
            public void onSuccess(String finalPath) {
                if (PuzzleImagePickActivity.this.isPageDestroyed()) return;
                hideLoadingBase();
                Intent result = new Intent();
                result.putExtra("path", finalPath);
                setResult(RESULT_OK, result);
                finishPicking();
            }
        });
    }

    private void processSelectedImages() {
        showProgressDialog("");
        // Resolution runs on the application's executor; copySelectedPaths posts its result back
        // to the main thread.
        BaseApplication.getInstance().getExecutorService().submit(this::copySelectedPaths);
    }

    /**
     * 创建只有一个图片需要处理的bundle
     */
    public static Bundle createOnlyOneArgs() {
        // The maximum is 1, and the onlyOne flag switches clicks to returning a single path
        // immediately.
        Bundle bundle = createArgs(1);
        bundle.putBoolean("onlyOne", true);
        return bundle;
    }

    private void copySelectedPaths() {
        ArrayList<String> result = new ArrayList<>();
        // Paths keep the strip's order, one resolved path per selected URI.
        ArrayList<Uri> selected = selectContentView.getPathModelSelectList();
        for (int i = 0; i < selected.size(); i++) {
            result.add(resolvePath(selected.get(i)));
        }
        runOnUiThread(() -> {
            // The activity may have closed while paths were being resolved, so the UI is left
            // alone in that case.
            if (isPageDestroyed()) return;
            hideLoadingBase();
            Intent data = new Intent();
            data.putStringArrayListExtra("pathList", result);
            setResult(RESULT_OK, data);
            finishPicking();
        });
    }

    private void onNextClick(View view) {
        int picCount = selectContentView.getPicCount();
        // Only 1 to 9 images, inclusive, may start a puzzle.
        if (picCount < 1 || picCount > 9) {
            ToastUtils.show(context, R.string.note_puzzle_image_picker);
            return;
        }
        processSelectedImages();
    }

    /**
     * 监听点击图片
     *
     * @param position 位置
     */
    @Override
    protected synchronized void onPictureClick(int position) {
        // The cap is checked before the image is inspected, so a full strip rejects any further
        // click.
        if (selectContentView.getPicCount() >= 9) {
            ToastUtils.show(PuzzleImagePickActivity.this,R.string.note_over_puzzle_count);
            return;
        }
        PathModel pathModel = adapter.getItem(position);
        if (pathModel == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so the dimensions are read without loading the pixels.
        options.inJustDecodeBounds = true;

        Uri uri = pathModel.getUri();

        BitmapFactory.decodeFile(FileUtil.getPathFromUri(context, uri), options);
        int width = options.outWidth;
        int height = options.outHeight;

        float ratio = 3.0f;//长宽比例小于3，且大于0.333
        // A zero dimension, or either side being three or more times the other, is rejected. For
        // 300 by 1000, 1000/300 is about 3.33, so it is refused; for 300 by 800, 800/300 is about
        // 2.67, so it is accepted.
        if (width == 0 || height == 0
                || (width * 1.0f / height) >= ratio || (height * 1.0f / width) >= ratio) {
            ToastUtils.show(PuzzleImagePickActivity.this,R.string.do_not_accept_the_ratio_img);
            return;
        }
        if (onlyOne) {
            returnProcessedPath(uri);
        } else {
            selectContentView.addPic(pathModel);
            updateCountView();
        }
    }

    @Override
    protected void setDataToView() {
        super.setDataToView();
        updateCountView();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        selectCountView.setOnClickListener(this::onNextClick);
        selectContentView.setDeleteOnClickListener(this::onDeleteClick);
    }

    protected void updateCountView() {
        int count = selectContentView.getPicCount();
        // With nothing chosen, the next button is disabled and shows the zero-count text.
        if (count == 0) {
            selectCountView.setEnabled(false);
            selectCountView.setText(R.string.start_to_do_puzzle_count_0);
        } else {
            selectCountView.setEnabled(true);
            selectCountView.setText(String.format(Locale.getDefault(),
                    getResources().getString(R.string.start_to_do_puzzle_count), count));
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        selectCountView = findViewById(R.id.tv_select_pic_count);
        selectContentView = findViewById(R.id.sspv_select_content);
        View selectLayout = findViewById(R.id.ll_bottom_info_layout);
        // In onlyOne mode the bottom strip is hidden, because a click returns at once.
        if (onlyOne) {
            selectLayout.setVisibility(View.GONE);
        } else {
            selectLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onDeleteClick(View view) {
        updateCountView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_puzzle_image_picker;
    }

    @Override
    protected void parseIntent() {
        onlyOne = getIntent().getBooleanExtra("onlyOne", false);
    }

    @Override
    public void onPathModelsLoaded(ArrayList<PathModel> list) {
        adapter.setNewData(list);
    }

    @Override
    protected boolean isMultiSelect() {
        return false;
    }

    @Override
    protected PuzzlePicPickAdapter createAdapter(int max) {
        return new PuzzlePicPickAdapter(max);
    }

    /**
     * Both return routes go through this method, so a subclass can change how a URI becomes a
     * path.
     */
    protected String resolvePath(Uri uri) {
        return FileUtil.getPathFromUri(context, uri);
    }
}

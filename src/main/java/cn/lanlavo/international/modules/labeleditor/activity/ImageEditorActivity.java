/*
 * Decodes an image file named in the launching intent, passes the bitmap to the crop screen
 * through the shared AppConstants.previewBitmap field, and turns the crop result into a PNG file
 * path for the caller. initData reads the path and setDataToView decodes the file and starts the
 * crop with request code 99. onActivityResult then saves the shared thumbnail bitmap and finishes
 * with its path under "edit_path". A non-OK or unexpected result closes the screen without setting
 * a result.
 */
package cn.lanlavo.international.modules.labeleditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.lanlavo.international.R;
import app.config3.AppConstants;
import app.util.FileUtils2;
import app.view.LoadingView;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.crop.v.CropImageActivity;
import mvp.base.BasePresenter;
import cn.lanlavo.international.utils.FileUtils;

import java.io.File;

public class ImageEditorActivity extends MvpActivity<BasePresenter<LoadingView>> {
    private String imagePath;

    /**
     * Builds the extras this screen expects; the "path" key must match the one read in initData.
     */
    public static Bundle buildArguments(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        return bundle;
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("path");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setDataToView() {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        startCrop(bitmap);
    }

    private void startCrop(Bitmap bitmap) {
        progressHide();
        // The crop screen gets the bitmap through this static field rather than the intent, so the
        // field must be set before the launch below.
        AppConstants.previewBitmap = bitmap;

        startActivityForResult(CropImageActivity.class, null, 99);
    }

    @Override
    protected int initLayout() {
        return R.layout.labeleditor_activity_image_editor;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishing without setResult leaves the caller with Android's default cancelled result.
        if (resultCode != RESULT_OK) {
            finishUI();
            return;
        }

        if (requestCode == 99) {
            // The millisecond prefix gives each crop its own file name in the tmp subdirectory, so
            // repeated edits do not overwrite one another.
            String fileName = System.currentTimeMillis() + "tmp_crop.png";
            File file = FileUtils2.createFileAt(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.tmpSubdir, fileName);
            FileUtils.saveBitmapAsPng(AppConstants.thumbnailBitmap, file);
            finishWithResult(file.getAbsolutePath());
        } else {
            finishUI();
        }
    }

    private void finishWithResult(String path) {
        Intent intent = new Intent();
        intent.putExtra("edit_path", path);
        setResult(RESULT_OK, intent);
        finishUI();
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected BasePresenter<LoadingView> createPresenter() {
        return null;
    }
}

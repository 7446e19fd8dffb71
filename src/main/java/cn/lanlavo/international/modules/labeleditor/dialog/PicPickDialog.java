/*
 * Offers camera, album or cancel, launches the chosen picker through a caller-supplied
 * ResultLauncher, and later turns the returned result into a file path. Camera capture first
 * requests the CAMERA permission, then writes to a timestamped temporary file exposed through the
 * app's file provider and remembers that file's path. Album picks use request code 100011. The
 * caller must route its activity result back into resolvePickedPath on the same dialog instance,
 * because the camera path lives only in this object.
 */
package cn.lanlavo.international.modules.labeleditor.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.AppConfig;
import app.config3.AppConstants.StoragePaths;
import app.permission.PermissionChecker;
import app.util.FileUtils2;
import app.util.ToastUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.dialog.BaseDialog;
import cn.lanlavo.international.modules.permission.listener.DefaultPermissionCallback;
import cn.lanlavo.international.modules.permission.m.RequestPermissionModel;
import cn.lanlavo.international.utils.IntentUtils;

import java.io.File;
import java.util.ArrayList;

import listener.ClickListener;

public class PicPickDialog extends BaseDialog {
    /**
     * Starts the intents. When it is null, both the camera and album options do nothing.
     */
    private ResultLauncher resultListener;
    /**
     * Path of the last camera output file, set by launchCamera and read by resolvePickedPath for
     * request code 100010. It is null after a failed launch.
     */
    private String photoPath;

    public PicPickDialog(@NonNull Context context) {
        super(context, R.style.LoadingTheme);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_dialog_pic_pick;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void findViewById() {
        // Click handling is wired here instead of in setViewListener, which stays empty.
        ClickListener clickListener = new ClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onViewClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_take_photo: // 拍照
                        if (resultListener == null) {
                            return;
                        }
                        PermissionChecker.requestPermissions(getContext(), new DefaultPermissionCallback() {
                            @Override
                            public void onGetPermissionSuccess() {
                                // The grant arrives through a callback, so the activity check is
                                // made at that point, just before launching.
                                if (isActivityInactivation()) {
                                    return;
                                }
                                launchCamera();
                                dismiss();
                            }
                        }, new RequestPermissionModel(Manifest.permission.CAMERA));
                        return;
                    case R.id.tv_album: // 相册
                        if (resultListener == null || isActivityInactivation()) {
                            return;
                        }
                        Intent albumIntent = IntentUtils.createImagePickIntent(1);
                        // 100011 is the album request code that resolvePickedPath expects.
                        resultListener.launchForResult(albumIntent, 100011);
                        dismiss();
                        return;
                    case R.id.tv_cancel:
                        dismiss();
                        return;
                }
            }
        };
        findViewById(R.id.tv_take_photo).setOnClickListener(clickListener);
        findViewById(R.id.tv_album).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    @Override
    protected void setViewListener() {

    }

    /**
     * 拍摄照片
     */
    private void launchCamera() {
        Context context = getContext();
        // The timestamp is appended after the extension, so a call at 12345 ms names the file
        // tmp_photo.png_12345, giving a new name per millisecond.
        File cameraPicFile = FileUtils2.ensureDirFile(StoragePaths.rootDir, StoragePaths.tmpSubdir, "tmp_photo.png".concat("_").concat(String.valueOf(System.currentTimeMillis())));
        // The camera app writes through this provider URI, passed as EXTRA_OUTPUT, instead of
        // returning the image in the result intent.
        Uri uri = FileUtils2.getFileUri(context, AppConfig.getFileProviderAuthority(context), cameraPicFile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        try {
            resultListener.launchForResult(cameraIntent, 100010);
            // The path is recorded only after launchForResult returns without throwing.
            this.photoPath = cameraPicFile.getPath();
        } catch (ActivityNotFoundException e) {
            ToastUtils.showText(context, context.getString(R.string.does_not_support_camera));
            // Clearing the path makes a later 100010 result resolve to null.
            photoPath = null;
        }
    }

    // -------------------------------- 对外方法 --------------------------------------------------

    /**
     * 解析拍照或相册选择的结果，得到图片路径
     * @param requestCode       Result编码
     * @param resultCode        结果码
     * @param data              数据
     * @return                  图片路径，无结果时为 null
     */
    public String resolvePickedPath(int requestCode, int resultCode, Intent data) {
        // 公共判断
        if (resultCode != Activity.RESULT_OK) {
            // Cancelled or failed results yield null for both sources.
            return null;
        }

        String sourceFilePath = null;
        switch (requestCode) {
            case 100010:
                if (TextUtils.isEmpty(photoPath)) {
                    return null;
                }
                File cameraFile = new File(photoPath);
                // A path alone is not enough: if the camera wrote nothing, the file is missing and
                // the result is null.
                if (!cameraFile.exists()) {
                    return null;
                }
                sourceFilePath = photoPath;
                break;
            case 100011:
                if (data == null) {
                    return null;
                }
                // Only the first picked URI is used, even if several come back.
                ArrayList<Uri> pickedUriList = IntentUtils.getPickedUris(data);
                if (pickedUriList.isEmpty()) {
                    return null;
                }
                Uri albumPicUri = pickedUriList.get(0);
                // Converted to a path string through FileUtils2; a null result is caught below.
                sourceFilePath = FileUtils2.getFileNameFromUri(getContext(), albumPicUri);
                break;
        }
        // An unknown request code also leaves sourceFilePath null and returns null.
        if (sourceFilePath == null) {
            return null;
        }
        return sourceFilePath;
    }

    /**
     * 设置监听
     * @param resultListener  监听
     */
    public void setResultListener(ResultLauncher resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected void setViewData() {
    }

    public interface ResultLauncher {
        void launchForResult(Intent intent, int requestCode);
    }
}

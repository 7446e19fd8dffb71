/*
 * Connects the permission request to the upload: a granted permission starts a BitmapUploadTask
 * with the helper's bitmaps, module and callback, and a refusal reports failure with an empty
 * message.
 */
package cn.lanlavo.international.modules.cos.helper;

import cn.lanlavo.international.modules.permission.listener.PermissionCallback;

class CosUploadBitmapsHelperPermissionCallback implements PermissionCallback {

    CosUploadBitmapsHelper helper;

    CosUploadBitmapsHelperPermissionCallback(CosUploadBitmapsHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onGetPermissionFailed() {
        if (CosUploadBitmapsHelper.getCallback(helper) != null) {
            CosUploadBitmapsHelper.getCallback(helper).onFailure("");
        }
    }

    @Override
    public void onGetPermissionSuccess() {
        new BitmapUploadTask(CosUploadBitmapsHelper.getBitmaps(helper), CosUploadBitmapsHelper.getModule(helper), CosUploadBitmapsHelper.getCallback(helper)).load();
    }
}

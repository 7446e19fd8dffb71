/*
 * Maps app-level permission keys onto Android permission checks. For any that are still missing,
 * it opens a dialog activity that asks for them and reports back through a PermissionCallback.
 * requestPermissions always allows the dialog. requestPermissionsWithDialog drops null, empty and
 * already-granted entries, and calls the callback directly when nothing is left or when the dialog
 * is not allowed.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.lanlavo.international.modules.permission.activity.PermissionDialogActivity;
import cn.lanlavo.international.modules.permission.listener.PermissionCallback;
import cn.lanlavo.international.modules.permission.m.RequestPermissionModel;
import cn.lanlavo.international.utils.PermissionUtils;

import java.util.ArrayList;

public class PermissionChecker {

    /**
     * 是否已经授权
     */
    public static boolean hasPermission(Context context, String permissionType){
        // "READ_AND_WRITE" always counts as granted, while "OPEN_BLUETOOTH" never does, so it is
        // always sent to the dialog.
        if (TextUtils.equals(permissionType, "READ_AND_WRITE")) {
            return true;
        }
        if (TextUtils.equals(permissionType, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            //Android 10 及以上视为已授权
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return true;
            }
            return PermissionUtils.hasAllPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (TextUtils.equals(permissionType, "BLUETOOTH_LOCATION")) {
            // Both coarse location and Bluetooth must be held.
            return PermissionUtils.hasAllPermissions(context, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.BLUETOOTH");
        }
        if (TextUtils.equals(permissionType, "OPEN_BLUETOOTH")) {
            return  false;
        } else {
            // Any other key is checked as a single Android permission name.
            return PermissionUtils.hasAllPermissions(context, permissionType);
        }
    }

    /**
     * 动态申请权限
     */
    public static void requestPermissions(Context context, PermissionCallback callback, RequestPermissionModel... permissionModels){
        requestPermissionsWithDialog(context, true, callback, permissionModels);
    }

    /**
     * 动态申请权限，存在未授权的权限时打开权限弹窗
     */
    public static void requestPermissionsWithDialog(Context context, boolean needShowDialog, PermissionCallback callback, RequestPermissionModel... permissionModels){
        // No models means nothing to ask for, so success is reported at once. The callback must be
        // non-null here and on every later path.
        if (permissionModels == null || permissionModels.length == 0) {
            callback.onGetPermissionSuccess();
            return;
        }
        ArrayList<RequestPermissionModel> requestPermissions = new ArrayList<RequestPermissionModel>();
        for (RequestPermissionModel item : permissionModels) {
            if(item == null) continue;
            else if (TextUtils.isEmpty(item.getPermissionType())) continue;
            else if (PermissionChecker.hasPermission(context, item.getPermissionType())) continue;
            requestPermissions.add(item);
        }
        if(requestPermissions.isEmpty()){
            callback.onGetPermissionSuccess();
            return;
        }
        // Without the dialog the missing permissions cannot be asked for, so the request fails.
        if (!needShowDialog) {
            callback.onGetPermissionFailed();
            return;
        }

        Intent intent = new Intent(context, PermissionDialogActivity.class);
        // The filtered list and the callback go into the extras, so the dialog activity can
        // request them and answer the caller.
        Bundle bundle = PermissionDialogActivity.createExtras(requestPermissions, callback);
        intent.putExtras(bundle);
        context.startActivity(intent);

        if (context instanceof Activity) {
            //去掉activity切换动画
            ((Activity)context).overridePendingTransition(0, 0);
        }
    }

}

package cn.lanlavo.international.modules.webview.v;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permission.PermissionChecks;

final class WebPrintPreviewPermissions {

    private static final String[] PRINT_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final String[] PREVIEW_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    static void requestPreviewPermission(WebPrintPreviewActivity activity) {
        if (PermissionChecks.hasPermissions(activity, PREVIEW_PERMISSIONS)) {
            activity.onLocationPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, PREVIEW_PERMISSIONS, 26);
        }
    }

    static void onPreviewPermissionResult(WebPrintPreviewActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // print request
            case 25:
                if (PermissionChecks.verifyGranted(grantResults)) {
                    activity.doPrint();
                } else if (!PermissionChecks.shouldShowRationale(activity, PRINT_PERMISSIONS)) {
                    activity.onLocationPermissionDenied();
                } else {
                    activity.onLocationPermissionDenied();
                }
                break;
            // preview request, sent by requestPreviewPermission
            case 26:
                if (PermissionChecks.verifyGranted(grantResults)) {
                    activity.onLocationPermissionGranted();
                } else if (!PermissionChecks.shouldShowRationale(activity, PREVIEW_PERMISSIONS)) {
                    activity.onLocationPermissionDenied();
                } else {
                    activity.onLocationPermissionDenied();
                }
                break;
        }
    }

}

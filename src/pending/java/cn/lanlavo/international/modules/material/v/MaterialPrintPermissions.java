package cn.lanlavo.international.modules.material.v;

import android.Manifest;

import androidx.core.app.ActivityCompat;

/**
 * Gates printing in the preview screen behind fine-location permission, using request code 67.
 * Bluetooth printer scanning is assumed to need it.
 */
final class MaterialPrintPermissions {

    private static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    static void checkAndPrint(MaterialPicPrintPreviewActivity activity) {
        if (un.b_2.c(activity, locationPermissions)) {
            activity.doPrint();
        } else {
            // The result comes back through the activity's onRequestPermissionsResult to
            // handlePrintPermissionResult. The code must stay 67 in both places.
            ActivityCompat.requestPermissions(activity, locationPermissions, 67);
        }
    }

    static void handlePrintPermissionResult(MaterialPicPrintPreviewActivity activity, int requestCode, int[] grantResults) {
        if (requestCode != 67) {
            return;
        }
        if (un.b_2.g(grantResults)) {
            activity.doPrint();
        } else if (un.b_2.e(activity, locationPermissions)) {
            activity.showLocationPermissionDenied();
        } else {
            activity.showLocationPermissionDenied();
        }
    }
}

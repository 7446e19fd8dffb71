/*
 * Gates printing from a card print-preview activity on fine-location permission. If the permission
 * is already held, printing starts at once. Otherwise the system request is made with code 51. The
 * activity must pass its permission results into onPermissionResult, which then prints when every
 * permission is granted, or else shows the location/Bluetooth permission dialog.
 */
package cn.lanlavo.international.modules.vcard.v;

import androidx.core.app.ActivityCompat;

import app.vcard.CardSavePresenter;

import permissions.dispatcher.PermissionUtils;

final class CardPrintPermissions {

    private static final String[] LOCATION_PERMISSIONS = {
            android.Manifest.permission.ACCESS_FINE_LOCATION};

    static <presenter extends CardSavePresenter> void requestPrintWithPermission(
            CardBasePrintPreviewActivity<presenter> activity) {

        String[] permission = LOCATION_PERMISSIONS;

        if (PermissionUtils.hasSelfPermissions(activity, permission)) {
            activity.doPrint();
        } else {
            ActivityCompat.requestPermissions(activity,
                    permission,
                    51);
        }
    }

    static <presenter extends CardSavePresenter> void onPermissionResult(
            CardBasePrintPreviewActivity<presenter> activity,
            int requestCode,
            int[] grantResults) {

        switch (requestCode) {
            // Must match the request code passed at the requestPermissions call, or the result is
            // never acted on.
            case 51:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.doPrint();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(
                            activity, LOCATION_PERMISSIONS)) {
                        activity.showLocationBluetoothPermissionDialog();
                    } else {
                        activity.showLocationBluetoothPermissionDialog();
                    }
                }
                break;
            // Results for other request codes are ignored.
            default:
                break;
        }
    }
}

/*
 * Gates a subclass's data load behind runtime permissions, with PermissionHelper doing the checks
 * and routing the results. setDataToView explains location use in a dialog. Accepting requests
 * ACCESS_FINE_LOCATION and, once it is held, calls onLoadData. On Android 12 (API S) and above,
 * onLoadData also requires the Bluetooth scan, connect and advertise permissions before
 * startToLoadData runs; below S it loads at once. A Bluetooth refusal ends in a notice dialog
 * instead of a load.
 */
package cn.lanlavo.international.modules.base;

import android.Manifest;
import android.app.Dialog;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.fragment.ImmersionBarFragment;
import cn.lanlavo.international.utils.DialogUtils;

import mvp.base.BasePresenter;

public abstract class BluetoothPermissionFragment<P extends BasePresenter> extends ImmersionBarFragment<P> {

    protected void setDataToView() {
        DialogUtils.showPermissionRequestDialog(mContext,
                R.string.apply_for_permission,
                R.string.permission_note_prompt_use_bluetooth,
                new DialogUtils.DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        // Leads to onLoadData at once if location is already held; otherwise it
                        // waits until the system grant arrives in onRequestPermissionsResult.
                        PermissionHelper.requestLocationPermission(BluetoothPermissionFragment.this);
                    }

                    @Override
                    public void onNoBtnClick(Dialog dialog) {

                    }
                },
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void onLoadData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionHelper.requestBluetoothPermissions(this);
        } else {
            startToLoadData();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public void checkBluetoothPermission() {
        startToLoadData();
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public void denyBluetoothPermission() {
        // Both buttons only dismiss the notice; no load follows and no new request is made.
        DialogUtils.showPermissionDialogWithListener(getContext(),
                getString(R.string.permission_denied_location_bluetooth_dialog_msg),
                new DialogUtils.DialogListener() {
                    @Override
                    public void onNoBtnClick(Dialog dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

    }

    protected abstract void startToLoadData();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed to PermissionHelper, which matches them by request code.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }
}

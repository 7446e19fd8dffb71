/*
 * Base activity for device screens that puts Bluetooth work behind a permission flow.
 * setDataToView first shows a dialog explaining location use: Yes requests location permission
 * through BluetoothPermissionHelper, No closes the screen. startPermissionFlow requests Bluetooth
 * permission on API level S and later, or calls onPermissionsReady straight away on older
 * versions. Permission results go to BluetoothPermissionHelper, and onPermissionGranted leads to
 * the subclass hook onPermissionsReady.
 */
package cn.lanlavo.international.modules.device.v;

import android.Manifest;
import android.app.Dialog;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.device.activity.BaseConnectDeviceTypeActivity;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import mvp.base.BasePresenter;
import app.view.LoadingView;

public abstract class BaseDeviceActivity<P extends BasePresenter> extends BaseConnectDeviceTypeActivity<P> implements LoadingView{

    @Override
    protected int initLayout() {
        return R.layout.device_activity_device;
    }

    @Override
    protected void initData() {
        super.initData();
        
        // connectDeviceType is inherited from BaseConnectDeviceTypeActivity and is logged only
        // after super.initData has run.
        LogUtils.e("connectDeviceType-->"+connectDeviceType);
    }

    @Override
    protected void setDataToView() {
        // Only fine location is named in the explanation dialog; on API level S and later,
        // Bluetooth permission is requested separately in checkPermissions.
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        DialogUtils.showPermissionRequestDialog(mContext, R.string.apply_for_permission, R.string.permission_note_prompt_use_bluetooth, new DialogUtils.DialogListener() {
            @Override
            public void onNoBtnClick(Dialog dialog) {
                // Declining the explanation closes the screen, so no device work starts without
                // the permission request.
                super.onNoBtnClick(dialog);
                finishUI();
            }

            @Override
            public void onYesBtnClick(Dialog dialog) {
                requestPermissions();
            }
        }, permissions);
    }

    /**
     * Subclass hook for device work; on versions before S it runs without any Bluetooth permission
     * request.
     */
    protected abstract void onPermissionsReady();

    @Override
    public void finishUI() {
        finish();
    }

    private void requestPermissions(){
        BluetoothPermissionHelper.requestLocationPermission(this);
    }

    private void checkPermissions(){
        // Android's runtime Bluetooth permissions start at API level S, so older versions need no
        // extra request here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            BluetoothPermissionHelper.requestBluetoothPermission(this);
        }else{
            onPermissionsReady();
        }
    }

    public void startPermissionFlow() {
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first so the base activity's own handling is kept; the helper then acts on
        // the request code and results.
        BluetoothPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * No closes the dialog and the screen. Yes only dismisses the dialog and leaves the screen
     * open without the permission.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public void showPermissionDeniedDialog(){
        DialogUtils.showPermissionDialogWithListener(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg),  new DialogUtils.DialogListener() {
            @Override
            public void onNoBtnClick(Dialog dialog) {
                if(dialog!=null){
                    dialog.dismiss();
                }
                finish();
            }

            @Override
            public void onYesBtnClick(Dialog dialog) {
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Entry point for a granted result; it only forwards to the subclass hook onPermissionsReady.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public void onPermissionGranted(){
        onPermissionsReady();
    }

}

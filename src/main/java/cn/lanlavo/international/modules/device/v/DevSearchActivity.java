/*
 * Screen for adding a printer, either by searching nearby devices through DeviceScanPresenter or
 * by scanning a QR code after a camera permission check. Search results arrive through
 * showLanlavoDevices and go into the list adapter. Tapping an item asks the presenter to connect,
 * and the presenter later calls showConnectedDevice. For models with more than one paper width,
 * the paper state is checked first. That check can open DevStatusDialog through the shared
 * DeviceStatus singleton and hold back the paper width dialog until it is dismissed. Otherwise
 * finishConnect closes the screen with RESULT_OK.
 */
package cn.lanlavo.international.modules.device.v;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDeviceHistoryModel;
import cn.lanlavo.international.modules.device.adapter.DevSearchListAdapter;
import cn.lanlavo.international.modules.hybrid.activity.CommonRequestUrlPhpActivity;
import cn.lanlavo.international.modules.main.v.MainActivity;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.zxing.v.CaptureActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanlavo.sdk.device.LanlavoDevice;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.firmware.DeviceScanPresenter;

import home.ui.LanlavoDeviceListView;

import device.DeviceManager;

import client.PrinterApi;

import app.util.AppInfo;

import event.StatusDialogShownEvent;

import analytics.Analytics;

import androidx.recyclerview.widget.DividerItemDecoration;

public class DevSearchActivity extends BaseDeviceActivity<DeviceScanPresenter> implements LanlavoDeviceListView {

    private DevSearchListAdapter listAdapter;
    private View scanSearchLayout;
    private View scanQrLayout;
    private View searchingLayout;
    /**
     * Holds the latest dialog from showScanState or showConnectResult, which is the one onDestroy
     * dismisses.
     */
    private Dialog dialog;

    /**
     * Taps on positions for which the adapter returns no item are ignored.
     */
    private void onDeviceItemClick(BaseQuickAdapter adapt, View view, int pos) {
        LanlavoDevice item = listAdapter.getItem(pos);
        if (item == null) return;
        mvpPresenter.connectLanlavoDevice(mContext, item);
    }

    private void startQrCodeScan() {
        CameraPermissionHelper.requestCameraPermission(this);
    }

    private void startDeviceSearch() {
        mvpPresenter.startScan();
    }

    private void hideSearchingLayout() {
        searchingLayout.setVisibility(View.INVISIBLE);
    }

    private void showSearchingLayout() {
        searchingLayout.setVisibility(View.VISIBLE);
    }

    private void addDeviceFromPending(BluetoothDeviceHistoryModel model) {
        showPaperWidthDialog(model);
    }

    /**
     * Moves to the UI thread before showing the paper width dialog, because this runs from the
     * status dialog's dismiss listener.
     */
    private void postAddDeviceFromPending(BluetoothDeviceHistoryModel model) {
        runOnUiThread(() -> addDeviceFromPending(model));
    }

    private void addDeviceFromRetry(BluetoothDeviceHistoryModel model) {
        showPaperWidthDialog(model);
    }

    private void postAddDeviceFromRetry(BluetoothDeviceHistoryModel model) {
        runOnUiThread(() -> addDeviceFromRetry(model));
    }

    private void addDeviceAfterCheck(BluetoothDeviceHistoryModel model) {
        showPaperWidthDialog(model);
    }

    /**
     * Runs from the PrinterApi.checkConnection callback, so the paper width dialog is posted to
     * the UI thread. When paper is lacking, the lack flag is set on the shared DeviceStatus and
     * the width dialog waits until the status dialog is dismissed. If AppInfo reports the app not
     * available, the flow stops with nothing shown.
     */
    private void checkPaperStatus(BluetoothDeviceHistoryModel model, boolean isLack) {
        LogUtils.log("isLack " + isLack);
        if (isLack) {
            final DevStatusDialog.DeviceStatus deviceStatus = DevStatusDialog.DeviceStatus.getInstance();
            deviceStatus.setLackPaper(true);
            boolean available = AppInfo.isAvailable(BaseApplication.getInstance());
            if (available) {
                if (deviceStatus.isShowing()) {
                    // The status dialog is already open: refresh it instead of opening another one
                    deviceStatus.setListener(() -> postAddDeviceFromPending(model));
                    EventBus.getDefault().post(new StatusDialogShownEvent());
                    return;
                }
                // The status is marked showing before the screen starts, so a second check in the
                // meantime refreshes that screen through the event instead of opening another one.
                deviceStatus.setShowing(true);
                deviceStatus.setListener(() -> postAddDeviceFromRetry(model));
                startActivity(DevStatusDialog.class, null, 0, 0);
                ((Activity) mContext).overridePendingTransition(0, 0);
            }
            return;
        }
        // With paper present, roll type two finishes at once without a paper width choice; every
        // other roll type gets the width dialog.
        PaperSizeUtils.syncConnectedDevice();
        if (DeviceManager.getInstance().isRollTypeTwo()) {
            finishConnect();
            return;
        }
        runOnUiThread(() -> addDeviceAfterCheck(model));
    }

    private void openFeedback(View view) {
        startActivity(CommonRequestUrlPhpActivity.class, CommonRequestUrlPhpActivity.createBundle("feedbackIntl", ""));
    }

    @SuppressLint("NonConstantResourceId")
    private void onButtonClick(View view) {
        switch (view.getId()) {
            // Cancels any running printer job before handing off to the camera permission flow.
            case R.id.ll_scan_by_qrcode:
                PrinterApi.cancelJob();
                startQrCodeScan();
                break;
            case R.id.ll_scan_by_search:
                // Clears old results so the new search starts from an empty list.
                listAdapter.clearDevices();
                startDeviceSearch();
                break;
        }
    }

    @Override
    public void showScanState(int stateId) {
        // Replaces the reference that onDestroy uses for dismissal.
        dialog = DialogUtils.showSingleButtonDialog(mContext, getString(stateId), null);
    }

    public void startCaptureScan() {
        // Request code 43 must match the check in onActivityResult.
        startActivityForResult(CaptureActivity.class, CaptureActivity.createRechargeBundle(), 43);
    }

    @Override
    public void showConnectedDevice(BluetoothDeviceHistoryModel model) {
        if (model != null) {
            List<Integer> widths = model.getSupportPaperWidthList();
            // Only models that report more than one paper width need the paper check. A null
            // model, a null list or a single width goes straight to finishConnect. Example: a list
            // of 2 widths leads to checkConnection and then checkPaperStatus, while a list of 1
            // width finishes at once.
            if (widths != null && widths.size() > 1) {
                PrinterApi.checkConnection(isLack -> {
                    checkPaperStatus(model, isLack);
                });
                return;
            }
        }
        finishConnect();
    }

    void showCameraPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_camera_dialog_msg));
    }

    @Override
    public void showDeviceName(String name) {
        showToast(name);
    }

    @Override
    protected void finishConnect() {
        // MainActivity is brought back with CLEAR_TOP only when the application reports
        // foreground. The flag is cleared first, so a second finishConnect does not start
        // MainActivity again.
        if (BaseApplication.getInstance().isForeground()) {
            BaseApplication.getInstance().setForeground(false);
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finishUI();
        overridePendingTransition(0, R.anim.push_bottom_out_with_alpha);
    }

    @Override
    public void showLanlavoDevices(List<LanlavoDevice> devices) {
        // 展示设备
        listAdapter.addDevices(devices, connectDeviceType);

        // The searching indicator is hidden once at least one device is listed.
        if (listAdapter.getItemCount() > 0) showPairing();
    }

    @Override
    public void showPairFailed() {
    }

    @Override
    public void showPairing() {
        hideSearchingLayout();
    }

    @Override
    protected void findViewById() {
        RecyclerView recyclerView = findViewById(R.id.rcv_device);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        listAdapter = new DevSearchListAdapter();
        recyclerView.setAdapter(listAdapter);

        scanSearchLayout = findViewById(R.id.ll_scan_by_search);
        scanQrLayout = findViewById(R.id.ll_scan_by_qrcode);
        // QR scanning is not offered for connect type 4
        if (connectDeviceType == 4) {
            scanQrLayout.setVisibility(View.GONE);
        }
        searchingLayout = findViewById(R.id.ll_search);
        // Wires the header button, labelled with str_faq, to openFeedback.
        setBtnSaveVisible(R.string.str_faq, this::openFeedback);
    }

    @Override
    protected void refreshUI() {

    }

    @Override
    public void finishUI() {
        // Cancels printer jobs and reports RESULT_OK to the caller before closing.
        PrinterApi.cancelJob();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showPaired() {
        showSearchingLayout();
    }

    @Override
    protected void initData() {
        super.initData();
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        setTitle(getString(R.string.add_devices));
        Analytics.trackEvent("E1U_001");
    }

    @Override
    protected void onPermissionsReady() {
        // The search starts by itself as soon as the base activity reports that permissions are
        // ready.
        startDeviceSearch();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Capture results other than RESULT_OK are ignored.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 43) {
            // A successful capture with no data closes the screen. With data, the retry extra
            // chooses between a new QR scan and a device search.
            if (data == null) {
                finishUI();
                return;
            }
            boolean isReScan = data.getExtras().getBoolean("retry");
            if (isReScan) {
                startQrCodeScan();
            } else {
                startDeviceSearch();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class sees the result first, then camera results are handled here;
        // CameraPermissionHelper ignores every code except 54.
        CameraPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void showConnectResult(int resultCode, String searchId, String msg) {
        // Only the dialog's extra button sends the refresh broadcast; the confirm callback is left
        // empty.
        dialog = DialogUtils.showActivateFailedDialog(mContext, msg, searchId, new DialogUtils.DialogListener() {
            @Override
            public void onYesBtnClick(Dialog dialog) {
            }

            @Override
            public void onBtnClick(View view) {
                AppUtils.sendRefreshBroadcast(mContext);
            }
        });
    }

    @Override
    protected DeviceScanPresenter createPresenter() {
        return new DeviceScanPresenter(this);
    }

    @Override
    protected void setListener() {
        scanSearchLayout.setOnClickListener(clickListener);
        scanQrLayout.setOnClickListener(clickListener);
        listAdapter.setOnItemClickListener((adapter, view, position) -> onDeviceItemClick(adapter, view, position));
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_dev_search;
    }

    /**
     * Shared by both scan entries; onButtonClick chooses the action by view id.
     */
    @SuppressLint("NonConstantResourceId")
    private final View.OnClickListener clickListener = view -> onButtonClick(view);
}

/*
 * Firmware update screen that starts by itself: two seconds after setDataToView it calls
 * startFirmwareUpdate, unless the activity has become inactive. Progress goes to a progress bar.
 * An update failure swaps the progress view for a failed view with a retry button, while a lost or
 * failed connection closes the screen with a reconnect toast. shouldInterceptBack returns true
 * here, unlike the manual update screen.
 */
package cn.lanlavo.international.modules.device.v;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory;

import app.util.ToastUtils;

import device.DeviceManager;

import client.PrinterApi;

public class ForceUpdateActivity extends BaseUpdateActivity {

    private ProgressBar progressBar;
    private TextView noteText;
    private View progressLayout;
    private View failedLayout;

    private void onRetryClick(View view) {
        if (devHistory == null) return;
        String deviceAddress = devHistory.getDevMacAddress();
        // Retry restarts the update only if DeviceManager still knows the device's address as a
        // printer model. Otherwise the user is told to reconnect and the screen closes. Without a
        // device history, nothing happens.
        boolean isBinded = DeviceManager.getInstance().isPrinterModel(deviceAddress);
        if (isBinded) {
            progressLayout.setVisibility(View.VISIBLE);
            failedLayout.setVisibility(View.GONE);
            startFirmwareUpdate();
            return;
        }
        ToastUtils.show(mContext, R.string.conn_failed_goto_reconn);
        finishUI();
    }

    @Override
    protected void onDeviceDisconnected() {
        ToastUtils.show(mContext, R.string.conn_failed_goto_reconn);
        finishUI();
    }

    @Override
    protected void onFinishUpdate() {
        progressBar.setProgress(4);
    }

    @Override
    protected boolean shouldInterceptBack() {
        return true;
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        progressBar = findViewById(R.id.pb_progress);
        noteText = findViewById(R.id.tv_update_note);
        progressLayout = findViewById(R.id.view_update_progress);
        failedLayout = findViewById(R.id.view_update_failed);
    }

    @Override
    protected void onProgressChanged(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    protected void onConnectFailed() {
        finishUI();
    }

    @Override
    protected void onRebootStarted() {
        noteText.setText(R.string.device_reboot_please_wait);
    }

    @Override
    protected void onUpdateFailed() {
        progressLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        PrinterApi.refreshState();
    }

    @Override
    protected void onUpdateStarted() {
        // Resets the bar, so a retry starts again from zero.
        progressBar.setProgress(0);
    }

    @Override
    protected void onHistoryLoaded(BluetoothDevHistory devHistory) {
        noteText.setText(R.string.firmware_update_success);
    }

    @Override
    protected void setDataToView() {
        super.setDataToView();
        if (devHistory != null) {
            noteText.setText(getViewString(R.string.updating_mmj_now, devHistory.devName));
        }
        // The progress view is shown and the failed view hidden before the automatic start.
        progressLayout.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.GONE);
        // The delayed start is skipped if the activity is no longer active when the 2000 ms delay
        // ends, so a screen closed early never starts an update.
        mBaseAHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInactivation()) return;
                startFirmwareUpdate();
            }
        }, 2000);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.tv_retry).setOnClickListener(this::onRetryClick);
    }

    @Override
    protected int initLayout() {
        return R.layout.device_activity_force_update;
    }
}

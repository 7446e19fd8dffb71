/*
 * Firmware update screen that the user starts by hand. Tapping the update button shows a warning
 * confirm dialog, and only its confirm callback calls startFirmwareUpdate in BaseUpdateActivity.
 * The base class reports back through the on-prefixed hooks. Here they show the progress circle
 * while the update runs and hide it on update failure, connect failure or disconnection. They also
 * change the status text at reboot and when the device history is loaded. shouldInterceptBack
 * returns false, unlike the forced update screen.
 */
package cn.lanlavo.international.modules.device.v;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.api.result.GetFirmwareResult;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory;
import cn.lanlavo.international.utils.DialogUtils;
import app.util.ToastUtils;
import cn.lanlavo.international.widget.CircleProgressBar;

public class DevUpdateActivity extends BaseUpdateActivity {

    private TextView updateButton;
    private TextView noteText;
    private CircleProgressBar progressBar;
    private View progressLayout;
    private TextView statusText;

    private void onUpdateClick(View view) {
        showCancelDialog();
    }

    private void showCancelDialog() {
        // Only onYesBtnClick is overridden, so only the confirm choice starts the update.
        DialogUtils.showConfirmOrCancelDialog(mContext,
                getString(R.string.fw_upgrade_1min_do_not_exit_app_or_close_machine),
                getString(R.string.cancel), null, new DialogUtils.DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        startFirmwareUpdate();
                    }
                },false);
    }

    @Override
    protected void onDeviceDisconnected() {
        handleDeviceDisconnected();
    }

    /**
     * The link dropped during the update: the progress closes and the user is told to reconnect;
     * the update can be started again from this screen.
     */
    private void handleDeviceDisconnected() {
        onFinishUpdate();
        ToastUtils.show(mContext, R.string.conn_failed_goto_reconn);
    }

    @Override
    protected void onFinishUpdate() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    protected boolean shouldInterceptBack() {
        return false;
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        updateButton = findViewById(R.id.tv_fw_update);
        noteText = findViewById(R.id.tv_fw_note);
        progressBar = findViewById(R.id.pb_circle);
        progressLayout = findViewById(R.id.lyt_progress_update);
        statusText = findViewById(R.id.tv_dev_status);
    }

    @Override
    protected void onProgressChanged(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    protected void initData() {
        super.initData();
        findViewById(R.id.layout_complete).setVisibility(View.GONE);
        setTitle(getString(R.string.firmware_update));
    }

    @Override
    protected void onConnectFailed() {
        onFinishUpdate();
    }

    @Override
    protected void onRebootStarted() {
        statusText.setText(R.string.device_reboot_please_wait);
    }

    @Override
    protected void onUpdateFailed() {
        onFinishUpdate();
    }

    @Override
    protected void onUpdateStarted() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onHistoryLoaded(BluetoothDevHistory devHistory) {
        statusText.setText(R.string.firmware_update_success);
    }

    @Override
    protected void setDataToView() {
        super.setDataToView();
        // The latest version and release note come from the target firmware; both stay unchanged
        // when the firmware or its target is null.
        if (firmware != null) {
            GetFirmwareResult.Firmware fw = firmware.getTargetFirmware();
            if (fw != null) {
                noteText.setText(fw.getMessage());
                ((TextView)findViewById(R.id.tv_last_version)).setText(fw.getVersion());
            }
        }
        if (devHistory != null) {
            String devVersion = "";
            // The current version depends on the firmware result. When it has a printer part, the
            // device version is shown, otherwise the Bluetooth module version. With no firmware
            // result, the field shows an empty string.
            if (firmware != null) {
                if (firmware.getPrinter() != null) {
                    devVersion = devHistory.getDevVersion();
                } else {
                    devVersion = devHistory.getDevBtVersion();
                }
            }
            ((TextView)findViewById(R.id.tv_current_version)).setText(devVersion);
            // Starts as the updating message with the device name; onRebootStarted and
            // onHistoryLoaded replace it later.
            statusText.setText(getViewString(R.string.updating_mmj_now, devHistory.devName));
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        updateButton.setOnClickListener(this::onUpdateClick);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_dev_update;
    }
}

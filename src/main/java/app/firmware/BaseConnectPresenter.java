/*
 * Runs the shared flow for connecting a chosen Bluetooth device and, for an address with no saved
 * history, activating it. The public entry points end in connectOrActivate. It sends a known
 * address straight to a BluetoothConnectAuto task, and an unknown one to showConnectDialog, where
 * a BluetoothConnectSession and a DeviceActivatingDialog are driven through ConnectDialogListener.
 * Results come back through ConnectCallback, which makes the device current on success and maps
 * errors and timeouts to scan-state messages. Hiding the loading view goes through handler message
 * 1001, and lastConnectTime lets stale callbacks be ignored.
 */
package app.firmware;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDeviceHistoryModel;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import cn.lanlavo.international.modules.device.dialog.DeviceActivatingDialog;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;

import com.lanlavo.sdk.device.LanlavoDevice;

import java.util.List;

import app.devicetype.BluetoothConnectAuto;
import app.devicetype.BluetoothConnectSession;
import app.devicetype.BluetoothConnect;
import app.printer.DeviceListListener;
import app.util.NetworkUtils;

import bluetooth2.BluetoothHelper;

import client.PrinterApi;

import device.DeviceManager;

import home.ui.BaseBluetoothView;

import mvp.base.BasePresenter;

/**
 * Implement ConnectCallback, or override connectDevice and newConnectCallback.
 *
 */
public class BaseConnectPresenter<View extends BaseBluetoothView> extends BasePresenter<View> implements WeakReferenceHandler.MessageCallback<BaseConnectPresenter> {
    /**
     * Creation time of the newest ConnectCallback; each callback compares its own token against it
     * to tell whether it still belongs to the latest attempt.
     */
    private long lastConnectTime;
    /**
     * Messages posted here arrive in handleMessage; subclasses add their own what codes, so 1001
     * stays reserved for hiding the connecting view.
     */
    protected WeakReferenceHandler<BaseConnectPresenter> handler = new WeakReferenceHandler<>(this, this);

    public BaseConnectPresenter(View view) {
        super(view);
    }

    /**
     * Maps an error code to what the view shows: -294 shows the first-time-add message, -298 and
     * -297 hand code, message and retry address to showConnectResult, and any other code falls
     * back to the power-off hint.
     */
    private void handleConnectError(String error, int errorCode, String tryUri) {
        if (isViewNull()) return;
        dismissLoading();

        switch (errorCode) {
            case -294:
                mvpView.showScanState(R.string.first_time_to_add_device);
                break;
            case -298:
            case -297:
                mvpView.showConnectResult(errorCode, error, tryUri);
                break;
            default:
                mvpView.showScanState(R.string.conn_failed_plz_check_if_device_power_off);
                break;
        }
    }

    private void handleConnectTimeout() {
        LogUtils.debug("onBtDevConnTimeout");
        if (isViewNull()) return;
        mvpView.showScanState(R.string.conn_failed_plz_check_if_device_power_off);
    }

    private void dismissLoading() {
        // Hiding goes through the handler, so it runs in handleMessage, where the view is checked
        // again before hideConnecting.
        handler.sendEmptyMessage(1001);
    }

    /**
     * Offers a retry: the yes button calls showConnectDialog again, which checks the network anew
     * and may land back here.
     */
    private void showActivationFailedDialog(final String macAddress, final BluetoothDevice device) {
        if (isViewNull()) return;
        Context context = mvpView.getContext();
        DialogUtils.showConnectFailedDialog(context, context.getString(R.string.dev_activate_server_failed),
                context.getString(R.string.dev_activate_failed_network_error), new DialogUtils.DialogListener() {
            @Override
            public void onYesBtnClick(Dialog dialog) {
                showConnectDialog(mvpView.getContext(), macAddress, device);
            }
        });
    }

    private void connectOrActivate(Context context, String macAddress, BluetoothDevice device) {
        PrinterApi.cancelJob();
        // An address without saved history goes through the activation dialog; one with history
        // connects quietly, with only the connecting view shown.
        if (!PreferenceUtils.hasDevHistory(macAddress)) {
            showConnectDialog(context, macAddress, device);
            return;
        }

        mvpView.showConnecting();
        // use default view to show connecting state. No dialog is shown.
        BluetoothConnectAuto connectTask = new BluetoothConnectAuto(newConnectCallback());
        connectTask.connectWithTimeout(device, 20);
    }

    public void connectDevice(Context context, BluetoothDevice device) {
        connectOrActivate(context, device.getAddress(), device);
    }

    /**
     * Makes the model the current device in DeviceManager before the view shows it; subclasses can
     * override this to change what success does.
     */
    protected void onDeviceConnected(BluetoothDeviceHistoryModel model) {
        DeviceManager.getInstance().switchDevice(model);
        mvpView.showConnectedDevice(model);
    }

    protected void showConnectDialog(Context context, final String macAddress, final BluetoothDevice device) {
        // The network is checked before anything else: without it, only the retry dialog appears
        // and no connection starts.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showActivationFailedDialog(macAddress, device);
            return;
        }

        DeviceActivatingDialog dialog = new DeviceActivatingDialog(context);
        // However the dialog closes, the printer state is refreshed if the device did not end up
        // online.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!DeviceManager.getInstance().isDeviceOnline()) {
                    PrinterApi.refreshState();
                }
            }
        });

        // One listener serves both the dialog's step events and the session's connect events, so
        // both sides share the task it stores.
        ConnectDialogListener listener = new ConnectDialogListener(dialog, macAddress, device);
        dialog.setListener(listener);

        PrinterApi.cancelJob();
        // An empty address stops here, after the job is cancelled but before the dialog is shown
        // or a session is started.
        if (TextUtils.isEmpty(macAddress)) {
            return;
        }
        dialog.show();

        BluetoothConnectSession connectTask = new BluetoothConnectSession(newConnectCallback());
        connectTask.setListener(listener);
        connectTask.connectWithTimeout(device, 20);
    }

    /**
     * Each failed lookup (null item, empty address or no bonded device) hides the connecting view
     * and shows the power-off hint instead of connecting.
     */
    public void connectOnlineDevice(Context context, DeviceHistoryItem item) {
        if (item == null) {
            mvpView.hideConnecting();
            mvpView.showScanState(R.string.conn_failed_plz_check_if_device_power_off);
            return;
        }

        String macAddress = item.getMacAddress();
        if (TextUtils.isEmpty(macAddress)) {
            mvpView.hideConnecting();
            mvpView.showScanState(R.string.conn_failed_plz_check_if_device_power_off);
            return;
        }

        BluetoothDevice device = BluetoothHelper.findBondedDeviceByAddress(macAddress);
        if (device == null) {
            mvpView.hideConnecting();
            mvpView.showScanState(R.string.conn_failed_plz_check_if_device_power_off);
            return;
        }

        connectOrActivate(context, macAddress, device);
    }

    /**
     * Sub class can override this method to create connection callback.
     *
     * @return the connection callback.
     */
    protected ConnectCallback newConnectCallback() {
        // Stamping lastConnectTime here makes every earlier callback stale for errors and
        // timeouts.
        lastConnectTime = System.currentTimeMillis();
        return new ConnectCallback(lastConnectTime);
    }

    @Override
    public void handleMessage(BaseConnectPresenter ref, Message msg) {
        if (isViewNull()) return;
        // Only 1001 is handled here; subclasses call this first and then handle their own codes.
        switch (msg.what) {
            case 1001:
                mvpView.hideConnecting();
                break;
        }
    }

    public void searchAndConnect(final Context context, final String macAddress) {
        // Scans through PrinterApi and connects to the first device whose address matches,
        // ignoring case; the found flag makes later batches return at once, so one scan starts at
        // most one connection.
        PrinterApi.prepare(new DeviceListListener() {

            private boolean found = false;

            @Override
            public void onDevicesFound(List<LanlavoDevice> devices) {
                LogUtils.info("onDevFound");
                if (found) {
                    return;
                }
                for (LanlavoDevice device : devices) {
                    if (device == null) {
                        continue;
                    }
                    if (macAddress.equalsIgnoreCase(device.getAddress())) {
                        LogUtils.info("搜索到设备 --> macAddress: " + macAddress + ", type: " + device.getBtDevice().getType());
                        // these models are only connected through an entry whose type is not 2
                        if ((TextUtils.equals(device.getName(), "Lanlavo_F1S")
                                || TextUtils.equals(device.getName(), "Lanlavo_F2S")
                                || TextUtils.equals(device.getName(), "Lanlavo_C1S"))
                                && device.getBtDevice().getType() == 2) {
                            continue;
                        }

                        LogUtils.info("连接设备中 --> macAddress: " + macAddress + ", type: " + device.getBtDevice().getType());
                        PrinterApi.cancelJob();
                        found = true;
                        connectDevice(context, device.getBtDevice());
                        break;
                    }
                }
            }
        });

    }

    public void connectLanlavoDevice(Context context, LanlavoDevice lanlavoDevice) {
        connectOrActivate(context, lanlavoDevice.getAddress(), lanlavoDevice.getBtDevice());
    }

    /**
     * Tracks one activation attempt. Every callback first returns when the view is gone or the
     * dialog is no longer showing, so events that arrive after dismissal do nothing.
     */
    private class ConnectDialogListener implements DeviceActivatingDialog.ActivateStepListener, BluetoothConnectSession.ConnectListener {

        private final DeviceActivatingDialog dialog;
        private final String macAddress;
        private final BluetoothDevice device;
        /**
         * Set by onHistoryPending; until then, onServerConnected and onActivated skip their task
         * work.
         */
        private BluetoothConnectSession task;

        public ConnectDialogListener(DeviceActivatingDialog dialog, String macAddress, BluetoothDevice device) {
            this.dialog = dialog;
            this.macAddress = macAddress;
            this.device = device;
        }

        @Override
        public void onConnectFailed() {
            if (isViewNull() || !dialog.isShowing()) return;
            dialog.dismiss();
        }

        @Override
        public void onHistoryPending(BluetoothConnectSession task) {
            if (isViewNull() || !dialog.isShowing()) return;
            this.task = task;
            dialog.nextStep();
        }

        @Override
        public void onServerConnected(DeviceActivatingDialog dialog) {
            if (isViewNull() || !dialog.isShowing()) return;
            if (task != null) {
                // Once the server side is reached, the stored session reconnects to the device.
                task.reconnect();
            }
        }

        @Override
        public void onActivated(DeviceActivatingDialog dialog) {
            if (isViewNull() || !dialog.isShowing()) return;
            dialog.dismiss();
            if (task != null) {
                // Success is handled as in the quiet path, and then the session checks for a
                // firmware update.
                BaseConnectPresenter.this.onDeviceConnected(task.getModel());
                task.checkFirmwareUpdate();
            }
        }

        @Override
        public void onModelReady() {
            if (isViewNull() || !dialog.isShowing()) return;
            dialog.nextStep();
        }

        @Override
        public void onAuthObtained(DeviceActivatingDialog dialog) {
            if (isViewNull() || !dialog.isShowing()) return;
            dialog.nextStep();
        }

        @Override
        public void onDeviceConnected(DeviceActivatingDialog dialog) {
            if (isViewNull() || !dialog.isShowing()) return;
            // With the network up, the dialog moves to its next step; without it, the dialog
            // closes and the retry dialog opens.
            if (NetworkUtils.isNetworkAvailable(dialog.getContext())) {
                dialog.nextStep();
                return;
            }

            dialog.dismiss();
            showActivationFailedDialog(macAddress, device);
        }
    }

    /**
     * Result callback shared by both connect paths; connectToken holds the value of
     * lastConnectTime when the callback was created.
     */
    protected class ConnectCallback implements BluetoothConnect.ConnectView {
        private boolean timeoutHandled = false;
        private final long connectToken;

        public ConnectCallback(long token) {
            this.connectToken = token;
        }

        @Override
        public void onModelShown(BluetoothDeviceHistoryModel model) {
            if (isViewNull()) return;
            // Success hides the connecting view and, only when the model is non-null, makes the
            // device current through onDeviceConnected.
            handler.sendEmptyMessage(1001);

            if (model != null) {
                onDeviceConnected(model);
                return;
            }
        }

        @Override
        public void showError(int reason, String msg, String errMac) {
            // Example: callback A made at 1000 and callback B made at 1500 leave lastConnectTime
            // at 1500, so an error from A returns here and only B's error reaches the view.
            if (connectToken != lastConnectTime) {
                return;
            }
            handler.sendEmptyMessage(1001);
            handleConnectError(msg, reason, errMac);
        }

        @Override
        public void showTimeout() {
            LogUtils.debug("onBtDevConnTimeout");
            // timeoutHandled stops a second timeout from the same attempt from showing the hint
            // twice.
            if (timeoutHandled || connectToken != lastConnectTime) {

                return;
            }
            handler.sendEmptyMessage(1001);
            timeoutHandled = true;
            handleConnectTimeout();
        }
    }
}

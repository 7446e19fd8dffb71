/*
 * Gives subclasses the firmware update lifecycle; they supply the UI through abstract hooks such
 * as onProgressChanged, onRebootStarted and onConnectFailed. The target device and firmware arrive
 * as Serializable extras under the keys written by createArguments and read in initData. initData
 * also creates the handler, so it must run before startFirmwareUpdate or any presenter callback.
 * Two flags, isUpdating and isRebooting, are shared by the handler, the Bluetooth status listener,
 * the connection-change hook and the back key; a lost connection counts as an error only while
 * updating and not rebooting. On success the record is sent to DeviceApi, RESULT_OK is set and a
 * PrinterFirmwareUpdateEvent is posted.
 */
package cn.lanlavo.international.modules.device.v;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import api.service.DeviceApi;
import bluetooth2.BluetoothHelper;
import bluetooth2.BluetoothResultCallback;
import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.AddFirmwareRecordRequest;
import cn.lanlavo.international.api.result.GetFirmwareResult;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDeviceHistoryModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.device.event.PrinterFirmwareUpdateEvent;
import cn.lanlavo.international.modules.main.m.DevHistory;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;
import app.bluetooth.BluetoothStatusHandler;
import home.ui.DeviceControlView;
import device.DeviceManager;
import eventbus.EventBusHelper;
import app.firmware.FirmwareUpdatePresenter;
import client.PrinterApi;
import app.util.ToastUtils;

/**
 * Drives a firmware update: a progress callback, then reboot, then reconnect, then a polling retry
 * until the printer is seen again or the reconnect fails. Presenter callbacks are routed through a
 * weak handler using codes 1 to 5.
 */
public abstract class BaseUpdateActivity extends MvpActivity<FirmwareUpdatePresenter> implements DeviceControlView, WeakReferenceHandler.MessageCallback<BaseUpdateActivity> {

    /**
     * Firmware passed in by the caller. showHistoryDevice reads its target firmware for the MD5,
     * so it must be non-null by then.
     */
    protected GetFirmwareResult firmware;
    /**
     * Device being updated, taken from the launch extras. A null value makes checkDeviceConnected
     * fail and makes reconnectDevice do nothing.
     */
    protected DevHistory devHistory;
    /**
     * True from code 5 (send started) until success or reconnect failure. While true it blocks the
     * back key and keeps the startUpdate polling alive.
     */
    private boolean isUpdating = false;
    /**
     * Set by code 3; while it and isUpdating are both true, a dropped connection is expected and
     * is not reported.
     */
    private boolean isRebooting = false;

    /**
     * Firmware length from onFirmwareSendStarted, used as the divisor for the percentage.
     */
    private long totalSize;
    private long progressSize;

    /**
     * Every presenter callback is sent through this handler so UI work happens in handleMessage;
     * the delayed reconnect and retry runnables are also posted on it.
     */
    private WeakReferenceHandler<BaseUpdateActivity> handler;

    @Override
    protected FirmwareUpdatePresenter createPresenter() {
        return new FirmwareUpdatePresenter(this);
    }

    @Override
    protected void initData() {
        // Created before anything can post to it, with the activity acting as both target and
        // callback.
        handler = new WeakReferenceHandler<>(this);
        handler.setCallback(this);

        // The keys must match those written by createArguments.
        devHistory = (DevHistory) getIntent().getSerializableExtra("devHistory");
        firmware = (GetFirmwareResult) getIntent().getSerializableExtra("firmware");
    }

    protected void startFirmwareUpdate(){
        // Returns early, after a toast and onDeviceDisconnected, when the device is missing or no
        // longer recognised.
        if(!checkDeviceConnected()) return;
        mvpPresenter.onFirmwareResult(firmware);
    }

    /**
     * Sends one firmware record. A null history still sends the request with only the MD5 and
     * result set. The parameter shadows the field of the same name.
     */
    private void reportFirmwareRecord(BluetoothDevHistory devHistory, String md5){
        AddFirmwareRecordRequest request = new AddFirmwareRecordRequest();
        if(devHistory!=null){
            request.setDeviceGuid(devHistory.getDevSN());
            request.setDeviceType(devHistory.getDevType());
            request.setDeviceVersion(devHistory.getDevVersion());
            request.setBtVersion(devHistory.getDevBtVersion());
        }
        request.setMd5(md5);
        // Fixed at 1, because this method is called only from the success path in
        // showHistoryDevice.
        request.setResult(1);
        DeviceApi.addFirmwareRecord(request);
    }

    /**
     * Returns true only when devHistory exists and DeviceManager.isPrinterModel accepts its MAC
     * address. On either failure it shows a toast and calls onDeviceDisconnected before returning
     * false.
     */
    private boolean checkDeviceConnected(){
        if(devHistory==null){
            ToastUtils.show(mContext, R.string.conn_failed_goto_reconn);
            onDeviceDisconnected();
            return false;
        }

        String address = devHistory.getDevMacAddress();
        if(!DeviceManager.getInstance().isPrinterModel(address)){
            ToastUtils.show(mContext, R.string.conn_failed_goto_reconn);
            onDeviceDisconnected();
            return false;
        }

        return true;
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void setListener() {
        BluetoothStatusHandler.getInstance().setStatusListener(new BluetoothResultCallback() {
            @Override
            protected void onSuccess() {

            }

            @Override
            protected void onError() {
                // Nothing happens once the activity is inactive, and errors while rebooting are
                // ignored; only an error while updating and not rebooting ends in
                // onDeviceDisconnected.
                if(isActivityInactivation()) return;
                if(isUpdating&&!isRebooting) onDeviceDisconnected();
            }
        });
    }

    @Override
    protected void setDataToView() {

    }

    //升级失败
    @Override
    public void showUpdateFailed() {
        // Code 1 means the update failed.
        handler.sendEmptyMessage(1);
    }

    //设备重启
    @Override
    public void showRebooting() {
        // Code 3 starts the reboot phase; handleMessage then schedules the reconnect 12 seconds
        // later.
        handler.sendEmptyMessage(3);
    }

    /**
     * Success path after the reconnect. It sets the bar to 100, hands the device to the subclass
     * and shows success. It then reports the record and lets the subclass finish before the screen
     * closes.
     */
    @Override
    public void showHistoryDevice(BluetoothDeviceHistoryModel data) {
        onProgressChanged(100);
        BluetoothDevHistory device = data.getDevHistory();
        onHistoryLoaded(device);
        onUpdateSuccess(device);

        String md5 = "";
        // The local variable shadows the field, so the field is reached through this.firmware. An
        // empty MD5 is reported when there is no target firmware.
        GetFirmwareResult.Firmware firmware = this.firmware.getTargetFirmware();
        if(firmware!=null){
            md5 = firmware.getMd5();
        }
        reportFirmwareRecord(device,md5);
        onFinishUpdate();
        finishUI();
    }

    /**
     * Signals the failure with code 2 and ignores the error number and message.
     */
    @Override
    public void onHistoryError(int errno, String errorMsg) {
        //连接失败
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onFirmwareSendStarted(long length) {
        if(isActivityInactivation()) return;

        // Stored before code 5 is posted, so progress callbacks can compute percentages.
        totalSize = length;
        handler.sendEmptyMessage(5);
    }

    @Override
    public void onFirmwareSendProgress(long progress) {
        if(isActivityInactivation()) return;

        //进度处理
        progressSize = (totalSize > 127 && progressSize > 127) ? progress + 128L : progress;
        Message message = new Message();
        message.what = 4;
        // Percent of totalSize, boxed as an Integer for handleMessage. The line above adds 128 to
        // the reported progress only when totalSize and the previous progressSize both exceed 127.
        // For example, totalSize 1000, previous 200 and progress 300 give 428, which becomes 43.
        // The first callback stores the raw value because progressSize starts at 0. With float
        // division, a totalSize of 0 yields NaN or infinity, which Math.round turns into 0 or
        // Integer.MAX_VALUE.
        message.obj = Math.round(progressSize*100f/totalSize);
        handler.sendMessage(message);
    }

    @Override
    public void handleMessage(BaseUpdateActivity target, Message message) {
        // Any message that arrives after the activity becomes inactive is dropped.
        if(target.isActivityInactivation()) return;

        int what = message.what;
        // Codes are 1 for update failed, 2 for reconnect failed, 3 for rebooting, 4 for progress
        // with an Integer percent in obj, and 5 for send started.
        if(what==1){
            //升级失败
            onUpdateFailed();
            ToastUtils.show(mContext, R.string.firmware_update_failed);

        }else if(what==2){
            // The reconnect after the reboot failed: the update is over, so back works again and
            // the polling stops.
            isUpdating = false;
            isRebooting = false;
            onConnectFailed();
            ToastUtils.show(mContext, R.string.conn_failed_goto_reconn);

        }else if(what==3){
            //重启设备
            isRebooting = true;
            // isRebooting is already true here, so the status listener and onDeviceConnectChange
            // ignore the disconnect the reboot causes.
            onRebootStarted();

            BaseUpdateActivity base = this;
            // Waits 12 seconds (12*1000 ms) before reconnectDevice, which does nothing if the
            // activity has become inactive by then.
            handler.postDelayed(() -> base.reconnectDevice(), 12*1000);
            PrinterApi.refreshState();

        }else if(what==4){
            onProgressChanged((Integer) message.obj);

        }else if(what==5){
            onUpdateStarted();
            // From here the back key is blocked and Bluetooth errors count as disconnects;
            // isRebooting is cleared so a new transfer starts outside the reboot phase.
            isUpdating = true;
            isRebooting = false;
        }
    }

    /**
     * Polls every 2 seconds until PrinterApi sees the device again, or until the reconnect fails.
     * Throws if devHistory is null.
     */
    private void startUpdate(){
        // Ends the polling loop when the activity is gone, or when success or a reconnect failure
        // has cleared isUpdating.
        if(isActivityInactivation()||!isUpdating) return;

        if(PrinterApi.hasDevice(devHistory.getDevMacAddress())){
            // A DevHistory is passed where a BluetoothDevHistory is expected, so it must be that
            // type. onUpdateSuccess clears isUpdating, which stops further polling.
            onUpdateSuccess(devHistory);
        }else{
            scheduleRetry(2*1000);
        }
    }

    /**
     * Each retry posts startUpdate on the handler again. The chain ends only through the checks at
     * the top of startUpdate or when the device is found.
     */
    private void scheduleRetry(long delayMillis){
        BaseUpdateActivity base = this;
        handler.postDelayed(() -> base.startUpdate(), delayMillis);
    }

    /**
     * Reinitialises PrinterApi's Bluetooth, looks up the bonded device by the saved MAC address
     * and asks the presenter to connect. Polling then starts after 2 seconds. Without devHistory
     * nothing is scheduled.
     */
    private void reconnectDevice(){
        if(isActivityInactivation()) return;

        if(devHistory!=null){
            String address = devHistory.getDevMacAddress();
            PrinterApi.initBluetooth(BaseApplication.getInstance());
            BluetoothDevice device = BluetoothHelper.findBondedDeviceByAddress(address);
            mvpPresenter.connect(device);
            scheduleRetry(2*1000);
        }
    }

    @Override
    public void finishUI() {
        finish();
    }

    /**
     * Builds the launch extras, using the same keys that initData reads back.
     */
    public static Bundle createArguments(DevHistory history, GetFirmwareResult firmware){
        Bundle bundle = new Bundle();
        bundle.putSerializable("devHistory",history);
        bundle.putSerializable("firmware",firmware);
        return bundle;
    }

    protected abstract void onProgressChanged(int progress);

    protected abstract void onUpdateStarted();

    protected abstract void onUpdateFailed();

    /**
     * Clears both flags, so polling stops and the back key works again. device must be non-null,
     * because its type goes into the event.
     */
    protected void onUpdateSuccess(BluetoothDevHistory device){
        String text = getString(R.string.firmware_update_success);
        ToastUtils.showText(mContext, text);

        isUpdating = false;
        isRebooting = false;
        setResult(RESULT_OK);
        EventBusHelper.getDefault().post(new PrinterFirmwareUpdateEvent(device.getDevType()));
    }

    protected abstract void onConnectFailed();

    protected abstract void onFinishUpdate();

    protected abstract void onDeviceDisconnected();

    protected abstract void onHistoryLoaded(BluetoothDevHistory history);

    @Override
    protected void onDeviceConnectChange() {
        super.onDeviceConnectChange();
        LogUtils.e("--isReboot-->"+isRebooting+"--isUpdate--"+isUpdating);
        // During the reboot after an update the connection is expected to drop, so the check that
        // would report a disconnect is skipped.
        if(isUpdating&&isRebooting){
            //升级后重启中，不检查连接
        }else{
            checkDeviceConnected();
        }
    }

    protected abstract void onRebootStarted();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key while updating keeps the screen open through the transfer and
        // reboot; subclasses can block it in other states through shouldInterceptBack.
        if(keyCode==KeyEvent.KEYCODE_BACK&&(isUpdating||shouldInterceptBack())) return true;
        return super.onKeyDown(keyCode, event);
    }

    protected abstract boolean shouldInterceptBack();

}

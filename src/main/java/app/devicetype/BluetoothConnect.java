/*
 * Drives a Bluetooth printer connection from the first link to a saved, server-verified device
 * record, reporting to a ConnectView. connect starts the link through PrinterApi with a callback
 * that posts handler messages: 4 for a connected device, 2 for an error and 3 for a disconnect.
 * Subclasses decide in onHistorySelected whether to call verifyDevice. Its server login leads to
 * persistHistory, which saves the record and posts message 1 after 2.5 seconds. Handling message 1
 * stores the record in history and passes a model to onModelLoaded; checkFirmwareUpdate does
 * nothing until then.
 */
package app.devicetype;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import api.service.DeviceApi;
import app.http.ResponseSubscriber;
import app.printer.PrinterCallback;
import cn.lanlavo.international.api.request.GetFirmwareRequest;
import cn.lanlavo.international.api.result.GetFirmwareResult;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDeviceHistoryModel;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.device.dialog.DevUpdateConfirmDialog;
import cn.lanlavo.international.modules.device.m.request.DevLoginRequest;
import cn.lanlavo.international.modules.device.m.resukt.DevLoginResult;
import cn.lanlavo.international.modules.device.v.BaseUpdateActivity;
import cn.lanlavo.international.modules.device.v.ForceUpdateActivity;
import cn.lanlavo.international.modules.main.m.DevHistory;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;
import cn.lanlavo.international.zxing.v.CaptureActivity;

import client.PrinterApi;

import com.lanlavo.sdk.device.DeviceInfo;

import device.DeviceManager;
import device.navigation.DeviceHistoryDao;

import callback.ResultCallback;

public abstract class BluetoothConnect implements WeakReferenceHandler.MessageCallback<BluetoothConnect> {

    /**
     * Receives outcomes; showError gets a code already passed through toErrorCode and a serial
     * number that is empty when the failing path had none.
     */
    public interface ConnectView {
        void onModelShown(BluetoothDeviceHistoryModel model);

        void showError(int code, String device, String msg);

        void showTimeout();
    }

    protected ConnectView view;
    private WeakReferenceHandler<BluetoothConnect> handler;
    /**
     * Record last delivered by message 1; checkFirmwareUpdate reads it, so it stays null until a
     * device has been saved and loaded.
     */
    private DevHistory history;
    /**
     * Written by sendConnectError and read when message 2 is handled, so a later error posted
     * before then overwrites it.
     */
    private String lastDevSn;

    public BluetoothConnect(ConnectView view) {
        this.view = view;
        handler = new WeakReferenceHandler<>(this, this);
    }

    private void persistHistory(DevHistory history) {
        PrinterApi.resetCallbacks();

        // if an alias has been stored for this device, carry it over to the history.
        BluetoothDevHistory tempi = DeviceHistoryDao.findByMac(history.getDevMacAddress());
        if (tempi != null && !TextUtils.isEmpty(tempi.getDevAlias())) {
            history.setDevAlias(tempi.getDevAlias());
        }
        DeviceHistoryDao.saveDevice(history);
        LogUtils.e("savAccessList--->" + PreferenceUtils.saveDevHistory(history));
        // Removing the pending message 1 means saves within 2.5 seconds of each other deliver only
        // the last record.
        handler.removeMessages(1);
        Message msg = Message.obtain(handler, 1);
        msg.obj = history;
        handler.sendMessageDelayed(msg, 2500L);
    }

    /**
     * Folds SDK and server codes into a few negative codes for the view: -1, 430001 and 430101
     * become -298, -2 and 430002 become -297, and any unlisted code, such as -2000, becomes -296.
     */
    private int toErrorCode(int code) {
        if (code == -1 || code == 430001 || code == 430101) {
            return -298;
        } else if (code == -2 || code == 430002) {
            return -297;
        } else if (code == -29) {
            return -295;
        } else if (code == -1111) {
            return -299;
        } else if (code == -2004) {
            return -294;
        } else {
            return -296;
        }
    }

    /**
     * Picks a paper width in order: a positive width stored in the device's history, then the
     * largest width the connected device reports, then connectedWidth. With no stored width and a
     * list of 48 and 72 it returns 72; with a stored 48 it returns 48.
     */
    private int resolvePaperWidth(String address, int connectedWidth) {
        BluetoothDevHistory historyItem = DeviceHistoryDao.findByMac(address);
        if (historyItem != null) {
            int historyWidth = historyItem.getDevPaperWidth();
            if (historyWidth > 0) {
                return historyWidth;
            }
        }

        DeviceInfo deviceInfo = PrinterApi.getDeviceInfo();
        if (deviceInfo != null) {
            int[] widths = deviceInfo.getDevSupportPaperWidthList();
            if (widths != null && widths.length >= 1) {
                int maxWidth = 0;
                for (int width : widths) {
                    maxWidth = Math.max(width, maxWidth);
                }
                // Widths that are all zero or negative leave maxWidth at 0, so the fallback is
                // used.
                if (maxWidth > 0) {
                    return maxWidth;
                }
            }
        }

        return connectedWidth;
    }

    private static boolean hasText(String str) {
        return PreferenceUtils.hasDevHistory(str);
    }

    private void sendConnectError(int code, String sn, String ex) {
        lastDevSn = sn;
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = toErrorCode(code);
        msg.obj = ex;
        handler.sendMessage(msg);
    }

    /**
     * Asks the server for a target firmware for the current history and ignores errors. With a
     * target and a live current activity, a forced update opens ForceUpdateActivity; otherwise a
     * confirm dialog is offered.
     */
    public void checkFirmwareUpdate() {
        if (history == null)
            return;

        GetFirmwareRequest request = new GetFirmwareRequest();
        request.setDeviceGuid(history.getDevSN());
        request.setDeviceType(history.getDevType());
        request.setDeviceVersion(history.getDevVersion());
        request.setBtVersion(history.getDevBtVersion());
        DeviceApi.getDeviceFirmware(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<GetFirmwareResult>>() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNext(BaseResultEntity<GetFirmwareResult> getFirmwareResultBaseResultEntity) {
                if (getFirmwareResultBaseResultEntity == null) {
                    return;
                }
                GetFirmwareResult result = getFirmwareResultBaseResultEntity.content;
                if (result == null) {
                    return;
                }
                GetFirmwareResult.Firmware firmware = result.getTargetFirmware();
                if (firmware != null) {
                    Activity activity = BaseApplication.getInstance().getCurrentActivity();
                    // With no live activity the result is dropped, and nothing retries the check.
                    if (activity != null && !activity.isDestroyed()) {
                        if (firmware.isForceUpdate()) {
                            Intent intent = new Intent(activity, ForceUpdateActivity.class);
                            intent.putExtras(BaseUpdateActivity.createArguments(history, result));
                            activity.startActivity(intent);
                        } else {
                            if (activity instanceof CaptureActivity) {
                                // 扫描二维码时不弹窗
                            } else {
                                DevUpdateConfirmDialog dialog = new DevUpdateConfirmDialog(activity, history, result);
                                dialog.show();
                            }
                        }
                    }
                }
            }
        }));
    }

    /**
     * Logs the device in on the server. Success saves it through persistHistory, and so does error
     * -2000 or 95 when hasText accepts its MAC address. Any other error refreshes printer state
     * and is reported as a connect error with the serial number. A null history does nothing.
     */
    protected void verifyDevice(DevHistory history) {
        LogUtils.e("--->BluetoothConnect----checkIfDevValid");
        if (history == null) {
            return;
        }
        DevLoginRequest request = new DevLoginRequest();
        request.setDeviceName(history.getDevName());
        request.setDeviceMacAddress(history.getDevMacAddress());
        request.setDeviceGuid(history.getDevSN());
        request.setDeviceType(history.getDevType());
        request.setDeviceVersion(history.getDevVersion());
        DeviceApi.devLogin(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<DevLoginResult>>() {
            @Override
            public void onError(int arg0, String arg1) {
                if ((arg0 == -2000 || arg0 == 95) && hasText(history.getDevMacAddress())) {
                    persistHistory(history);
                } else {
                    PrinterApi.refreshState();
                    String sn = history == null ? "" : history.getDevSN();
                    sendConnectError(arg0, sn, arg1);
                }
            }

            @Override
            public void onNext(BaseResultEntity<DevLoginResult> entity) {
                persistHistory(history);
            }

        }));
    }

    public void connect(BluetoothDevice device) {
        connectWithTimeout(device, 20);
    }

    public void connectWithTimeout(BluetoothDevice device, int timeout) {
        PrinterApi.connectDeviceWithMode(device, timeout, createConnectCallback());
    }

    protected void onConnectError(int code, String sn, String ex) {
        view.showError(code, sn, ex);
    }

    public PrinterCallback createConnectCallback() {
        /**
         * 连接设备
         */
        return new PrinterCallback() {
            @Override
            public void onResult(int code, String errorMsg) {
                LogUtils.e("--->BluetoothConnect----onDevConnFailed");
                if (view == null) {
                    return;
                }

                // This path has no serial number, so the view gets an empty device string.
                sendConnectError(code, "", errorMsg);
            }

            /**
             * 连接成功
             */
            @Override
            public void onDeviceConnected(DeviceInfo deviceInfo, int errorCode, String mac, String name) {
                LogUtils.e("--->BluetoothConnect----onDevConnSuccess");
                if (deviceInfo == null) {
                    // Missing device info counts as failure code -2000, which toErrorCode maps to
                    // -296.
                    onResult(-2000, "");
                    return;
                }

                LogUtils.e("DeviceInfo-->" + JsonUtils.toJson2(deviceInfo));
                BluetoothDevHistory item = DeviceHistoryDao.createHistory(deviceInfo);
                int[] widths = deviceInfo.getDevSupportPaperWidthList();
                // Width is only adjusted when the device reports more than one supported width.
                if (widths != null && widths.length > 1) {
                    int paperWidth = resolvePaperWidth(item.getDevMacAddress(), deviceInfo.getDevPaperWidth());

                    // String.matches needs the whole type to match. Types such as F1S and F2S take
                    // the resolved width only when the A4 paper choice is stored for the device's
                    // MAC address; every other type takes any positive width.
                    if (paperWidth > 0 && (!item.getDevType().matches("F\\dS")
                            || PreferenceUtils.isF1sA4PaperChoose(deviceInfo.getDevMacAddress()))) {
                        PrinterApi.getDeviceInfo().setDevPaperWidth(paperWidth);
                        item.setDevPaperWidth(paperWidth);
                    }
                }
                PrinterApi.checkConnection(DeviceManager.getInstance()::setReady);

                // Message 4 passes the new record to onHistorySelected, where the subclass decides
                // whether to verify it.
                Message message = new Message();
                message.obj = item;
                message.what = 4;
                handler.sendMessage(message);
            }

            @Override
            public void onDisconnected() {
                LogUtils.e("--->BluetoothConnect----onDevConnTimeout");
                // A disconnect is reported through onConnectTimeout, not as an error.
                handler.sendEmptyMessage(3);
            }

            /**
             * 设备验证失败，返回状态；
             */
            @Override
            public void onPrintResult(String arg0, int arg1, String arg2) {
                LogUtils.e("--->BluetoothConnect----onDevVerificationFailed. code: " + arg1 + ", errstr: " + arg2);
                String sn = arg0;
                if (view == null) {
                    return;
                }

                sendConnectError(arg1, sn, arg2);
            }

        };
    }

    /**
     * 默认的连接界面处理
     */
    @Override
    public void handleMessage(BluetoothConnect connection, Message msg) {
        // With no view every message is dropped, including message 1, so history is not updated
        // either.
        if (view == null) {
            return;
        }

        if (msg.what == 1) {
            DevHistory devHistory = (DevHistory) msg.obj;
            // Assigned before the null check, so a null record also clears history.
            history = devHistory;
            if (devHistory == null) {
                onModelLoaded(null);
                return;
            }

            BluetoothDeviceHistoryModel model = new BluetoothDeviceHistoryModel(devHistory);
            // The model becomes DeviceManager's current device before the subclass sees it.
            DeviceManager.getInstance().switchDevice(model);
            onModelLoaded(model);
        } else if (msg.what == 2) {
            int code = msg.arg1;
            String ex = (String) msg.obj;
            onConnectError(code, lastDevSn, ex);
        } else if (msg.what == 3) {
            onConnectTimeout();
        } else if (msg.what == 4) {
            onHistorySelected((DevHistory) msg.obj);
        }
    }

    /**
     * Receives the record of a fresh connection; calling verifyDevice continues toward saving it.
     */
    protected abstract void onHistorySelected(DevHistory devHistory);

    /**
     * Receives the saved device's model, or null when message 1 carried no record.
     */
    protected abstract void onModelLoaded(BluetoothDeviceHistoryModel model);

    protected void onConnectTimeout() {
        view.showTimeout();
    }

}

package app.bluetooth.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import api.SecretKeyApi;
import app.printer.PrinterCallback;
import app.printer.PrinterEventListener;
import app.printer.PrinterMessageListener;
import app.printer.PrinterStateListener;
import app.printer.StatusListener;
import com.lanlavo.libprinter.printer.connect.m.PaperIdentifiedInfoModel;
import com.lanlavo.sdk.api.entity.base.BaseRespEntity;
import com.lanlavo.sdk.api.entity.model.m.GetPaperSecretKeyRequest;
import com.lanlavo.sdk.api.entity.model.m.GetPaperSecretKeyResponse;
import com.lanlavo.sdk.printer.model.timer.clock.ClockInfo;
import com.lanlavo.sdk.printer.model.timer.note.Note;
import com.lanlavo.sdk.printer.model.timer.tomato.Tomatoes;
import com.lanlavo.sdk.printer.model.timer.tone.Tone;
import connection.BluetoothConnection;
import bluetooth.DeviceManager;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;

import core.BasePrinter;

import listeners.ResponseListener;
import logging.AppLog;
import logging.LibraryLoader;
import network.ResponseCallback;
import protocol.ReceiveBuffer;
import tomato.TomatoListCallback;
import print4.PrintDataSender;
import util.ByteUtils;

public class BluetoothPrinter extends BasePrinter {

    private static final String TAG = LibraryLoader.tagOf(BluetoothPrinter.class);

    private StatusListener printCallback;

    private IdleCheckTask pollTask;

    private ResponseListener responseCallback;

    private ValueCallback pendingHandler;

    private BluetoothConnection connection;

    private PrinterEventListener eventListener;

    private boolean connected = false;

    private boolean enabled = true;

    private PrinterCallback connectCallback;

    private PrinterMessageListener disconnectListener;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothEventReceiver bluetoothReceiver;

    private final Handler handler;

    private final Handler secretKeyHandler;

    public void sendFlagRequest(boolean on, ResponseMarker callback) {
        byte[] data = protocol.PrinterProtocol.buildIntPacketB(on ? 1 : 0, callback);
        sendBytes(data);
    }

    public void setTomatoSound(boolean enable, clock.ResultCallback callback) {
        ClockInfo clockInfo = getClockInfo();
        int deviceType = protocol.ReceiveBuffer.getCurrentType();
        if (deviceType == 0 || deviceType == 1) {
            setAutoShutdown(enable);
            if(clockInfo != null){
                clockInfo.setTomatoSoundON(enable);
            }
            if(callback != null){
                callback.onResult(1);
            }
        } else if (deviceType == 2) {
            if (clockInfo != null) {
                int keySoundON = clockInfo.isKeySoundON() ? 1 : 0;
                int countdownSoundON = clockInfo.isCountdownSoundON() ? 1 : 0;
                int alarmSoundON = clockInfo.isAlarmSoundON() ? 1 : 0;
                int tomatoNoteON = enable ? 1 : 0;
                List<Tone> toneList = new ArrayList<Tone>();
                for (int i = 0; i < 4; i++) {
                    if (i == 0) {
                        Tone key_sound = new Tone();
                        key_sound.setToneId(1);
                        key_sound.setToneON(keySoundON);
                        key_sound.setToneType(0);
                        toneList.add(key_sound);
                    }
                    if (i == 1) {
                        Tone count_sound = new Tone();
                        count_sound.setToneId(2);
                        count_sound.setToneON(countdownSoundON);
                        count_sound.setToneType(0);
                        toneList.add(count_sound);
                    }
                    if (i == 2) {
                        Tone count_over_sound = new Tone();
                        count_over_sound.setToneId(3);
                        count_over_sound.setToneON(alarmSoundON);
                        count_over_sound.setToneType(0);
                        toneList.add(count_over_sound);
                    }
                    if (i == 3) {
                        Tone tomato_sound = new Tone();
                        tomato_sound.setToneId(4);
                        tomato_sound.setToneON(tomatoNoteON);
                        tomato_sound.setToneType(0);
                        toneList.add(tomato_sound);
                    }
                }
                clockInfo.setTomatoSoundON(enable);
                sendToneList(toneList,callback);
            }
        }
    }

    @Override
    public boolean sendBytes(byte[] data) {
        if (connection == null) {
            return false;
        }
        if (data == null) {
            return false;
        }
        AppLog.trace("Lanlavo --> [BT Send] " + ByteUtils.toHex(data));
        PrintDataSender.getInstance().send(connection, data);
        handler.post(this::onDataSent);
        return true;
    }

    public void applyPaperSecret(boolean isOffline, String paperSN) {
        if (isOffline && !TextUtils.isEmpty(paperSN)) {
            GetPaperSecretKeyRequest request = new GetPaperSecretKeyRequest();
            request.setZid(paperSN);
            SecretKeyApi.fetchSecretKey(request, new ResponseCallback<GetPaperSecretKeyResponse>() {
                @Override
                public void onError(int code, String msg) {
                    BluetoothPrinter.this.clearPendingSecret();
                    BluetoothPrinter.this.onPaperSnReceived("");
                    AppLog.log("设备纸变更，失败-网络请求失败");
                    BluetoothPrinter.this.applyPaperInfo("", -1000, "No network.");
                }

                @Override
                public void onSuccess(BaseRespEntity<GetPaperSecretKeyResponse> resp) {
                    if (resp != null && resp.data != null) {
                        String secretKeyHex = resp.data.getSecretKey();
                        if (secretKeyHex != null && !TextUtils.isEmpty(secretKeyHex)) {
                            Message message = new Message();
                            message.what = 1;
                            PaperIdentifiedInfoModel info = new PaperIdentifiedInfoModel();
                            AppLog.debug("uidHex: " + paperSN);
                            info.setUid(paperSN);
                            info.setPwd(secretKeyHex);
                            message.obj = info;
                            BluetoothPrinter.this.secretKeyHandler.sendMessage(message);
                            BluetoothPrinter.this.clearPendingSecret();
                        }
                    }
                }
            });
        } else {
            this.onPaperSnReceived("");
            AppLog.log("设备纸变更，失败-没有uid(paperSN)");
            this.applyPaperInfo("", -1001, "No paperSN.");
        }
    }

    public void requestTomatoes(TomatoListCallback callback) {
        int type = ReceiveBuffer.getCurrentType();
        if (type == 0 || type == 1) {
            requestTomatoList(new ValueCallback<List<Tomatoes>>() {
                @Override
                public void onValue(List<Tomatoes> parsedData) {
                    if (callback != null) {
                        callback.onTomatoes(parsedData);
                    }
                }
            });
        } else if (type == 2) {
            requestWithCallback((pomodoroNumIntervalMatrix) -> {
                reportTomatoes(callback, pomodoroNumIntervalMatrix);
            });
        }
    }

    public void setAlarmNote(boolean enable, app.bluetooth.printer.IntCallback callback) {
        ClockInfo clockInfo = this.getClockInfo();
        int type = ReceiveBuffer.getCurrentType();
        if (type == 0 || type == 1) {
            setLockState(enable, new PrinterStateListener() {
                @Override
                public void onCoverOpen(boolean success) {
                    AppLog.log("isSuccess: " + success);
                    if(success && clockInfo != null){
                        clockInfo.setAlarmNoteON(enable);
                    }
                    if(callback != null){
                        callback.onResult(success ? 1 : 0);
                    }
                }
            });
        } else if (type == 2 && clockInfo != null) {
            int alarmNotoON = enable ? 1 : 0;
            int tomatoNoteON = clockInfo.isTomatoNoteON() ? 1 : 0;
            List<Note> noteList = new ArrayList<Note>();
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    Note alaem_note = new Note();
                    alaem_note.setNoteId(1);
                    alaem_note.setNoteON(alarmNotoON);
                    alaem_note.setNoteType(0);
                    noteList.add(alaem_note);
                }
                if (i == 1) {
                    Note tomato_note = new Note();
                    tomato_note.setNoteId(2);
                    tomato_note.setNoteON(tomatoNoteON);
                    tomato_note.setNoteType(0);
                    noteList.add(tomato_note);
                }
            }
            clockInfo.setAlarmNoteON(enable);
            sendNoteList(noteList, new NoteResultAdapter(callback));
        }
    }

   public void onDeviceStatusChanged() {
       Log.w(TAG, "onDeviceStatusChanged_RecoverySystem");
       handler.post(() -> notifyDeviceInfo());
   }

    public void set24HourFormat(boolean enable, display.ResultCallback callback) {
        int type = ReceiveBuffer.getCurrentType();
        if(type == 0 || type == 1){
            setPowerMode(enable);
            getClockInfo().setIs24H(enable);
            callback.onResult(1);
        }else if (type == 2) {
            int is24H = enable ? 1 : 0;
            queryIntStatus(is24H != 0 ? 0 : 1, mode -> setTimeFormat(callback,enable,mode));
        }
    }

    public void setDeviceValue(int value) {
        byte[] payload = new byte[1];
        payload[0] = (byte) (value & 255);
        sendCommand((byte) 39, payload);
    }


    public BluetoothAdapter getAdapter() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter;
    }

    public void sendIntArrayRequest(IntArrayCallback callback) {
        byte[] data = protocol.PrinterProtocol.buildPomodoroTimePacket(callback);
        sendBytes(data);
    }

    public void sendRawWithCallback(byte[] data, int type, ResponseListener callback) {
        responseCallback = callback;
        sendDataWithType(data, type);
    }

    public void printBitmap(Bitmap bitmap, StatusListener callback, int mode) {
        printImage(bitmap, 1, callback,mode);
    }

    public boolean isConnected() {return connected;
    }


    public void requestTomatoList(ValueCallback<List<Tomatoes>> listener) {
        pendingHandler = listener;
        sendCommand((byte) 123, new byte[]{0x01});
    }


    public void queryStatus(listeners.StatusListener callback) {
        int type = ReceiveBuffer.getCurrentType();
        if(type == 0 || type == 1){
            setStatusListener(callback);
        }else if(type == 2){
            requestStatus(callback);
        }
    }

    public void sendSetting(ModeCallback callback) {
        byte[] buf = protocol.PrinterProtocol.buildCountQuery(callback);
        sendBytes(buf);
    }

    public void setPaperName(String name) {
        int type = ReceiveBuffer.getCurrentType();
        if(type == 0 || type == 1){
            syncTime(name);
        }else if(type == 2){
            setDeviceName(name);
        }
    }


    public void notifyDisconnected() {
        handler.post(this::notifyNormalState);
    }

    public void sendBooleanSetting(BooleanCallback callback) {
        byte[] buf = protocol.PrinterProtocol.buildBooleanQuery(callback);
        sendBytes(buf);
    }

    public void logClockQuery(byte[] data) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < data.length; i++) {
            sb.append(String.format(Locale.getDefault(), "%02d", ByteUtils.toUnsigned(data[i])));
            if (i > 0 && i < data.length - 1) {
                sb.append("_");
            }
        }
        AppLog.info("查询时钟: " + sb.toString());
    }

    public interface CountListener {
        void onTick(long remainingMs);
        void onFinish();
    }


    public Bitmap scaleBitmap(Bitmap bitmap, int nw) {
        AppLog.log("bmp.newWidth: " + nw);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (bitmap.getWidth() == nw) {
            return bitmap;
        }
        float scaleWidth = (float) nw / (float) w;
        Matrix dd = new Matrix();
        dd.postScale(scaleWidth, scaleWidth);
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, w, h, dd, true);
        return bm;
    }

    public void sendLevelSetting(LevelCallback callback) {
        byte[] buf = protocol.PrinterProtocol.buildIntNotifyQuery(callback);
        sendBytes(buf);
    }

    public void sendIntArray(int[] values, DataMarker callback) {
        byte[] buf = protocol.PrinterProtocol.buildSettingsPacket(values, callback);
        sendBytes(buf);
    }


    public void setIntParam(int isOpen) {
        byte[] body = new byte[1];
        body[0] = (byte) (isOpen & 255);
        sendCommand((byte) 116, body);
    }

    private class BluetoothEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "android.bluetooth.adapter.action.DISCOVERY_FINISHED":
                        AppLog.event("ACTION_DISCOVERY_FINISHED");
                        return;
                    case "android.bluetooth.adapter.action.STATE_CHANGED":
                        AppLog.event("ACTION_STATE_CHANGED");
                        onAdapterStateChanged(intent);
                        return;
                    case "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED":
                        int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
                        AppLog.event("ACTION_CONNECTION_STATE_CHANGED, state: " + state);
                        switch (state) {
                            case 0:
                                AppLog.event("STATE_DISCONNECTED");
                                return;
                            case 1:
                                AppLog.event("STATE_CONNECTING");
                                return;
                            case 2:
                                AppLog.event("STATE_CONNECTED");
                                return;
                            case 3:
                                AppLog.event("STATE_DISCONNECTING");
                                return;
                        }
                        return;
                    case "android.bluetooth.device.action.ACL_CONNECTED":
                        BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                        DeviceManager.getInstance().connect(1, device);
                        AppLog.event("ACTION_ACL_CONNECTED - 蓝牙连接成功, 蓝牙地址: " + device.getAddress() + ", BOND_STATE: " + (device.getBondState() == 12 ? "BOND_BONDED" : device.getBondState() == 11 ? "BOND_BONDING" : "BOND_NONE"));
                        return;
                    case "android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED":
                        BluetoothDevice device2 = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                        AppLog.event("ACTION_ACL_DISCONNECT_REQUESTED, mac: " + device2.getAddress());
                        return;
                    case "android.bluetooth.device.action.ACL_DISCONNECTED":
                        String currentMac = getDeviceAddress();
                        AppLog.event("ACTION_ACL_DISCONNECTED - currentAddress: " + currentMac);
                        BluetoothDevice disconnectDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                        String disconnectMac = disconnectDevice.getAddress();
                        AppLog.event("ACTION_ACL_DISCONNECTED - disconnectAddress: " + disconnectMac);
                        if ((disconnectListener != null && isConnected()) && TextUtils.equals(currentMac, disconnectMac)) {
                            disconnectTomato();
                            disconnectListener.onMessage(-22, "Action_ACL_Disconnected");
                        }
                        if (TextUtils.equals(currentMac, disconnectMac)) {
                            DeviceManager.getInstance().connect(0, disconnectDevice);
                            AppLog.event("ACTION_ACL_DISCONNECTED, macAddress: " + disconnectDevice.getAddress());
                            AppLog.event("DevDisconnStatus: " + getState());
                            if (getState() != 5) {
                                AppLog.event("ACTION_ACL_DISCONNECTED: report disconnect btn");
                                autoConnectDevice(disconnectDevice);
                            }
                            AppLog.event("ACTION_ACL_DISCONNECTED end");
                            handleMode(5);
                            return;
                        }
                        return;
                    case "android.bluetooth.device.action.BOND_STATE_CHANGED":
                        BluetoothDevice bondDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                        if (bondDevice != null) {
                            AppLog.event("ACTION_BOND_STATE_CHANGED, macAddress: " + bondDevice.getAddress());
                            String deviceName = bondDevice.getName();
                            if (!TextUtils.isEmpty(deviceName) && deviceName.contains("Lanlavo") && deviceName.endsWith("LE")) {
                                return;
                            }
                            switch (bondDevice.getBondState()) {
                                case 10:
                                    AppLog.event("ACTION_BOND_STATE_CHANGED - BOND_STATE: BOND_NONE --> 删除");
                                    removeBond(bondDevice);
                                    handler.sendEmptyMessage(57);
                                    return;
                                case 11:
                                    AppLog.event("ACTION_BOND_STATE_CHANGED - BOND_STATE: BOND_BONDING");
                                    return;
                                case 12:
                                    AppLog.event("ACTION_BOND_STATE_CHANGED - BOND_STATE: BOND_BONDED");
                                    connectDevice(bondDevice);
                                    return;
                                default:
                                    return;
                            }
                        }
                        return;
                    case "android.bluetooth.device.action.FOUND":
                        onDeviceFound(intent);
                        return;
                    case "android.bluetooth.device.action.PAIRING_REQUEST":
                        AppLog.event("ACTION_PAIRING_REQUEST");
                        BluetoothDevice pairingDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                        int SdkVersion = Build.VERSION.SDK_INT;
                        AppLog.event("ApiVersion: " + SdkVersion);
                        if (SdkVersion < 24) {
                            int type = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_VARIANT", Integer.MIN_VALUE);
                            switch (type) {
                                case 0:
                                    AppLog.event("BluetoothDevice.PAIRING_VARIANT_PIN");
                                case 1:
                                    AppLog.event("BluetoothDevice.PAIRING_VARIANT_PASSKEY");
                                    abortBroadcast();
                                    // Devices named "bang-S1" pair with 1234, all others with 0000
                                    String pin = "0000";
                                    switch (pairingDevice.getName().trim()) {
                                        case "MiaoMiaoJi":
                                        default:
                                            pin = "0000";
                                            break;
                                        case "bang-S1":
                                            pin = "1234";
                                            break;
                                    }
                                    AppLog.event("pin: " + pin);
                                    AppLog.event("SdkVersion: " + SdkVersion);
                                    if (SdkVersion > 22) {
                                        try {
                                            pairingDevice.setPin(pin.getBytes(StandardCharsets.UTF_8));
                                            pairingDevice.setPairingConfirmation(true);
                                            return;
                                        } catch (Exception e) {
                                        }
                                    }
                                    setDevicePin(pairingDevice, pin);
                                    setPairingConfirmation(pairingDevice, true);
                                    break;
                                case 2:
                                    AppLog.log("BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION");
                                    return;
                                case 3:
                                case 6:
                                    AppLog.log("BluetoothDevice.PAIRING_VARIANT_CONSENT");
                                    return;
                                case 4:
                                case 5:
                                    AppLog.log("BluetoothDevice.PAIRING_VARIANT_DISPLAY_PIN");
                                    return;
                                default:
                                    Log.e(TAG, "Incorrect pairing type received, not showing any dialog");
                                    return;
                            }
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    private class IdleCheckTask extends TimerTask {

        private void callCompletion() {
            if (BluetoothPrinter.this.printCallback != null) {
                BluetoothPrinter.this.printCallback.onClose();
            }
        }

        @Override
        public void run() {
            if (isMotorIdle()) {
                if (BluetoothPrinter.this.pollTask != null) {
                    BluetoothPrinter.this.pollTask.cancel();
                }

                handler.post(()-> callCompletion());
                int type = ReceiveBuffer.getCurrentType();
                if(type == 0 || type == 1){
                    requestConfig();
                }
            } else {
                int type = ReceiveBuffer.getCurrentType();
                if(type == 0 || type == 1){
                    requestSettings();
                }
            }
        }
    }

    private class ConnectTimeoutTask extends TimerTask {

        @Override
        public void run() {
            Log.e(TAG, "Lanlavo timeout  --> isConnect: " + isConnected());
            if (!isConnected()) {
                disconnectDevice(1);
                if (BluetoothPrinter.this.connectCallback != null) {
                    Log.e(TAG, "Lanlavo conn_timeout");
                    BluetoothPrinter.this.connectCallback.onDisconnected();
                }
            }


        }
    }

    // Lazily created single instance of the printer
    private static class InstanceHolder {
        private static final BluetoothPrinter INSTANCE = new BluetoothPrinter();
    }

    public interface BooleanCallback {
        void onBoolean(boolean result);
    }

    public interface ChannelCallback {
        void onChannel(int channel);
    }

    public interface DataMarker {
    }

    public interface EventMarker {
    }


    public interface IntArrayCallback {
        void onResult(int[] values);
    }

    public interface IntCallback {
        void onInt(int value);
    }

    public interface IntReplyCallback {
        void onReply(int errorCode);
    }

    public interface LevelCallback {
        void onLevel(int level);
    }

    public interface ModeCallback {
        void onMode(int mode);
    }

    public interface ArrayCallback {
        void onArray(int[] values);
    }

    public interface IntValueCallback {
        void onValue(int value);
    }

    public interface ListenerMarker {
    }

    public interface MapListCallback {
        void onPackets(List<Map<Integer, byte[]>> packets);
    }

    public interface MatrixCallback {
        void accept(int[][] matrix);
    }

    public interface MatrixReplyCallback {
        void onMatrix(int[][] matrix);
    }

    public interface NoteCallback {
    }

    public interface PacketCallback {
        void onComplete();

        void onRetry();

        void onNext();
    }

    public interface PrintEventListener {
        void onFinish();

        void onOrder(int copies);

        void onRetry();

        void onStart();
    }

    public interface ProgressCallback {
        void onProgress(int total);

        void onFinished(String path, String key);
    }

    public interface ResponseMarker {
    }

    public interface StatusCallback {
        void onStatus(int ver);
    }

    public interface StringCallback {
        void onTextReceived(String value);
    }

    public interface TaskMarker {
    }

    public interface SettingMarker {
    }

    public abstract static class ValueCallback<T> {
        public abstract void onValue(T value);
    }

    public interface DoneCallback {
        void onDone();
    }

    public interface CodeCallback {
        void onCode(int value);
    }

    public interface IndexCallback {
        void onIndex(int index);
    }

    public interface IntResultCallback {
        void onResult(int errorCode);
    }

    public interface MatrixResultCallback {
        void onMatrix(int[][] matrix);
    }


    public interface TextCallback {
        void onString(String text);
    }
}

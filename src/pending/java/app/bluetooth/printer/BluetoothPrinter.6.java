package app.bluetooth.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.printer.PrinterStateListener;
import app.printer.ScanCallback;
import app.printer.PrinterMessageListener;
import app.printer.StatusListener;
import app.printer.TransferListener;
import app.progress.ProgressListener;
import com.lanlavo.libprinter.printer.connect.m.PaperIdentifiedInfoModel;
import com.lanlavo.sdk.device.DeviceInfo;
import com.lanlavo.sdk.device.LanlavoDevice;
import com.lanlavo.sdk.printer.model.timer.clock.ClockInfo;
import com.lanlavo.sdk.printer.model.timer.note.Note;
import com.lanlavo.sdk.printer.model.timer.tone.Tone;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import base.Logger;

import upload.UploadCallback;

import protocol.PrinterProtocol;
import protocol.ReceiveBuffer;

import bytes.ByteUtils;
import callbacks.ResultCallback;
import callbacks.ToneCallback;
import config.PrintConfig;
import listeners.IntListener;
import util.AppLog;
import util.DateUtils;
import util.FileUtils;
import util.LibraryLoader;

public class BluetoothPrinter extends Logger {

    private static final String TAG = LibraryLoader.tagOf(BluetoothPrinter.class);
    private ScanCallback deviceListener;
    private PrinterStateListener alarmNoteListener;
    private PaperIdentifiedInfoModel myDeviceInfo;
    private DeviceInfo deviceInfo;
    private ClockInfo clockInfo;
    private ConnectTimeoutTask timeoutTask;
    private IdleCheckTask pollTask;
    private boolean connected;
    private boolean busy;
    private BluetoothEventReceiver bluetoothReceiver;
    private BluetoothSocket socket;
    private PrinterMessageListener disconnectListener;
    private boolean enabled = true;
    private ArrayList<LanlavoDevice> devices;
    private final Handler handler;
    private final Handler messageHandler;

    public interface IndexCallback {
        void onIndex(int value);
    }

    public interface NoteCallback {
    }

    public interface ActionMarker {
    }

    public interface MatrixReplyCallback {
        void onMatrix(int[][] matrix);
    }

    public interface EventMarker {
    }

    public interface ChannelCallback {
        void onChannel(int value);
    }

    public interface ListenerMarker {
    }

    public interface ArrayCallback {
        void onArray(int[] arr);
    }

    public interface MatrixCallback2 {
        void onMatrix(int[][] matrix);
    }

    public interface StringCallback2 {
        void onString(String str);
    }

    public interface IntValueCallback {
        void onValue(int value);
    }

    public interface IntCallback {
        void onValue(int value);
    }

    public interface IntReplyCallback {
        void onReply(int value);
    }

    public void setTomatoNoteOn(boolean on, PrinterStateListener listener) {
        this.alarmNoteListener = listener;
        sendCommand((byte) 84, new byte[0]);
    }


    public boolean setDensity(int level) {
        int brand = getModelType();
        if (brand != 0) {
            if (brand == 1) {
                Log.i(TAG, "sendDensity --> DEVICE_BRAND_NOVA");
                sendKeySetting( (byte)level);
            } else {
                return false;
            }
        } else {
            Log.i(TAG, "sendDensity --> DEVICE_BRAND_ACME");
            int value;
            if (level != 0) {
                if (level != 1) {
                    value = 95;
                } else {
                    value = 75;
                }
            }
            else {
                value = 55;
            }
            setPrintSpeed(value);
        }
        return true;
    }

    public void queryMatrix(MatrixCallback2 callback) {
        byte[] packet = PrinterProtocol.buildTimeRecordQuery(callback);
        send(packet);
    }

    public void setSpeed(byte speed) {
        sendCommand((byte) 57, new byte[] { (byte)speed });
    }

    public void queryNfcTagUid(EventMarker callback) {
        AppLog.d("getTpDeviceNfcTagUid");
        byte[] packet = PrinterProtocol.buildDefaultRequest(callback);
        send(packet);
    }

    public void setNoteMatrix(int[][] matrix, NoteCallback callback) {
        byte[] packet = PrinterProtocol.buildAlarmNotesPacket(matrix, callback);
        send(packet);
    }

    public void setTomatoNote(boolean on, ResultCallback callback) {
        final ClockInfo info = this.getClockInfo();
        int type = ReceiveBuffer.getCurrentType();
        if (type != 0 && type != 1) {
            if (type != 2 || info == null) {
                return;
            }
            int alarm = info.isAlarmNoteON() ? 1 : 0;
            ArrayList<Note> notes = new ArrayList<>();

            for(int i = 0; i < 2; ++i) {
                if (i == 0) {
                    Note note = new Note();
                    note.setNoteId(1);
                    note.setNoteON(alarm);
                    note.setNoteType(0);
                    notes.add(note);
                }

                if (i == 1) {
                    Note note = new Note();
                    note.setNoteId(2);
                    note.setNoteON(on ? 1 : 0);
                    note.setNoteType(0);
                    notes.add(note);
                }
            }

            info.setTomatoNoteON(on);
            sendNoteList(notes, new NoteCallback() {});
        } else {
            setTomatoNoteOn(on, new PrinterStateListener() {
                @Override
                public void onCharging(boolean charging) {
                    AppLog.d("isSuccess: " + charging);
                    if (charging) {
                        if (info != null) {
                            info.setTomatoNoteON(on);
                        }
                    }

                    if (callback != null) {
                        callback.onResult(charging? 1: 0);
                    }
                }
            });
        }
    }

    public void setMatrixResult(int[][] matrix, ActionMarker callback) {
        byte[] packet = PrinterProtocol.buildAlarmTonesPacket(matrix, callback);
        send(packet);
    }

    public void setCountdownSound(boolean on, ToneCallback callback) {
        ClockInfo info = this.getClockInfo();
        int type = ReceiveBuffer.getCurrentType();
        if (type != 0 && type != 1) {
            if (type != 2 || info == null) {
                return;
            }

            int keyboard = info.isKeySoundON() ? 1 : 0;
            int alarm = info.isAlarmSoundON() ? 1 : 0;
            int tomato = info.isTomatoSoundON() ? 1 : 0;
            ArrayList<Tone> tones = new ArrayList<>();

            for(int i = 0; i < 4; ++i) {
                if (i == 0) {
                    Tone tone = new Tone();
                    tone.setToneId(1);
                    tone.setToneON(keyboard);
                    tone.setToneType(0);
                    tones.add(tone);
                }

                if (i == 1) {
                    Tone tone = new Tone();
                    tone.setToneId(2);
                    tone.setToneON(on ? 1 : 0);
                    tone.setToneType(0);
                    tones.add(tone);
                }

                if (i == 2) {
                    Tone tone = new Tone();
                    tone.setToneId(3);
                    tone.setToneON(alarm);
                    tone.setToneType(0);
                    tones.add(tone);
                }

                if (i == 3) {
                    Tone tone = new Tone();
                    tone.setToneId(4);
                    tone.setToneON(tomato);
                    tone.setToneType(0);
                    tones.add(tone);
                }
            }

            info.setCountdownSoundON(on);
            sendToneList(tones, callback);
        } else {
            setCountdownMode(on);
            if (info != null) {
                info.setCountdownSoundON(on);
            }

            if (callback != null) {
                callback.onResult(1);
            }
        }
    }

    public BluetoothDevice getSocketDevice() {
        BluetoothSocket socket = this.socket;
        return socket != null ? socket.getRemoteDevice() : null;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void queryMatrixReply(MatrixReplyCallback callback) {
        byte[] packet = PrinterProtocol.buildPomodoroRecordQuery(callback);
        send(packet);
    }

    public void disconnectByUser() {
        AppLog.log("Disconnect by user");
        if (this.isConnected2()) {
            disconnectTomato();
            if (  disconnectListener != null) {
                disconnectListener.onMessage(-20, "Print QR-code to disconnect.");
            }
        }
    }

    public void disconnectDevice(int mode) {
        AppLog.log("disconnDevice, reason: " + mode);
        handleMode(mode);
        stopHeartbeat();
        setConnected(false);
        if (socket != null) {
            try {
                socket.close();
                stopConnecting();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        checkDisconnectedFinish();
    }

    public void queryIntArray(ArrayCallback callback) {
        byte[] packet = PrinterProtocol.buildIntArrayQuery(callback);
        send(packet);
    }

    public void printBitmapTwice(Bitmap bitmap, StatusListener listener, int feedLines) {
        printImage(bitmap, 3, listener, feedLines);
    }

    public void setAlarm(int offset, int options) {
        // Repeat-day flags; none of them is set here, so the repeat byte stays 0.
        boolean m = false;
        boolean t = false;
        boolean w = false;
        boolean tr = false;
        boolean f = false;
        boolean s = false;
        boolean sunday = false;
        List<Byte> data = new ArrayList<>();
        data.add((byte)options);
        for (int i = 0; i < 2; i++) {
            data.add((byte)0);
        }

        byte repeatDays = 0;
        if (sunday) {
            repeatDays = (byte)(repeatDays + 2);
        }

        if (m) {
            repeatDays = (byte)(repeatDays + 4);
        }

        if (t) {
            repeatDays = (byte)(repeatDays + 8);
        }

        if (w) {
            repeatDays = (byte)(repeatDays + 16);
        }

        if (tr) {
            repeatDays = (byte)(repeatDays + 32);
        }

        if (f) {
            repeatDays = (byte)(repeatDays + 64);
        }

        if (s) {
            repeatDays = (byte)(repeatDays - 128);
        }

        String tone = "";
        data.add((byte)repeatDays);
        data.add((byte)(offset * 2));
        data.add((byte)1);
        data.add((byte)0);
        byte[] toneBytes = ByteUtils.toBytes(tone);
        toneBytes = ByteUtils.concat(toneBytes, newByteArray(20-toneBytes.length));

        for (byte b: toneBytes) {
            data.add(Byte.valueOf(b));
        }

        byte[] packet = ByteUtils.toByteArray(data);
        sendCommand((byte) 119, packet);
    }

    public void queryString(StringCallback2 callback) {
        byte[] packet = PrinterProtocol.buildStringResultQuery(callback);
        send(packet);
    }

    public void setSuspendTime(int minutes, ProgressListener listener) {
        ClockInfo info = this.getClockInfo();
        int type = ReceiveBuffer.getCurrentType();
        if (type != 0 && type != 1) {
            if (type != 2) {
                return;
            }

            querySuspend(minutes, index -> applySuspendSecond(info, minutes, listener, index));
        } else {
            setSuspendSecond2(minutes);
            if (info != null) {
                info.setSuspendSecond(minutes);
            }

            if (listener != null) {
                listener.onProgress(1);
            }
        }
    }

    public void queryInt(IntCallback callback) {
        byte[] packet = PrinterProtocol.buildBuzzerQuery(callback);
        send(packet);
    }

    public void setDeviceName(String deviceName) {
        byte[] packet = PrinterProtocol.buildRawPacket(deviceName);
        send(packet);
    }

    public void scheduleRefresh() {
        handler.post(() -> notifyPowerOffSoon());
    }

    public void setIntervalBreak(int breakMinute, IntListener listener) {
        ClockInfo info = this.getClockInfo();
        int type = ReceiveBuffer.getCurrentType();
        if (type != 0 && type != 1) {
            if (type != 2 || info == null) {
                return;
            }

            int[] minutes = { info.getWorkMinute(), breakMinute };
            info.setBreakMinute(breakMinute);
            sendIntArray(minutes, new IntArrayAdapter(listener));
        } else {
            setIntParam(breakMinute);
            if (info != null) {
                info.setBreakMinute(breakMinute);
            }

            if (listener != null) {
                listener.onValue(1);
            }
        }
    }

    public void setPowerMode(boolean mode) {
        sendCommand((byte) 81, new byte[0]);
    }

    public void queryIntValue(int value, IntValueCallback callback) {
        byte[] packet = PrinterProtocol.buildDensityPacket(value, callback);
        send(packet);
    }

    // data[1] holds the command byte of an incoming packet.
    public void dispatchPacket(byte[] data) {
        if (data[1] == 24) {
            handleCrcKey(data);
        }

        if (data[1] == 2) {
            onUpdateStatus(data);
        }

        if (data[1] == 5) {
            onDeviceSnReceived(data);
        }

        if (data[1] == 13) {
            handleStatus(data);
        }

        if (data[1] == 11) {
            handleSerialNumber(data);
        }

        if (data[1] == 26) {
            feedLine2();
        }

        if (data[1] == 32) {
            handlePowerOffTime(data);
        }

        if (data[1] == 17) {
            handleBatteryStatus(data);
        }

        if (data[1] == 49) {
            onModelReceived(data);
        }

        if (data[1] == 46) {
            onCountryReceived(data);
        }

        if (data[1] == -128) {
            onBtVersionReceived(data);
        }

        if (data[1] == 47) {
            disconnectByUser();
        }

        if (data[1] == 53) {
            handleResult( data);
        }

        if (data[1] == 55) {
            handleSwitchStatus( data);
        }

        if (data[1] == 83) {
            handleTimeSystem(data);
        }

        if (data[1] == 115) {
            handleWorkTime(data);
        }

        if (data[1] == 118) {
            handleBreakMinute(data);
        }

        if (data[1] == 94) {
            handleKeySound(data);
        }

        if (data[1] == 109) {
            handleTomatoSound(data);
        }

        if (data[1] == 97) {
            handleTimerSound(data);
        }

        if (data[1] == 100) {
            handleAlarmSound(data);
        }

        if (data[1] == 86) {
            onTomatoNoteEnable(data);
        }

        if (data[1] == 90) {
            handleAlarmNote(data);
        }

        if (data[1] == 84) {
            onTomatoNoteSent(data);
        }

        if (data[1] == 88) {
            handleAlarmNoteSent( data);
        }

        if (data[1] == 112) {
            handleSuspendTime( data);
        }

        if (data[1] == -117) {
            handlePowerOffAlarm(data);
        }

        if (data[1] == 87) {
            handleSetNoteStatus(data);
        }

        if (data[1] == 91) {
            handleSetNoteStatus( data);
        }

        if (data[1] == 119) {
            verifyResponse( data);
        }

        if (data[1] == 126) {
            parseAlarms( data);
        }

        if (data[1] == 124) {
            onTomatoListReceived(data);
        }
    }

    public void queryTomatoStatus() {
        int type = ReceiveBuffer.getCurrentType();
        if (type == 2) {
            byte[] protocolData = PrinterProtocol.buildEmptyPacketB();
            send(protocolData);
        }
    }

    public void queryIntReply(int value, IntReplyCallback callback) {
        byte[] packet = PrinterProtocol.buildPowerOffPacket(value, callback);
        send(packet);
    }

    public boolean setPrintSpeed(int speed) {
        int brand = getModelType();
        if (brand != 0) {
            if (brand == 1) {
                return false;
            }
        } else {
            int deviceType = ReceiveBuffer.getCurrentType();
            if (deviceType != 0 && deviceType != 1) {
                if (deviceType == 2) {
                    queryIntValue(speed, value -> {
                        ignore(value);
                    });
                }
            } else {
                byte[] data = { (byte)speed };
                if (!isValid(data)) {
                    return false;
                }

                sendPackets((byte) 25, data);
            }
        }

        return true;
    }

    public boolean setSuspendSecond2(int suspendSecond) {
        byte[] data = ByteUtils.intToBytes(suspendSecond);
        sendPackets((byte) 110, data);
        if (!isValid(data)) {
            return false;
        }

        return true;
    }

    public void syncTimeNow() {
        byte[] packet = PrinterProtocol.buildRawPacket(DateUtils.format("yyyy_MM_dd_HH_mm_ss"));
        send(packet);
    }

    public void queryToggle(int toggle, ListenerMarker callback) {
        byte[] packet = PrinterProtocol.buildIntPacket(toggle, callback);
        send(packet);
    }

    public void querySuspend(int minutes, IndexCallback callback) {
        byte[] packet = PrinterProtocol.buildSleepTimePacket(minutes, callback);
        send(packet);
    }

    public DeviceInfo createDeviceInfo(BluetoothDevice device) {
        this.deviceInfo = new DeviceInfo(device.getName(), device.getAddress());
        return this.deviceInfo;
    }

    public void disconnectTomato() {
        disconnectDevice(4);
        if (deviceListener != null) {
            deviceListener.onDeviceFound(getSocketDevice());
        }
    }

    public void queryIntStatus(int value, ChannelCallback callback) {
        byte[] packet = PrinterProtocol.buildTimeFormatPacket(value, callback);
        send(packet);
    }

    public void reconnect() {
        stopDiscovery();
    }

    public void sendPairPacket(int level, int enabled) {
        byte[] packet = PrinterProtocol.buildPairPacket(level, enabled);
        send(packet);
    }

    public ClockInfo getClockInfo() {
        return this.clockInfo;
    }

    public void queryTomatoState() {
        int type = ReceiveBuffer.getCurrentType();
        if (type == 2) {
            byte[] packet = PrinterProtocol.buildDefaultPacketB();
            send(packet);
        }
    }

    public void scheduleDeviceCheck() {
        handler.post(() -> notifyBatteryNormal());
    }


    public void syncTimeDefault() {
        syncTime(DateUtils.format("yyyy_MM_dd_HH_mm_ss"));
    }

    public void printBitmap(Bitmap bitmap, StatusListener listener, int feedLines) {
        printImage(bitmap, 2, listener, feedLines);
    }

    public void setTimeout(int paperModuleType) {
        int type = ReceiveBuffer.getCurrentType();
        if (type != 0 && type != 1) {
            if (type != 2) {
                return;
            }
            sendPaperType(paperModuleType);
        } else {
            sendDensity(PrintConfig.getMaxDataLength());
        }
    }

    public void setTomatoAlarm(int t) {
        byte[] packet = PrinterProtocol.buildEmptyIntPacket(t);
        send(packet);
    }

    public void syncTime(String dateTimeString) {
        String[] parts = dateTimeString.split("_");
        List<Byte> data = new ArrayList<>();

        for(String part : parts) {
            int number = Integer.parseInt(part);
            if (part.length() == 4) {
                byte[] yearBytes = ByteUtils.intToBytes(number);

                for (byte b : yearBytes) {
                    data.add(Byte.valueOf(b));
                }
            } else if (part.length() == 2) {
                data.add(Byte.valueOf((byte)number));
            }
        }

        sendCommand((byte) 80, ByteUtils.toByteArray(data));
    }

    public void scheduleSuspend(int totalSeconds, int remainingSeconds) {
        // Schedule a task to update remaining mileage
        handler.post(() -> updateRemainingMileage(remainingSeconds));
    }

    public void setWorkTime(int workMinute, IntListener listener) {
        ClockInfo info = this.getClockInfo();
        int type = ReceiveBuffer.getCurrentType();
        if (type != 0 && type != 1) {
            if (type == 2 && info != null) {
                int[] minutes = { workMinute, info.getBreakMinute() };
                info.setWorkMinute(workMinute);
                sendIntArray(minutes, new IntArrayAdapter(listener));
            }
        } else {
            setSleepTime(workMinute);
            if (info != null) {
                info.setWorkMinute(workMinute);            }

            if (listener != null) {
                listener.onValue(1);            }
        }
    }

    public void setCountdownMode(boolean enabled) {
        sendCommand((byte) 95, new byte[0]);
    }

    public void feedLine() {
        AppLog.d("sendFeedLine");
        int type = ReceiveBuffer.getCurrentType();
        if (type != 0 && type != 1) {
            if (type != 2) {
                return;
            }
            sendInitCommand();
        } else {
            sendDensity(PrintConfig.getMaxDataLength());
        }
    }

    public void resetPrinter() {
        setPrintMode(0);
    }

    public void setMileage(long mileage) {
        byte[] packet = PrinterProtocol.buildEmptyPacketD();
        send(packet);
        Message message = new Message();
        message.what = 4;
        if (this.myDeviceInfo != null) {
            this.myDeviceInfo.setMileage(mileage);
            message.obj = this.myDeviceInfo;
        } else {
            PaperIdentifiedInfoModel model = new PaperIdentifiedInfoModel();
            model.setMileage(mileage);
            message.obj = model;
        }

        this.messageHandler.sendMessage(message);
    }

    public void connectBluetooth(BluetoothDevice device) {
        Log.w(TAG, "Acme connBT");
        AppLog.e("BRAND: " + Build.BRAND);
        AppLog.e("MODEL: " + Build.MODEL);
        AppLog.d("Acme timerTask：" + this.timeoutTask);
        disconnectDevice(isConnected2()? 4: 5);

        switch (device.getBondState()) {
            case BluetoothDevice.BOND_NONE:
                AppLog.log("connectBT - BOND_STATE: BOND_NONE");
                this.tryCreateBond(device);
                break;
            case BluetoothDevice.BOND_BONDED:
                AppLog.log("connectBT - BOND_STATE: BOND_BONDED");
                this.connectDevice(device);
                break;
            default:
                break;
        }
    }

    public void scheduleConnect() {
        handler.post(() -> notifyCapOpen());
    }

    public String getDeviceType() {
        return getDeviceInfo() != null?
                getDeviceInfo().getDevType(): "";
    }

    public void setSleepTime(int sleepTime) {
        byte[] data = { (byte)sleepTime };
        sendCommand((byte) 113, data);
    }

    public void downloadFirmware(String folderPath, int type, TransferListener listener) {
        if (type == 0) {
            byte[] firmware = FileUtils.readBytes(new File(folderPath));
            sendRawWithCallback(firmware, 1, new UploadCallback() {
                private long total = 0L;

                private static void reportStart(TransferListener listener, long total) {
                    if (listener != null) {
                        listener.onChunk(total);
                    }
                }

                private void reportProgress(TransferListener listener, long totalProgress) {
                    if (listener != null) {
                        listener.onProgress(totalProgress, this.total);
                    }

                }

                private void reportFinish(TransferListener listener, String folderPath) {
                    if (listener != null) {
                        listener.onStart();
                    }

                    updateFirmware(folderPath, "1");
                }

                private void reportFailure(TransferListener listener, String folderPath) {
                    if (listener != null) {
                        listener.onComplete();
                    }

                    updateFirmware(folderPath, "0");
                }

                @Override
                public void onStart(long total) {
                    busy = true;
                    this.total = total;
                    AppLog.i("Acme downloadFile --> onNewFirmwareUpdateStarted, total: " + total);
                    handler.post(() -> reportStart(listener, total));
                }

                @Override
                public void onProgress(long progress) {
                    AppLog.i("Acme downloadFile --> onNewFirmwareUpdateProgressing, progress: " + progress + ", total: " + this.total);
                    handler.post(() -> reportProgress(listener, progress));
                }


                @Override
                public void onFinish(String ret) {
                    busy = false;
                    AppLog.i("Acme downloadFile --> onNewFirmwareUpdateFinished");
                    handler.post(() -> reportFinish(listener, folderPath));
                }

                @Override
                public void onFailure() {
                    busy = false;
                    AppLog.i("Acme downloadFile --> onNewFirmwareUpdateFailed");
                    handler.post(() -> reportFailure(listener, folderPath));
                }
            });
        }

    }

    public void startScan(long delayMillis) {
        if (this.devices != null) {
            this.devices.clear();
        }

        if (this.getAdapter() == null) {
            Log.e("AcmePrintSDK", "BluetoothAdapter has not been initialized");
        } else if (!getAdapter().isEnabled()) {
            getAdapter().enable();
        } else {
            if (Build.VERSION.SDK_INT < 29 /*Build.VERSION_CODES.Q*/) {
                makeDiscoverable(30000);
            }

            startDiscovery();
            if (delayMillis > 0) {
                handler.postDelayed(() -> onScanTimeout(), delayMillis);
            }
        }
    }

    public void setPrintMode(int mode) {
        setPaperModuleType(mode);
        int type = ReceiveBuffer.getCurrentType();
        if (type != 0 && type != 1) {
            if (type == 2) {
                setTomatoAlarm(mode);
            }
        } else {
            setLevel( mode);
            if (mode == 1) {
                setDeviceValue(100);
            }
        }
    }

    public void resetTomato() {
        int type = ReceiveBuffer.getCurrentType();
        if (type != 0 && type != 1) {
            if (type == 2) {
                sendStatusRequest();
            }
        } else {
            resetPrinter2();
        }
    }

    public void enableRemote() {
        setPrintMode(1);
    }
}

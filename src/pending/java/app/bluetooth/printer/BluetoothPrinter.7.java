package app.bluetooth.printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import androidx.annotation.Nullable;

import base.Logger;
import app.printer.DeviceListListener;
import app.printer.PrinterCallback;
import app.printer.PrinterStateListener;
import codec.ByteUtils;
import codec.TomatoPrinter;
import codec.TomatoPrinter.TomatoCallback;
import com.lanlavo.sdk.device.DeviceInfo;
import com.lanlavo.sdk.printer.model.timer.alarm.Alarm;
import com.lanlavo.sdk.printer.model.timer.clock.ClockInfo;
import com.lanlavo.sdk.printer.model.timer.tone.Tone;
import core.BaseListener;
import imaging.BitmapUtils;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import protocol.PrintCommands;
import protocol.PrinterProtocol;
import protocol.ReceiveBuffer;
import scaling.BitmapScaler;
import image.BitmapCallback;
import transfer.SendListener;
import util.AppLog;
import util.IdGenerator;
import util.ImageFileWriter;
import util.LibraryLoader;

public class BluetoothPrinter extends Logger {

    public interface ProgressCallback {
        void onProgress(int progress);
        void onFinished(String title, String size);
    }

    public interface IntResultCallback {
        void onResult(int code);
    }

    public abstract static class ValueCallback2<T> {
        public abstract void onValue(T value);
    }

    public interface CountListener {
        void onTick(long elapsedSeconds);
        void onFinish();
    }

    public interface CodeCallback {
        void onCode(int status);
    }

    public interface StatusCallback {
        void onStatus(int value);
    }

    public interface IntArrayCallback {
        void onResult(int[] data);
    }

    public interface MatrixCallback {
        void accept(int[][] matrix);
    }

    public interface PacketCallback {
        void onComplete();
        void onRetry();
        void onNext();
    }

    private static final String TAG = LibraryLoader.tagOf(BluetoothPrinter.class);
    private ClockInfo clockInfo;
    private BluetoothEventReceiver bluetoothReceiver;
    private callbacks.StatusListener printCallback;
    private transfer.StatusListener batteryListener;
    private PrinterCallback connectCallback;
    private DeviceListListener deviceCallback;
    private DeviceInfo deviceInfo;
    private final Handler handler;
    private PrinterStateListener alarmNoteListener;
    private boolean enabled = true;
    private app.printer.ScanCallback deviceListener;
    private long timeoutMillis = 10000L;
    private app.printer.PrintJobListener statusListener;
    private app.printer.PrinterMessageListener disconnectListener;

    public void registerBluetoothReceiver(Context context) {
        unregisterBluetoothReceiver(context);
        try {
            if (bluetoothReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
                intentFilter.addAction("android.bluetooth.device.action.FOUND");
                intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
                intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
                intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
                intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
                intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
                intentFilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
                bluetoothReceiver = new BluetoothEventReceiver();
                if (context != null) {
                    context.registerReceiver(bluetoothReceiver, intentFilter);
                }
            } else {
                Log.i(TAG, "BluetoothReceiver Exists");
            }
        } catch (Exception ignored) {
        }
    }

    public void unregisterBluetoothReceiver(Context context) {
        try {
            if (bluetoothReceiver != null && context != null) {
                context.unregisterReceiver(bluetoothReceiver);
                bluetoothReceiver = null;
            }
        } catch (Exception ignored) {
        }
    }

    public void sendPartitiveImages(Context context, int count, int effect, @Nullable BitmapCallback callback, int flag) {
        int devPrintWidth = getDeviceInfo().getDevPrintWidth();
        if (devPrintWidth <= 0) {
            AppLog.log("sendPartitiveImage devPrintWidth: " + devPrintWidth);
            if (callback != null) {
                callback.onError(new RuntimeException("sendPartitiveImage devPrintWidth: " + devPrintWidth));
                return;
            }
            return;
        }
        List<String> fileList = new ArrayList<>();
        String batchId = String.valueOf(IdGenerator.next());
        for (int idx = 0; idx < count; idx++) {
            Bitmap bmp = null;
            if (callback != null) {
                bmp = callback.loadBitmap(idx);
            }
            if (bmp == null || bmp.isRecycled()) {
                continue;
            }
            Bitmap resized = BitmapScaler.scale(bmp, devPrintWidth);
            if (resized == null || resized.isRecycled()) {
                continue;
            }
            try {
                switch (effect) {
                    case 2:
                        resized = BitmapUtils.toDithered(resized, null);
                        break;
                    case 3:
                        resized = BitmapUtils.toMonochrome(resized, 0);
                        break;
                    case 4:
                        resized = BitmapUtils.quantize(resized, 255, 4);
                        break;
                    case 5:
                        resized = BitmapUtils.toGrayscale(resized);
                        break;
                    default:
                        break;
                }
                if (resized == null || resized.isRecycled()) {
                    continue;
                }
                byte[] bytes = BitmapUtils.toBytes(resized, null, devPrintWidth);
                String path = ImageFileWriter.write(context, batchId, String.valueOf(idx), bytes);
                fileList.add(path);
            } catch (IOException e) {
                if (callback != null) {
                    callback.onError(e);
                }
                e.printStackTrace();
                return;
            }
        }
        dispatchImages(fileList, null, flag);
    }

    public void dispatchImages(List<String> paths, callbacks.StatusListener callback, int copies) {
        switch (getModelType()) {
            case 0:
                printFiles(paths, callback, copies);
                break;
            case 1:
                submitList(paths, callback, copies);
                break;
        }
    }

    public void sendWithCallbacks(String first, String second, task.TaskCallback callback) {
        byte[] data = PrinterProtocol.buildTransferPacket(first, second, new ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onFinished(String title, String size) {
                callback.onFinished(title, size);
            }
        });
        sendPacket(data);
    }

    public void setStatusListener(transfer.StatusListener listener) {
        batteryListener = listener;
        sendCommand((byte) 16, new byte[]{1});
    }

    public void scheduleRefresh2() {
        handler.post(() -> notifyLackOfPaper());
    }

    public void setDefaultTimeout() {
        startScan(15000L);
    }

    public void setSleepEnabled(boolean sleepEnabled) {
        sendCommand((byte) 92, new byte[]{});
    }

    public void setDensity2(int density) {
        sendPacket(PrinterProtocol.buildPlainIntPacket(density));
    }

    public void printTomatoNote(Bitmap bitmap, SendListener listener) {
        sendCommandMinus120();
        AppLog.log("DevPrintWidth: " + getDeviceInfo().getDevPrintWidth());
        TomatoPrinter.render(bitmap, getDeviceInfo().getDevPrintWidth(), 2, new TomatoCallback() {
            @Override
            public void onBytes(byte[] data) {
                AppLog.log("sendTomatoNote");
                sendWithListener(data, listener);
            }
        });
    }

    public void printBitmapWithCallback(Bitmap bitmap, timer.ResultCallback callback) {
        int type = ReceiveBuffer.getCurrentType();
        switch (type) {
            case 0:
            case 1:
                printTomatoNote(bitmap, new SendListener() {
                    @Override
                    public void onProgress(long value) {
                    }

                    @Override
                    public void onRetry(long value) {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDone(String message) {
                        if (callback != null) {
                            callback.onResult(1);
                        }
                    }
                });
                return;
            case 2:
                DeviceInfo info = getDeviceInfo();
                if (info != null) {
                    TomatoPrinter.render(bitmap, info.getDevPrintWidth(), 2, new TomatoCallback() {
                        @Override
                        public void onBytes(byte[] data) {
                            sendRawWithCallback(data, 4, new SendListener() {
                                @Override
                                public void onProgress(long value) {
                                }

                                @Override
                                public void onRetry(long value) {
                                }

                                @Override
                                public void onFinish() {
                                }

                                @Override
                                public void onDone(String message) {
                                    if (callback != null) {
                                        callback.onResult(1);
                                    }
                                }
                            });
                        }
                    });
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void setKeySound(boolean enabled, timer.ToneCallback callback) {
        ClockInfo info = getClockInfo();
        int type = ReceiveBuffer.getCurrentType();
        switch (type) {
            case 0:
            case 1:
                setSleepEnabled(enabled);
                if (info != null) {
                    info.setKeySoundON(enabled);
                }
                if (callback != null) {
                    callback.onResult(1);
                    return;
                }
                return;
            case 2:
                if (info != null) {
                    int countdown = info.isCountdownSoundON() ? 1 : 0;
                    int alarm = info.isAlarmSoundON() ? 1 : 0;
                    int tomato = info.isTomatoSoundON() ? 1 : 0;
                    List<Tone> list = new ArrayList<>();
                    for (int i = 0; i < 4; i++) {
                        if (i == 0) {
                            Tone t = new Tone();
                            t.setToneId(1);
                            t.setToneON(enabled ? 1 : 0);
                            t.setToneType(0);
                            list.add(t);
                        }
                        if (i == 1) {
                            Tone t = new Tone();
                            t.setToneId(2);
                            t.setToneON(countdown);
                            t.setToneType(0);
                            list.add(t);
                        }
                        if (i == 2) {
                            Tone t = new Tone();
                            t.setToneId(3);
                            t.setToneON(alarm);
                            t.setToneType(0);
                            list.add(t);
                        }
                        if (i == 3) {
                            Tone t = new Tone();
                            t.setToneId(4);
                            t.setToneON(tomato);
                            t.setToneType(0);
                            list.add(t);
                        }
                    }
                    info.setKeySoundON(enabled);
                    sendToneList(list, callback);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void setAutoShutdown(boolean enabled) {
        sendCommand((byte) 107, new byte[]{});
    }

    public void resetPrinter2() {
        sendCommand((byte) 27, new byte[]{0});
    }

    public void printBitmapMode(Bitmap bitmap, timer.ResultCallback callback) {
        int type = ReceiveBuffer.getCurrentType();
        switch (type) {
            case 0:
            case 1:
                printBitmap(bitmap, new SendListener() {
                    @Override
                    public void onProgress(long value) {
                    }

                    @Override
                    public void onRetry(long value) {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDone(String message) {
                        if (callback != null) {
                            callback.onResult(1);
                        }
                    }
                });
                return;
            case 2:
                DeviceInfo info = getDeviceInfo();
                if (info != null) {
                    TomatoPrinter.render(bitmap, info.getDevPrintWidth(), 2, new TomatoCallback() {
                        @Override
                        public void onBytes(byte[] data) {
                            sendRawWithCallback(data, 5, new SendListener() {
                                @Override
                                public void onProgress(long value) {
                                }

                                @Override
                                public void onRetry(long value) {
                                }

                                @Override
                                public void onFinish() {
                                }

                                @Override
                                public void onDone(String message) {
                                    if (callback != null) {
                                        callback.onResult(1);
                                    }
                                }
                            });
                        }
                    });
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void sendPacketsFrom(final List<byte[]> packets, int startIndex) {
        final int[] indexHolder = {startIndex};
        AppLog.log("Inkpad -->  count: " + indexHolder[0]);
        byte[] data = PrintCommands.buildPrintData(packets.get(startIndex), new PacketCallback() {
            private void notifyOpen() {
                if (printCallback != null) {
                    printCallback.onOpen();
                }
            }

            @Override
            public void onRetry() {
                sendPacketsFrom(packets, indexHolder[0]);
            }

            @Override
            public void onNext() {
                indexHolder[0]++;
                sendPacketsFrom(packets, indexHolder[0]);
            }

            @Override
            public void onComplete() {
                handler.post(() -> notifyOpen());
            }
        });
        sendPacket(data);
    }

    public void setImageListener(app.printer.PrinterMessageListener listener) {
        disconnectListener = listener;
    }

    public void sendBitmapList(List<Bitmap> bitmaps, int count, callbacks.StatusListener listener, int copies) {
        switch (getModelType()) {
            case 0:
                printBitmaps(bitmaps, count, listener, copies);
                break;
            case 1:
                printBitmapsAsync(bitmaps, count, listener, copies);
                break;
        }
    }

    public void setPrinterListener(app.printer.ScanCallback listener) {
        deviceListener = listener;
    }

    public boolean removeBond(BluetoothDevice device) {
        Boolean result = false;
        try {
            // removeBond is hidden API, so it is reached by reflection
            Method method = device.getClass().getMethod("removeBond");
            result = (Boolean) method.invoke(device);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setConnectionListener(PrinterStateListener listener) {
        alarmNoteListener = listener;
        sendCommand((byte) 85, new byte[]{1});
    }

    public void sendAlarm(Alarm alarm, timer.AlarmStateCallback callback) {
        int type = ReceiveBuffer.getCurrentType();
        switch (type) {
            case 0:
            case 1:
                encodeAlarm(alarm, 1);
                if (callback != null) {
                    callback.onResult(1);
                    break;
                }
                break;
            case 2:
                sendAlarmRecord(alarm, progress -> notifyProgress(callback, progress));
                break;
            default:
                break;
        }
    }

    public boolean isDeviceNamed(String name) {
        return isConnected2() && TextUtils.equals(name, getDeviceAddress());
    }

    public void setPrintLevel(int level) {
        int type = ReceiveBuffer.getCurrentType();
        switch (type) {
            case 0:
            case 1:
                sendSetting(level);
                break;
            case 2:
                requestWithHandler(level);
                break;
            default:
                break;
        }
    }

    public void scheduleStatusQuery() {
        handler.post(() -> notifyLowPower());
    }

    public void setProgressListener(app.printer.PrintJobListener listener) {
        statusListener = listener;
    }

    public void queryAlarms(timer.AlarmListCallback callback) {
        int type = ReceiveBuffer.getCurrentType();
        switch (type) {
            case 0:
            case 1:
                requestAlarms(new ValueCallback2<List<Alarm>>() {
                    @Override
                    public void onValue(List<Alarm> alarms) {
                        if (callback != null) {
                            callback.onAlarms(alarms);
                        }
                    }
                });
                break;
            case 2:
                requestPackets(results -> parseAlarms(callback, results));
                break;
            default:
                break;
        }
    }

    public void queryPaperState(StatusCallback callback) {
        byte[] data = PrinterProtocol.buildScreenOffTimeQuery(callback);
        sendPacket(data);
    }

    public void queryCode(CodeCallback callback) {
        byte[] data = PrinterProtocol.buildTimeFormatQuery(callback);
        sendPacket(data);
    }

    public void setTemperature(int temp) {
        DeviceInfo.TpInfo tpInfo = getDeviceInfo().getTpInfo();
        tpInfo.setPaperWidth(temp);
        getDeviceInfo().setTpInfo(tpInfo);
    }

    public ClockInfo createClockInfo() {
        clockInfo = new ClockInfo();
        return clockInfo;
    }

    public void setCallbacks(BaseListener callback) {
        if (callback != null) {
            if (callback instanceof DeviceListListener) {
                deviceCallback = (DeviceListListener) callback;
            }
            if (callback instanceof PrinterCallback) {
                connectCallback = (PrinterCallback) callback;
            }
        }
    }

    public void encodeAlarm(Alarm alarm, int flag) {
        if (alarm == null) {
            return;
        }
        List<Integer> time = alarm.getAlarmTime_intList();
        if (time.size() >= 3) {
            time.remove(time.size() - 1);
        }
        int frequency = alarm.getAlarmFrequency();
        int[] interval = alarm.getDaysInterval();
        int id = alarm.getAlarmId();
        int enabled = alarm.isEnable() ? 1 : 0;
        int ringOn = alarm.isRingON() ? 1 : 0;
        int delay = alarm.isDelayAlarm() ? 1 : 0;
        String name = alarm.getAlarmName();
        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) flag);
        for (int i = 0; i < time.size(); i++) {
            bytes.add(time.get(i).byteValue());
        }
        // Bit 0 marks a one-time alarm, bits 1 to 7 mark the repeat days
        byte freq;
        if (frequency == 1) {
            freq = 1;
        } else {
            freq = 0;
            if (interval[0] == 1) freq = (byte) (freq + 2);
            if (interval[1] == 1) freq = (byte) (freq + 4);
            if (interval[2] == 1) freq = (byte) (freq + 8);
            if (interval[3] == 1) freq = (byte) (freq + 16);
            if (interval[4] == 1) freq = (byte) (freq + 32);
            if (interval[5] == 1) freq = (byte) (freq + 64);
            if (interval[6] == 1) freq = (byte) (freq - 128);
        }
        bytes.add(freq);
        bytes.add((byte) ((id << 1) + enabled));
        bytes.add((byte) (ringOn ^ 1));
        bytes.add((byte) delay);
        byte[] nameBytes = ByteUtils.stringToBytes(name);
        byte[] padding = newByteArray(20 - nameBytes.length);
        byte[] fullName = ByteUtils.concat(nameBytes, padding);
        for (int j = 0; j < fullName.length; j++) {
            bytes.add(fullName[j]);
        }
        sendCommand((byte) 119, ByteUtils.toByteArray(bytes));
    }

    public void setTimerCountdown(boolean enabled, long seconds, task.TimerCallback callback) {
        byte[] data = PrinterProtocol.buildSwitchPacket(enabled, seconds, new CountListener() {
            @Override
            public void onTick(long remaining) {
                callback.onTick(remaining);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
        sendPacket(data);
    }

    public void setTimeoutSeconds(int seconds) {
        timeoutMillis = seconds * 1000L;
    }

    public void scheduleSync() {
        handler.post(() -> notifyOverHeat());
    }

    public void sendAlarmRecord(Alarm alarm, IntResultCallback callback) {
        List<Byte> data = new ArrayList<>();
        int id = alarm.getAlarmId();
        List<Integer> time = alarm.getAlarmTime_intList();
        int enabled = alarm.isEnable() ? 1 : 0;
        int frequency = alarm.getAlarmFrequency();
        int[] interval = alarm.getDaysInterval();
        int ringOn = alarm.isRingON() ? 1 : 0;
        int delay = alarm.isDelayAlarm() ? 1 : 0;
        String name = alarm.getAlarmName();
        data.add((byte) 1);
        for (byte b : ByteUtils.zeros(4)) {
            data.add(b);
        }
        for (byte b : ByteUtils.intToBytes(id)) {
            data.add(b);
        }
        data.add((byte) 2);
        for (byte b : ByteUtils.zeros(3)) {
            data.add(b);
        }
        for (int i = 0; i < time.size(); i++) {
            data.add((byte) time.get(i).intValue());
        }
        data.add((byte) 3);
        for (byte b : ByteUtils.zeros(1)) {
            data.add(b);
        }
        data.add((byte) enabled);
        // Bit 0 marks a one-time alarm, bits 1 to 7 mark the repeat days
        byte freq;
        if (Arrays.equals(interval, Alarm.INTERVAL_ONCE)) {
            freq = 1;
        } else {
            freq = 0;
            if (interval[0] == 1) freq = (byte) (freq + 2);
            if (interval[1] == 1) freq = (byte) (freq + 4);
            if (interval[2] == 1) freq = (byte) (freq + 8);
            if (interval[3] == 1) freq = (byte) (freq + 16);
            if (interval[4] == 1) freq = (byte) (freq + 32);
            if (interval[5] == 1) freq = (byte) (freq + 64);
            if (interval[6] == 1) freq = (byte) (freq - 128);
        }
        data.add((byte) 4);
        for (byte b : ByteUtils.zeros(1)) {
            data.add(b);
        }
        data.add(freq);
        data.add((byte) 5);
        for (byte b : ByteUtils.zeros(1)) {
            data.add(b);
        }
        data.add((byte) ringOn);
        data.add((byte) 6);
        for (byte b : ByteUtils.zeros(1)) {
            data.add(b);
        }
        data.add((byte) delay);
        byte[] nameBytes = ByteUtils.stringToBytes(name);
        byte[] padding = newByteArray(32 - nameBytes.length);
        byte[] fullName = ByteUtils.concat(nameBytes, padding);
        data.add((byte) 7);
        for (byte b : ByteUtils.zeros(32)) {
            data.add(b);
        }
        for (byte b : fullName) {
            data.add(b);
        }
        byte[] packet = PrinterProtocol.buildDataPacket(ByteUtils.toByteArray(data), callback);
        sendPacket(packet);
    }

    public void queryVersion(String version) {
        byte[] data = PrinterProtocol.buildEmptyPacketE();
        sendPacket(data);
    }

    public void setAlarmEnabled(Alarm alarm, timer.AlarmCallback callback) {
        int type = ReceiveBuffer.getCurrentType();
        switch (type) {
            case 0:
            case 1:
                setAlarm(alarm.getAlarmId(), 0);
                if (callback != null) {
                    callback.onResult(1);
                    break;
                }
                break;
            case 2:
                queryIntReply(alarm.getAlarmId(), result -> notifyValue(callback, result));
                break;
            default:
                break;
        }
    }

    public void setLockState(boolean locked, PrinterStateListener listener) {
        alarmNoteListener = listener;
        sendCommand((byte) 88, new byte[]{});
    }

    public void updateAlarm(Alarm alarm, timer.AlarmStateCallback callback) {
        int type = ReceiveBuffer.getCurrentType();
        switch (type) {
            case 0:
            case 1:
                encodeAlarm(alarm, 1);
                if (callback != null) {
                    callback.onResult(1);
                    break;
                }
                break;
            case 2:
                alarm.setAlarmId(0);
                sendAlarmRecord(alarm, result -> notifyInt(callback, result));
                break;
            default:
                break;
        }
    }

}

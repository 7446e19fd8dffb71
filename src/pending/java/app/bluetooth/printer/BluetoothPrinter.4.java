package app.bluetooth.printer;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import api.DeviceService;
import api.PaperService;
import app.printer.PrintJobListener;
import callback.QueryCallback;
import callback.StatusListener;
import clock.ClockCallback;
import codec.BitmapEncoder;
import codec.ByteUtils;
import com.lanlavo.libprinter.printer.connect.m.PaperIdentifiedInfoModel;
import com.lanlavo.libprinter.printer.data.PrintModel;
import com.lanlavo.sdk.api.entity.base.BaseRespEntity;
import com.lanlavo.sdk.api.entity.model.m.DeviceAuthRequest;
import com.lanlavo.sdk.api.entity.model.m.DeviceAuthResponse;
import com.lanlavo.sdk.api.entity.model.m.EmptyBodyResponse;
import com.lanlavo.sdk.api.entity.model.m.printpaper.PaperCheckResponse;
import com.lanlavo.sdk.api.entity.model.m.printpaper.PaperUpdateTripRequest;
import com.lanlavo.sdk.device.DeviceInfo;
import com.lanlavo.sdk.printer.model.timer.alarm.Alarm;
import com.lanlavo.sdk.printer.model.timer.note.Note;
import com.lanlavo.sdk.printer.model.timer.tone.Tone;
import command.WordStudyRequest;
import header.PacketHeader;
import http.ResponseCallback;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import link.BluetoothConnection;
import packet.PacketUtils;
import app.paper.PaperWidthChecker;
import protocol.PrinterProtocol;
import protocol.ReceiveBuffer;
import timer.AlarmListCallback;
import app.bluetooth.printer.IntCallback;
import timer.IntListener;
import timer.ToneCallback;
import util.AppLog;
import util.LibraryLoader;

import core.BasePrinter;

import listener.PrintListener;
import listener.ShutdownListener;

public class BluetoothPrinter extends BasePrinter {

    private static final String TAG = LibraryLoader.getTag(BluetoothPrinter.class);
    private StatusListener printCallback;
    private QueryCallback queryCallback;
    private ValueCallback2<List<Alarm>> alarmCallback;
    private ShutdownListener powerOffCallback;
    private DeviceInfo deviceInfo;
    private int paperModuleType;
    private ConnectTimeoutTask timeoutTask;
    private IdleCheckTask pollTask;
    private BluetoothEventReceiver bluetoothReceiver;
    private BluetoothConnection connection;
    private PrintJobListener statusListener;
    private final Timer timeoutTimer = new Timer();
    private boolean connected2 = false;
    private boolean enabled = true;
    private long timeoutMillis = 10 * 1000L;
    private final List<PrintModel> printModels;
    private boolean active;
    private int currentState;
    private final Handler handler;
    private int retryCount;

    public interface NoteCallback {
    }

    public interface MatrixCallback {
        void accept(int[][] matrix);
    }

    public interface IntArrayCallback {
        void onResult(int[] values);
    }

    private class ConnectTimeoutTask extends TimerTask {
        @Override
        public void run() {
            Log.e(TAG, "Lanlavo timeout  --> isConnect: " + isConnected2());
            if (!isConnected2()) {
                disconnectDevice(1);
                if (connectCallback != null) {
                    Log.e(TAG, "Lanlavo conn_timeout");
                    connectCallback.onDisconnected();
                }
            }
        }
    }

    public abstract static class ValueCallback2<T> {
        public abstract void onValue(T value);
    }

    private static class InstanceHolder {
        private static final BluetoothPrinter INSTANCE = new BluetoothPrinter();
    }

    private void authorizeDevice(String code, String sign, String deviceSn, String rcode) {
        DeviceAuthRequest request = new DeviceAuthRequest();
        request.setCode(code);
        request.setSign(sign);
        request.setDeviceSN(deviceSn);
        request.setRcode(rcode);
        DeviceService.authorize(request, new ResponseCallback<DeviceAuthResponse>() {
            private void finish(AtomicBoolean verified, DeviceAuthResponse response) {
                if (verified.get()) {
                    BluetoothPrinter.this.onAuthResult(1, response.getCode(), response.getSign());
                    return;
                }
                BluetoothPrinter.this.onAuthFailed(BluetoothPrinter.this.getDeviceInfo().getDevSN(), -31, "Device no passed.");
            }

            private static void onVerified(AtomicBoolean verified, boolean passed) {
                AppLog.debug("Lanlavo --> \u9274\u6743\uff1a" + passed);
                verified.set(passed);
            }

            @Override
            public void onFailed(int status, String message) {
                BluetoothPrinter.this.onAuthFailed(BluetoothPrinter.this.getDeviceInfo().getDevSN(), status, message);
            }

            @Override
            public void onError() {
                BluetoothPrinter.this.onAuthResult(1, "Unknown", "Unknown");
            }

            @Override
            public void onSuccess(BaseRespEntity<DeviceAuthResponse> entity) {
                if (entity != null) {
                    Object data = entity.data;
                    if (data != null) {
                        DeviceAuthResponse response = (DeviceAuthResponse) data;
                        AtomicBoolean verified = new AtomicBoolean(true);
                        if (ReceiveBuffer.getCurrentType() == 2 && response.getCode() != null && response.getSign() != null) {
                            AppLog.debug("Lanlavo --> code\uff1a***");
                            AppLog.debug("Lanlavo --> sign\uff1a***");
                            BluetoothPrinter.this.verifySignature(response.getCode(), response.getSign(), passed -> onVerified(verified, passed));
                        }
                        BluetoothPrinter.this.handler.postDelayed(() -> finish(verified, response), 1000L);
                    }
                }
            }
        });
    }

    private void printBitmap(Bitmap bitmap, PrintListener callback) {
        feedLine();
        BitmapEncoder.encode(bitmap, getDeviceInfo().getDevPrintWidth(), 2, new BitmapEncoder.Callback() {
            @Override
            public void onEncoded(byte[] data) {
                sendPacketsWithRetry(data, callback);
            }
        });
    }

    private void processStringsAsync(List<String> lines, StatusListener callback, int pos) {
        if (callback != null) {
            printCallback = callback;
        }
        if (lines == null) {
            return;
        }
        getExecutor().submit(() -> sendStrings(pos, lines, callback));
    }

    private void requestDeviceInfo() {
        sendCommand((byte) 99, new byte[]{1});
    }

    private void setBattery(int battery) {
        getDeviceInfo().setDevBattery(battery);
    }

    private void handleTomatoSound(byte[] data) {
        byte[] payload = new byte[parseLength(data)];
        copyPayload(data, payload);
        int soundEnable = ByteUtils.toInt(payload);
        AppLog.verbose("tomatoSoundEnable\uff1a" + soundEnable);
        getClockInfo().setTomatoSoundON(soundEnable == 1);
    }

    private void setTpSizeList(List<DeviceInfo.TpSizeInfo> tpSizeInfoList) {
        getDeviceInfo().setTpSizeInfoList(tpSizeInfoList);
    }

    private void handlePowerOffAlarm(byte[] data) {
        byte[] payload = new byte[parseLength(data)];
        copyPayload(data, payload);
        int enable = ByteUtils.toInt(payload);
        AppLog.verbose("powerOffAlarm\uff1a" + enable);
        getClockInfo().setPowerOffAlarmON(enable == 1);
    }

    private void sendInitCommand() {
        writeData(PrinterProtocol.buildEmptyPacket());
    }

    private void requestQueryData(QueryCallback callback) {
        queryCallback = callback;
        sendCommand((byte) 89, new byte[]{1});
    }

    private void processDataAsync(byte[] data, StatusListener callback, int startPos) {
        if (callback != null) {
            printCallback = callback;
        }
        if (data == null) {
            return;
        }
        getExecutor().submit(() -> processPacket(data));
    }

    private byte[] buildPacket(byte[] payload) {
        List<byte[]> finalList = new ArrayList<>();
        byte[] crc = PacketHeader.build();
        byte[] crcLength = ByteUtils.intToBytes(PacketUtils.getMaxDataLength());
        List<byte[]> crcSplit = splitPackets(crc, (byte) 24);

        int i;
        for (i = 0; i < crcSplit.size(); ++i) {
            byte[] packet = getPacket(crcSplit, (byte) 24, i);
            finalList.add(packet);
        }

        List<byte[]> split = splitPackets(payload, (byte) 0);

        for (i = 0; i < split.size(); ++i) {
            byte[] packet = getPacket(split, (byte) 0, i);
            finalList.add(packet);
        }

        List<byte[]> lenSplit = splitPackets(crcLength, (byte) 26);

        for (i = 0; i < lenSplit.size(); ++i) {
            byte[] packet = getPacket(lenSplit, (byte) 26, i);
            finalList.add(packet);
        }

        byte[] packetData = ByteUtils.join(finalList);
        byte[] lengthData = ByteUtils.toLengthBytes(packetData.length);
        packetData = ByteUtils.concat(lengthData, packetData);
        return packetData;
    }

    private void setCountryName(String countryName) {
        getDeviceInfo().setDevCountryName(countryName);
    }

    private void updateMaxLen(int maxLen) {
        setMaxLen(maxLen);
        requestNoteSettings(values -> applyNoteSettings(values));
    }

    private void requestSettings52() {
        sendCommand((byte) 52, new byte[]{1});
    }

    private List<PrintModel> getPrintModels() {
        return printModels;
    }

    private static void notifyFinished(StatusListener callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    private void setSupportPaperWidths(int[] paperWidths) {
        getDeviceInfo().setDevSupportPaperWidthList(paperWidths);
    }

    private void reportBatteryNormal() {
        PrintJobListener listener = this.statusListener;
        if (listener != null) {
            listener.onStatus(1, "Battery normally");
        }
    }

    private void sendRawData(byte[] payload) {
        writeData(PrinterProtocol.buildFramedPacket(payload));
    }

    private void setCategory(int category) {
        AppLog.debug("devCategory: " + category);
        getDeviceInfo().setDevCategory(category);
    }

    private void requestWithHandler(int flags) {
        sendRequest(flags, new SimpleCallback());
    }

    public void sendNoteList(List<Note> noteList, NoteCallback callback) {
        AppLog.debug("noteList: " + noteList.toString());
        int[][] noteID = (int[][]) Array.newInstance(Integer.TYPE, new int[]{2, 3});
        for (int i = 0; i < noteList.size(); i++) {
            Note note = noteList.get(i);
            noteID[i][0] = note.getNoteId();
            noteID[i][1] = note.getNoteON();
            noteID[i][2] = note.getNoteType();
        }
        setNoteMatrix(noteID, callback);
    }

    private void handlePaperCheck(@NonNull PaperCheckResponse response) {
        DeviceInfo info = getDeviceInfo();
        if (info != null) {
            info.setPaperCheckResponse(response);
            if (PaperWidthChecker.checkPaperWidth(response.getPaperSN())) {
                info.setDevPaperWidth(response.getWidth());
                AppLog.debug("\u6253\u5370\u7eb8\u5bbd\uff08\u4ece\u670d\u52a1\u7aef\u8bfbNFC\u6807\u7b7e\u83b7\u53d6\uff09\uff1a" + info.getDevPaperWidth() + "mm");
            } else {
                AppLog.debug("\u6253\u5370\u7eb8\u5bbd\uff08\u4ece\u670d\u52a1\u7aef\u8bfbNFC\u6807\u7b7e\u83b7\u53d6\uff09\uff1a\u5bbd\u5ea6\u65e0\u6cd5\u8bc6\u522b");
            }
        }
        onPaperTypeChanged(response);
    }

    private void retryConnect() {
        if (!isConnected2() && retryCount < 5) {
            retryCount++;
            scheduleKeepAlive();
        } else {
            retryCount = 0;
        }
    }

    private void handleStatus(byte[] data) {
        AppLog.debug("onStatusCmd");
        byte[] payload = new byte[parseLength(data)];
        copyPayload(data, payload);
        int status = ByteUtils.toInt(payload);
        boolean on_battery = (status & 8) == 8;
        boolean battery_almost_off = (status & 32) == 32;
        boolean over_heat = (status & 2) == 2;
        boolean no_paper = (status & 1) == 1;
        boolean cap_open = (status & 16) == 16;
        boolean too_cold = (status & 4) == 4;
        if (on_battery) {
            AppLog.info("Device_Low_Battery");
            notifyBatteryLow();
        }
        if (battery_almost_off) {
            AppLog.info("Device_Almost_Power_Off");
            notifyAlmostPowerOff();
        }
        if (!on_battery && !battery_almost_off) {
            AppLog.info("Device_Battery_Normallry");
            notifyBatteryNormal();
        }
        boolean[] cur_status = new boolean[3];
        Arrays.fill(cur_status, false);
        if (over_heat) {
            AppLog.info("Device_Over_Heat");
            cur_status[0] = true;
        }
        if (no_paper && !cap_open) {
            AppLog.info("Device_Lack_Of_Paper");
            cur_status[1] = true;
        }
        if (cap_open) {
            AppLog.info("Device_Cap_Open");
            cur_status[2] = true;
        }
        if (too_cold) {
            AppLog.info("Device_Too_Cold");
        }
        if (status == 0) {
            AppLog.info("Device_Work_Normally");
            handler.post(() -> notifyWorkingNormally());
            Arrays.fill(cur_status, false);
            setEnabled(true);
        }
        handleDeviceStatus(cur_status);
    }

    private void handlePowerOffTime(byte[] data) {
        AppLog.debug("PowerOffTime");
        byte[] payload = new byte[parseLength(data)];
        copyPayload(data, payload);
        ShutdownListener listener = powerOffCallback;
        if (listener != null) {
            listener.onPowerOffTime(ByteUtils.toInt(payload));
        }
    }

    private void handleWorkTime(byte[] data) {
        byte[] payload = new byte[parseLength(data)];
        copyPayload(data, payload);
        int workMinute = ByteUtils.toInt(payload);
        AppLog.verbose("tomatoWorkTime\uff1a" + workMinute);
        getClockInfo().setWorkMinute(workMinute);
    }

    public void sendToneList(List<Tone> toneList, ToneCallback callback) {
        AppLog.debug("toneList: " + toneList.toString());
        int[][] toneID = (int[][]) Array.newInstance(Integer.TYPE, new int[]{4, 3});
        for (int i = 0; i < toneList.size(); i++) {
            Tone tone = toneList.get(i);
            toneID[i][0] = tone.getToneId();
            toneID[i][1] = tone.getToneON();
            toneID[i][2] = tone.getToneType();
        }
        setMatrixResult(toneID, new EventMarker(callback));
    }

    private void requestSettings66() {
        sendCommand((byte) 66, new byte[]{1});
    }

    private void requestSettings54() {
        sendCommand((byte) 54, new byte[]{1});
    }

    private void checkPaperRoll() {
        if (ReceiveBuffer.getCurrentType() == 2 && getDeviceInfo().getPaperRollType() == 3) {
            int paperType = getPaperModuleType();
            if (paperType != 0) {
                if (paperType == 1) {
                    setDensity2(100);
                    return;
                }
                return;
            }
            resetPaperMode();
        }
    }

    private static void notifyError(StatusListener callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    private static void notifyValue(IntCallback callback, int value) {
        if (callback != null) {
            callback.onResult(value);
        }
    }

    private void requestAlarms(ValueCallback2<List<Alarm>> callback) {
        alarmCallback = callback;
        sendCommand((byte) 125, new byte[]{1});
    }

    private void checkConnection() {
        if ((deviceInfo = getDeviceInfoOrError()) == null) {
            return;
        }
        setConnected(true);
        AppLog.info("is connect: " + isConnected2());
    }

    private PrintModel getFirstPrintModel() {
        List<PrintModel> models = this.printModels;
        if (models != null && models.size() > 0) {
            return this.printModels.get(0);
        }
        return null;
    }

    private void sendQuery() {
        writeData(PrinterProtocol.buildDefaultQuery());
    }

    private void initDevice(String serialNumber) {
        setSerialNumber(serialNumber);
        requestSettings66();
        sendStandby();
        setTemperature(2);
        setStatusListener((status, message) -> onDeviceStatus(status, message));
        setDensityListener(density -> onDensityChanged(density));
        setPowerOffTimeListener(value -> handleLoopStep(value));
        requestSettings4();
        active = true;
        requestSettings52();
        resetPrinter();
    }

    private void setSerialNumber(String sn) {
        getDeviceInfo().setDevSN(sn);
    }

    private void setMaxCache(int cache) {
        getDeviceInfo().setDevMaxCache(cache);
    }

    private void handleMode(int mode) {
        currentState = mode;
        switch (mode) {
            case 1:
            case 2:
            case 4:
                setHeadReady(false);
                return;
            case 5:
                setHeadReady(true);
                return;
            default:
                return;
        }
    }

    private void uploadPaperTrip(PaperIdentifiedInfoModel model) {
        PaperUpdateTripRequest request = new PaperUpdateTripRequest();
        request.setZid(model.getUid());
        request.setTrip(model.getMileage());
        request.setPaperSN(model.getSn());
        PaperService.updateTrip(request, new ResponseCallback<EmptyBodyResponse>() {
            @Override
            public void onFailed(int status, String message) {
                BluetoothPrinter.this.onPaperTripUploaded();
            }

            @Override
            public void onSuccess(BaseRespEntity<EmptyBodyResponse> response) {
                BluetoothPrinter.this.onPaperTripUploaded();
            }
        });
    }

    private static void parseAlarms(AlarmListCallback callback, List list) {
        List<Alarm> alarms = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Map map = (Map) list.get(i);
            Alarm alarm = new Alarm();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                int key = (Integer) entry.getKey();
                byte[] value = (byte[]) entry.getValue();
                if (key == 0) {
                    alarm.setAlarmId(ByteUtils.toInt(value));
                }
                if (key == 1) {
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < value.length; j++) {
                        if (j != 0) {
                            builder.append(":");
                        }
                        builder.append(String.format(Locale.getDefault(), "%02d", Byte.valueOf(value[j])));
                    }
                    alarm.setAlarmTime(builder.toString());
                }
                if (key == 2) {
                    alarm.setEnable(ByteUtils.toUnsigned(value[0]) == 1);
                }
                if (key == 3) {
                    byte days = value[0];
                    int[] once = Alarm.INTERVAL_ONCE;
                    int[] interval = new int[once.length];
                    if ((days & 1) == 1) {
                        alarm.setDaysInterval(once);
                    } else {
                        if ((days & 2) == 2) {
                            interval[0] = 1;
                        }
                        if ((days & 4) == 4) {
                            interval[1] = 1;
                        }
                        if ((days & 8) == 8) {
                            interval[2] = 1;
                        }
                        if ((days & 0x10) == 16) {
                            interval[3] = 1;
                        }
                        if ((days & 0x20) == 32) {
                            interval[4] = 1;
                        }
                        if ((days & 0x40) == 64) {
                            interval[5] = 1;
                        }
                        if ((days & 0x80) == 128) {
                            interval[6] = 1;
                        }
                    }
                    alarm.setDaysInterval(interval);
                }
                if (key == 4) {
                    alarm.setIsRingON(ByteUtils.toUnsigned(value[0]) == 1);
                }
                if (key == 5) {
                    alarm.setDelayAlarm(ByteUtils.toUnsigned(value[0]) == 1);
                }
                if (key == 6) {
                    ByteUtils.normalize(value);
                    int length = 0;
                    String name;
                    try {
                        // Name ends at the first zero byte
                        while (true) {
                            if (length < value.length) {
                                if (value[length] != 0) {
                                    length++;
                                    continue;
                                }
                            } else {
                                length = 0;
                            }
                            name = new String(value, 0, length, "UTF-8");
                            break;
                        }
                    } catch (Exception e) {
                        name = "";
                    }
                    AppLog.debug("\u95f9\u949f\u540d\u79f0\uff1a" + name);
                    alarm.setAlarmName(name);
                }
            }
            alarms.add(alarm);
        }
        if (callback != null) {
            callback.onResult(alarms);
        }
    }

    private boolean isValid(byte[] data) {
        return true;
    }

    private void processPacket(byte[] data) {
        List packets = PacketUtils.split(data, (byte) 0, 1024);
        if (packets != null) {
            sendPacketsFrom(packets, 0);
        }
    }

    private void handleResult(byte[] data) {
        byte[] payload = new byte[parseLength(data)];
        copyPayload(data, payload);
        dispatchResult(0, ByteUtils.toInt(payload));
    }

    private void handleVersion(byte[] data) {
        String version = ByteUtils.bytesToString(data);
        AppLog.debug("version: " + version);
        getDeviceInfo().setDevVersion(version);
    }

    private void addPrintModel(PrintModel model) {
        List<PrintModel> models = this.printModels;
        if (models != null) models.add(model);
    }

    private static void notifyInt(IntListener listener, int value) {
        if (listener != null) {
            listener.onResult(value);
        }
    }

    private void sendSettings(int id, int value) {
        WordStudyRequest request = new WordStudyRequest();
        request.setCommand(9);
        request.setKey(id);
        request.setDataLength(8);
        request.setValue(value);
        request.setOffset(0);
        request.setFlags(0);
        request.setAck(false);
        writeData(PrinterProtocol.buildSettingsPacket(request));
    }

    private void reportCapOpened() {
        PrintJobListener listener = this.statusListener;
        if (listener != null) {
            listener.onStatus(-5, "Cap opened");
        }
    }

    private static byte[] newByteArray(int length) {
        int size = length;
        if (size < 0) {
            size = 0;
        }
        return new byte[size];
    }

    private void requestSettings4() {
        sendCommand((byte) 4, new byte[]{1});
    }

    private void updatePaperRoll() {
        if (ReceiveBuffer.getCurrentType() == 2 && getDeviceInfo().getPaperRollType() == 3) {
            updateProgress(paperModuleType);
        }
    }

    private void onPaperChecked(PaperCheckResponse response) {
    }

    private void applyClockFormat(ClockCallback callback, boolean is24h, int result) {
        if (callback != null) {
            getClockInfo().setIs24H(is24h);
            callback.onResult(result);
        }
    }

    private void connect(BluetoothDevice device) {
        AppLog.debug("Lanlavo connect");
        stopDiscovery();
        TimerTask previousTask = timeoutTask;
        if (previousTask != null) {
            previousTask.cancel();
        }
        ConnectTimeoutTask task = timeoutTask = new ConnectTimeoutTask();
        timeoutTimer.schedule(task, timeoutMillis);
        Log.w(TAG, "Lanlavo connect");
        (connection = new BluetoothConnection(AppContext.context, device, getAdapter(), handler)).connect();
    }

    public void startConnectRetry() {
        closeConnection();
        handler.postDelayed(() -> retryConnect(), 2000L);
    }

    private void stopDiscovery() {
        getAdapter().cancelDiscovery();
        AppLog.info("CANCEL_DISCOVERY");
    }

    public synchronized static BluetoothPrinter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void setTpInfo2(DeviceInfo.TpInfo tpInfo) {
        getDeviceInfo().setTpInfo(tpInfo);
    }

    private static void notifyDone(StatusListener callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    private int mapCode(int status) {
        switch (status) {
            case 5:
                return 8;
            case 6:
                return 5;
            default:
                return 0;
        }
    }

    private void setMaxLen(int maxLen) {
        getDeviceInfo().setDevMaxLen(maxLen);
    }
}

package app.bluetooth.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.printer.DeviceListListener;
import app.printer.PrintJobListener;
import app.printer.PrinterCallback;
import app.printer.PrinterMessageListener;
import app.printer.StatusListener;
import com.lanlavo.libprinter.printer.data.PrintModel;
import com.lanlavo.sdk.api.entity.base.BaseRespEntity;
import com.lanlavo.sdk.api.entity.model.m.printpaper.PaperCheckRequest;
import com.lanlavo.sdk.api.entity.model.m.printpaper.PaperCheckResponse;
import com.lanlavo.sdk.device.DeviceInfo;
import com.lanlavo.sdk.device.LanlavoDevice;
import com.lanlavo.sdk.printer.model.timer.alarm.Alarm;
import app.device.DeviceChecker;
import http.ResponseCallback;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import base.BaseDevice;

import listener.StringListener;

public class BluetoothPrinter extends BaseDevice {
    private static final String TAG = util.LibraryLoader.tagOf(BluetoothPrinter.class);

    private int currentState;
    private BluetoothSocket socket;
    private final Timer idleTimer = new Timer();
    private boolean connected = false;
    private final Handler handler;
    private ConnectTimeoutTask timeoutTask;
    private IdleCheckTask pollTask;
    private ValueCallback alarmCallback;
    private DeviceListListener deviceCallback;
    private transfer.PrintDataCallback connection;
    private PrinterCallback connectCallback;
    private final List<byte[]> pendingPackets = new ArrayList<>();
    private PrinterMessageListener disconnectListener;
    private StringListener paperListener;
    private StatusListener printCallback;
    private PrintJobListener statusListener;
    private ArrayList<LanlavoDevice> devices;
    private BluetoothEventReceiver bluetoothReceiver;
    private boolean busy;

    public interface IntArrayCallback {
        void onResult(int[] result);
    }

    public interface MatrixCallback {
        void accept(int[][] matrix);
    }

    /**
     * Polls once a second; when the motor is idle it stops itself, reports completion on the
     * handler thread, and asks for config, otherwise it keeps requesting settings. Both requests
     * are sent only for receive types 0 and 1.
     */
    private class IdleCheckTask extends TimerTask {
        private void callCompletion() {
            if (BluetoothPrinter.this.printCallback != null) {
                BluetoothPrinter.this.printCallback.onClose();
            }

        }

        @Override
        public void run() {
            if (BluetoothPrinter.this.isMotorIdle()) {
                if (BluetoothPrinter.this.pollTask != null) {
                    BluetoothPrinter.this.pollTask.cancel();
                }

                // The listener is called through the handler so it runs on the handler's thread,
                // not the timer thread.
                BluetoothPrinter.this.handler.post(this::callCompletion);
                int code = protocol.ReceiveBuffer.getCurrentType();
                if (code == 0 || 1 == code) {
                    BluetoothPrinter.this.requestConfig();
                }
            } else {
                int code = protocol.ReceiveBuffer.getCurrentType();
                if (code == 0 || 1 == code) {
                    BluetoothPrinter.this.requestSettings();
                }
            }

        }
    }

    /**
     * The long setup sequence runs only for devices named exactly "P2S"; other names just get the
     * category and device type set.
     */
    private void initPrinter(int type, String deviceName) {
        this.setCategory(type);
        this.applyDevType(deviceName);
        if (TextUtils.equals(deviceName, "P2S")) {
            this.createClockInfo();
            this.syncTimeDefault();
            this.sendCommand82();
            this.requestBattery();
            this.sendWakeUp();
            this.sendSleep();
            this.sendCommand96();
            this.requestStatus();
            this.requestDeviceInfo();
            this.setListener(null);
            this.setConnectionListener(null);
            this.sendCommand111();
            this.requestStatusReply();
        }
    }

    private void queueData(byte[] packet) {
        List<byte[]> packets = this.pendingPackets;
        if (packets != null) {
            packets.add(packet);
        }

    }

    private int getResponseLength(byte[] data) {
        // Returns the expected reply length for a command code; only codes 2 and 7 carry data, all
        // others, including unknown codes, give 0.
        switch(data[0]) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            default:
                return 0;
            case 2:
                return 5;
            case 7:
                return 11;
        }
    }

    private void setSuspendTime(int seconds) {
        ClockInfo clockInfo = this.getClockInfo();
        clockInfo.setSuspendSecond(seconds);
    }

    private static void ignore(int value) {
    }

    private void dequeueData() {
        List<byte[]> packets = this.pendingPackets;
        if (packets != null && packets.size() > 0) {
            this.pendingPackets.remove(0);
        }

    }

    /**
     * Sends every bitmap count times. A null or recycled bitmap, before or after processing, is
     * skipped, but empty print data stops the whole job, and then the done callback is never
     * posted.
     */
    private void sendBitmaps(int count, List list, int mode, StatusListener callback) {
        for (int i = 0; i < count; ++i) {
            for (int i2 = 0; i2 < list.size(); ++i2) {
                Bitmap bitmap = (Bitmap) list.get(i2);
                if (bitmap != null && !bitmap.isRecycled()) {
                    switch (mode) {
                        case 2:
                            bitmap = image.BitmapBatchProcessor.ditherBitmap(bitmap, null);
                            break;
                        case 3:
                            bitmap = image.BitmapBatchProcessor.binarizeBitmap(bitmap, 0);
                            break;
                        case 4:
                            bitmap = image.BitmapBatchProcessor.quantizeBitmap(bitmap, 255, 4);
                    }

                    if (bitmap == null || bitmap.isRecycled()) {
                        continue;
                    }

                    byte[] data = image.BitmapBatchProcessor.toPrintData(bitmap, null, this.getDeviceInfo().getDevPrintWidth());

                    if (data == null || data.length <= 0) {
                        return;
                    }

                    // The last flag is set only for the final bitmap of each pass, so each repeat
                    // ends with its own closing packet.
                    this.sendPacketChunked(data, i2, list.size(), i2 == list.size() - 1);
                }
            }
        }
        handler.post(() -> notifyDone(callback));
    }

    private void notifyPowerOffSoon() {
        if (this.statusListener != null) {
            this.statusListener.onError(-2, "Almost power off");
        }

    }

    private void handleCrcKey(byte[] data) {
        util.AppLog.info("onCrcKeyCmd");
        byte[] param = new byte[this.parseLength(data)];
        this.copyPayload(data, param);
        int status = convert.ByteUtils.toInt(param);
        // Only status 0 or 1 changes the receive type; any other value keeps the current type, and
        // the printer-type dispatch runs anyway.
        switch(status) {
            case 0:
                protocol.ReceiveBuffer.setCurrentType(0);
                break;
            case 1:
                protocol.ReceiveBuffer.setCurrentType(1);
        }

        this.dispatchByPrinterType();
    }

    private void parseAlarms(byte[] data) {
        if (this.alarmCallback != null) {
            ArrayList arrayList = new ArrayList();
            int length = this.parseLength(data);
            byte[] payload = new byte[length];
            copyPayload(data, payload);
            // The first two payload bytes hold the alarm count; the remaining length minus 2 bytes
            // are the records.
            byte[] b = new byte[]{payload[0], payload[1]};
            int count = convert.ByteUtils.toInt(b);
            int len = length - 2;
            byte[] alarmData = convert.ByteUtils.copyRange(payload, 2, len);
            for (int i = 0; i < count; i++) {
                int pos;
                Alarm alarm = new Alarm();
                // Each alarm record is assumed to be an equal slice of the payload: with 3 alarms
                // in 84 bytes, alarm 1 starts at offset 28. Each record needs at least 28 bytes, 8
                // fixed bytes plus a 20-byte name; a count of 0 skips the loop, so no division by
                // zero occurs.
                int offset = (len / count) * i;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append((int) alarmData[offset]).append(":").append((int) alarmData[offset + 1]).append(":00");
                alarm.setAlarmTime(stringBuilder.toString());
                int[] daysInterval = new int[Alarm.INTERVAL_ONCE.length];
                // A zero repeat byte means the alarm is disabled with no repeat days; it is later
                // overwritten by the enable bit in the fourth record byte.
                if (alarmData[offset + 2] == (byte) 0) {
                    for (pos = 0; pos < daysInterval.length; pos++) {
                        daysInterval[pos] = 0;
                    }
                    alarm.setEnable(false);
                } else if ((alarmData[offset + 2] & 1) == 1) {
                    daysInterval = new int[Alarm.INTERVAL_ONCE.length];
                } else {
                    // Bits 1 to 7 map in order to day slots 0 to 6, for example 0x06 sets slots 0
                    // and 1.
                    if ((alarmData[offset + 2] & 2) == 2) {
                        daysInterval[0] = 1;
                    }
                    if ((alarmData[offset + 2] & 4) == 4) {
                        daysInterval[1] = 1;
                    }
                    if ((alarmData[offset + 2] & 8) == 8) {
                        daysInterval[2] = 1;
                    }
                    if ((alarmData[offset + 2] & 16) == 16) {
                        daysInterval[3] = 1;
                    }
                    if ((alarmData[offset + 2] & 32) == 32) {
                        daysInterval[4] = 1;
                    }
                    if ((alarmData[offset + 2] & 64) == 64) {
                        daysInterval[5] = 1;
                    }
                    if ((128 & alarmData[offset + 2]) == 128) {
                        daysInterval[6] = 1;
                    }
                }
                alarm.setDaysInterval(daysInterval);
                // The high bit of this byte is cleared by the unsigned shift on the int, but a
                // negative byte sign-extends first, so values 128 and up give a large id rather
                // than 0 to 127.
                pos = alarmData[offset + 3] >>> 1;
                alarm.setOrder(pos);
                alarm.setAlarmId(pos);
                alarm.setEnable((alarmData[offset + 3] & 1) == 1);
                byte s = alarmData[offset + 4];
                byte e = alarmData[offset + 5];
                byte bellType = alarmData[offset + 6];
                util.AppLog.debug("bell_type: " + bellType);
                // A bell type of zero is the only value treated as ring on.
                alarm.setIsRingON(bellType == (byte) 0);
                alarm.setDelayAlarm(alarmData[offset + 7] > (byte) 0);
                byte[] nameData = new byte[20];
                for (pos = 0; pos < 20; pos++) {
                    nameData[pos] = alarmData[(offset + 8) + pos];
                }
                convert.ByteUtils.toText(nameData);
                String str = "";
                try {
                    // The name ends at the first zero byte; without one it stays empty
                    int byteIndex = 0;
                    while (true) {
                        if (byteIndex >= nameData.length) {
                            // When no zero byte is found, the index is reset to 0, so a name
                            // filling all 20 bytes becomes an empty string, not a 20-character
                            // name.
                            byteIndex = 0;
                            break;
                        }
                        if (nameData[byteIndex] == (byte) 0) {
                            break;
                        }
                        byteIndex++;
                    }
                    str = new String(nameData, 0, byteIndex, "UTF-8");
                } catch (Exception e2) {
                }
                util.AppLog.debug("闹钟名称：" + str);
                alarm.setAlarmName(str);
                arrayList.add(alarm);
            }
            this.alarmCallback.onValue(arrayList);
        }
    }
    /**
     * The order of checks matters: a name holding both "Lanlavo" and "bang" maps to 0, since
     * "Lanlavo" itself contains "bang".
     */
    private int getModelType() {
        String devName = getDeviceName();
        if(!TextUtils.isEmpty(devName)) {
            if (devName.contains("MiaoMiaoJi") || devName.contains("Lanlavo")) {
                return 0;
            } else if (devName.contains("bang")) {
                return 1;
            } else if (devName.contains("Inksi")) {
                return 2;
            }
        }
        return -1;
    }

    private void setDevicePin(BluetoothDevice device, String pin) {
        try {
            Method setPinMethod = device.getClass().getDeclaredMethod("setPin", byte[].class);
            Boolean result = (Boolean) setPinMethod.invoke(device, pin.getBytes());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * An unreadable or empty file ends the whole job early, and the final callback is then not
     * posted.
     */
    private void sendStrings(int count, List list, StatusListener callback) {
        for (int i = 0; i < count; ++i) {
            for (int i2 = 0; i2 < list.size(); ++i2) {
                byte[] data = new byte[0];
                try {
                    data = util.FileUtil.readBytes((String) list.get(i2));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (data == null || data.length <= 0) {
                    return;
                }
                this.sendPacketChunked(data, i2, list.size(), i2 == list.size() - 1);
            }
        }
        handler.post(() -> notifyError(callback));
    }

    private void printText(String text, int printCmd) {
        this.setPowerDownTime(printCmd);
        this.checkConnection(code -> {
            this.handleConnectionResult(text, code);
        });
    }

    private void feedLine() {
        util.AppLog.debug("FeedLine");
        this.setEnabled(true);
        if (this.getFirstPacket() != null) {
            this.printBytes(this.getFirstPacket());
            this.dequeueData();
        }

    }

    /**
     * Any earlier poll task is cancelled first so only one idle check runs at a time; the new one
     * starts at once and repeats every 1000 ms.
     */
    private void startStatusTimer() {
        if (this.pollTask != null) {
            this.pollTask.cancel();
            this.pollTask = null;
        }

        this.pollTask = new IdleCheckTask();
        this.idleTimer.schedule(this.pollTask, 0L, 1000L);
    }

    private void setLevel(int level) {
        this.sendCommand((byte)44, new byte[]{(byte)level});
    }

    private void startSendThread(BluetoothSocket btSocket) {
        Log.w(TAG, "Lanlavo startSendMessage");
        this.connection = new transfer.PrintDataCallback(btSocket, this.handler);
        this.connection.start();
        this.onStateChanged(true);
    }

    private void applyPaperInfo(String paperSn, int code, String message) {
        DeviceInfo info = this.getDeviceInfo();
        if (info != null) {
            DeviceInfo.TpInfo tpInfo = info.getTpInfo();
            if (tpInfo != null) {
                int paperWidth = tpInfo.getPaperWidth();
                // A width of 0 means the device did not report one, so the earlier width is kept.
                if (paperWidth != 0) {
                    info.setDevPaperWidth(paperWidth);
                    util.AppLog.debug("打印纸宽（从打印机卡扣获取）：" + info.getDevPaperWidth() + "mm");
                }
            }

            PaperCheckResponse response = new PaperCheckResponse();
            response.setPaperSN(paperSn);
            info.setPaperCheckResponse(response);
        }

        this.onPaperTypeChangeFailed(paperSn, code, message);
    }

    private void setBtVersion(String btVer) {
        this.getDeviceInfo().setDevBtVersion(btVer);
    }

    private void handleBreakMinute(byte[] data) {
        int len = this.parseLength(data);
        byte[] payload = new byte[len];
        this.copyPayload(data, payload);
        int rest = convert.ByteUtils.toInt(payload);
        util.AppLog.info("tomatoRestTime：" + rest);
        ClockInfo clockInfo = this.getClockInfo();
        clockInfo.setBreakMinute(rest);
    }

    private void handleError(String name, int code, String message) {
        // The connect timeout is cancelled first so it cannot fire after the error has already
        // been reported.
        if (this.timeoutTask != null) {
            this.timeoutTask.cancel();
        }

        this.disconnectTomato();
        if (this.connectCallback != null) {
            this.connectCallback.onPrintResult(name, code, message);
        }

    }

    private void printBitmapsAsync(List<Bitmap> bitmaps, int mode, StatusListener callback, int count) {
        // A null callback keeps the earlier listener rather than clearing it.
        if (callback != null) {
            this.printCallback = callback;
        }

        if (bitmaps == null) {
            return;
        }

        this.getExecutor().submit(() -> {
            this.sendBitmaps(count, bitmaps, mode, callback);
        });
    }
    private void printConvertedBitmap(Bitmap bitmap, StatusListener callback, int copies) {
        if (bitmap != null) {
            int type = getModelType();
            if (type == 0) {
                sendDataWithCallback(image.BitmapEncoder.encode(bitmap), callback, copies);
                return;
            }
            if (type == 1) {
                sendDataCallback(image.BitmapEncoder.encode(bitmap), callback, copies);
            } else if (type == 2) {
                byte[] rgbData = image.BitmapBatchProcessor.toPixelBytes(bitmap);
                // The pixel buffer uses 4 bytes per pixel, so a 100 by 50 bitmap gives 20000 bytes
                // and 5000 gray values.
                int pixelCount = rgbData.length / 4;
                byte[] grayedData = new byte[pixelCount];
                for (int index = 0; index < pixelCount; index++) {
                    // Only the first channel byte of each 4-byte pixel is read and inverted, so 0
                    // becomes 255 and dark pixels give high values.
                    grayedData[index] = (byte) (255 - rgbData[index*4]);
                }
                byte[] data = rasterToPrintData(grayedData, bitmap.getWidth(), bitmap.getHeight());
                if (data != null) {
                    byte[] printData = data;
                    getInstance().writeData(protocol.PrintCommands.buildPrintPacket(printData.length, () -> sendWithCallback(printData, callback, copies)));
                }
            }
        }
    }

    private void setPowerOffAlarmEnabled(int status) {
        ClockInfo clockInfo = this.getClockInfo();
        clockInfo.setPowerOffAlarmON(status == 1);
    }

    private void handleKeySound(byte[] data) {
        int len = this.parseLength(data);
        byte[] payload = new byte[len];
        this.copyPayload(data, payload);
        int iKeySound = convert.ByteUtils.toInt(payload);
        util.AppLog.info("devKeySoundEnable：" + iKeySound);
        ClockInfo clockInfo = this.getClockInfo();
        clockInfo.setKeySoundON(iKeySound == 1);
    }

    private void scheduleKeepAlive() {
        this.handler.postDelayed(this::startConnectRetry, 100L);
    }

    private void checkPaperSerial(String zid, String paperSN) {
        PaperCheckRequest request = new PaperCheckRequest();
        request.setZid(zid);
        request.setPaperSN(paperSN);
        api.PaperApi.checkPaper(request, new ResponseCallback<PaperCheckResponse>() {
            @Override
            public void onFailure(int code, String message) {
                BluetoothPrinter.this.sendIdentifiedInfo(false, 0L, zid, paperSN);
                BluetoothPrinter.this.clearPrinterState();
                BluetoothPrinter.this.onPaperSnReceived(paperSN);
                util.AppLog.debug("设备纸变更，失败");
                BluetoothPrinter.this.applyPaperInfo(paperSN, code, message);
            }

            @Override
            public void onSuccess(BaseRespEntity<PaperCheckResponse> entity) {
                // This reads entity.data before the null check below, so a null body fails here
                // and the "No paperEntity." branch is not reached.
                long trip = entity.data.getTrip();
                String responseSn = entity.data.getPaperSN();
                BluetoothPrinter.this.sendIdentifiedInfo(true, trip, zid, responseSn);
                BluetoothPrinter.this.clearPrinterState();
                BluetoothPrinter.this.onPaperSnReceived(responseSn);
                util.AppLog.debug("设备纸变更，成功");
                PaperCheckResponse response = entity.data;
                if (response != null) {
                    BluetoothPrinter.this.handlePaperCheck(response);
                } else {
                    BluetoothPrinter.this.applyPaperInfo(responseSn, -1002, "No paperEntity.");
                }

            }
        });
    }

    private void onDeviceFound(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        short rssi = 0;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            rssi = bundle.getShort("android.bluetooth.device.extra.RSSI");
        }
        if (device != null) {
            boolean isBond = device.getBondState() == BluetoothDevice.BOND_BONDED;
            String name = device.getName();
            String address = device.getAddress();
            // Entries with no name or address, and names ending in "_EVA", are ignored.
            if (!(TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) && !name.endsWith("_EVA")) {
                int deviceType = device.getType();
                util.AppLog.debug("onDeviceFound---classic---: Name: " + device.getName() + ", Address: " + address + ", rssi: " + rssi + ", isBond: " + isBond + ", deviceType: " + deviceType);
                if (name.contains("Lanlavo") || name.equals("MiaoMiaoJi") || name.equals("bang-S1")) {
                    // Type 2 is the LE-only device type, so only classic or dual-mode devices are
                    // listed.
                    if (deviceType != 2 && DeviceChecker.isChannelAllowed(name, deviceType)){
                        if (this.devices == null) {
                            this.devices = new ArrayList<>();
                        }
                        LanlavoDevice lanlavoDevice = new LanlavoDevice(device, rssi);
                        int i = 0;
                        // A device already listed under the same address is replaced in place so
                        // its signal strength stays current without adding a duplicate.
                        while (i < this.devices.size()) {
                            LanlavoDevice device2 = this.devices.get(i);
                            if (device2 == null || !TextUtils.equals(device2.getAddress(), address)) {
                                i++;
                            } else {
                                this.devices.set(i, lanlavoDevice);
                                if (this.deviceCallback != null) {
                                    this.deviceCallback.onDevicesFound(this.devices);
                                    return;
                                }
                                return;
                            }
                        }
                        this.devices.add(lanlavoDevice);
                        if (this.deviceCallback != null) {
                            this.deviceCallback.onDevicesFound(this.devices);
                        }
                    }
                }
            }
        }
    }

    private void notifyWorkingNormally() {
        if (this.statusListener != null) {
            this.statusListener.onError(0, "Working normally");
        }

    }

    private void requestStatusReply() {
        this.sendCommand((byte) -118, new byte[]{1});
    }

    private int getState() {
        return this.currentState;
    }

    private void onAdapterStateChanged(Intent intent) {
        // States 10 and 12 are the adapter off and on states; all other states are ignored.
        int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
        BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        switch(state) {
            case 10:
                util.AppLog.trace("STATE_OFF");
                this.handler.sendEmptyMessage(55);
                if (this.disconnectListener != null) {
                    this.disconnectListener.onMessage(-23, "Mobile bluetooth off");
                }

                this.autoConnectDevice(device);
                break;
            case 12:
                util.AppLog.trace("STATE_ON");
                if (this.disconnectListener != null) {
                    this.disconnectListener.onMessage(-24, "Mobile bluetooth on");
                }
        }

    }

    private void printBitmapCopies(Bitmap original, int copies) {
        for (int i = 0; i < copies; i++) {
            PrintModel model = new PrintModel();
            model.setImageType(0);
            model.setBitmap(original);
            addPrintModel(model);
        }
        printGrayPages();
    }

    private void notifyPaperChanged(String paperSn) {
        util.AppLog.debug("设备纸变更");
        if (this.statusListener != null) {
            this.statusListener.onNameChanged(paperSn);
        }

    }

    private void handleSerialNumber(byte[] data) {
        util.AppLog.debug("SerialNumber");
        byte[] payload = new byte[this.parseLength(data)];
        this.copyPayload(data, payload);
        String serialNumber = convert.ByteUtils.toText(payload);
        if (this.paperListener != null) {
            this.paperListener.onResult(serialNumber);
        }

    }

    private void sendSetting(int setting) {
        this.sendCommand((byte) 30, convert.ByteUtils.fromInt(setting));
    }

    private void printImage(Bitmap bitmap, int mode, StatusListener callback, int times) {
        if (bitmap == null) {
            this.handler.post(() -> {
                notifyNoData(callback);
            });
        } else if (!this.isConnected()) {
            this.handler.post(() -> {
                notifyNotConnected(callback);
            });
        } else {
            int devPrintWidth = getDeviceInfo().getDevPrintWidth();
            util.AppLog.debug("devPrintWidth: " + devPrintWidth);
            int maxLen = getDeviceInfo().getDevMaxLen();
            util.AppLog.debug("devMaxLen: " + maxLen);
            int offset = getDeviceInfo().getOffsetStart();
            util.AppLog.debug("offset: " + offset);
            boolean isSPD = getDeviceInfo().isSupportGrayScale();
            util.AppLog.debug("isSupportGray: " + isSPD);
            String devType = getDeviceInfo().getDevType();
            util.AppLog.debug("devType: " + devType);
            if (getModelType() == 0) {
                if (isSPD && mode == 0) {
                    final Bitmap bmp = ((scaling.BitmapScaler) null).scaleToWidth(bitmap, devPrintWidth);
                    util.AppLog.debug("bitmap.width: " + bmp.getWidth() + ", bitmap.height: " + bmp.getHeight());
                    printBitmapCopies(bmp, times);
                    return;
                } else if (!TextUtils.equals(devType, "C2") && devPrintWidth > 1248) {
                    queryTomatoState();
                    Bitmap bmp = ((scaling.BitmapScaler) null).scaleToWidth(bitmap, devPrintWidth);
                    util.AppLog.debug("bmp.width: " + bmp.getWidth() + ", bmp.height: " + bmp.getHeight());
                    byte[] img2BinHfmData = ((image.BitmapBatchProcessor) null).toCompressedData(bmp, maxLen, mapCode(mode), offset, true, true);
                    util.AppLog.debug("img2BinHfmData.length: " + img2BinHfmData.length);
                    util.AppLog.debug("img2BinHfmData: " + convert.ByteUtils.toHex(img2BinHfmData));
                    BluetoothPrinter.getInstance().writeData(img2BinHfmData);
                    queryTomatoStatus();
                    sendPrintEnd();
                    return;
                }
            }
            if (getModelType() == 2) {
                // Portrait images are first turned 90 degrees so that the long side runs across.
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    bitmap = ((image.BitmapBatchProcessor) null).rotate(bitmap, 90);
                }
                // Scales so the height becomes 552 pixels and keeps the aspect ratio; for example,
                // 1104 by 800 becomes about 761.7 by 552. The image is then turned back, so the
                // later conversion sees it upright.
                bitmap = ((image.BitmapBatchProcessor) null).scale(bitmap, (bitmap.getWidth() * 552.0f) / ((float) bitmap.getHeight()), 552.0);
                bitmap = ((image.BitmapBatchProcessor) null).rotate(bitmap, -90);
            }
            final int copies = times;
            final StatusListener listener = callback;
            convert.BitmapConverter.convert(bitmap, devPrintWidth, mode, new convert.BitmapConverter.Callback() {
                @Override
                public void onConverted(final Bitmap bmp) {
                    Bitmap newBmp = bmp;
                    if (getModelType() == 2) {
                        newBmp = ((image.BitmapBatchProcessor) null).rotate(newBmp, 90);
                    }
                    printConvertedBitmap(newBmp, listener, copies);
                }
            });
        }
    }
}

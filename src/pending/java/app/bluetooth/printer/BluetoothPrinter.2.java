package app.bluetooth.printer;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import base.BasePrinter;
import ble.BleManager;
import bytes.ByteUtils;
import callback.ConnectCallback;
import callback.DisconnectListener;
import app.printer.PrintJobListener;
import app.printer.PrinterStateListener;
import app.printer.ScanCallback;
import app.printer.StatusListener;
import com.lanlavo.libprinter.printer.data.PrintModel;
import com.lanlavo.sdk.api.entity.model.m.printpaper.PaperCheckResponse;
import com.lanlavo.sdk.device.DeviceInfo;
import com.lanlavo.sdk.printer.model.timer.clock.ClockInfo;
import com.lanlavo.sdk.printer.model.timer.note.Note;
import com.lanlavo.sdk.printer.model.timer.tomato.Tomatoes;
import connection.BondCallback;
import connection.PrintDataCallback;
import crc.CrcKey;
import image.BitmapBatchProcessor;
import listener.PrintErrorListener;
import model.PrinterModels;
import protocol.PrinterProtocol;
import protocol.ReceiveBuffer;
import util.AppLog;
import util.FileUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BluetoothPrinter extends BasePrinter {
    private StatusListener printCallback;
    private ScanCallback deviceListener;
    private PrinterStateListener alarmNoteListener;
    private ValueCallback2 pendingHandler;
    private PrintErrorListener deviceHelper;
    private ConnectTimeoutTask timeoutTask;
    private boolean active;
    private BluetoothEventReceiver bluetoothReceiver;
    private PrintDataCallback connection;
    private BondCallback bondCallback;
    private DisconnectListener disconnectListener;
    private ConnectCallback connectCallback;
    private PrintJobListener statusListener;
    private boolean connected2 = false;
    private boolean enabled = true;
    private boolean motorIdle = false;
    private final List<PrintModel> printModels;
    private final Handler handler;

    public interface MatrixCallback {
        void accept(int[][] matrix);
    }

    private static byte[] rasterToPrintData(byte[] image, int colCount, int rowCount) {

        // output1: 转换后的数据
        byte[] mapData;
        if (image == null) {
            return null;
        }
        mapData = new byte[colCount * 69];
        for (int i = 0; i < colCount; i++) {
            for (int j = 0; j < rowCount; j++) {
                if (image[(j * colCount) + i] == (byte) (255 & 255)) {
                    mapData[(i * 69) + (j / 8)] = (byte) (mapData[(i * 69) + (j / 8)] | (128 >> (j % 8)));
                }
            }
        }
        // output2: 截取后的数据
        byte[] splitData = new byte[colCount * 72];
        for (int x = 0; x < colCount; x++) {
            for (int y = 0; y < rowCount; y++) {
                int tmp1 = y % 8;
                int tmp2 = y / 8;
                int tmp3 = mapData[(x * 69) + tmp2] & (128 >> tmp1);
                int indexBase = ((y / 276) * 6) + (x * 72);
                // 在当前 276 点分段内的位置
                int pos = y % 276;
                switch (y % 6) {
                    case 0:
                        if (tmp3 != 0) {
                            int existValue = splitData[(pos / 6) / 8 + indexBase];
                            splitData[indexBase + ((pos / 6) / 8)] = (byte) (existValue | (128 >> ((pos / 6) % 8)));
                            break;
                        }
                        break;
                    case 1:
                        if (tmp3 != 0) {
                            int existValue = splitData[(((pos - 1) / 6) / 8) + indexBase + 48];
                            splitData[indexBase + 48 + (((pos - 1) / 6) / 8)] = (byte) (existValue | (128 >> (((pos - 1) / 6) % 8)));
                            break;
                        }
                        break;
                    case 2:
                        if (tmp3 != 0) {
                            int existValue = splitData[(((pos - 2) / 6) / 8) + indexBase + 24];
                            splitData[indexBase + 24 + (((pos - 2) / 6) / 8)] = (byte) (existValue | (128 >> (((pos - 2) / 6) % 8)));
                            break;
                        }
                        break;
                    case 3:
                        if (tmp3 != 0) {
                            int existValue = splitData[(((pos - 3) / 6) / 8) + indexBase + 60];
                            splitData[indexBase + 60 + (((pos - 3) / 6) / 8)] = (byte) (existValue | (128 >> (((pos - 3) / 6) % 8)));
                            break;
                        }
                        break;
                    case 4:
                        if (tmp3 != 0) {
                            int existValue = splitData[(((pos - 4) / 6) / 8) + indexBase + 12];
                            splitData[indexBase + 12 + (((pos - 4) / 6) / 8)] = (byte) (existValue | (128 >> (((pos - 4) / 6) % 8)));
                            break;
                        }
                        break;
                    case 5:
                        if (tmp3 != 0) {
                            int existValue = splitData[(((pos - 5) / 6) / 8) + indexBase + 36];
                            splitData[indexBase + 36 + (((pos - 5) / 6) / 8)] = (byte) (existValue | (128 >> (((pos - 5) / 6) % 8)));
                            break;
                        }
                        break;
                }
            }
        }
        return splitData;
    }

    private void applyNoteSettings(int[] params) {
        setSupportPaperWidths(params);
        requestString(this::selectProtocol);
    }

    private void applyDeviceInfo(String deviceInfo) {
        setSerialNumber(deviceInfo);
        queryString(this::parseSizeInfo);
        sendSetting(this::handleDensityAck);
        requestIntValue(this::onPrintState);
    }

    private void onModelReceived(byte[] msg) {
        // 响应长度
        byte[] lengthBytes = new byte[parseLength(msg)];
        // 复制响应内容
        copyPayload(msg, lengthBytes);
        // 获取型号名称
        String model = ByteUtils.bytesToString(lengthBytes);

        if (TextUtils.isEmpty(model) || model.length() > 8) {
            model = "P1";
        }

        int modelCode = PrinterModels.getModelCode(model);
        if (modelCode == 0x52 || modelCode == 0x53) {
            setSpeed((byte) 0x0A);
        }
        if (deviceHelper != null) {
            deviceHelper.onError(1, model);
        }
    }

    private void requestStatus2() {
        sendPacket(PrinterProtocol.resetSequence());
    }

    /**
     * 请求打印机模型
     */
    private void requestPrinterInfo() {
        sendPacket(PrinterProtocol.buildNoArgPacket());
    }

    private void setNoteStates(int[][] noteStates) {
        List<Note> noteList = new ArrayList<>();
        for (int[] state : noteStates) {
            Note note = new Note();
            note.setNoteId(state[0]);
            note.setNoteON(state[1]);
            note.setNoteType(state[2]);
            noteList.add(note);
        }
        ClockInfo clockInfo = getClockInfo();
        if (clockInfo != null) {
            for (int i = 0; i < noteList.size(); i++) {
                if (noteList.get(i).getNoteId() == 1) {
                    clockInfo.setAlarmNoteON(noteList.get(i).getNoteON() == 1);
                }
                if (noteList.get(i).getNoteId() == 2) {
                    clockInfo.setTomatoNoteON(noteList.get(i).getNoteON() == 1);
                }
            }
        }
    }

    private void setMotorRunningIdle(boolean isMotorRunningIDLE) {
        AppLog.debug("set - isMotorRunningIDLE: " + isMotorRunningIDLE);
        motorIdle = isMotorRunningIDLE;
    }

    private void sendStandby() {
        sendCommand((byte) 127, new byte[]{1});
    }

    private void sendDensity(int setting) {
        sendCommand((byte) 26, ByteUtils.intToByte(setting));
    }

    private void stopHeartbeat() {
        if (connection != null) {
            connection.onDone();
        }
    }

    private DeviceInfo getDeviceInfoOrError() {
        BluetoothDevice device = getSocketDevice();
        if (device != null) {
            return createDeviceInfo(device);
        }
        notifyConnectFail(-28, "BluetoothDevice is null");
        return null;
    }

    private void onBtVersionReceived(byte[] msg) {
        // 响应长度
        byte[] lengthBytes = new byte[parseLength(msg)];
        // 复制响应内容
        copyPayload(msg, lengthBytes);
        // 获取版本号
        String version = ByteUtils.bytesToString(lengthBytes);

        AppLog.verbose("BtVersion: " + version);
        setBtVersion(version.toUpperCase().trim());
    }

    private void onTomatoListReceived(byte[] msg) {

        if (pendingHandler == null) {
            return;
        }
        List<Tomatoes> tomatoeList = new ArrayList<>();

        // 响应长度
        int responseLength = parseLength(msg);
        if (responseLength < 2) {
            return;
        }

        byte[] tomatoListContentBytes = new byte[responseLength];
        // 打印机响应内容
        copyPayload(msg, tomatoListContentBytes);

        AppLog.info("content: " + ByteUtils.bytesToHex(tomatoListContentBytes));

        byte[] tomatoListCountBytes = new byte[]{tomatoListContentBytes[0], tomatoListContentBytes[1]};
        // 获取日期个数
        int tomatoListCount = ByteUtils.bytesToInt(tomatoListCountBytes);
        AppLog.info("tomatoListCount: " + tomatoListCount);

        int contentLength = responseLength - 2;
        AppLog.info("tomatoListContentLen：" + responseLength + " - 2");
        // 获取日期内容
        byte[] tomatoListContent = ByteUtils.subArray(tomatoListContentBytes, 2, contentLength);

        if (tomatoListContent == null) {
            return;
        }

        AppLog.info("tomatoListContentBytes: " + ByteUtils.bytesToInt(tomatoListContent));

        for (int i = 0; i < tomatoListCount; i++) {
            Tomatoes tomatoes = new Tomatoes();

            int dataLenOfPerTomato = contentLength / 15;
            if ((long) dataLenOfPerTomato * i + 5 >= tomatoListContent.length) {
                break;
            }

            byte day = tomatoListContent[dataLenOfPerTomato * i];
            byte month = tomatoListContent[dataLenOfPerTomato * i + 1];

            byte[] yearBytes = new byte[]{tomatoListContent[0 + dataLenOfPerTomato * i + 2], tomatoListContent[1 + dataLenOfPerTomato * i + 2]};
            int year = ByteUtils.bytesToInt(yearBytes);
            byte[] countBytes = new byte[]{tomatoListContent[0 + dataLenOfPerTomato * i + 4], tomatoListContent[1 + dataLenOfPerTomato * i + 4]};
            int count = ByteUtils.bytesToInt(countBytes);

            DecimalFormat df = new DecimalFormat("00");
            String countDate = year + "-" + df.format(day) + "-" + df.format(month);

            tomatoes.setCountDate(countDate);
            tomatoes.setCount(count);

            tomatoeList.add(tomatoes);
        }
        pendingHandler.onValue(tomatoeList);
    }

    private void stopConnecting() {
        if (bondCallback != null) {
            bondCallback.onBond();
        }
    }

    private void notifyDeviceInfo() {
        DeviceInfo printerDeviceInfo = BluetoothPrinter.getInstance().getDeviceInfo();
        DeviceInfo bleDeviceInfo = BleManager.getInstance().getDeviceInfo();
        if (printerDeviceInfo == null) {
            printerDeviceInfo = null;
        }
        if (bleDeviceInfo == null) {
            bleDeviceInfo = printerDeviceInfo;
        }

        if (statusListener != null) {
            statusListener.onDeviceInfo(bleDeviceInfo);
        }
    }

    private void notifySuccess() {
        if (printCallback != null) {
            printCallback.onOpen();
        }
    }

    private void handleDensityAck(int printDensity) {
        setPrintDpi(printDensity);
        sendLevelSetting(printDensity1 -> scheduleRetry(printDensity1));
    }

    private void sendCrcKey() {
        AppLog.debug("crcKey");
        sendCommand((byte) 24, CrcKey.generate());
    }

    private void notifyNoData() {
        if (printCallback != null) {
            printCallback.onStatus(-10, "No data to printer");
        }
    }

    /**
     * 解析状态码
     *
     * @param responseData 响应数据
     * @return 返回解析后的状态码
     */
    private int parseStatusCode(byte[] responseData) {
        // 初始化状态码
        int statusCode = 0;

        // 根据响应数据的第一个字节判断响应数据类型
        switch (responseData[0]) {
            case 2:
                statusCode = responseData[2];
                break;
            case 7:
                statusCode = responseData[2];
                break;
        }

        // 返回解析后的状态码
        return statusCode;
    }

    private void onDeviceSnReceived(byte[] msg) {
        byte[] snLengthBytes = new byte[parseLength(msg)];
        if (msg.length > 5) {
            copyPayload(msg, snLengthBytes);
            int responseLength = getResponseLength(msg);
            if (responseLength < 0 || responseLength > msg.length - 3) {
                return;
            }
            byte[] protocolTypeBytes = new byte[3];

            System.arraycopy(msg, responseLength, protocolTypeBytes, 0, 3);
            if (!TextUtils.isEmpty(getDeviceAddress())) {
                setProtocol2(ReceiveBuffer.getCurrentType());
                handleVersion(protocolTypeBytes);
                authDevice("", "", getDeviceInfo().getDevSN(), "");
            }
        }
    }

    private String getDeviceAddress() {
        BluetoothDevice device = getSocketDevice();
        if (device != null) {
            return device.getAddress();
        }
        return "";
    }

    private void dispatchByPrinterType() {
        int protocol2 = ReceiveBuffer.getCurrentType();
        switch (protocol2) {
            case 0:
            case 1:
                setPaperListener(this::initDevice);
                break;
            case 2:
                requestDeviceText(this::applyDeviceInfo);
                break;
        }
    }

    private void sendValuePacket(int value) {
        sendPacket(PrinterProtocol.buildIntPacket(value));
    }

    private void notifyConnectFail(int code, String msg) {
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        disconnectTomato();

        if (connectCallback != null) {
            connectCallback.onResult(code, msg);
        }
    }

    private void sendKeySetting(byte status) {
        // 命令头
        final byte[] header = {0x1B, 0x1C, 0x26, 0x20, 0x56, 0x31, 0x20, 0x73, 0x65, 0x74, 0x6B, 0x65, 0x79, 0x0D, 0x0A, 0x01, (byte) 0xCB, 0x00, 0x01};
        byte[] payload = new byte[20];
        // 将命令头复制到数据包的前部
        System.arraycopy(header, 0, payload, 0, header.length);
        // 添加状态参数
        payload[19] = status;
        // 发送数据包
        sendPacket(payload);
    }

    private void onDeviceSet(int status, String deviceType) {
        setCategory(status);
        this.applyDevType(deviceType);
        requestInt(serial -> printText(deviceType, serial));
    }

    private void setTimeFormat(int format) {
        getClockInfo().setIs24H(format == 0);
    }

    private void onTomatoNoteEnable(byte[] msg) {
        byte[] lengthBytes = new byte[parseLength(msg)];
        copyPayload(msg, lengthBytes);
        int i = ByteUtils.bytesToInt(lengthBytes);
        AppLog.info("tomatoNoteEnable：" + i);
        if (alarmNoteListener != null) {
            alarmNoteListener.onDensity(i);
        }
        getClockInfo().setTomatoNoteON(i == 1);
    }

    private void notifyConnectSuccess(int statusOrDevType, String cachePath, String deviceName) {
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }

        if (deviceListener != null) {
            deviceListener.onStart();
        }

        if (connectCallback != null) {
            connectCallback.onDeviceConnected(getDeviceInfo(), statusOrDevType, cachePath, deviceName);
        }
        AppLog.debug("回调业务层连接成功");
        AppLog.debug("当前设备对象：" + getDeviceInfo());
    }

    // 分包发送命令数据
    private void sendLargeCommand(byte cmd, byte[] data) {
        if (isValid(data)) {
            List<byte[]> packets = splitPackets(data, cmd);
            clearPendingPackets();
            for (int i = 0; i < packets.size(); i++) {
                queueData(getPacket(packets, cmd, i));
            }
            sendPacket(getFirstPacket());
            dequeueData();
        }
    }

    private void onCountryReceived(byte[] msg) {
        // 获取响应长度
        byte[] lengthBytes = new byte[parseLength(msg)];
        // 复制响应内容
        copyPayload(msg, lengthBytes);
        // 获取国家名
        String countryName = ByteUtils.bytesToString(lengthBytes);

        if (TextUtils.isEmpty(countryName) || countryName.length() != 2) {
            countryName = "CN";
        }

        setCountryName(countryName);
    }

    private void onPrintState(int msg) {
        setMaxCache(msg);
    }

    private void removeFirstModel() {
        if (printModels != null && printModels.size() > 0) {
            printModels.remove(0);
        }
    }

    private void printBitmaps(int copies, List bitmaps, int printType, StatusListener listener) {
        for (int copyIndex = 0; copyIndex < copies; copyIndex++) {
            for (int index = 0; index < bitmaps.size(); index++) {
                Bitmap bitmap = (Bitmap) bitmaps.get(index);
                if (bitmap != null && !bitmap.isRecycled()) {
                    int devPrintWidth = getDeviceInfo().getDevPrintWidth();
                    AppLog.debug("devPrintWidth: " + devPrintWidth);
                    int devMaxLen = getDeviceInfo().getDevMaxLen();
                    AppLog.debug("devMaxLen: " + devMaxLen);
                    int offsetStart = getDeviceInfo().getOffsetStart();
                    if (devPrintWidth > 1248) {
                        queryTomatoState();
                        Bitmap scaledBitmap = scaleBitmap(bitmap, devPrintWidth);
                        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                            AppLog.debug("bmp.width: " + scaledBitmap.getWidth() + ", bmp.height: " + scaledBitmap.getHeight());
                            byte[] data = BitmapBatchProcessor.encodeBitmap(scaledBitmap, devMaxLen, 0, offsetStart, true, true);
                            getInstance().sendPacket(data);
                            boolean isLast = index == bitmaps.size() - 1;
                            queryTomatoStatus();
                            if (isLast) {
                                sendPrintEnd();
                            }
                            Log.d("TAG-TAG", "ENCODE=======>");
                        }
                    } else {
                        Bitmap scaledBitmap = scaleBitmap(bitmap, devPrintWidth);
                        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                            switch (printType) {
                                case 2:
                                    // 二值化处理
                                    bitmap = BitmapBatchProcessor.applyBinarize(scaledBitmap, null);
                                    break;
                                case 3:
                                    // 灰度算法处理
                                    bitmap = BitmapBatchProcessor.applyGray(scaledBitmap, 0);
                                    break;
                                case 4:
                                    // 抖动+灰度算法
                                    bitmap = BitmapBatchProcessor.applyDither(scaledBitmap, 255, 4);
                                    break;
                            }
                            if (bitmap != null && !bitmap.isRecycled()) {
                                byte[] data = BitmapBatchProcessor.toRasterBytes(bitmap, null, getDeviceInfo().getDevPrintWidth());
                                if (data == null || data.length <= 0) {
                                    return;
                                }
                                printMultiple(data, index, bitmaps.size(), index == bitmaps.size() - 1);
                            }
                        }
                    }
                }
            }
        }
        handler.post(() -> notifyFinished(listener));
        if (isConnected()) {
            setMotorRunningIdle(false);
            startStatusTimer();
        }
    }

    private void setBatteryVoltage(float voltage) {
        getDeviceInfo().setDevBatteryVoltage(voltage);
    }

    private static void notifyCallbackSuccess(StatusListener callback) {
        if (callback != null) {
            callback.onOpen();
        }
    }

    private void onPaperSnReceived(String msg) {
        AppLog.debug("纸SN：" + msg);
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            deviceInfo.setPaperSN(msg);
        }

        if (TextUtils.isEmpty(msg)) {
            // 纸类型未知
            AppLog.debug("纸类型：未知");
            if (deviceInfo != null) {
                deviceInfo.setPaperRollType(0);
            }
        } else {
            String paperSNStr1 = String.valueOf(msg.charAt(1));
            String paperSNStr2 = String.valueOf(msg.charAt(3));
            switch (paperSNStr1) {
                case "T":
                    // 标签纸
                    AppLog.debug("纸类型：标签纸");
                    if (deviceInfo != null) {
                        deviceInfo.setPaperRollType(3);
                    }
                    break;
                case "F":
                    // 灰阶纸
                    AppLog.debug("纸类型：灰阶纸");
                    if (deviceInfo != null) {
                        deviceInfo.setPaperRollType(4);
                    }
                    break;
                default:
                    switch (paperSNStr2) {
                        case "P":
                            // 保持原纸类型不变
                            break;

                        case "F":
                            // 折叠纸
                            AppLog.debug("纸类型：折叠纸");
                            if (deviceInfo != null) {
                                deviceInfo.setPaperRollType(2);
                            }
                            break;

                        default:
                            // 卷纸
                            AppLog.debug("纸类型：卷纸");
                            if (deviceInfo != null) {
                                deviceInfo.setPaperRollType(1);
                            }
                            break;
                    }
                    break;
            }
        }

        handler.post(() -> notifyPaperChanged(msg));
    }

    private void onConnectionLost() {
        stopDiscovery();
        if (!isConnected2()) {
            stopHeartbeat();
            if (disconnectListener != null) {
                disconnectListener.onDisconnected();
            }
        }
    }

    private void onUpdateStatus(byte[] msg) {
        // 解析响应状态码
        int updateStatus = parseStatusCode(msg);
        // 初始化响应长度
        byte[] lencache = new byte[parseLength(msg)];

        copyPayload(msg, lencache);
        // 将响应数据转换为整数类型
        int len = ByteUtils.bytesToInt(lencache);
        AppLog.verbose("Lanlavo -->update status: " + len);
        if (len == 0) {
            onPacketSent(updateStatus);
            return;
        }
        AppLog.error("Lanlavo -->update status: " + len);
    }

    private String getDeviceName() {
        BluetoothDevice device = getSocketDevice();
        if (device != null) {
            return device.getName();
        }
        return "";
    }

    private void sendTextFiles(int copies, List fileList, StatusListener listener) {
        for (int copyIndex = 0; copyIndex < copies; copyIndex++) {
            for (int fileIndex = 0; fileIndex < fileList.size(); fileIndex++) {

                byte[] bytes = new byte[0];
                try {
                    bytes = FileUtil.readBytes((String) fileList.get(fileIndex));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bytes == null || bytes.length <= 0) {
                    return;
                }
                printMultiple(bytes, fileIndex, fileList.size(), fileIndex == fileList.size() - 1);
            }
        }
        handler.post(() -> notifyCallbackSuccess(listener));
        if (isConnected()) {
            setMotorRunningIdle(false);
            startStatusTimer();
        }
    }

    private void onPaperTypeChanged(@NonNull PaperCheckResponse response) {
        AppLog.debug("回调：纸类型变更成功");
        handler.post(() -> onPaperChecked(response));
    }

    private void printFiles(List<String> files, StatusListener listener, int copies) {
        if (listener != null) {
            printCallback = listener;
        }
        if (files == null) {
            return;
        }
        getExecutor().submit(() -> {
            sendTextFiles(copies, files, listener);
        });
    }

    private void setStartQuery(boolean start) {}

    private void sendSleep() {
        sendCommand((byte) 93, new byte[]{1});
    }

    private void sendLanguage(int language) {
        sendCommand((byte) 33, ByteUtils.intToByte(language));
    }

    private void printRawData(int copies, byte[] data) {
        for (int i = 0; i < copies; i++) {
            updatePaperRoll();
            printBytes(data);
            checkPaperRoll();
        }
        if (isConnected()) {
            setMotorRunningIdle(false);
            startStatusTimer();
        }
    }

    private void notifyWorkingNormally() {
        if (statusListener != null) {
            statusListener.onStatusChanged(0, "Working normally");
        }
    }

    private void onTomatoNoteSent(byte[] msg) {
        byte[] lengthBytes = new byte[parseLength(msg)];
        copyPayload(msg, lengthBytes);
        int i = ByteUtils.bytesToInt(lengthBytes);
        AppLog.info("tomatoNoteSent：" + i);
        if (alarmNoteListener != null) {
            alarmNoteListener.onCharging(i == 0);
        }
    }
}

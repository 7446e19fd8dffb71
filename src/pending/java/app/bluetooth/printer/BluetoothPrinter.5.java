package app.bluetooth.printer;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.printer.DeviceListListener;
import app.printer.PrintJobListener;
import app.printer.PrinterStateListener;
import app.printer.StatusListener;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlavo.libprinter.printer.connect.m.PaperIdentifiedInfoModel;
import com.lanlavo.sdk.api.entity.base.BaseRespEntity;
import com.lanlavo.sdk.api.entity.model.m.EmptyBodyResponse;
import com.lanlavo.sdk.api.entity.model.m.UpdateFirmwareRequest;
import com.lanlavo.sdk.device.DeviceInfo;
import com.lanlavo.sdk.printer.model.timer.clock.ClockInfo;
import com.lanlavo.sdk.printer.model.timer.tomato.Tomatoes;

import app.defaults.DefaultBytes;

import sync.SyncRequest;

import net.ResponseCallback;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import core.BasePrinter;

import listener.PrintErrorListener;
import listener.ShutdownListener;
import listener.StringListener;
import listener.TransferProgressListener;

import app.progress.ProgressListener;

import app.bluetooth.printer.DataMarker;

import protocol.PrinterProtocol;
import protocol.ReceiveBuffer;

import packet.PacketUtils;

import codec.ByteUtils;
import codec.DataChunker;

import config.ShakeHandConfig;

import settings.PrintSettings;

import api.NamesService;

import bluetooth.ConnectedThread;
import bluetooth.ServerThread;

import util.AppLog;
import util.LibraryLoader;
import util.Md5Util;

public class BluetoothPrinter extends BasePrinter {
    private static final String TAG = LibraryLoader.getTag(BluetoothPrinter.class);

    private boolean connected2 = false;

    private boolean active;
    private IdleCheckTask pollTask;
    private boolean enabled = true;
    private BluetoothEventReceiver bluetoothReceiver;

    boolean grayPrinting;
    private ServerThread connection;
    private ConnectedThread bondCallback;
    private final Handler handler;
    private final Handler mainHandler;
    private boolean busy;
    private final List<byte[]> pendingPackets = new ArrayList<>();

    private DeviceInfo deviceInfo;

    private StatusListener printCallback;
    private DeviceListListener deviceCallback;
    private PrintJobListener statusListener;
    private PrinterStateListener alarmNoteListener;
    private PaperIdentifiedInfoModel identifiedInfo;

    private int paperModuleType;
    private StringListener paperListener;
    private PrintErrorListener deviceHelper;


    private ShutdownListener powerOffCallback;
    private ConnectTimeoutTask timeoutTask;

    // Hidden BluetoothAdapter API, reached by reflection
    private void makeDiscoverable(int i) {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // The timeout is set before the scan mode so the discoverable window uses the same
            // duration; any reflection failure is logged and the adapter stays as it was.
            Method method = BluetoothAdapter.class.getMethod("setDiscoverableTimeout", Integer.TYPE);
            method.setAccessible(true);
            method.invoke(defaultAdapter, i);
            // Below API 30 the scan mode is forced too; 23 is passed as the mode together with the
            // same duration in seconds.
            if (Build.VERSION.SDK_INT < 30) {
                Method method2 = BluetoothAdapter.class.getMethod("setScanMode", Integer.TYPE, Integer.TYPE);
                method2.setAccessible(true);
                method2.invoke(defaultAdapter, 23, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void handleSwitchStatus(byte[] data) {
        // The payload length comes from the response header, and copyPayload starts copying at the
        // header length, so the status array is exactly the payload.
        int length = parseLength(data);
        byte[] statusData = new byte[length];
        copyPayload(data, statusData);
        int oneByte = ByteUtils.toInt(statusData);
        // A payload value of 1 marks the motor as running idle; every other value, including an
        // empty payload, clears it.
        setMotorRunningIdle(oneByte == 1);
    }

    private boolean isReadyForData(byte[] data) {
        // isPrinterReady already posts message 52 when it fails, so only the null-data case is
        // reported here.
        if (!isPrinterReady()) return false;
        else {
            if (data == null) {
                handler.post(this::notifyNoData);
                return false;
            } else {
                return true;
            }
        }
    }

    private void printBytes(byte[] data) {
        if (isReadyForData(data)) {
            // While the device is not idle the whole buffer is queued instead of sent, and no
            // callback fires for it yet.
            if (!isIdle()) {
                AppLog.verbose("Device BUSY");
                queueData(data);
                return;
            }
            AppLog.verbose("Device IDLE");
            List<byte[]> packets = splitPackets(data, (byte) 0);
            for (int i = 0; i < packets.size(); i++) {
                // The tomato query and the ready callback go out once, before the first packet, so
                // listeners hear about the start before any data is written.
                if (i == 0) {
                    queryTomatoState();
                    Log.i("Lanlavo","Uni可以打印");
                    handler.post(this::onReady);
                }
                sendBytes(getPacket(packets, (byte) 0, i));
                // The end sequence runs only after the last packet; with an empty packet list
                // neither the start nor the end steps run.
                if (i == packets.size() - 1) {
                    queryTomatoStatus();
                    sendPrintEnd();
                    handler.post(this::onIdle);
                    handler.post(this::notifySuccess);
                }
            }
        }
    }

    private void notifyIdentified(boolean approved, long mileage, String uid, String sn) {
        Message message = new Message();
        message.what = 3;
        identifiedInfo = new PaperIdentifiedInfoModel();
        // Approval is always stored as true, whatever the approved argument says; message 3
        // carries the model to the main handler.
        identifiedInfo.setApproved(true);
        identifiedInfo.setUid(uid);
        identifiedInfo.setMileage(mileage);
        identifiedInfo.setSn(sn);
        message.obj = identifiedInfo;
        mainHandler.sendMessage(message);
    }

    private void parseDeviceInfo(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        if (root != null) {
            JsonElement tpInfoElement = root.get("TPInfo");
            if (tpInfoElement != null) {
                JsonObject tpInfo = tpInfoElement.getAsJsonObject();
                // Any missing TPInfo key falls back to 0, or to an empty array for the colour
                // list, so a partial report still yields a complete TpInfo.
                if (tpInfo != null && tpInfo.isJsonObject()) {
                    JsonElement nfcElement = tpInfo.get("TPNfcTagSupport");
                    int nfcTagSupport = nfcElement != null ? nfcElement.getAsInt() : 0;
                    JsonElement labelElement = tpInfo.get("TPLabelPrinter");
                    int labelPrinter = labelElement != null ? labelElement.getAsInt() : 0;
                    int[] colorSupport = new int[0];
                    JsonElement colorElement = tpInfo.get("TPColorSupport");
                    if (colorElement != null) {
                        JsonArray colorArray = colorElement.getAsJsonArray();
                        colorSupport = new Gson().fromJson(colorArray, int[].class);
                    }
                    JsonElement sizeElement = tpInfo.get("TPCurrentSize");
                    int currentSize = sizeElement != null ? sizeElement.getAsInt() : 0;
                    DeviceInfo.TpInfo info = new DeviceInfo.TpInfo();
                    info.setNfcTagSupport(nfcTagSupport);
                    info.setLabelPrinter(labelPrinter);
                    info.setColorSupport(colorSupport);
                    info.setCurrentSize(currentSize);
                    setTpInfo(info);
                }
            }
        }
    }

    private void sendCommand111() {
        sendCommand((byte) 111, new byte[]{1});
    }

    // Chooses the end-of-print feed from the paper roll and module types
    private void sendPrintEnd() {
        int paperRollType = getDeviceInfo().getPaperRollType();
        int moduleType = getPaperModuleType();
        AppLog.debug("sendPrintEnd, paperRollType: " + paperRollType);
        AppLog.debug("sendPrintEnd, paperModuleType: " + moduleType);
        // Roll types 0 and 1 pick the feed by module type, roll type 2 feeds 100 to the tear
        // point, roll type 4 falls through to a plain line feed, and any other roll type sends no
        // feed.
        if (paperRollType != 0 && paperRollType != 1) {
            if (paperRollType == 2) {
                feedToTear(100);
                return;
            }
            if (paperRollType != 4) {
                return;
            }
        } else {
            // Module type 1 feeds by the receive-buffer type: types 0 and 1 feed 3840 dots, type 2
            // feeds 100 to the tear point, anything else feeds nothing.
            if (moduleType != 0) {
                if (moduleType != 1) {
                    return;
                }
                int type = ReceiveBuffer.getCurrentType();
                if (type == 0 || type == 1) {
                    feedDots(3840);
                    return;
                }
                if (type != 2) {
                    return;
                }
                feedToTear(100);
                return;
            }
            // Module type 0 with a print width over 1248 uses the configured feed length; narrower
            // heads get a single line feed.
            if (getDeviceInfo().getDevPrintWidth() > 1248) {
                feedWideLines(PrintSettings.INSTANCE.getFeedLength());
                return;
            }
        }
        feedLine();
    }

    private void onPaperChangeFailed(String dpi, int error, String connectType) {
        AppLog.debug("回调：纸类型变更失败");
        handler.post(() -> onPaperChangeDone(dpi, error, connectType));
    }

    private void setConnectedState(boolean connected) {
        connected2 = connected;
        // The state callback receives the inverse of the connected flag.
        onStateChanged(!connected);
    }

    private void setDevType(String devType) {
        AppLog.debug("devType: " + devType);
        getDeviceInfo().setDevType(devType);
    }

    private void setPowerDownTime(int time) {
        getDeviceInfo().setDevPowerDownTime(time);
    }

    private List<byte[]> getPendingPackets() {
        return pendingPackets;
    }

    private void handleAlarmNote(byte[] data) {
        int length = parseLength(data);
        byte[] statusData = new byte[length];
        copyPayload(data, statusData);
        int status = ByteUtils.toInt(statusData);
        AppLog.info("alarmNoteEnable：" + status);

        if (alarmNoteListener != null) {
            alarmNoteListener.onAlarmNoteEnable(status);
        }
        getClockInfo().setAlarmNoteON(status == 1);
    }

    private void verifyResponse(byte[] data) {
        int length = parseLength(data);
        byte[] statusData = new byte[length];
        copyPayload(data, statusData);
        // The result of this comparison is discarded, so the response is read but does not change
        // any state.
        Arrays.equals(statusData, DefaultBytes.zeroBytes);
    }

    private void setPaperModuleType(int type) {
        this.paperModuleType = type;
    }

    private static void applySuspendSecond(ClockInfo info,
                                           int suspendSecond,
                                           ProgressListener mListener,
                                           int supportState) {
        // The suspend time is stored only when the device reports support (1), but the listener
        // hears the support state in every case.
        if (supportState == 1 && info != null) {
            info.setSuspendSecond(suspendSecond);
        }

        if (mListener != null) {
            mListener.onResult(supportState);
        }
    }

    private void sendDataWithCallback(byte[] data, StatusListener callback, int copies) {
        if (callback != null) {
            printCallback = callback;
        }

        if (data == null) {
            return;
        }
        getExecutor().submit(() -> sendRepeatedly(copies, data));
    }

    private void notifyLackOfPaper() {
        PrintJobListener listener = statusListener;
        if (listener != null) {
            listener.onError(-3, "Lack of paper");
        }
    }

    private void noOpHook() {

    }

    private boolean isPrinterReady() {
        // With the adapter missing or off no reason is logged, but message 52 is still sent; a
        // ready result needs both threads present and the connected flag set.
        if (getAdapter() != null && getAdapter().isEnabled()) {
            String message;
            if (connection == null) {
                message = "ST == null";
            } else {
                if (bondCallback != null) {
                    return isConnected2();
                }
                message = "CT == null";
            }
            AppLog.verbose(message);
        }
        handler.sendEmptyMessage(52);
        return false;
    }

    private void sendStatusRequest() {
        byte[] packet = PrinterProtocol.buildEmptyPacketF();
        sendBytes(packet);
    }

    private void handleConnectionResult(String deviceType, int dpi) {
        setBattery(dpi);
        queryDensity(this::applyDensity);
        performHandshake();
        if (TextUtils.equals(deviceType, "P2S")) {
            createClockInfo();
            syncTimeNow();
            queryCode(this::set24HourFormat);
            sendIntArrayRequest(this::applyWorkAndBreak);
            queryMatrixReply(this::applyToneSettings);
            queryMatrix(this::setNoteStates);
            queryPaperState(this::setSuspendTime);
            queryInt(this::setPowerOffAlarmEnabled);
        }

    }

    private boolean isIdle() {
        return enabled;
    }

    private void sendCommand82() {
        sendCommand((byte) 82, new byte[]{1});
    }

    private byte[] getFirstPacket() {
        // Packets are taken from the head of the queue so they go out in the order they were
        // queued.
        if (pendingPackets != null && pendingPackets.size() > 0) {
            return pendingPackets.get(0);
        }
        return null;
    }

    /**
     * Each row holds date fields followed by a count in the last slot; fields are zero-padded to
     * two digits with dashes before the third and fourth, so [23, 5, 7, 4] becomes "2305-07" with
     * count 4.
     */
    private static void reportTomatoes(DataMarker callback, int[][] counts) {
        List<Tomatoes> list = new ArrayList<>();
        for (int[] item : counts) {
            Tomatoes tomatoes = new Tomatoes();
            StringBuilder dateBuilder = new StringBuilder();
            for (int i = 0; i < item.length; i++) {
                if (i == (item.length - 1)) {
                    tomatoes.setCount(item[i]);
                    continue;
                }
                if (i == 2 || i == 3) {
                    dateBuilder.append("-");
                }
                dateBuilder.append(String.format(Locale.getDefault(), "%02d", item[i]));
            }
            tomatoes.setCountDate(dateBuilder.toString());
            list.add(tomatoes);
        }
        if (callback != null) {
            callback.onTomatoes(list);
        }

    }

    private void sendCommand96() {
        sendCommand((byte) 96, new byte[]{1});
    }

    private void onPaperChangeDone(String dpi, int error, String connectType) {
    }

    private void sendDefaultCommand() {
        byte[] command = PrinterProtocol.buildVoidPacket(null);
        sendBytes(command);
    }

    private void updateRemainingMileage(int mileage) {
        // busy marks an outstanding explicit mileage query: the first reply after it goes to
        // onMileageResult and clears the flag, later ones go to onMileageChanged.
        if (busy) {
            PrintJobListener listener = statusListener;
            if (listener != null) {
                listener.onMileageResult(mileage);
            }
            busy = false;
        } else {
            PrintJobListener listener = statusListener;
            if (listener != null) {
                listener.onMileageChanged(mileage);
            }
        }
        DeviceInfo info = getDeviceInfo();
        if (info != null) {
            info.setRemainingMileage(mileage);
        }
    }

    private void checkSendFinished() {
        // A transfer counts as finished when it is active but the link has dropped, so waiters are
        // not left hanging.
        if (active && !connected2) {
            AppLog.info("Lanlavo --> sendDataBytesByOrder finish by not connect ");
            notifyDone();
        }
    }

    private void sendCommandMinus120() {
        sendCommand((byte) -120, new byte[]{1});
    }

    private void startFileDownload(SyncRequest request, TransferProgressListener progressListener) {
        final int[] packetCount = {0};
        AppLog.info("Lanlavo --> 开始文件下载");
        byte[] packet = PrinterProtocol.buildBookSyncPacket(request, new PrintEventListener() {
            @Override
            public void onFinish() {
                notifyDone();
            }

            @Override
            public void onRetry() {
                notifyEmpty();
            }

            @Override
            public void onStart() {
                // The total is read from the queue at start, before the first packet leaves, so
                // progress counts against the full size.
                packetCount[0] = getPendingPackets().size();
                AppLog.info("Lanlavo total: " + packetCount[0]);
                sendRawPacket(getFirstPacket());
                if (progressListener != null)
                    progressListener.onTotal(packetCount[0]);
            }

            @Override
            public void onOrder(int index) {
                AppLog.info("Lanlavo order: " + index);
                AppLog.info("Lanlavo size: " + getPendingPackets().size());
                // Each acknowledged order sends the next queued packet; once the queue is empty a
                // status request and a type-specific closing command (type 1 or 2) follow, then
                // completion is reported.
                if (getPendingPackets().size() > 0) {
                    if (progressListener != null)
                        progressListener.onProgress(index);
                    sendRawPacket(getFirstPacket());
                } else {
                    requestStatus2();
                    switch (request.getType()) {
                        case 1:
                            sendDefaultCommand();
                            break;
                        case 2:
                            sendQuery();
                            break;
                    }
                    notifyEmpty();
                }
            }
        });
        sendBytes(packet);
    }

    private void printDecodedBytes(byte[] test, int width) {
        List<byte[]> packets = PacketUtils.splitPackets(test, (byte) 0, width);
        if (packets != null) {
            for (int i = 0; i < packets.size(); i++) {
                // Only when the receive-buffer type is 2 are the packets queued; for any other
                // type nothing is queued and the loop below sends nothing.
                int type = ReceiveBuffer.getCurrentType();
                if (type == 2) {
                    queueData(packets.get(i));
                }
            }
            // Each head packet is sent and then removed, so the loop ends once the queue is
            // drained.
            while (getFirstPacket() != null) {
                sendRawData(getFirstPacket());
                dequeueData();
            }
        }
    }

    private void updateFirmware(String mPathString, String status) {
        AppLog.print("Lanlavo -->  updateFirmware start");
        UpdateFirmwareRequest request = new UpdateFirmwareRequest();
        request.setDeviceGuid(deviceInfo.getDevSN());
        request.setDeviceType(deviceInfo.getDevType());
        request.setDeviceVersion(deviceInfo.getDevVersion());
        request.setBtVersion(deviceInfo.getDevBtVersion());
        request.setMd5(Md5Util.md5(new File(mPathString)));
        request.setResult(status);
        NamesService.reportFirmwareUpdate(request, new ResponseCallback<EmptyBodyResponse>() {
            @Override
            public void onSuccess(BaseRespEntity<EmptyBodyResponse> entity) {
                AppLog.print("Lanlavo --> updateFirmware success");

            }

            @Override
            public void onFailure(int code, String message) {
                AppLog.print("Lanlavo --> updateFirmware failed");

            }
        });
    }

    private void parseSizeInfo(String s) {
        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(s).getAsJsonObject();
        JsonArray jsonArray = object.get("TPSizeInfo").getAsJsonArray();
        List<DeviceInfo.TpSizeInfo> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            // JSON null entries are skipped; a missing key or a non-numeric value throws instead.
            if (jsonArray.get(i).isJsonNull()) {
                continue;
            }
            JsonObject jo = jsonArray.get(i).getAsJsonObject();
            String paperWidth = jo.get("PaperWidth").getAsString();
            String hotSpot = jo.get("HotSpot").getAsString();
            String offsetStart = jo.get("OffsetStart").getAsString();
            DeviceInfo.TpSizeInfo sizeInfo = new DeviceInfo.TpSizeInfo();
            sizeInfo.setPaperWidth(Integer.parseInt(paperWidth));
            sizeInfo.setHotSpot(Integer.parseInt(hotSpot));
            sizeInfo.setOffsetStart2(Integer.parseInt(offsetStart));
            list.add(sizeInfo);
        }
        setTpSizeList(list);
        // Device info is requested only after the size list is stored, so the TpInfo parse runs
        // with sizes already in place.
        requestDeviceInfoString(this::parseDeviceInfo);
    }

    private void setPrintDpi(int dpi) {
        getDeviceInfo().setDevPrintDpi(dpi);
    }

    private int getPaperModuleType() {
        return paperModuleType;
    }

    private void printMultiple(byte[] data, int copiers, int totalSize, boolean isEnd) {
        if (isReadyForData(data)) {
            if (!isIdle()) {
                AppLog.verbose("Device BUSY");
                queueData(data);
                return;
            }
            AppLog.verbose("Device IDLE");
            List<byte[]> packets = splitPackets(data, (byte) 0);
            for (int i = 0; i < packets.size(); i++) {
                if (i == 0) {
                    queryTomatoState();
                    Log.i("Lanlavo","Mul可以打印");
                    handler.post(this::onMultiPrintStart);
                }
                sendBytes(getPacket(packets, (byte) 0, i));
            }
            // The end feed goes out only with the last batch, so several copies print as one
            // strip; the queue is cleared after every batch.
            if (isEnd) {
                queryTomatoStatus();
                sendPrintEnd();
            }
            clearPendingPackets();
        }

    }

    private void forwardShakeHand(String mlSn, String deviceMl, String deviceMos, String deviceVersion) {
        authDevice(mlSn, deviceMl, deviceMos, deviceVersion);
    }

    private void onStateChanged(boolean vertical) {
    }

    private void applyDevVersion(String devVersion) {
        getDeviceInfo().setDevVersion(devVersion);
    }

    private void handleSetNoteStatus(byte[] data) {
        int sessionId = parseStatusCode(data);
        int length = parseLength(data);
        byte[] statusData = new byte[length];
        copyPayload(data, statusData);
        int status = ByteUtils.toInt(statusData);
        AppLog.verbose("Lanlavo -->setnote status: " + status);
        // Status 0 acknowledges the packet for the session id parsed from the header; any other
        // status is only logged.
        if (status == 0) {
            onPacketSent(sessionId);
        } else {
            AppLog.error("Lanlavo -->setnote status: " + status);
        }
    }

    private void performHandshake() {
        AppLog.debug("shakeHand");
        // Mode 1 skips the device handshake and reports success at once with fixed values.
        if (ShakeHandConfig.getMode() == 1) {
            notifyConnectSuccess(1, "randomCode", "md5");
        } else {
            requestShakeHand((mlSn, deviceMl, deviceMos, deviceVersion) -> {
                forwardShakeHand(mlSn, deviceMl, deviceMos, deviceVersion);
            });
        }
    }

    private void requestWithCallback(MatrixCallback callback) {
        byte[] packet = PrinterProtocol.buildPomodoroCountPacket(callback);
        sendBytes(packet);
    }

    private void printBitmaps(List<Bitmap> bitmaps, int width, StatusListener listener, int copiers) {
        if (listener != null) {
            printCallback = listener;
        }

        if (bitmaps == null) {
            return;
        }
        getExecutor().submit(() -> printBitmapCopies(copiers, bitmaps, width, listener));
    }

    private void handleAlarmNoteSent(byte[] data) {
        int length = parseLength(data);
        byte[] statusData = new byte[length];
        copyPayload(data, statusData);
        int status = ByteUtils.toInt(statusData);

        AppLog.info("alarmNoteSent：" + status);

        if (alarmNoteListener != null) {
            alarmNoteListener.onAlarmNoteSent(status == 0);
        }
    }

    private void sendCommand96Placeholder() {
    }

    private void printGrayPages() {
        byte[] bytes;

        Bitmap bitmap;
        AppLog.debug("isGrayPrinting " + grayPrinting);
        // The flag keeps the loop from running twice at the same time; the recursive call sees it
        // set and returns at once, and the outer loop keeps going until no models remain.
        if (!grayPrinting) {
            grayPrinting = true;

            while (getFirstPrintModel() != null && getPrintModels().size() > 0) {
                bytes = getFirstPrintModel().getBitmapBytes();
                bitmap = getFirstPrintModel().getBitmap();
                int width = getDeviceInfo().getDevPrintWidth();
                // The image header carries the byte count and head width and has to go out before
                // the image data.
                sendImageHeader(bytes.length, width);
                printDecodedBytes(bytes, width);
                requestPrinterInfo();
                if (getFirstPrintModel().isNeedFeedLine()) {
                    feedLine();
                }
                // The first model is read again for the feed flag, so it may be removed only
                // afterwards.
                removeFirstModel();
                printGrayPages();
            }
            grayPrinting = false;
        }
    }

    private void sendPacketsWithRetry(byte[] data, TransferProgressListener callback) {
        byte[] packet = buildPacket(data);
        sendRawWithCallback(packet, 5, callback);
    }

    private static void reportNoData(StatusListener listener) {
        if (listener != null) {
            listener.onFailure(-10, "No data to printer");
        }
    }

    private boolean isIdleMode(byte[] data) {
        // The data argument is not used; only the receive-buffer type decides, and types 0 and 1
        // count as idle mode.
        return ReceiveBuffer.getCurrentType() == 0 || ReceiveBuffer.getCurrentType() == 1;
    }

    private void onMultiPrintStart() {

    }


    private void clearPendingPackets() {
        if (pendingPackets != null) {
            pendingPackets.clear();
        }
    }

    private void startScan() {
        // Any running discovery is stopped first, since a new discovery does not start while an
        // old one is still active.
        stopDiscovery();
        AppLog.verbose("START_DISCOVERY");
        getAdapter().startDiscovery();
    }

    private void copyPayload(byte[] sourceData, byte[] targetData) {
        int l = getResponseLength(sourceData);
        try {
            // When the header length plus target length runs past the source, the exception is
            // logged and the target keeps its zero-filled contents.
            System.arraycopy(sourceData, l, targetData, 0, targetData.length);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    private void setPrinterListener(ShutdownListener listener) {
        powerOffCallback = listener;
        sendCommand((byte) 31, new byte[]{1});
    }

    private void notifyLowPower() {
        PrintJobListener listener = statusListener;
        if (listener != null) {
            listener.onError(-1, "Low power");
        }

    }

    private void setPrintHotSpot(int hotSpot)
    {
        getDeviceInfo().setDevPrintHotSpot(hotSpot);
    }

    private void applyWorkAndBreak(int[] workAndBreak)
    {
        // The array must hold at least two values: work minutes first, then break minutes.
        getClockInfo().setWorkMinute(workAndBreak[0]);
        getClockInfo().setBreakMinute(workAndBreak[1]);
    }

    private void setPaperListener(StringListener listener) {
        paperListener = listener;
        sendCommand((byte) 10, new byte[]{1});
    }

    private void applyPrintDensity(int level) {
        setBattery(level);
    }


    private void handleSuspendTime(byte[] data) {
        int length = parseLength(data);
        byte[] statusData = new byte[length];
        copyPayload(data, statusData);
        int suspendTime = ByteUtils.toInt(statusData);

        AppLog.info("suspendTime：" + suspendTime);

        getClockInfo().setSuspendSecond(suspendTime);
    }

    private void setStatusListener(PrintErrorListener
                                           listener) {
        deviceHelper = listener;
        sendCommand((byte) 48, new byte[]{1});
    }

    // Sends the data chunk by chunk and reports each sent chunk on the handler
    private void sendDataCallback(byte[] data, StatusListener callback, int version) {
        if (callback != null) {
            printCallback = callback;
        }

        if (data == null) {
            return;
        }
        DataChunker.chunk(data, version, new DataChunker.ChunkCallback() {
            @Override
            public void onChunk(byte[] chunk) {
                sendBytes(chunk);

                // The callback is posted once per chunk after that chunk is sent, so onSent can
                // fire many times for one call.
                handler.post(() -> notifyOpen(callback));
            }

        });
    }

    private static void notifyOpen(StatusListener listener) {

        if (listener != null) {
            listener.onSent();
        }
    }

    public interface MatrixCallback {
        void accept(int[][] matrix);
    }

    public interface IntArrayCallback {
        void onResult(int[] values);
    }

    public interface PrintEventListener {
        void onFinish();

        void onOrder(int index);

        void onRetry();

        void onStart();
    }

    public interface StringCallback {
        void onResult(String value);
    }

    public void requestDeviceInfoString(StringCallback callback) {
        byte[] packet = PrinterProtocol.buildStringQuery(callback);
        sendBytes(packet);
    }

    public void handleDeviceStatus(boolean[] statuses) {
        // All three flags false counts as no pending work; only receive-buffer type 2 then reports
        // a disconnect.
        if (!statuses[0] && !statuses[1] && !statuses[2]) {
            AppLog.verbose("Device Status: " + Arrays.toString(statuses));
            if (ReceiveBuffer.getCurrentType() == 2) {
                notifyDisconnected();
            }
            return;
        }

        AppLog.verbose("Device Status: " + Arrays.toString(statuses));

        // Each set flag schedules its own task independently, so several can be scheduled from one
        // status.
        if (statuses[0]) {
            scheduleSync();
        }
        if (statuses[1]) {
            scheduleRefresh2();
        }
        if (statuses[2]) {
            scheduleConnect();
        }

    }

}

package app.bluetooth.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import account.AccountCallback;
import account.TimerCallback;
import base.Logger;
import app.printer.DeviceListListener;
import app.printer.PrintJobListener;
import app.printer.PrinterCallback;
import app.printer.PrinterMessageListener;
import app.printer.PrinterStateListener;
import app.printer.ScanCallback;
import callback.StatusListener;
import com.lanlavo.libprinter.printer.connect.m.PaperIdentifiedInfoModel;
import com.lanlavo.libprinter.printer.data.PrintModel;
import com.lanlavo.sdk.device.DeviceInfo;
import com.lanlavo.sdk.device.LanlavoDevice;
import com.lanlavo.sdk.printer.model.timer.clock.ClockInfo;
import com.lanlavo.sdk.printer.model.timer.tone.Tone;

import common.AppLog;
import common.LibraryLoader;
import common.TimeUtils;
import event.IntEventListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import listeners.PrintErrorListener;
import listeners.PrintProgressListener;
import listeners.ShutdownListener;
import listeners.StringListener;
import printdata.PrinterProtocol;
import protocol.CommandBuilder;
import protocol.ReceiveBuffer;
import sync.SyncRequest;
import transport.BondListener;
import transport.PrintDataCallback;
import util.ByteUtils;
import util.PacketEncoder;

/**
 * Drives one printer link over a Bluetooth socket. Incoming socket events arrive as main-looper
 * messages, and outgoing data is split into packets, queued, and written one at a time as each is
 * acknowledged.
 */
public class BluetoothPrinter extends Logger {
    private static final String TAG = LibraryLoader.tagOf(BluetoothPrinter.class);
    private BluetoothSocket socket;
    private boolean connected;
    private BluetoothAdapter bluetoothAdapter;
    private ScanCallback deviceListener;
    private DeviceListListener deviceCallback;
    private PrinterMessageListener disconnectListener;
    private PrintErrorListener deviceHelper;
    private PrinterStateListener stateListener;
    private PrinterCallback connectCallback;
    private PrintProgressListener responseCallback;
    private StatusListener printCallback;
    private PrintJobListener statusListener;
    private ShutdownListener powerOffCallback;
    private listeners.StatusListener batteryListener;
    private StringListener paperListener;
    private BluetoothEventReceiver bluetoothReceiver;
    private IdleCheckTask pollTask;
    private PrintDataCallback connection;
    private BondListener bondCallback;
    private ConnectTimeoutTask timeoutTask;
    private boolean autoConnect;
    private long timeoutMillis;
    private boolean busy;
    private final Timer timeoutTimer;
    private final Timer idleTimer;
    private int retryCount;
    private boolean connected2;
    private ValueCallback2 alarmCallback;
    private final Handler handler;
    private final List<byte[]> pendingPackets;
    private boolean enabled;
    private ClockInfo clockInfo;
    private ValueCallback2 pendingHandler;
    private PaperIdentifiedInfoModel identifiedInfo;
    private final Handler identifyHandler;
    private DeviceInfo deviceInfo;
    private int paperModuleType;
    private boolean motorIdle;
    private ArrayList<LanlavoDevice> devices;
    boolean grayPrinting;
    private final List<PrintModel> printModels;
    private boolean blockMode;
    private int sendingBlockForTomato;

    private void requestStatus() {
        sendCommand((byte) 0x6c, new byte[]{(byte)1});
    }
    private void requestBattery() {
        sendCommand((byte) 0x72, new byte[]{(byte)1});
    }
    private void requestClockSettings() {
        sendCommand((byte) 0x75, new byte[]{(byte)1});
    }
    private void ignoreEvent() {
    }
    private void ignoreStatus() {
    }
    private void autoConnectDevice(BluetoothDevice remoteDevice) {
        this.setConnected(false);
        AppLog.message("autoConnect: " + this.autoConnect);
        if (this.autoConnect) {
            TextUtils.equals(remoteDevice.getAddress(), this.getDeviceAddress());
        } else{
            this.checkDisconnectedFinish();
            if(this.deviceListener != null)
                this.deviceListener.onDeviceFound(remoteDevice);
        }
    }

    private void updateDeviceName(String name) {
        storeDeviceName(name);
        queryDeviceState((id, value) -> {
            onDeviceSet(id, value);
        });
    }

    private void applyProtocolVersion(final String version) {
        DeviceInfo deviceInfo = BluetoothPrinter.this.getDeviceInfo();
        deviceInfo.setProtocolVersion(version);
    }

    private void setProtocol2(int protocol2) {
        DeviceInfo deviceInfo = BluetoothPrinter.this.getDeviceInfo();
        deviceInfo.setProtocol(protocol2);
    }

    private BluetoothPrinter() {
        this.connected = false;
        this.autoConnect = false;
        this.timeoutMillis = 10L * 1000L;
        this.motorIdle = false;
        this.timeoutTimer = new Timer();
        this.idleTimer = new Timer();
        this.retryCount = 0;
        // Every link event is delivered here on the main looper. Listener callbacks are re-posted
        // to the same looper so that they run after the current message has been handled.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                AppLog.message("Handler MESSAGE --> msg: " + msg.what);
                final byte[] data;
                switch (msg.what) {
                    case 49:
                        BluetoothPrinter.this.handler.post(() -> notifyNoData());
                        break;
                    case 50:
                        Bundle bundle = msg.getData();
                        data = bundle.getByteArray("recv");
                        // A received frame needs at least two bytes before it is dispatched.
                        // Shorter or missing payloads are dropped, and the return skips the log
                        // line.
                        if (data == null || data.length < 2) {
                            return false;
                        }
                        AppLog.raw("Lanlavo --> [From Firmware] " + ByteUtils.bytesToHex(data));
                        dispatchPacket(data);
                        break;
                    case 52:
                        disconnectTomato();
                        BluetoothPrinter.this.handler.post(() -> notifyBluetoothOff());
                        break;
                    case 53:
                        AppLog.step("CONNECTING");
                        // The socket may not have arrived yet when message 53 is handled. The send
                        // thread is started only once message 65 or 66 has stored a socket.
                        final BluetoothDevice remoteDevice = getSocketDevice();
                        Log.i(TAG, "CONNECTING --> remoteDevice：" + remoteDevice);
                        if (socket != null) {
                            startSendThread(socket);
                        }
                        break;
                    case 54:
                        // The connect timer is stopped first so that ConnectTimeoutTask cannot
                        // tear down a link that has just come up.
                        stopConnectTimer();
                        final BluetoothDevice connectedDevice = getSocketDevice();
                        if (connectedDevice != null) {
                            AppLog.message("Connect SUCCESS --> name：" + connectedDevice.getName()
                                    + ", MacAddress：" + connectedDevice.getAddress());
                            // The receive buffer is cleared before any brand-specific query is
                            // sent, so bytes from an earlier link cannot be parsed as replies on
                            // this one.
                            ReceiveBuffer.reset();
                            onSocketConnected();
                            // 0: Lanlavo, 1: iBang, 2: Inksi
                            int brand = getPrinterBrand();
                            if (brand == 0) {
                                Log.i(TAG, "CONNECTED --> LANLAVO");
                                Log.w(TAG, "send time: " + TimeUtils.formatNow("yyyyMMdd HH:mm:ss.SSS"));
                                // Lanlavo devices are identified through a protocol-version round
                                // trip, and the receive type is switched to 2 only when the reply
                                // arrives. The follow-up one second later acts only if the type is
                                // still 0 or 1 at that point.
                                queryProtocolVersion(version -> onProtocolVersion(version));
                                BluetoothPrinter.this.handler.postDelayed(() -> sendCrcKey(), 1000L);
                            } else if (brand == 1) {
                                Log.i(TAG, "CONNECTED --> IBANG");
                                // iBang and Inksi report success immediately with fixed names,
                                // without querying the device. An unrecognised brand value reports
                                // nothing.
                                setDevType("BS1");
                                setSendingBlock(-1);
                                notifyConnectSuccess(1, "bang-S1", "bang-S1");
                            } else if (brand == 2) {
                                Log.i(TAG, "CONNECTED --> INKSI");
                                // Inksi sets receive type 3, which getPacket and splitPackets
                                // treat as the default branch: no packet is built and the offset
                                // is 0.
                                ReceiveBuffer.setCurrentType(3);
                                setDevType("Inksi");
                                setProtocol2(3);
                                notifyConnectSuccess(1, "Inksi-MobilePrinter", "Inksi-MobilePrinter");
                            }
                        }
                        break;
                    case 55:
                        disconnectDevice(2);
                        AppLog.message("DEVICE_DISCONNECT");
                        break;
                    case 57:
                        BluetoothPrinter.this.handler.post(() -> notifyBondFailed());
                        break;
                    case 65:
                        socket = (BluetoothSocket) msg.obj;
                        AppLog.message("bluetoothSocket：" + socket);
                        break;
                    case 66:
                        AppLog.step("SEND SOCKET");
                        // Message 66 stores the socket and then raises 53 itself, so the send
                        // thread starts without a separate connecting event.
                        socket = (BluetoothSocket) msg.obj;
                        Log.i(TAG, "SEND SOCKET --> bluetoothSocket：" + String.valueOf(socket));
                        final BluetoothDevice remoteDevice2 = getSocketDevice();
                        Log.i(TAG, "CONNECTING --> remoteDevice：" + remoteDevice2);
                        BluetoothPrinter.this.handler.sendEmptyMessage(53);
                        break;
                    default:
                        break;
                }
                return false;
            }

            private void notifyBondFailed() {
                if (connectCallback != null)
                    connectCallback.onResult(-29, "Device bonded failed");
            }

            private void onProtocolVersion(String protocol) {
                Log.w(TAG, "recv time: " + TimeUtils.formatNow("yyyyMMdd HH:mm:ss.SSS"));
                // The receive type must be switched before dispatchByPrinterType runs, because
                // packet building and splitting branch on it.
                ReceiveBuffer.setCurrentType(2);
                setProtocol2(2);
                applyProtocolVersion(protocol);
                BluetoothPrinter.this.dispatchByPrinterType();
            }

            private void notifyNoData() {
                if (printCallback != null)
                    printCallback.onStatus(-10, "No data to printer");
            }

            private void sendCrcKey() {
                Log.e(TAG,"sendCRCKey_0207 --> time: " + TimeUtils.formatNow("yyyyMMdd HH:mm:ss"));
                int currentType = ReceiveBuffer.getCurrentType();
                // Only receive types 0 and 1 start the keep-alive. For type 2, 3 or any other type
                // this is a no-op.
                boolean isTypeValid = currentType == 0 || currentType == 1;
                if(!isTypeValid){
                    return;
                }
                BluetoothPrinter.this.scheduleKeepAlive();
            }

            private void notifyBluetoothOff() {
                if (BluetoothPrinter.this.printCallback != null) {
                    BluetoothPrinter.this.printCallback.onStatus(-11, "Bluetooth not open");
                }
            }
        });
        pendingPackets = new ArrayList<>();
        this.enabled = true;
        // Device identification runs as a chain of messages. Step 1 logs in and, on success,
        // queues step 2 with the returned uid and serial. Step 3 reports mileage and queues step 4
        // to upload the trip. Each callback also advances via nextIdentifyStep, whether it
        // succeeded or failed.
        this.identifyHandler = new Handler(Looper.getMainLooper(), (msg) -> {
            PaperIdentifiedInfoModel model;
            switch (msg.what) {
                case 1:
                    PaperIdentifiedInfoModel modelRegister = (PaperIdentifiedInfoModel) msg.obj;
                    BluetoothPrinter.this.sendWithCallbacks(modelRegister.getUid(), modelRegister.getPwd(), new AccountCallback() {
                        @Override
                        public void onSuccess(String uid, String sn) {
                            PaperIdentifiedInfoModel model = new PaperIdentifiedInfoModel();
                            model.setUid(uid);
                            model.setSn(sn);
                            Message subMsg = new Message();
                            subMsg.what = 2;
                            subMsg.obj = model;
                            BluetoothPrinter.this.identifyHandler.sendMessage(subMsg);
                            BluetoothPrinter.this.nextIdentifyStep();
                        }

                        @Override
                        public void onFailure(int modelCode) {
                            BluetoothPrinter.this.nextIdentifyStep();
                        }
                    });
                    break;
                case 2:
                    PaperIdentifiedInfoModel modelSN = (PaperIdentifiedInfoModel) msg.obj;
                    BluetoothPrinter.this.checkPaperSerial(modelSN.getUid(), modelSN.getSn());
                    break;
                case 3:
                    model = (PaperIdentifiedInfoModel) msg.obj;
                    BluetoothPrinter.this.setTimerCountdown(model.isApproved(), model.getMileage(), new TimerCallback() {
                        @Override
                        public void onMileage(final long mileage) {
                            final Message subMsg = new Message();
                            subMsg.what = 4;
                            // The mileage is written onto the stored identified info when there is
                            // one. Otherwise a new model is built from the uid and serial of step
                            // 3.
                            if (BluetoothPrinter.this.identifiedInfo != null) {
                                BluetoothPrinter.this.identifiedInfo.setMileage(mileage);
                                subMsg.obj = BluetoothPrinter.this.identifiedInfo;
                            } else {
                                PaperIdentifiedInfoModel subModel = new PaperIdentifiedInfoModel();
                                subModel.setMileage(mileage);
                                subModel.setSn(model.getSn());
                                subModel.setUid(model.getUid());
                                subMsg.obj = subModel;
                            }
                            BluetoothPrinter.this.identifyHandler.sendMessage(subMsg);
                            BluetoothPrinter.this.nextIdentifyStep();
                        }

                        @Override
                        public void onFailure() {
                            BluetoothPrinter.this.nextIdentifyStep();
                        }
                    });
                    break;
                case 4:
                    PaperIdentifiedInfoModel info = (PaperIdentifiedInfoModel) msg.obj;
                    BluetoothPrinter.this.prepareTripUpload();
                    BluetoothPrinter.this.uploadPaperTrip(info);
                    break;
            }
            return false;
        });
        new ArrayList<>();
        this.printModels = new ArrayList<>();
        new ArrayList<>();
        this.devices = null;
        this.blockMode = true;
        this.grayPrinting = false;
        this.sendingBlockForTomato = -1;
    }

    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private int parseLength(byte[] data) {
        int len = 0;

        byte[] bArr;
        switch (data[0]) {
            case 2:
                bArr = new byte[2];
                bArr[0] = data[3];
                bArr[1] = data[4];
                len = ByteUtils.bytesToInt(bArr);
                break;
            case 7:
                bArr = new byte[2];
                bArr[0] = data[4];
                bArr[1] = data[5];
                len = ByteUtils.bytesToInt(bArr);
                break;
        }

        return len;
    }

    /**
     * Fires once after the connect timeout, 10 s by default. It disconnects with reason 1 and
     * reports a disconnect only if the link never came up.
     */
    private class ConnectTimeoutTask extends TimerTask {
        @Override
        public void run() {
            Log.e(BluetoothPrinter.TAG, "Lanlavo timeout  --> isConnect: " + BluetoothPrinter.this.isConnected2());
            if (!BluetoothPrinter.this.isConnected2()) {
                BluetoothPrinter.this.disconnectDevice(1);
                if (BluetoothPrinter.this.connectCallback != null) {
                    Log.e(BluetoothPrinter.TAG, "Lanlavo conn_timeout");
                    BluetoothPrinter.this.connectCallback.onDisconnected();
                }
            }
        }
    }

    private static void notifyNotConnected(StatusListener statusListener) {
        if (statusListener != null)
            statusListener.onStatus(-12, "Device not connected");
    }

    private static void notifyProgress(IntEventListener listener, int progress) {
        if (listener != null)
            listener.onEvent(progress);
    }

    private void notifyOverHeat() {
        PrinterStateListener listener = this.stateListener;
        if (listener != null) {
            listener.onError(-4, "Over heat");
        }
    }

    private void notifyStart() {
        PrintProgressListener listener = responseCallback;
        if (listener != null) {
            listener.onStart();
        }
    }

    private byte[] getPacket(List<byte[]> packets, byte type, int index) {
        byte[] result = null;
        int currentType = ReceiveBuffer.getCurrentType();

        // Receive types 0 and 1 use the framed data packet of each brand. Type 2 builds an image
        // packet from the device geometry. Any other type returns null.
        switch (currentType) {
            case 0:
                result = PrinterProtocol.buildDataPacket(packets, type, index);
                break;
            case 1:
                result = PrinterProtocol.buildBangDataPacket(packets, type, index);
                break;
            case 2:
                int maxLen = getDeviceInfo().getDevPrintHotSpot();
                int packetWidth = getDeviceInfo().getDevPrintWidth();
                int offsetStart = getDeviceInfo().getOffsetStart();
                int offsetMiddle;
                // C1S without a configured offset prints centred in the hot spot
                if (TextUtils.equals(getDeviceType(), "C1S") && offsetStart == 0) {
                    offsetMiddle = (maxLen - packetWidth) / 2;
                } else {
                    offsetMiddle = offsetStart;
                }
                result = PrinterProtocol.buildImagePacket(packets, packetWidth, offsetMiddle, index);
                break;
            default:
                break;
        }
        return result;
    }

    private void notifyEmpty() {
        if (BluetoothPrinter.this.responseCallback != null) {
            BluetoothPrinter.this.responseCallback.onFinish("");
        }
    }

    private List<byte[]> splitPackets(byte[] data, byte type) {
        int currentType = ReceiveBuffer.getCurrentType();
        int modelOffset;
        switch (currentType) {
            case 0:
            case 1:
                int packetsLen = PrinterProtocol.getModelByteLength(getDeviceType());
                modelOffset = PrinterProtocol.getModelOffset(packetsLen, getDeviceType());
                break;
            case 2:
                modelOffset = 0;
                DeviceInfo deviceInfo = getDeviceInfo();
                int devMaxLen = deviceInfo.getDevMaxLen();
                DeviceInfo deviceInfo2 = getDeviceInfo();
                // Print width is in dots, so dividing by 8 gives bytes per line.
                int packetLength = deviceInfo2.getDevPrintWidth() / 8;
                int m = devMaxLen - packetLength;
                // advance in whole print lines while room for one more remains
                while (modelOffset < m - packetLength) {
                    modelOffset += packetLength;
                }
                break;
            default:
                modelOffset = 0;
                break;
        }
        return PrinterProtocol.splitPackets(data, type, modelOffset);
    }

    private void sendRawPacket(byte[] packet) {
        // The frame is written first and then dropped from the pending queue, so the queue head
        // always holds the next unsent packet.
        byte[] buffer = CommandBuilder.buildFramedPacket(packet);
        writeData(buffer);
        dequeueData();
    }

    private void queryPackets(MapListCallback callback) {
        writeData(CommandBuilder.buildQuery(callback));
    }

    private boolean isMotorIdle() {
        AppLog.step("get - isMotorRunningIDLE: " + this.motorIdle);
        return this.motorIdle;
    }

    /**
     * Called once the previous packet has been accepted. The sent packet is removed, and the next
     * one is written with progress reported one higher. When the queue is empty, the finish
     * callback runs with an empty string.
     */
    private void onPacketSent(final int progress) {
        dequeueData();
        if (getPendingPackets().size() > 0) {
            if (responseCallback != null) {
                responseCallback.onProgress(progress + 1);
            }
            byte[] buffer = getFirstPacket();
            writeData(buffer);
        } else {
            notifyEmpty();
        }
    }

    /**
     * Polls the motor state. When the motor is idle, polling stops, close is reported on the main
     * looper, and types 0 and 1 request the config. While the motor is busy, types 0 and 1 request
     * settings each tick.
     */
    private class IdleCheckTask extends TimerTask {
        private void notifyClose() {
            if (printCallback != null) {
                printCallback.onClose();
            }
        }

        @Override
        public void run() {
            if (isMotorIdle()) {
                if (pollTask != null) {
                    pollTask.cancel();
                }
                handler.post(() -> notifyClose());
                int currentType = ReceiveBuffer.getCurrentType();
                boolean isTypeValid = currentType == 0 || currentType == 1;
                if (isTypeValid) {
                    requestConfig();
                }
            } else {
                int currentType = ReceiveBuffer.getCurrentType();
                boolean isTypeValid = currentType == 0 || currentType == 1;
                if(isTypeValid){
                    requestSettings54();
                }
            }
        }
    }

    /**
     * When the device is busy the packet is only queued, for sending later. When it is idle the
     * packet is encoded in gray or plain form and written from the encoder callback, and the
     * pending queue is then cleared.
     */
    private void sendPacketChunked(byte[] sn, int j, int totalDataLen, boolean gray) {
        if (isReadyForChunk(sn)) {
            boolean idle = isIdle();
            if (!idle) {
                AppLog.message("Device BUSY b");
                queueData(sn);
                return;
            }
            AppLog.message("Device IDLE b");
            if (gray) {
                PacketEncoder.encodeGray(sn, 1, new PacketEncoder.EncodeCallback() {
                    @Override
                    public void onEncoded(byte[] transformed) {
                        writeData(transformed);
                    }
                });
            } else {
                int algorithm = 0;
                PacketEncoder.encode(sn, algorithm, 1, new PacketEncoder.EncodeCallback() {
                    @Override
                    public void onEncoded(byte[] transformed) {
                        writeData(transformed);
                    }
                });
            }
            clearPendingPackets();
        }
    }

    private void setPowerDownTime(int powerDownTime) {
        storePowerDownTime(powerDownTime);
        queryPowerDownTime((temp) -> {
            updateProgress(temp);
        });
    }

    private void setPrintDensity(int printDensity) {
        updatePrintDensity(printDensity);
    }

    private void applyDensity(float density) {
        setBatteryVoltage(density);
        queryToggle(1000, new DefaultToggleCallback());
    }

    /**
     * The payload length comes from parseLength, so the battery value is 0 for frames whose first
     * byte is neither 2 nor 7.
     */
    private void handleBatteryStatus(byte[] data) {
        AppLog.step("BatteryStatus");
        byte[] bArr = new byte[parseLength(data)];
        copyPayload(data, bArr);
        int len = ByteUtils.bytesToInt(bArr);
        listeners.StatusListener statusListener = this.batteryListener;
        if (statusListener != null) {
            statusListener.onStatus(len);
        }
    }

    private void handleAlarmSound(byte[] data) {
        byte[] bArr3 = new byte[this.parseLength(data)];
        this.copyPayload(data, bArr3);
        int alarmSoundEnable = ByteUtils.bytesToInt(bArr3);
        AppLog.value("alarmSoundEnable：" + alarmSoundEnable);
        ClockInfo clockInfo = this.getClockInfo();
        // The device reports 1 for on. Any other value is stored as off. The same rule applies to
        // the timer sound and 24-hour flags below.
        clockInfo.setAlarmSoundON(alarmSoundEnable == 1);
    }

    private void handleTimerSound(byte[] data) {
        byte[] bArr = new byte[this.parseLength(data)];
        this.copyPayload(data, bArr);
        int timerSoundEnable = ByteUtils.bytesToInt(bArr);
        AppLog.value("timerSoundEnable：" + timerSoundEnable);
        ClockInfo clockInfo = this.getClockInfo();
        clockInfo.setCountdownSoundON(timerSoundEnable == 1);
    }

    private void handleTimeSystem(byte[] data) {
        byte[] bArr = new byte[this.parseLength(data)];
        this.copyPayload(data, bArr);
        int devTimeSystem = ByteUtils.bytesToInt(bArr);
        AppLog.value("devTimeSystem：" + devTimeSystem);
        ClockInfo clockInfo = this.getClockInfo();
        clockInfo.setIs24H(devTimeSystem == 1);
    }

    /**
     * Each row is read as tone id, on flag and type, so every row needs at least three entries.
     * Ids 1 to 4 map to key, countdown, alarm and tomato sound. Other ids are ignored. Later rows
     * with the same id overwrite earlier ones.
     */
    private void applyToneSettings(int[][] settings) {
        List<Tone> tones = new ArrayList<>();
        for (int[] setting : settings) {
            Tone tone = new Tone();
            tone.setToneId(setting[0]);
            tone.setToneON(setting[1]);
            tone.setToneType(setting[2]);
            tones.add(tone);
        }
        ClockInfo clockInfo = this.getClockInfo();
        if (clockInfo != null) {
            for (int j = 0; j < tones.size(); j++) {
                if (tones.get(j).getToneId() == 1) {
                    clockInfo.setKeySoundON(tones.get(j).getToneON() == 1);
                }

                if (tones.get(j).getToneId() == 2) {
                    clockInfo.setCountdownSoundON(tones.get(j).getToneON() == 1);
                }

                if (tones.get(j).getToneId() == 3) {
                    clockInfo.setAlarmSoundON(tones.get(j).getToneON() == 1);
                }

                if (tones.get(j).getToneId() == 4) {
                    clockInfo.setTomatoSoundON(tones.get(j).getToneON() == 1);
                }
            }
        }
    }

    /**
     * createBond is called by reflection. Any reflection failure is logged and returns false. The
     * cast is unboxed on return, so a null result from invoke would throw.
     */
    private boolean tryCreateBond(BluetoothDevice remoteDevice) {
        Boolean returnObject = Boolean.FALSE;
        try {
            Class bluetoothDeviceClass = remoteDevice.getClass();
            Method createBondMethod = bluetoothDeviceClass.getMethod("createBond");
            returnObject = (Boolean) createBondMethod.invoke(remoteDevice);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return returnObject;
    }

    /**
     * The result of the reflected call is discarded, so this always returns false.
     */
    private boolean setPairingConfirmation(BluetoothDevice remoteDevice, boolean confirm) {
        boolean returnObject = false;
        try {
            Class bluetoothDeviceClass = remoteDevice.getClass();
            Method createBondMethod = bluetoothDeviceClass.getDeclaredMethod("setPairingConfirmation", new Class[]{Boolean.TYPE});
            createBondMethod.invoke(remoteDevice, confirm);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return returnObject;
    }

    /**
     * A command is fully split and queued before anything is sent. Only the first packet is
     * written here. The rest follow one by one through onPacketSent as each is acknowledged.
     */
    private void sendCommand(byte protocolId, byte[] data) {
        if (isReadyForCommand(data)) {
            List<byte[]> packets = splitPackets(data, protocolId);
            // Clearing first drops any packets left over from an earlier transfer, so they cannot
            // be sent interleaved with this command.
            clearPendingPackets();
            for (int index = 0; index < packets.size(); index++) {
                queueData(getPacket(packets, protocolId, index));
            }
            writeData(getFirstPacket());
            dequeueData();
        }
    }

    private void sendDataWithType(byte[] data, int saveInCoupon) {
        // Maps the storage kind to the packet type byte: 1, 2, 4 and 5 are supported. Any other
        // value leaves the type byte at 0.
        byte typeByte = 0;
        switch (saveInCoupon) {
            case 1:
                typeByte = (byte) 2;
                break;
            case 2:
                typeByte = (byte) 50;
                break;
            case 4:
                typeByte = (byte) 87;
                break;
            case 5:
                typeByte = (byte) 91;
                break;
        }
        if (isReadyForData(data)) {
            // Data is cut into 1000-byte chunks. A null result means nothing is queued or sent.
            List<byte[]> packets = PrinterProtocol.splitPackets(data, typeByte, 1000);
            if (packets != null) {
                clearPendingPackets();
                byte[] buffer;
                for (int index = 0; index < packets.size(); index++) {
                    // Types 0 and 1 queue framed packets. Type 2 queues the raw chunks unchanged,
                    // because the file download sends them itself.
                    int currentType = ReceiveBuffer.getCurrentType();
                    switch (currentType) {
                        case 0:
                        case 1:
                            buffer = getPacket(packets, typeByte, index);
                            queueData(buffer);
                            break;
                        case 2:
                            buffer = packets.get(index);
                            queueData(buffer);
                        default:
                            break;
                    }
                }
                int currentType = ReceiveBuffer.getCurrentType();
                switch (currentType) {
                    case 0:
                    case 1:
                        // For types 0 and 1 the total is reported before the first write so that
                        // progress counts have a known upper bound. Type 2 hands the stored kind
                        // and full length to the file download instead.
                        if (responseCallback != null) {
                            responseCallback.onTotal(getPendingPackets().size());
                        }
                        buffer = getFirstPacket();
                        writeData(buffer);
                        break;
                    case 2:
                        SyncRequest syncWord = new SyncRequest();
                        syncWord.setType(saveInCoupon);
                        syncWord.setLength(data.length);
                        startFileDownload(syncWord, responseCallback);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void sendWithCallback(byte[] data, StatusListener statusListener, int saveInCoupon) {
        processDataAsync(data, statusListener, saveInCoupon);
    }

    private void sendWithListener(byte [] data, PrintProgressListener listener) {
        byte[] packet = buildPacket(data);
        sendRawWithCallback(packet, 4, listener);
    }

    public abstract static class ValueCallback2<T> {
        public abstract void onValue(T value);
    }
    public interface IntArrayCallback {
        void onResult(int[] values);
    }
    public interface Callback2 {
        void onDone();
    }
    public interface MapListCallback {
        void onPackets(List<Map<Integer, byte[]>> packets);
    }
}

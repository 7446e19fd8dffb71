/*
 * Runs a classic Bluetooth printer through one shared instance: it scans and bonds, opens the
 * socket link, works out which command dialect the printer speaks, and then sends print jobs,
 * clock and alarm settings and queries. Socket events and received bytes arrive on a main-looper
 * handler as numbered messages; replies that PacketProtocol routes into dispatchPacket are handed
 * on by their command byte to the handle and on methods, which fill DeviceInfo and ClockInfo or
 * call the stored listeners. The receive type in ReceiveBuffer is set while connecting: 0 or 1
 * from the CRC key reply, 2 after a protocol version reply, 3 for one brand. That type decides, in
 * many setters, which command or packet builder is used. For types 0 and 1 outgoing data is split,
 * framed, queued in pendingPackets and written one packet at a time, and each acknowledgement
 * removes the head and sends the next. Paper identification is a chain of messages on
 * identifyHandler that mixes printer exchanges with server calls.
 */
package app.bluetooth.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import account.TimerCallback;
import api.DeviceService;
import api.NamesService;
import api.PaperService;
import api.SecretKeyApi;
import app.defaults.DefaultBytes;
import app.device.DeviceChecker;
import app.paper.PaperWidthChecker;
import app.printer.DeviceListListener;
import app.printer.PrintJobListener;
import app.printer.PrinterCallback;
import app.printer.PrinterEventListener;
import app.printer.PrinterMessageListener;
import app.printer.PrinterStateListener;
import app.printer.ScanCallback;
import app.printer.StatusListener;
import app.printer.TransferListener;
import app.progress.ProgressListener;
import base.Logger;
import ble.LanlavoBleManager;
import bluetooth.DeviceManager;
import callback.QueryCallback;
import app.clock.callback.ClockCallback;
import codec.BitmapEncoder;
import codec.DataChunker;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlavo.libprinter.printer.connect.m.PaperIdentifiedInfoModel;
import com.lanlavo.libprinter.printer.data.PrintModel;
import com.lanlavo.sdk.api.entity.base.BaseRespEntity;
import com.lanlavo.sdk.api.entity.model.m.DeviceAuthRequest;
import com.lanlavo.sdk.api.entity.model.m.DeviceAuthResponse;
import com.lanlavo.sdk.api.entity.model.m.EmptyBodyResponse;
import com.lanlavo.sdk.api.entity.model.m.GetPaperSecretKeyRequest;
import com.lanlavo.sdk.api.entity.model.m.GetPaperSecretKeyResponse;
import com.lanlavo.sdk.api.entity.model.m.UpdateFirmwareRequest;
import com.lanlavo.sdk.api.entity.model.m.printpaper.PaperCheckRequest;
import com.lanlavo.sdk.api.entity.model.m.printpaper.PaperCheckResponse;
import com.lanlavo.sdk.api.entity.model.m.printpaper.PaperUpdateTripRequest;
import com.lanlavo.sdk.device.DeviceInfo;
import com.lanlavo.sdk.device.LanlavoDevice;
import com.lanlavo.sdk.printer.model.timer.alarm.Alarm;
import com.lanlavo.sdk.printer.model.timer.clock.ClockInfo;
import com.lanlavo.sdk.printer.model.timer.note.Note;
import com.lanlavo.sdk.printer.model.timer.tomato.Tomatoes;
import com.lanlavo.sdk.printer.model.timer.tone.Tone;
import command.WordStudyRequest;
import app.util.TimeFormat;
import config.ShakeHandConfig;
import base.BaseListener;
import crc.CrcKey;
import http.ResponseCallback;
import imaging.BitmapBatchProcessor;
import image.BitmapCallback;
import link.BluetoothConnection;
import listener.IntListener;
import listener.VersionListener;
import listener.DensityListener;
import listener.PrintErrorListener;
import listener.ShutdownListener;
import listener.StringListener;
import listeners.PrintProgressListener;
import print4.PrintDataSender;
import protocol.PacketProtocol;
import protocol.PrintCommands;
import protocol.PrinterProtocol;
import protocol.ReceiveBuffer;
import settings.SettingsHolder;
import convert.BitmapConverter;
import request.SyncRequest;
import app.clock.alarm.AlarmListCallback;
import timer.ToneCallback;
import tomato.TomatoListCallback;
import transport.BondListener;
import printdata.PrintDataCallback;

import util.AppLog;
import app.printer5.ByteUtils;

import util.FileUtil;
import util.IdGenerator;
import util.ImageFileWriter;
import app.util2.LibraryLoader;
import crypto.Md5Util;
import codec.PacketEncoder;

public class BluetoothPrinter extends Logger {
    private static final String TAG = LibraryLoader.buildTag(BluetoothPrinter.class);
    private BluetoothSocket socket;
    /**
     * Link flag read by isConnected on the print paths, where it gates the idle poll after a job.
     * It becomes false on every disconnectDevice and is set true by checkConnection once
     * DeviceInfo exists for the socket's device.
     */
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
    private listener.StatusListener batteryListener;
    private StringListener paperListener;
    private BluetoothEventReceiver bluetoothReceiver;
    /**
     * The repeating idle poll started after a print job. startStatusTimer replaces any earlier
     * one, and IdleCheckTask cancels itself through this field once the motor reports idle.
     */
    private IdleCheckTask pollTask;
    /**
     * The send thread built in startSendThread over the connected socket. sendBytes refuses to
     * write while it is null, and isPrinterReady treats a null value as a link that is not ready.
     */
    private PrintDataCallback connection;
    /**
     * Created by connect for each attempt. isPrinterReady only falls through to the connected2
     * check once this and the send thread both exist.
     */
    private BluetoothConnection bluetoothConnection;
    private BondListener bondCallback;
    /**
     * The pending connect timeout. connect replaces it on each attempt, and the success, failure
     * and authorisation error paths cancel it so a late firing cannot tear down a link that
     * already works.
     */
    private ConnectTimeoutTask timeoutTask;
    private boolean autoConnect;
    /**
     * Connect timeout in milliseconds; setTimeoutSeconds(5) makes it 5000.
     */
    private long timeoutMillis;
    /**
     * True while a firmware transfer runs: onTotal sets it and the finish and failure callbacks
     * clear it. updateRemainingMileage reads it to report the first mileage after a transfer as a
     * result and clears it, and later mileages as changes.
     */
    private boolean busy;
    /**
     * Two timers so the connect timeout and the idle poll never wait on each other; each Timer
     * runs its tasks on its own background thread, not the main looper.
     */
    private final Timer timeoutTimer;
    private final Timer idleTimer;
    /**
     * Counts the rounds of the keep-alive loop; retryConnect stops after 5 and puts it back to 0,
     * as it also does once the link is up.
     */
    private int retryCount;
    private boolean connected2;
    private ValueCallback2 alarmCallback;
    /**
     * Main-looper handler that receives link events as message codes (49 to 66) and also carries
     * the posted listener calls, so callbacks reach listeners on the UI thread whichever thread
     * raised them.
     */
    private final Handler handler;
    /**
     * Outgoing packets waiting for the printer. Index 0 is the packet written last or next;
     * acknowledgements remove it. The list is synchronized, and the peek and remove helpers also
     * lock on it for their size check.
     */
    private final List<byte[]> pendingPackets;
    /**
     * Idle flag read by isIdle. While false, print data is queued whole instead of sent; a status
     * reply of 0 and feedLine set it back to true.
     */
    private boolean enabled;
    private ClockInfo clockInfo;
    /**
     * Receiver of the next pomodoro list reply; onTomatoListReceived drops replies while it is
     * null.
     */
    private ValueCallback pendingHandler;
    /**
     * The paper result built by notifyIdentified. The mileage step reuses it so the upload keeps
     * the same uid and serial, and onPaperTripUploaded clears it.
     */
    private PaperIdentifiedInfoModel identifiedInfo;
    /**
     * Main-looper handler that runs the paper identification chain as messages 1 to 4, each case
     * starting the exchange whose answer posts the next message.
     */
    private final Handler identifyHandler;
    private DeviceInfo deviceInfo;
    /**
     * Paper module type last reported or set. sendPrintEnd and checkPaperRoll read it to choose
     * the end-of-print feed and label handling.
     */
    private int paperModuleType;
    /**
     * True once the printer reports its motor idle. IdleCheckTask polls it every second, and
     * printBytes marks it busy before the first packet and idle after the last.
     */
    private boolean motorIdle;
    /**
     * Discovered printers in discovery order. It stays null until the first accepted device,
     * startScan(long) clears it, and a device found again replaces its own entry by address.
     */
    private ArrayList<LanlavoDevice> devices;
    /**
     * Re-entry guard for printGrayPages, so only the outermost call drains the page queue.
     */
    boolean grayPrinting;
    /**
     * Gray-scale pages waiting to print; printGrayPages always takes index 0 and removes it when
     * done.
     */
    private final List<PrintModel> printModels;
    private boolean blockMode;
    private int sendingBlockForTomato;

    /**
     * Like the other one-byte requests here, the payload {1} goes through sendCommand, which does
     * nothing unless the receive type is 0 or 1.
     */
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
    /**
     * Runs when the adapter turns off or the current device drops its ACL link. The link is marked
     * down first, so that checkSendFinished sees it. With autoConnect false, an unfinished send is
     * closed and the scan callback is handed the lost device.
     */
    private void autoConnectDevice(BluetoothDevice remoteDevice) {
        this.setConnectedState(false);
        AppLog.message("autoConnect: " + this.autoConnect);
        if (this.autoConnect) {
            TextUtils.equals(remoteDevice.getAddress(), this.getDeviceAddress());
        } else{
            this.checkSendFinished();
            if(this.deviceListener != null)
                this.deviceListener.onDeviceFound(remoteDevice);
        }
    }

    /**
     * Stores the alias locally, then sends command 48 and registers onDeviceSet for the model
     * reply (command byte 49), which carries on into the category, type and handshake steps.
     */
    private void updateDeviceName(String name) {
        storeDeviceName(name);
        setStatusListener((id, value) -> {
            onDeviceSet(id, value);
        });
    }

    /**
     * Writes into the DeviceInfo made at connect; getDeviceInfo returns null before
     * checkConnection has created it, so this must run after connect.
     */
    private void applyProtocolVersion(final String version) {
        DeviceInfo deviceInfo = BluetoothPrinter.this.getDeviceInfo();
        deviceInfo.setProtocolVersion(version);
    }

    private void setProtocol2(int protocol2) {
        DeviceInfo deviceInfo = BluetoothPrinter.this.getDeviceInfo();
        deviceInfo.setProtocol(protocol2);
    }

    /**
     * Private: the only instance comes from InstanceHolder, so every field here is shared by all
     * callers of getInstance.
     */
    private BluetoothPrinter() {
        this.connected = false;
        this.autoConnect = false;
        this.timeoutMillis = 10L * 1000L;
        this.motorIdle = false;
        this.timeoutTimer = new Timer();
        this.idleTimer = new Timer();
        this.retryCount = 0;
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                AppLog.message("Handler MESSAGE --> msg: " + msg.what);
                final byte[] data;
                switch (msg.what) {
                    // No-data signal: reported to the print listener as status -10 on the main
                    // thread.
                    case 49:
                        BluetoothPrinter.this.handler.post(() -> notifyNoData());
                        break;
                    case 50:
                        Bundle bundle = msg.getData();
                        data = bundle.getByteArray("recv");
                        // A received frame needs at least two bytes before it is dispatched.
                        // Shorter or missing payloads are dropped, and the return skips the log
                        // line. The packet parser joins or splits what the socket gave into
                        // packets and hands each on by its head: 0x02 to dispatchPacket, 0xA5 to
                        // PrinterProtocol.
                        if (data == null || data.length < 2) {
                            return false;
                        }
                        AppLog.raw("Lanlavo --> [From Firmware] " + ByteUtils.toHexString(data));
                        PacketProtocol.onBytesReceived(data);
                        break;
                    // Adapter off, also raised by isPrinterReady when the link is not usable: the
                    // link is torn down first and the print listener then hears -11.
                    case 52:
                        disconnectTomato();
                        BluetoothPrinter.this.handler.post(() -> notifyBluetoothOff());
                        break;
                    // Connecting: the send thread starts on the socket stored by message 65 or 66.
                    // Without a socket nothing starts and the connect timeout will eventually
                    // fire.
                    case 53:
                        AppLog.step("CONNECTING");
                        final BluetoothDevice remoteDevice = getSocketDevice();
                        Log.i(TAG, "CONNECTING --> remoteDevice：" + remoteDevice);
                        if (socket != null) {
                            startSendThread(socket);
                        }
                        break;
                    // Connected: the timeout is cancelled first so it cannot fire during the
                    // identification exchanges that follow.
                    case 54:
                        stopConnectTimer();
                        final BluetoothDevice connectedDevice = getSocketDevice();
                        if (connectedDevice != null) {
                            AppLog.message("Connect SUCCESS --> name：" + connectedDevice.getName()
                                    + ", MacAddress：" + connectedDevice.getAddress());
                            // Resets the receive buffer before the first reply of this link
                            // arrives.
                            ReceiveBuffer.reset();
                            // Creates DeviceInfo from the socket's device and marks the link up;
                            // the brand branches below store fields into that DeviceInfo.
                            checkConnection();
                            // 0: Lanlavo, 1: iBang, 2: Inksi
                            int brand = getPrinterBrand();
                            if (brand == 0) {
                                Log.i(TAG, "CONNECTED --> LANLAVO");
                                Log.w(TAG, "send time: " + TimeFormat.formatNow("yyyyMMdd HH:mm:ss.SSS"));
                                // Lanlavo devices are identified through a protocol-version round
                                // trip, and the receive type is switched to 2 only when the reply
                                // arrives. The follow-up one second later acts only if the type is
                                // still 0 or 1 at that point.
                                queryProtocolVersion(version -> onProtocolVersion(version));
                                BluetoothPrinter.this.handler.postDelayed(() -> sendCrcKey(), 1000L);
                            } else if (brand == 1) {
                                Log.i(TAG, "CONNECTED --> IBANG");
                                setDevType("BS1");
                                setSendingBlock(-1);
                                notifyConnectSuccess(1, "bang-S1", "bang-S1");
                            } else if (brand == 2) {
                                Log.i(TAG, "CONNECTED --> INKSI");
                                ReceiveBuffer.setCurrentType(3);
                                setDevType("Inksi");
                                setProtocol2(3);
                                notifyConnectSuccess(1, "Inksi-MobilePrinter", "Inksi-MobilePrinter");
                            }
                        }
                        break;
                    // Link lost: reason 2 is passed, which handleMode maps to the head not being
                    // ready.
                    case 55:
                        disconnectDevice(2);
                        AppLog.message("DEVICE_DISCONNECT");
                        break;
                    // Bond failed (posted when the bond state falls back to none): the connect
                    // listener gets -29.
                    case 57:
                        BluetoothPrinter.this.handler.post(() -> notifyBondFailed());
                        break;
                    // Only stores the socket; unlike 66 it does not go on to start the send
                    // thread.
                    case 65:
                        socket = (BluetoothSocket) msg.obj;
                        AppLog.message("bluetoothSocket：" + socket);
                        break;
                    // Stores the socket and re-posts itself as 53, so the send thread starts in a
                    // later pass of the looper.
                    case 66:
                        AppLog.step("SEND SOCKET");
                        socket = (BluetoothSocket) msg.obj;
                        Log.i(TAG, "SEND SOCKET --> bluetoothSocket：" + String.valueOf(socket));
                        final BluetoothDevice socketDevice = getSocketDevice();
                        Log.i(TAG, "CONNECTING --> remoteDevice：" + socketDevice);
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

            // Reached only when the printer answers the version query. The protocol number 2 and
            // the version text are stored before dispatchByPrinterType asks for the serial.
            private void onProtocolVersion(String protocol) {
                Log.w(TAG, "recv time: " + TimeFormat.formatNow("yyyyMMdd HH:mm:ss.SSS"));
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
                Log.e(TAG,"sendCRCKey_0207 --> time: " + TimeFormat.formatNow("yyyyMMdd HH:mm:ss"));
                int currentType = ReceiveBuffer.getCurrentType();
                // Only receive types 0 and 1 are sent the CRC key. For type 2, 3 or any other type
                // this is a no-op.
                boolean isTypeValid = currentType == 0 || currentType == 1;
                if(!isTypeValid){
                    return;
                }
                // The qualified call reaches the outer sendCrcKey, which this inner method's name
                // would otherwise shadow.
                BluetoothPrinter.this.sendCrcKey();
            }

            private void notifyBluetoothOff() {
                if (BluetoothPrinter.this.printCallback != null) {
                    BluetoothPrinter.this.printCallback.onStatus(-11, "Bluetooth not open");
                }
            }
        });
        // Synchronized so queueing from executor threads and removal on acknowledgements do not
        // corrupt the list.
        pendingPackets = Collections.synchronizedList(new ArrayList<>());
        this.enabled = true;
        // Only used to drop pending callbacks and messages in clearPendingSecret.
        this.secretKeyHandler = new Handler(Looper.getMainLooper());
        this.identifyHandler = new Handler(Looper.getMainLooper(), (msg) -> {
            PaperIdentifiedInfoModel model;
            switch (msg.what) {
                // Message 1: the paper uid and the server's key go to the printer; its answer of
                // uid and serial becomes message 2.
                case 1:
                    PaperIdentifiedInfoModel modelRegister = (PaperIdentifiedInfoModel) msg.obj;
                    BluetoothPrinter.this.sendWithCallbacks(modelRegister.getUid(), modelRegister.getPwd(), new StringPairNotifier() {
                        @Override
                        public void onResult(String uid, String sn) {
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
                        public void onError(int modelCode) {
                            BluetoothPrinter.this.nextIdentifyStep();
                        }
                    });
                    break;
                // Message 2: the server is asked whether this paper serial is known; both outcomes
                // go through notifyIdentified and so to message 3.
                case 2:
                    PaperIdentifiedInfoModel modelSN = (PaperIdentifiedInfoModel) msg.obj;
                    BluetoothPrinter.this.checkPaperSerial(modelSN.getUid(), modelSN.getSn());
                    break;
                // Message 3: approval and stored mileage go to the printer's countdown; each tick
                // becomes message 4 carrying the new mileage.
                case 3:
                    model = (PaperIdentifiedInfoModel) msg.obj;
                    BluetoothPrinter.this.setTimerCountdown(model.isApproved(), model.getMileage(), new TimerCallback() {
                        @Override
                        public void onMileage(final long mileage) {
                            final Message subMsg = new Message();
                            subMsg.what = 4;
                            // Reuses the model from notifyIdentified when present so the upload
                            // keeps its uid and serial; otherwise a new model copies them from the
                            // message-3 model.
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
                // Message 4: uploads the mileage; onPaperTripUploaded then drops identifiedInfo.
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
        // -1 until a brand sets it; only the no-query brand sets it, and to -1 as well.
        this.sendingBlockForTomato = -1;
    }

    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void setSendingBlock(int block) {
        this.sendingBlockForTomato = block;
    }

    /**
     * Cancels the connect timeout (ConnectTimeoutTask) once the link is up.
     */
    private void stopConnectTimer() {
        if (this.timeoutTask != null) {
            this.timeoutTask.cancel();
        }
    }

    /**
     * The maker of the connected printer, by its Bluetooth name: 1 iBang (bang-S1), 2 Inksi, else 0
     * (Lanlavo).
     */
    private int getPrinterBrand() {
        BluetoothDevice device = getSocketDevice();
        String name = device != null ? device.getName() : null;
        if (TextUtils.equals(name, "bang-S1")) {
            return 1;
        }
        if (name != null && name.startsWith("Inksi")) {
            return 2;
        }
        return 0;
    }

    /**
     * Payload length of a reply frame, taken from two bytes: offsets 3 and 4 for head 0x02,
     * offsets 4 and 5 for head 0x07. Any other head gives 0, so callers allocate an empty payload.
     * It pairs with getResponseLength, which gives the payload start (5 or 11) for the same heads.
     */
    private int parseLength(byte[] data) {
        int len = 0;

        byte[] lengthBytes;
        switch (data[0]) {
            case 2:
                lengthBytes = new byte[2];
                lengthBytes[0] = data[3];
                lengthBytes[1] = data[4];
                len = ByteUtils.bytesToInt(lengthBytes);
                break;
            case 7:
                lengthBytes = new byte[2];
                lengthBytes[0] = data[4];
                lengthBytes[1] = data[5];
                len = ByteUtils.bytesToInt(lengthBytes);
                break;
        }

        return len;
    }

    /**
     * Runs on timeoutTimer's thread timeoutMillis after connect. If the link is still down it
     * disconnects with reason 1 and tells the connect listener; a successful connect cancels it
     * before it fires.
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

    /**
     * Static helpers like this take the listener as an argument, so a lambda posted to the handler
     * reports to the listener of that call rather than to whatever the field holds later.
     */
    private static void notifyNotConnected(StatusListener statusListener) {
        if (statusListener != null)
            statusListener.onStatus(-12, "Device not connected");
    }

    private static void notifyProgress(IntResultCallback listener, int progress) {
        if (listener != null)
            listener.onResult(progress);
    }

    /**
     * Reported as -4 through the status listener; posted from handleDeviceStatus via scheduleSync.
     */
    private void notifyOverHeat() {
        PrintJobListener listener = this.statusListener;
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

    /**
     * Builds the wire packet for chunk index of a split payload, the framing chosen by receive
     * type: plain data framing for 0, checksummed framing for 1, and for 2 an image packet placed
     * at an offset within the print head. Any other type gives null.
     */
    private byte[] getPacket(List<byte[]> packets, byte type, int index) {
        byte[] result = null;
        int currentType = ReceiveBuffer.getCurrentType();

        switch (currentType) {
            case 0:
                result = app.printer2.PrinterProtocol.buildDataPacket(packets, type, index);
                break;
            case 1:
                result = app.printer2.PrinterProtocol.buildChecksumPacket(packets, type, index);
                break;
            case 2:
                int maxLen = getDeviceInfo().getDevPrintHotSpot();
                int packetWidth = getDeviceInfo().getDevPrintWidth();
                int offsetStart = getDeviceInfo().getOffsetStart();
                int offsetMiddle;
                // C1S without a configured offset prints centred in the hot spot
                if (TextUtils.equals(getDeviceType(), "C1S") && offsetStart == 0) {
                    // Example: hot spot 576 and print width 384 give an offset of (576 - 384) / 2
                    // = 96.
                    offsetMiddle = (maxLen - packetWidth) / 2;
                } else {
                    offsetMiddle = offsetStart;
                }
                result = app.printer2.PrinterProtocol.buildImagePacket(packets, packetWidth, offsetMiddle, index);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Reports the end of a packet run with an empty message; it is used both for completion and
     * for a run cut short by a disconnect.
     */
    private void notifyEmpty() {
        if (BluetoothPrinter.this.responseCallback != null) {
            BluetoothPrinter.this.responseCallback.onFinish("");
        }
    }

    /**
     * Chooses the model offset used to split data. Types 0 and 1 take it from the device type's
     * table. For type 2 it steps in whole print lines (width / 8 bytes) until it reaches maxLen
     * minus two lines. Example: maxLen 1000 and width 384 give 48-byte lines, a limit of 904, and
     * the loop stops at 912, the first multiple of 48 not below 904.
     */
    private List<byte[]> splitPackets(byte[] data, byte type) {
        int currentType = ReceiveBuffer.getCurrentType();
        int modelOffset;
        switch (currentType) {
            case 0:
            case 1:
                int packetsLen = app.printer2.PrinterProtocol.getModelByteLength(getDeviceType());
                modelOffset = app.printer2.PrinterProtocol.getModelOffset(packetsLen, getDeviceType());
                break;
            case 2:
                modelOffset = 0;
                DeviceInfo deviceInfo = getDeviceInfo();
                int devMaxLen = deviceInfo.getDevMaxLen();
                DeviceInfo deviceInfo2 = getDeviceInfo();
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
        return app.printer2.PrinterProtocol.splitPackets(data, type, modelOffset);
    }

    /**
     * Frames and writes the head packet, then drops it from the queue; the next one goes out when
     * the printer asks for it through onOrder.
     */
    private void sendRawPacket(byte[] packet) {
        byte[] buffer = PrinterProtocol.buildFramedPacket(packet);
        writeData(buffer);
        dequeueData();
    }

    /**
     * Asks a type-2 printer for its task list; the builder keeps the callback, which later
     * receives the entries as maps of field number to bytes.
     */
    private void queryPackets(MapListCallback callback) {
        writeData(PrinterProtocol.buildTaskListQuery(callback));
    }

    private boolean isMotorIdle() {
        AppLog.step("get - isMotorRunningIDLE: " + this.motorIdle);
        return this.motorIdle;
    }

    /**
     * Called on each type-0/1 acknowledgement. It drops the acknowledged head, then either writes
     * the new head and reports progress + 1, or reports completion when the queue is empty.
     * Example: three packets queued, the acknowledgement of the first with progress 0 removes it,
     * reports 1 and writes the second.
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
     * Polled once a second after a print. While the motor runs it asks for state with command 54;
     * once idle it stops itself, posts onClose to the main thread and asks for status with 0x6c.
     * Both requests are sent for types 0 and 1 only.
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
     * Chunk sender for the second brand's bitmap and file jobs, active only for types 0 and 1. A
     * busy printer gets the data queued whole; otherwise the data is encoded, in gray or plain
     * mode, and written, and the queue is emptied.
     */
    private void sendPacketChunked(byte[] data, int index, int totalDataLen, boolean gray) {
        if (isIdleMode(data)) {
            boolean idle = isIdle();
            if (!idle) {
                AppLog.message("Device BUSY b");
                queueData(data);
                return;
            }
            AppLog.message("Device IDLE b");
            if (gray) {
                PacketEncoder.encodeGray(data, 1, new PacketEncoder.EncodeCallback() {
                    @Override
                    public void onEncoded(byte[] transformed) {
                        writeData(transformed);
                    }
                });
            } else {
                int algorithm = 0;
                PacketEncoder.encode(data, algorithm, 1, new PacketEncoder.EncodeCallback() {
                    @Override
                    public void onEncoded(byte[] transformed) {
                        writeData(transformed);
                    }
                });
            }
            clearPendingPackets();
        }
    }

    /**
     * Stores the value, then sends command 31; the reply (command byte 32) reaches the print
     * listener as progress through updateProgress.
     */
    private void setPowerDownTime(int powerDownTime) {
        getDeviceInfo().setDevPowerDownTime(powerDownTime);
        setPrinterListener((temp) -> {
            updateProgress(temp);
        });
    }

    private void setPrintDensity(int printDensity) {
        updatePrintDensity(printDensity);
    }

    /**
     * Stores the density reading as battery voltage, then sends the 1000 toggle packet with an
     * inert callback.
     */
    private void applyDensity(float density) {
        setBatteryVoltage(density);
        queryToggle(1000, new DefaultToggleCallback());
    }

    /**
     * Reply 17 to command 16: the payload after the header is read as an int and given to the
     * battery listener set by setStatusListener.
     */
    private void handleBatteryStatus(byte[] data) {
        AppLog.step("BatteryStatus");
        byte[] payload = new byte[parseLength(data)];
        copyPayload(data, payload);
        int len = ByteUtils.bytesToInt(payload);
        listener.StatusListener statusListener = this.batteryListener;
        if (statusListener != null) {
            statusListener.onResult(len);
        }
    }

    /**
     * Reply 100: 1 turns the alarm sound on and any other value turns it off. ClockInfo must
     * exist, which holds only after createClockInfo ran for the clock-capable device type.
     */
    private void handleAlarmSound(byte[] data) {
        byte[] payload = new byte[this.parseLength(data)];
        this.copyPayload(data, payload);
        int alarmSoundEnable = ByteUtils.bytesToInt(payload);
        AppLog.value("alarmSoundEnable：" + alarmSoundEnable);
        ClockInfo clockInfo = this.getClockInfo();
        clockInfo.setAlarmSoundON(alarmSoundEnable == 1);
    }

    /**
     * Reply 97: 1 turns the countdown sound on, any other value off; ClockInfo must already exist.
     */
    private void handleTimerSound(byte[] data) {
        byte[] payload = new byte[this.parseLength(data)];
        this.copyPayload(data, payload);
        int timerSoundEnable = ByteUtils.bytesToInt(payload);
        AppLog.value("timerSoundEnable：" + timerSoundEnable);
        ClockInfo clockInfo = this.getClockInfo();
        clockInfo.setCountdownSoundON(timerSoundEnable == 1);
    }

    /**
     * Reply 83: here 1 means 24-hour, while the type-2 reply handled by setTimeFormat(int) treats
     * 0 as 24-hour.
     */
    private void handleTimeSystem(byte[] data) {
        byte[] payload = new byte[this.parseLength(data)];
        this.copyPayload(data, payload);
        int devTimeSystem = ByteUtils.bytesToInt(payload);
        AppLog.value("devTimeSystem：" + devTimeSystem);
        ClockInfo clockInfo = this.getClockInfo();
        clockInfo.setIs24H(devTimeSystem == 1);
    }

    /**
     * Each row is {id, on, type}. Ids 1 to 4 set the key, countdown, alarm and pomodoro sounds;
     * other ids are ignored, and a later row with the same id wins.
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
     * Starts bonding through a reflective createBond call; any reflection failure is logged and
     * gives false. The connect itself happens later, when the bond broadcast reports BOND_BONDED.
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
     * Reflective fallback used by the pairing handler when the public setters are unavailable or
     * throw.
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
     * The standard command path for types 0 and 1; for other types the call does nothing. The
     * payload is split, each chunk framed by getPacket, and any packets still queued from an
     * earlier command are dropped before the new ones are queued. The first packet is written and
     * removed at once, so the queue then holds only the packets still to send, which
     * acknowledgements release one by one.
     */
    private void sendCommand(byte protocolId, byte[] data) {
        if (isIdleMode(data)) {
            List<byte[]> packets = splitPackets(data, protocolId);
            clearPendingPackets();
            for (int index = 0; index < packets.size(); index++) {
                queueData(getPacket(packets, protocolId, index));
            }
            writeData(getFirstPacket());
            dequeueData();
        }
    }

    /**
     * Maps the caller's type 1, 2, 4 or 5 to the command byte 2, 50, 87 or 91 (0 otherwise) and
     * splits the data into 1000-byte chunks. Types 0 and 1 frame and queue every chunk, report the
     * count and write the first; acknowledgements with command 2, 87 or 91 reach onPacketSent and
     * send the rest. Type 2 queues the raw chunks and starts a sync exchange that pulls them
     * through onStart and onOrder.
     */
    private void sendDataWithType(byte[] data, int saveInCoupon) {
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
            List<byte[]> packets = app.printer2.PrinterProtocol.splitPackets(data, typeByte, 1000);
            if (packets != null) {
                clearPendingPackets();
                byte[] buffer;
                for (int index = 0; index < packets.size(); index++) {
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
                        if (responseCallback != null) {
                            responseCallback.onTotal(getPendingPackets().size());
                        }
                        buffer = getFirstPacket();
                        writeData(buffer);
                        break;
                    case 2:
                        SyncRequest syncWord = new SyncRequest();
                        syncWord.setType(saveInCoupon);
                        syncWord.setCorpusSeq(data.length);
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

    /**
     * Wraps the data between the CRC key and length packets (buildPacket) and sends it as type 4,
     * so it goes out under command byte 87.
     */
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


    // ---- from BluetoothPrinter.2 ----
    private PrinterStateListener alarmNoteListener;
    private boolean active;

    public interface MatrixCallback {
        void accept(int[][] matrix);
    }

    /**
     * Turns a row-major image of one byte per pixel into the head's interleaved column layout. The
     * first pass packs each column into 69 bytes, one bit per row with the top row in the high
     * bit. The second pass spreads each 276-row band of a column over six 6-byte groups chosen by
     * row mod 6, at offsets 0, 48, 24, 60, 12 and 36 of a 72-byte column block; the second band
     * adds 6. rowCount must not exceed 552, or the first pass runs past a column's 69 bytes.
     */
    private static byte[] rasterToPrintData(byte[] image, int colCount, int rowCount) {

        // output1: 转换后的数据
        byte[] mapData;
        if (image == null) {
            return null;
        }
        mapData = new byte[colCount * 69];
        for (int i = 0; i < colCount; i++) {
            for (int j = 0; j < rowCount; j++) {
                // (byte) (255 & 255) is -1, so only pixels of exactly 0xFF set a bit;
                // printConvertedBitmap produces 0xFF for a first source byte of 0.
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
                // Example: row 7 of column 0 lies in band 0 and 7 mod 6 is 1, so it goes to byte
                // 48 + ((7 - 1) / 6) / 8 = 48 with bit 128 >> 1 = 64.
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

    /**
     * Step of the type-2 information chain after the largest block: it stores the supported paper
     * widths, then asks for a string that is stored as the protocol version.
     */
    private void applyNoteSettings(int[] params) {
        setSupportPaperWidths(params);
        queryString(this::applyProtocolVersion);
    }

    /**
     * First step after a type-2 printer sends its serial. Each query below is sent at once, and
     * its callback stores one more DeviceInfo field when its reply is handled: sizes then TPInfo,
     * DPI then level and density, cache size, and so on.
     */
    private void applyDeviceInfo(String deviceInfo) {
        setSerialNumber(deviceInfo);
        queryString(this::parseSizeInfo);
        sendSetting(this::handleDensityAck);
        requestIntValue(this::onPrintState);
        // Its largest block (then its paper widths), and its category and model, which lead on
        // to the handshake as a type 0 printer's model does (onModelReceived).
        sendBytes(PrinterProtocol.buildSpeedQuery(this::updateMaxLen));
        sendBytes(PrinterProtocol.buildPrintErrorQuery(this::onDeviceSet));
    }

    /**
     * Reply 49 to command 48. An empty name or one longer than 8 characters is replaced by a
     * default model before use. Models whose code is 0x52 or 0x53 also get speed 10 through
     * command 57. The listener set by setStatusListener then receives category 1 and the name.
     */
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

        int modelCode = app.printer2.PrinterProtocol.getModelCode(model);
        if (modelCode == 0x52 || modelCode == 0x53) {
            setSpeed((byte) 0x0A);
        }
        if (deviceHelper != null) {
            deviceHelper.onResult(1, model);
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

    /**
     * Rows are {id, on, type}: id 1 is the alarm note and id 2 the pomodoro note; other ids are
     * ignored.
     */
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

    /**
     * Ends the send thread if one exists.
     */
    private void stopHeartbeat() {
        if (connection != null) {
            connection.onDone();
        }
    }

    /**
     * Replaces deviceInfo with a fresh object built from the socket's device. Without a socket
     * device the connect fails with -28, which cancels the timeout and tears down the link.
     */
    private DeviceInfo getDeviceInfoOrError() {
        BluetoothDevice device = getSocketDevice();
        if (device != null) {
            return createDeviceInfo(device);
        }
        notifyConnectFail(-28, "BluetoothDevice is null");
        return null;
    }

    /**
     * Reply -128 (0x80): the text is stored upper-cased and trimmed, so " v1.2 " becomes "V1.2".
     */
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

    /**
     * Reply 124 to command 123. The payload starts with a two-byte record count; the record stride
     * is the body length after the count divided by 15. Each record holds day, month, two year
     * bytes and two count bytes. A record whose count bytes would pass the end of the body stops
     * the loop. Example: a 92-byte payload gives a 90-byte body and a 6-byte stride, so record i
     * starts at 6i.
     */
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

        AppLog.info("content: " + ByteUtils.toHexString(tomatoListContentBytes));

        byte[] tomatoListCountBytes = new byte[]{tomatoListContentBytes[0], tomatoListContentBytes[1]};
        // 获取日期个数
        int tomatoListCount = ByteUtils.bytesToInt(tomatoListCountBytes);
        AppLog.info("tomatoListCount: " + tomatoListCount);

        int contentLength = responseLength - 2;
        AppLog.info("tomatoListContentLen：" + responseLength + " - 2");
        // 获取日期内容
        byte[] tomatoListContent = ByteUtils.copyOfRange(tomatoListContentBytes, 2, contentLength);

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
            // The date string is year, then day, then month, the last two zero-padded to two
            // digits.
            String countDate = year + "-" + df.format(day) + "-" + df.format(month);

            tomatoes.setCountDate(countDate);
            tomatoes.setCount(count);

            tomatoeList.add(tomatoes);
        }
        pendingHandler.onValue(tomatoeList);
    }

    /**
     * Tells the bond listener after disconnectDevice closed the socket.
     */
    private void stopConnecting() {
        if (bondCallback != null) {
            bondCallback.onBond();
        }
    }

    /**
     * Sends the BLE manager's DeviceInfo to the status listener, or this printer's DeviceInfo when
     * the BLE manager has none.
     */
    private void notifyDeviceInfo() {
        DeviceInfo printerDeviceInfo = BluetoothPrinter.getInstance().getDeviceInfo();
        DeviceInfo bleDeviceInfo = LanlavoBleManager.getInstance().getDeviceInfo();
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

    /**
     * Stores the reply as print DPI, then asks for a level whose reply is sent back one second
     * later as density command 26, which goes out for types 0 and 1 only.
     */
    private void handleDensityAck(int printDensity) {
        setPrintDpi(printDensity);
        sendLevelSetting(printDensity1 -> scheduleRetry(printDensity1));
    }

    /**
     * Command 24 carries a freshly generated key; the printer's reply, also command 24, sets
     * receive type 0 or 1 in handleCrcKey and the connect continues from there.
     */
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

    /**
     * Reply 5. After the header of 5 or 11 bytes, the next three bytes are read as the firmware
     * version; a header length that does not fit the frame returns early. With a socket address,
     * the protocol number is stored and the server authorisation starts with only the serial
     * filled in.
     */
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
                authorizeDevice("", "", getDeviceInfo().getDevSN(), "");
            }
        }
    }

    /**
     * Empty string, not null, without a socket, so TextUtils.equals against a real address is
     * false.
     */
    private String getDeviceAddress() {
        BluetoothDevice device = getSocketDevice();
        if (device != null) {
            return device.getAddress();
        }
        return "";
    }

    /**
     * Types 0 and 1 ask for the serial with command 10 and continue in initDevice; type 3 and
     * other types go no further here.
     */
    private void dispatchByPrinterType() {
        int protocol2 = ReceiveBuffer.getCurrentType();
        switch (protocol2) {
            case 0:
            case 1:
                setPaperListener(this::initDevice);
                break;
            case 2:
                // Its serial, asked in its own protocol: command 10 goes out for types 0 and 1 only.
                sendBytes(PrinterProtocol.buildStringQuery2(this::applyDeviceInfo));
                break;
        }
    }

    private void sendValuePacket(int value) {
        sendPacket(PrinterProtocol.buildEmptyIntPacket(value));
    }

    /**
     * Failure path: the timeout is cancelled so it cannot report a second failure, the link is
     * torn down, and only then does the listener get the code.
     */
    private void notifyConnectFail(int code, String msg) {
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        disconnectTomato();

        if (connectCallback != null) {
            connectCallback.onResult(code, msg);
        }
    }

    /**
     * A fixed 19-byte command head followed by the status byte at index 19, 20 bytes in all,
     * written through sendPacket.
     */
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

    /**
     * Shared by both chains: stores category and type, then asks for an int that printText stores
     * as power-down time and passes on, together with the type, into handleConnectionResult.
     */
    private void onDeviceSet(int status, String deviceType) {
        setCategory(status);
        this.setDevType(deviceType);
        requestInt(serial -> printText(deviceType, serial));
    }

    /**
     * Type-2 reply: 0 means 24-hour here, the opposite of reply 83.
     */
    private void setTimeFormat(int format) {
        getClockInfo().setIs24H(format == 0);
    }

    /**
     * Reply 86: the raw value goes through the listener's density slot, and 1 turns the pomodoro
     * note on in ClockInfo.
     */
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

    /**
     * Final step of every successful connect: the timeout is cancelled, the scan listener is
     * started, and the connect listener gets DeviceInfo with the int and the two strings as given.
     * The callers here pass 1 as the int.
     */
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

    /**
     * Reply 46: anything other than a two-letter code is stored as "CN".
     */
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

    /**
     * Runs on the executor. For each copy and bitmap, heads wider than 1248 dots get the
     * getHfmBinData stream wrapped in type-2 state and status queries, with the print end after
     * the last bitmap. Narrower heads get the filter chosen by printType (2, 3 or 4) and the raw
     * bin data through printMultiple. An empty conversion ends the whole job at once, skipping the
     * finish callback. Afterwards the listener is closed on the main thread and, if connected, the
     * idle poll starts.
     */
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
                            byte[] data = BitmapBatchProcessor.getHfmBinData(scaledBitmap, devMaxLen, 0, offsetStart, true, true);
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
                                    bitmap = BitmapBatchProcessor.printBinary(scaledBitmap, null);
                                    break;
                                case 3:
                                    // 灰度算法处理
                                    bitmap = BitmapBatchProcessor.applyTextBinary(scaledBitmap, 0);
                                    break;
                                case 4:
                                    // 抖动+灰度算法
                                    bitmap = BitmapBatchProcessor.threshold(scaledBitmap, 255, 4);
                                    break;
                            }
                            if (bitmap != null && !bitmap.isRecycled()) {
                                byte[] data = BitmapBatchProcessor.getPrinterBinData(bitmap, null, getDeviceInfo().getDevPrintWidth());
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

    /**
     * Derives the paper roll type from the serial. Second character "T" is label (3) and "F" gray
     * (4); otherwise the fourth character decides: "P" keeps the current type, "F" is folded (2)
     * and anything else roll (1). An empty serial means unknown (0). A non-empty serial must have
     * at least four characters. Example: "xTyz" gives label paper.
     */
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

        // The status listener hears the new serial on the main thread whichever branch ran.
        handler.post(() -> notifyPaperChanged(msg));
    }

    /**
     * Discovery stops in every case; the keep-alive stop and the -22 message follow only when the
     * link is already down.
     */
    private void onConnectionLost() {
        stopDiscovery();
        if (!isConnected2()) {
            stopHeartbeat();
            if (disconnectListener != null) {
                disconnectListener.onMessage(-22, "Device disconnected");
            }
        }
    }

    /**
     * Reply 2, the type-0/1 acknowledgement: a zero payload advances the queue, with byte 2 of the
     * frame as progress. Non-zero values are only logged and the queue waits.
     */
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

    /**
     * Reads each file whole and prints it through printMultiple. A read failure or an empty file
     * ends the job at once, skipping the callback and the idle poll.
     */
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

    /**
     * The stored print listener is replaced only when a new one is given; the files print on the
     * shared executor.
     */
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

    /**
     * For each copy, label paper (roll type 3) on type 2 is bracketed by updatePaperRoll and
     * checkPaperRoll around the print. After all copies the idle poll starts if the link is up.
     */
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

    /**
     * Code 0 through the status listener; posted from handleStatus and notifyDisconnected.
     */
    private void notifyWorkingNormally() {
        if (statusListener != null) {
            statusListener.onError(0, "Working normally");
        }
    }

    /**
     * Reply 84: 0 means the printer took the setting, reported through the listener's onCharging
     * slot.
     */
    private void onTomatoNoteSent(byte[] msg) {
        byte[] lengthBytes = new byte[parseLength(msg)];
        copyPayload(msg, lengthBytes);
        int i = ByteUtils.bytesToInt(lengthBytes);
        AppLog.info("tomatoNoteSent：" + i);
        if (alarmNoteListener != null) {
            alarmNoteListener.onCharging(i == 0);
        }
    }

    // ---- from BluetoothPrinter.3 ----

    private int currentState;

    /**
     * For the clock-capable device type it creates ClockInfo and sends a burst of clock, battery
     * and state requests, and clears the two note listener fields. Other device types only get
     * their category and type stored.
     */
    private void initPrinter(int type, String deviceName) {
        this.setCategory(type);
        this.setDevType(deviceName);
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

    /**
     * New packets go to the tail; the head at index 0 is the next to write.
     */
    private void queueData(byte[] packet) {
        List<byte[]> packets = this.pendingPackets;
        if (packets != null) {
            packets.add(packet);
        }

    }

    /**
     * Header length before the payload: 5 for head 0x02, 11 for head 0x07, 0 for any other head.
     * With parseLength it fixes where copyPayload reads: a 0x02 frame with a 2-byte payload has it
     * in bytes 5 and 6.
     */
    private int getResponseLength(byte[] data) {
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

    /**
     * Removes the head under the list's lock so the size check and the removal cannot interleave
     * with another thread; an empty queue is left as it is.
     */
    private void dequeueData() {
        List<byte[]> packets = this.pendingPackets;
        if (packets != null) {
            synchronized (packets) {
                if (packets.size() > 0) {
                    packets.remove(0);
                }
            }
        }

    }

    /**
     * Second brand's bitmap job: each bitmap is filtered by mode, turned into bin data and sent
     * through sendPacketChunked. A null or recycled result skips that bitmap, while an empty
     * conversion ends the job. The listener is closed on the main thread once the loop ends.
     */
    private void sendBitmaps(int count, List list, int mode, StatusListener callback) {
        for (int i = 0; i < count; ++i) {
            for (int bitmapIndex = 0; bitmapIndex < list.size(); ++bitmapIndex) {
                Bitmap bitmap = (Bitmap) list.get(bitmapIndex);
                if (bitmap != null && !bitmap.isRecycled()) {
                    switch (mode) {
                        case 2:
                            bitmap = BitmapBatchProcessor.printBinary(bitmap, null);
                            break;
                        case 3:
                            bitmap = BitmapBatchProcessor.applyTextBinary(bitmap, 0);
                            break;
                        case 4:
                            bitmap = BitmapBatchProcessor.threshold(bitmap, 255, 4);
                    }

                    if (bitmap == null || bitmap.isRecycled()) {
                        continue;
                    }

                    byte[] data = BitmapBatchProcessor.getPrinterBinData(bitmap, null, this.getDeviceInfo().getDevPrintWidth());

                    if (data == null || data.length <= 0) {
                        return;
                    }

                    this.sendPacketChunked(data, bitmapIndex, list.size(), bitmapIndex == list.size() - 1);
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

    /**
     * Reply 24 to the CRC key: a payload of 0 or 1 chooses the receive type, and other values keep
     * the current one. Either way the connect continues in dispatchByPrinterType.
     */
    private void handleCrcKey(byte[] data) {
        util.AppLog.info("onCrcKeyCmd");
        byte[] param = new byte[this.parseLength(data)];
        this.copyPayload(data, param);
        int status = ByteUtils.bytesToInt(param);
        switch(status) {
            case 0:
                protocol.ReceiveBuffer.setCurrentType(0);
                break;
            case 1:
                protocol.ReceiveBuffer.setCurrentType(1);
        }

        this.dispatchByPrinterType();
    }

    /**
     * Reply 126 to command 125. The payload is a two-byte count and then equal-sized records, the
     * size being the body length divided by the count. Each record holds hour, minute, repeat
     * byte, id and enable byte, two bytes not stored, ring type, delay and a 20-byte name. In the
     * repeat byte, bit 0 means once and bits 1 to 7 set days 0 to 6; a repeat byte of 0x06 sets
     * days 0 and 1.
     */
    private void parseAlarms(byte[] data) {
        if (this.alarmCallback != null) {
            ArrayList alarms = new ArrayList();
            int length = this.parseLength(data);
            byte[] payload = new byte[length];
            copyPayload(data, payload);
            byte[] countBytes = new byte[]{payload[0], payload[1]};
            int count = ByteUtils.bytesToInt(countBytes);
            int len = length - 2;
            byte[] alarmData = ByteUtils.copyOfRange(payload, 2, len);
            for (int i = 0; i < count; i++) {
                int pos;
                Alarm alarm = new Alarm();
                int offset = (len / count) * i;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append((int) alarmData[offset]).append(":").append((int) alarmData[offset + 1]).append(":00");
                alarm.setAlarmTime(stringBuilder.toString());
                int[] daysInterval = new int[Alarm.INTERVAL_ONCE.length];
                if (alarmData[offset + 2] == (byte) 0) {
                    for (pos = 0; pos < daysInterval.length; pos++) {
                        daysInterval[pos] = 0;
                    }
                    alarm.setEnable(false);
                } else if ((alarmData[offset + 2] & 1) == 1) {
                    daysInterval = new int[Alarm.INTERVAL_ONCE.length];
                } else {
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
                // Id in the upper seven bits and enable in bit 0, so 0x05 is id 2, enabled;
                // encodeAlarm writes the byte the same way.
                pos = alarmData[offset + 3] >>> 1;
                alarm.setOrder(pos);
                alarm.setAlarmId(pos);
                alarm.setEnable((alarmData[offset + 3] & 1) == 1);
                byte s = alarmData[offset + 4];
                byte e = alarmData[offset + 5];
                byte bellType = alarmData[offset + 6];
                util.AppLog.debug("bell_type: " + bellType);
                // The ring is on when this byte is 0; encodeAlarm writes ringOn ^ 1 to match.
                alarm.setIsRingON(bellType == (byte) 0);
                alarm.setDelayAlarm(alarmData[offset + 7] > (byte) 0);
                byte[] nameData = new byte[20];
                for (pos = 0; pos < 20; pos++) {
                    nameData[pos] = alarmData[(offset + 8) + pos];
                }
                ByteUtils.bytesToString(nameData);
                String alarmName = "";
                try {
                    // The name ends at the first zero byte; without one it stays empty
                    int byteIndex = 0;
                    while (true) {
                        if (byteIndex >= nameData.length) {
                            byteIndex = 0;
                            break;
                        }
                        if (nameData[byteIndex] == (byte) 0) {
                            break;
                        }
                        byteIndex++;
                    }
                    alarmName = new String(nameData, 0, byteIndex, "UTF-8");
                } catch (Exception e2) {
                }
                util.AppLog.debug("闹钟名称：" + alarmName);
                alarm.setAlarmName(alarmName);
                alarms.add(alarm);
            }
            this.alarmCallback.onValue(alarms);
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
        // -1 for no name or no match; the switch-based dispatchers such as dispatchImages and
        // sendBitmapList then do nothing.
        return -1;
    }

    /**
     * Reflective fallback for setting the PIN; any reflection failure is only logged.
     */
    private void setDevicePin(BluetoothDevice device, String pin) {
        try {
            Method setPinMethod = device.getClass().getDeclaredMethod("setPin", byte[].class);
            Boolean result = (Boolean) setPinMethod.invoke(device, pin.getBytes());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second brand's file job: each file is read whole and sent through sendPacketChunked. A read
     * failure or empty file ends the job without the callback; otherwise the listener is closed on
     * the main thread.
     */
    private void sendStrings(int count, List list, StatusListener callback) {
        for (int i = 0; i < count; ++i) {
            for (int fileIndex = 0; fileIndex < list.size(); ++fileIndex) {
                byte[] data = new byte[0];
                try {
                    data = util.FileUtil.readBytes((String) list.get(fileIndex));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (data == null || data.length <= 0) {
                    return;
                }
                this.sendPacketChunked(data, fileIndex, list.size(), fileIndex == list.size() - 1);
            }
        }
        handler.post(() -> notifyError(callback));
    }

    /**
     * Continues the connect chain: printCmd is stored as power-down time, and the stored DPI is
     * passed with the device type to handleConnectionResult.
     */
    private void printText(String text, int printCmd) {
        this.setPowerDownTime(printCmd);
        this.checkConnection(code -> {
            this.handleConnectionResult(text, code);
        });
    }

    /**
     * Marks the printer idle again and, if a packet is queued, prints it through printBytes and
     * drops it from the queue.
     */
    private void feedLine() {
        util.AppLog.debug("FeedLine");
        this.setEnabled(true);
        if (this.getFirstPacket() != null) {
            this.printBytes(this.getFirstPacket());
            this.dequeueData();
        }

    }

    /**
     * Replaces any running poll so only one IdleCheckTask runs at a time; the first run is
     * immediate, then once a second.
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

    /**
     * Hands the socket and handler to a new PrintDataCallback thread, which sendBytes then uses
     * for every write.
     */
    private void startSendThread(BluetoothSocket btSocket) {
        Log.w(TAG, "Lanlavo startSendMessage");
        this.connection = new PrintDataCallback(btSocket, this.handler);
        this.connection.start();
        this.onStateChanged(true);
    }

    /**
     * Failure path of paper identification: a non-zero width the printer reported in TpInfo is
     * applied, and a response holding only the serial is stored before the failure is posted.
     */
    private void applyPaperInfo(String paperSn, int code, String message) {
        DeviceInfo info = this.getDeviceInfo();
        if (info != null) {
            DeviceInfo.TpInfo tpInfo = info.getTpInfo();
            if (tpInfo != null) {
                int paperWidth = tpInfo.getPaperWidth();
                if (paperWidth != 0) {
                    info.setDevPaperWidth(paperWidth);
                    util.AppLog.debug("打印纸宽（从打印机卡扣获取）：" + info.getDevPaperWidth() + "mm");
                }
            }

            PaperCheckResponse response = new PaperCheckResponse();
            response.setPaperSN(paperSn);
            info.setPaperCheckResponse(response);
        }

        this.onPaperChangeFailed(paperSn, code, message);
    }

    private void setBtVersion(String btVer) {
        this.getDeviceInfo().setDevBtVersion(btVer);
    }

    /**
     * Reply 118: the pomodoro break minutes go into ClockInfo.
     */
    private void handleBreakMinute(byte[] data) {
        int len = this.parseLength(data);
        byte[] payload = new byte[len];
        this.copyPayload(data, payload);
        int rest = ByteUtils.bytesToInt(payload);
        util.AppLog.info("tomatoRestTime：" + rest);
        ClockInfo clockInfo = this.getClockInfo();
        clockInfo.setBreakMinute(rest);
    }

    /**
     * Authorisation failure: like notifyConnectFail, but the listener is told through
     * onPrintResult together with the serial.
     */
    private void handleError(String name, int code, String message) {
        if (this.timeoutTask != null) {
            this.timeoutTask.cancel();
        }

        this.disconnectTomato();
        if (this.connectCallback != null) {
            this.connectCallback.onPrintResult(name, code, message);
        }

    }

    /**
     * The listener replaces printCallback only when given; a null list prints nothing.
     */
    private void printBitmapsAsync(List<Bitmap> bitmaps, int mode, StatusListener callback, int count) {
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
    /**
     * Routes by getModelType. For 0 the encoded bitmap prints as raw data on the executor, and for
     * 1 it is chunked with each chunk reported. For 2 the first of every four source bytes is
     * inverted, rearranged by rasterToPrintData, and sent after a print packet whose callback then
     * sends the data. A null bitmap or any other model prints nothing.
     */
    private void printConvertedBitmap(Bitmap bitmap, StatusListener callback, int copies) {
        if (bitmap != null) {
            int type = getModelType();
            if (type == 0) {
                sendDataWithCallback(BitmapEncoder.encode(bitmap), callback, copies);
                return;
            }
            if (type == 1) {
                sendDataCallback(BitmapEncoder.encode(bitmap), callback, copies);
            } else if (type == 2) {
                byte[] rgbData = BitmapBatchProcessor.getBitmapBytes(bitmap);
                int pixelCount = rgbData.length / 4;
                byte[] grayedData = new byte[pixelCount];
                for (int index = 0; index < pixelCount; index++) {
                    // Example: a source byte 0 becomes 0xFF, a printed dot, and 255 becomes 0.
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

    /**
     * 1 means on, anything else off.
     */
    private void setPowerOffAlarmEnabled(int status) {
        ClockInfo clockInfo = this.getClockInfo();
        clockInfo.setPowerOffAlarmON(status == 1);
    }

    /**
     * Reply 94: 1 turns the key sound on.
     */
    private void handleKeySound(byte[] data) {
        int len = this.parseLength(data);
        byte[] payload = new byte[len];
        this.copyPayload(data, payload);
        int iKeySound = ByteUtils.bytesToInt(payload);
        util.AppLog.info("devKeySoundEnable：" + iKeySound);
        ClockInfo clockInfo = this.getClockInfo();
        clockInfo.setKeySoundON(iKeySound == 1);
    }

    /**
     * Starts another round 100 ms later; the loop with startConnectRetry's 2 s delay ends when the
     * link is up or after five rounds.
     */
    private void scheduleKeepAlive() {
        this.handler.postDelayed(this::startConnectRetry, 100L);
    }

    /**
     * Both outcomes go through notifyIdentified (message 3), empty the send queue and derive the
     * paper type from the serial before the result is applied.
     */
    private void checkPaperSerial(String zid, String paperSN) {
        PaperCheckRequest request = new PaperCheckRequest();
        request.setZid(zid);
        request.setPaperSN(paperSN);
        api.PaperApi.checkPaper(request, new ResponseCallback<PaperCheckResponse>() {
            @Override
            public void onFailure(int code, String message) {
                BluetoothPrinter.this.notifyIdentified(false, 0L, zid, paperSN);
                BluetoothPrinter.this.clearPrinterState();
                BluetoothPrinter.this.onPaperSnReceived(paperSN);
                util.AppLog.debug("设备纸变更，失败");
                BluetoothPrinter.this.applyPaperInfo(paperSN, code, message);
            }

            @Override
            public void onSuccess(BaseRespEntity<PaperCheckResponse> entity) {
                // A null body leaves the trip at 0 and keeps the requested serial, so the
                // "No paperEntity." branch below reports it.
                PaperCheckResponse response = entity.data;
                long trip = response != null ? response.getTrip() : 0L;
                String responseSn = response != null ? response.getPaperSN() : paperSN;
                BluetoothPrinter.this.notifyIdentified(true, trip, zid, responseSn);
                BluetoothPrinter.this.clearPrinterState();
                BluetoothPrinter.this.onPaperSnReceived(responseSn);
                util.AppLog.debug("设备纸变更，成功");
                if (response != null) {
                    BluetoothPrinter.this.handlePaperCheck(response);
                } else {
                    BluetoothPrinter.this.applyPaperInfo(responseSn, -1002, "No paperEntity.");
                }

            }
        });
    }

    /**
     * Filters discovery results: name and address must both be present, names ending in "_EVA" are
     * dropped, and only the known names pass. A device already listed by address is replaced in
     * place, which refreshes its signal strength, and the list is sent again; a new device is
     * appended.
     */
    private void onDeviceFound(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        short rssi = 0;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            rssi = bundle.getShort(BluetoothDevice.EXTRA_RSSI);
        }
        if (device != null) {
            boolean isBond = device.getBondState() == BluetoothDevice.BOND_BONDED;
            String name = device.getName();
            String address = device.getAddress();
            if (!(TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) && !name.endsWith("_EVA")) {
                int deviceType = device.getType();
                util.AppLog.debug("onDeviceFound---classic---: Name: " + device.getName() + ", Address: " + address + ", rssi: " + rssi + ", isBond: " + isBond + ", deviceType: " + deviceType);
                if (name.contains("Lanlavo") || name.equals("MiaoMiaoJi") || name.equals("bang-S1")) {
                    // LE-only devices are skipped, so only classic or dual-mode devices are listed.
                    if (deviceType != BluetoothDevice.DEVICE_TYPE_LE && DeviceChecker.isChannelAllowed(name, deviceType)){
                        if (this.devices == null) {
                            this.devices = new ArrayList<>();
                        }
                        LanlavoDevice lanlavoDevice = new LanlavoDevice(device, rssi);
                        int i = 0;
                        while (i < this.devices.size()) {
                            LanlavoDevice listedDevice = this.devices.get(i);
                            if (listedDevice == null || !TextUtils.equals(listedDevice.getAddress(), address)) {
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

    private void requestStatusReply() {
        this.sendCommand((byte) -118, new byte[]{1});
    }

    private int getState() {
        return this.currentState;
    }

    private void onAdapterStateChanged(Intent intent) {
        // Only the adapter off and on states are handled; all other states are ignored.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        switch(state) {
            case BluetoothAdapter.STATE_OFF:
                util.AppLog.trace("STATE_OFF");
                // Message 55 disconnects with reason 2 on the main looper; the listener then hears
                // -23 and autoConnectDevice runs with the intent's device.
                this.handler.sendEmptyMessage(55);
                if (this.disconnectListener != null) {
                    this.disconnectListener.onMessage(-23, "Mobile bluetooth off");
                }

                this.autoConnectDevice(device);
                break;
            case BluetoothAdapter.STATE_ON:
                util.AppLog.trace("STATE_ON");
                if (this.disconnectListener != null) {
                    this.disconnectListener.onMessage(-24, "Mobile bluetooth on");
                }
        }

    }

    /**
     * Queues one PrintModel per copy, all sharing the same bitmap, then prints the queue.
     */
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

    /**
     * Reply 11 to command 10: the serial string goes to the listener set by setPaperListener,
     * which during connect is initDevice.
     */
    private void handleSerialNumber(byte[] data) {
        util.AppLog.debug("SerialNumber");
        byte[] payload = new byte[this.parseLength(data)];
        this.copyPayload(data, payload);
        String serialNumber = ByteUtils.bytesToString(payload);
        if (this.paperListener != null) {
            this.paperListener.onResult(serialNumber);
        }

    }

    private void sendSetting(int setting) {
        this.sendCommand((byte) 30, ByteUtils.intToBytes(setting));
    }

    /**
     * Main image entry. A missing bitmap posts -10 and a missing link -12. For the first brand,
     * gray-capable heads in mode 0 queue gray pages, and heads wider than 1248 dots, except one
     * device type, get the compressed stream with the mode mapped by mapCode. For the third brand
     * the image is made landscape, scaled to 552 high and turned back, then turned again after
     * conversion. Everything else converts the bitmap and goes to printConvertedBitmap.
     */
    private void printImage(Bitmap bitmap, int mode, StatusListener callback, int times) {
        if (bitmap == null) {
            this.handler.post(() -> {
                reportNoData(callback);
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
                    final Bitmap bmp = scaleBitmap(bitmap, devPrintWidth);
                    util.AppLog.debug("bitmap.width: " + bmp.getWidth() + ", bitmap.height: " + bmp.getHeight());
                    printBitmapCopies(bmp, times);
                    return;
                } else if (!TextUtils.equals(devType, "C2") && devPrintWidth > 1248) {
                    queryTomatoState();
                    Bitmap bmp = scaleBitmap(bitmap, devPrintWidth);
                    util.AppLog.debug("bmp.width: " + bmp.getWidth() + ", bmp.height: " + bmp.getHeight());
                    byte[] img2BinHfmData = BitmapBatchProcessor.getHfmBinData(bmp, maxLen, mapCode(mode), offset, true, true);
                    util.AppLog.debug("img2BinHfmData.length: " + img2BinHfmData.length);
                    util.AppLog.debug("img2BinHfmData: " + ByteUtils.toHexString(img2BinHfmData));
                    BluetoothPrinter.getInstance().writeData(img2BinHfmData);
                    queryTomatoStatus();
                    sendPrintEnd();
                    return;
                }
            }
            if (getModelType() == 2) {
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    bitmap = BitmapBatchProcessor.rotateBitmap(bitmap, 90);
                }
                // Width is scaled by the same factor as height, so 800 x 400 becomes 1104 x 552.
                bitmap = BitmapBatchProcessor.scaleBitmap(bitmap, (bitmap.getWidth() * 552.0f) / ((float) bitmap.getHeight()), 552.0);
                bitmap = BitmapBatchProcessor.rotateBitmap(bitmap, -90);
            }
            final int copies = times;
            final StatusListener listener = callback;
            BitmapConverter.convert(bitmap, devPrintWidth, mode, new BitmapConverter.Callback() {
                @Override
                public void onConverted(final Bitmap bmp) {
                    Bitmap newBmp = bmp;
                    if (getModelType() == 2) {
                        newBmp = BitmapBatchProcessor.rotateBitmap(newBmp, 90);
                    }
                    printConvertedBitmap(newBmp, listener, copies);
                }
            });
        }
    }

    // ---- from BluetoothPrinter.4 ----
    private QueryCallback queryCallback;

    public interface NoteCallback {
    }

    /**
     * Lazy holder: the printer is built when this class loads on the first getInstance call, and
     * class initialisation makes that happen once.
     */
    private static class InstanceHolder {
        private static final BluetoothPrinter INSTANCE = new BluetoothPrinter();
    }

    /**
     * Server check of the printer. When no authorisation is required it reports success at once,
     * and a failure reports through handleError. On success the verdict starts as true; for type 2
     * with a code and sign it is replaced by verifySignature's answer. One second later finish
     * reports success or -31.
     */
    private void authorizeDevice(String code, String sign, String deviceSn, String rcode) {
        DeviceAuthRequest request = new DeviceAuthRequest();
        request.setCode(code);
        request.setSign(sign);
        request.setDeviceSN(deviceSn);
        request.setRcode(rcode);
        DeviceService.authorize(request, new ResponseCallback<DeviceAuthResponse>() {
            private void finish(AtomicBoolean verified, DeviceAuthResponse response) {
                if (verified.get()) {
                    BluetoothPrinter.this.notifyConnectSuccess(1, response.getCode(), response.getSign());
                    return;
                }
                BluetoothPrinter.this.handleError(BluetoothPrinter.this.getDeviceInfo().getDevSN(), -31, "Device no passed.");
            }

            private static void onVerified(AtomicBoolean verified, boolean passed) {
                AppLog.debug("Lanlavo --> \u9274\u6743\uff1a" + passed);
                verified.set(passed);
            }

            @Override
            public void onFailure(int status, String message) {
                BluetoothPrinter.this.handleError(BluetoothPrinter.this.getDeviceInfo().getDevSN(), status, message);
            }

            @Override
            public void onNoAuthorizationRequired() {
                BluetoothPrinter.this.notifyConnectSuccess(1, "Unknown", "Unknown");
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
                        // The verdict is read one second later, after verifySignature has
                        // answered.
                        BluetoothPrinter.this.handler.postDelayed(() -> finish(verified, response), 1000L);
                    }
                }
            }
        });
    }

    /**
     * Sends one queued packet first through feedLine, then encodes the bitmap at print width and
     * sends it with the CRC and length packets as type 5.
     */
    private void printBitmap(Bitmap bitmap, PrintProgressListener callback) {
        feedLine();
        BitmapEncoder.encode(bitmap, getDeviceInfo().getDevPrintWidth(), 2, new BitmapEncoder.Callback() {
            @Override
            public void onEncoded(byte[] data) {
                sendPacketsWithRetry(data, callback);
            }
        });
    }

    /**
     * pos is used as the copy count for sendStrings.
     */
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

    /**
     * Reply 109: 1 turns the pomodoro sound on.
     */
    private void handleTomatoSound(byte[] data) {
        byte[] payload = new byte[parseLength(data)];
        copyPayload(data, payload);
        int soundEnable = ByteUtils.bytesToInt(payload);
        AppLog.verbose("tomatoSoundEnable\uff1a" + soundEnable);
        getClockInfo().setTomatoSoundON(soundEnable == 1);
    }

    private void setTpSizeList(List<DeviceInfo.TpSizeInfo> tpSizeInfoList) {
        getDeviceInfo().setTpSizeInfoList(tpSizeInfoList);
    }

    /**
     * Reply -117 (0x8B): 1 turns the power-off alarm on.
     */
    private void handlePowerOffAlarm(byte[] data) {
        byte[] payload = new byte[parseLength(data)];
        copyPayload(data, payload);
        int enable = ByteUtils.bytesToInt(payload);
        AppLog.verbose("powerOffAlarm\uff1a" + enable);
        getClockInfo().setPowerOffAlarmON(enable == 1);
    }

    private void sendInitCommand() {
        writeData(PrinterProtocol.buildEmptyPacketA());
    }

    private void requestQueryData(QueryCallback callback) {
        queryCallback = callback;
        sendCommand((byte) 89, new byte[]{1});
    }

    /**
     * The listener replaces printCallback only when given; the data goes to processPacket on the
     * executor.
     */
    private void processDataAsync(byte[] data, StatusListener callback, int startPos) {
        if (callback != null) {
            printCallback = callback;
        }
        if (data == null) {
            return;
        }
        getExecutor().submit(() -> processPacket(data));
    }

    /**
     * Concatenates three framed runs: the CRC key (command 24), the payload (command 0) and the
     * maximum data length (command 26). The total byte count is then put in front as two
     * big-endian bytes. Example: runs of 20, 300 and 16 bytes give 336, put in front as 0x01 0x50.
     */
    private byte[] buildPacket(byte[] payload) {
        List<byte[]> finalList = new ArrayList<>();
        byte[] crc = CrcKey.generate();
        byte[] crcLength = ByteUtils.intToBytes(app.printer2.PrinterProtocol.getMaxDataLength());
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

        byte[] packetData = ByteUtils.concatAll(finalList);
        byte[] lengthData = ByteUtils.shortToBytesBigEndian(packetData.length);
        packetData = ByteUtils.concat(lengthData, packetData);
        return packetData;
    }

    private void setCountryName(String countryName) {
        getDeviceInfo().setDevCountryName(countryName);
    }

    /**
     * Stores the largest block, then asks for the supported paper widths.
     */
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
            callback.onClose();
        }
    }

    private void setSupportPaperWidths(int[] paperWidths) {
        getDeviceInfo().setDevSupportPaperWidthList(paperWidths);
    }

    /**
     * Code 1 through the status listener when neither battery bit is set.
     */
    public void reportBatteryNormal() {
        PrintJobListener listener = this.statusListener;
        if (listener != null) {
            listener.onError(1, "Battery normally");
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
        sendPacket(PrinterProtocol.buildPlainIntPacket(flags));
    }

    /**
     * Packs up to two notes as {id, on, type} rows; with fewer notes the remaining row stays all
     * zero, and more than two would overrun the 2 x 3 array.
     */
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

    /**
     * Stores the server response; the server width is applied only when PaperWidthChecker accepts
     * the serial, otherwise the current width stays.
     */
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

    /**
     * Reply 13, a bit field: 1 no paper, 2 over heat, 4 too cold, 8 low battery, 16 cap open, 32
     * about to power off. Battery notices are sent directly; heat, paper and cap go to
     * handleDeviceStatus as three flags, with no paper ignored while the cap is open. A value of 0
     * reports normal work and re-enables sending. Example: 0x11, no paper with cap open, flags
     * only the cap.
     */
    private void handleStatus(byte[] data) {
        AppLog.debug("onStatusCmd");
        byte[] payload = new byte[parseLength(data)];
        copyPayload(data, payload);
        int status = ByteUtils.bytesToInt(payload);
        boolean on_battery = (status & 8) == 8;
        boolean battery_almost_off = (status & 32) == 32;
        boolean over_heat = (status & 2) == 2;
        boolean no_paper = (status & 1) == 1;
        boolean cap_open = (status & 16) == 16;
        boolean too_cold = (status & 4) == 4;
        if (on_battery) {
            AppLog.info("Device_Low_Battery");
            notifyLowPower();
        }
        if (battery_almost_off) {
            AppLog.info("Device_Almost_Power_Off");
            notifyPowerOffSoon();
        }
        if (!on_battery && !battery_almost_off) {
            AppLog.info("Device_Battery_Normallry");
            reportBatteryNormal();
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

    /**
     * Reply 32: the value goes to the listener set by setPrinterListener.
     */
    private void handlePowerOffTime(byte[] data) {
        AppLog.debug("PowerOffTime");
        byte[] payload = new byte[parseLength(data)];
        copyPayload(data, payload);
        ShutdownListener listener = powerOffCallback;
        if (listener != null) {
            listener.onResult(ByteUtils.bytesToInt(payload));
        }
    }

    /**
     * Reply 115: the pomodoro work minutes go into ClockInfo.
     */
    private void handleWorkTime(byte[] data) {
        byte[] payload = new byte[parseLength(data)];
        copyPayload(data, payload);
        int workMinute = ByteUtils.bytesToInt(payload);
        AppLog.verbose("tomatoWorkTime\uff1a" + workMinute);
        getClockInfo().setWorkMinute(workMinute);
    }

    /**
     * Packs up to four tones as {id, on, type} rows into a 4 x 3 array; rows for missing tones
     * stay zero.
     */
    public void sendToneList(List<Tone> toneList, ToneCallback callback) {
        AppLog.debug("toneList: " + toneList.toString());
        int[][] toneID = (int[][]) Array.newInstance(Integer.TYPE, new int[]{4, 3});
        for (int i = 0; i < toneList.size(); i++) {
            Tone tone = toneList.get(i);
            toneID[i][0] = tone.getToneId();
            toneID[i][1] = tone.getToneON();
            toneID[i][2] = tone.getToneType();
        }
        setMatrixResult(toneID, callback);
    }

    private void requestSettings66() {
        sendCommand((byte) 66, new byte[]{1});
    }

    private void requestSettings54() {
        sendCommand((byte) 54, new byte[]{1});
    }

    /**
     * Runs after each copy for label paper on type 2: module type 1 sets density 100, module type
     * 0 resets the stored module type, and other types do nothing.
     */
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
            callback.onClose();
        }
    }

    private static void notifyValue(IntCallback callback, int value) {
        if (callback != null) {
            callback.onValue(value);
        }
    }

    private void requestAlarms(ValueCallback2<List<Alarm>> callback) {
        alarmCallback = callback;
        sendCommand((byte) 125, new byte[]{1});
    }

    /**
     * Assignment and null check in one: a missing socket device leaves deviceInfo null, and the
     * failure has already been reported.
     */
    private void checkConnection() {
        if ((deviceInfo = getDeviceInfoOrError()) == null) {
            return;
        }
        setConnectedState(true);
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

    /**
     * Type-0/1 continuation after the serial (reply 11). It stores the serial and sends the setup
     * commands. It registers the model (48 to 49), density and power-down listeners, and marks the
     * session active so a later disconnect reports the send finished. TpInfo must already exist
     * for setTpPaperWidth.
     */
    private void initDevice(String serialNumber) {
        setSerialNumber(serialNumber);
        requestSettings66();
        sendStandby();
        setTpPaperWidth(2);
        setStatusListener((status, message) -> onDeviceSet(status, message));
        setDensityListener(density -> onDensityChanged(density));
        setPrinterListener(value -> handleLoopStep(value));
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

    /**
     * Keeps the reason in currentState, which the ACL handler reads, and maps it: 1, 2 and 4 mark
     * the head not ready, 5 ready, others change nothing more.
     */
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

    /**
     * Either outcome clears identifiedInfo, so a failed upload is not tried again by this chain.
     */
    private void uploadPaperTrip(PaperIdentifiedInfoModel model) {
        PaperUpdateTripRequest request = new PaperUpdateTripRequest();
        request.setZid(model.getUid());
        request.setTrip(model.getMileage());
        request.setPaperSN(model.getSn());
        PaperService.updateTrip(request, new ResponseCallback<EmptyBodyResponse>() {
            @Override
            public void onFailure(int status, String message) {
                BluetoothPrinter.this.onPaperTripUploaded();
            }

            @Override
            public void onSuccess(BaseRespEntity<EmptyBodyResponse> response) {
                BluetoothPrinter.this.onPaperTripUploaded();
            }
        });
    }

    /**
     * Type-2 task list: each map is one alarm keyed by field number: 0 id, 1 time parts joined by
     * ":" two digits each, 2 enable, 3 repeat byte, 4 ring, 5 delay, 6 name. Unlike the type-0/1
     * reply, a ring value of 1 means on here.
     */
    private static void parseAlarms(AlarmListCallback callback, List list) {
        List<Alarm> alarms = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Map map = (Map) list.get(i);
            Alarm alarm = new Alarm();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                int key = (Integer) entry.getKey();
                byte[] value = (byte[]) entry.getValue();
                if (key == 0) {
                    alarm.setAlarmId(ByteUtils.bytesToInt(value));
                }
                if (key == 1) {
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < value.length; j++) {
                        if (j != 0) {
                            builder.append(":");
                        }
                        // Each part is padded to two digits, so a part of 7 prints as "07".
                        builder.append(String.format(Locale.getDefault(), "%02d", Byte.valueOf(value[j])));
                    }
                    alarm.setAlarmTime(builder.toString());
                }
                if (key == 2) {
                    alarm.setEnable(ByteUtils.toUnsignedInt(value[0]) == 1);
                }
                if (key == 3) {
                    byte days = value[0];
                    int[] once = Alarm.INTERVAL_ONCE;
                    int[] interval = new int[once.length];
                    if ((days & 1) == 1) {
                        alarm.setDaysInterval(once);
                    } else {
                        // Bits 1 to 7 set days 0 to 6, as in the type-0/1 reply.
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
                    alarm.setIsRingON(ByteUtils.toUnsignedInt(value[0]) == 1);
                }
                if (key == 5) {
                    alarm.setDelayAlarm(ByteUtils.toUnsignedInt(value[0]) == 1);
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
            callback.onAlarmsLoaded(alarms);
        }
    }

    private boolean isValid(byte[] data) {
        return true;
    }

    /**
     * Splits into 1024-byte packets and hands them to sendPacketsFrom from index 0, which waits
     * for each packet's callback before the next.
     */
    private void processPacket(byte[] data) {
        List packets = app.printer2.PrinterProtocol.splitPackets(data, (byte) 0, 1024);
        if (packets != null) {
            sendPacketsFrom(packets, 0);
        }
    }

    /**
     * Reply 53: the value goes to the print listener as status 0 with the number as text.
     */
    private void handleResult(byte[] data) {
        byte[] payload = new byte[parseLength(data)];
        copyPayload(data, payload);
        dispatchResult(0, ByteUtils.bytesToInt(payload));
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

    /**
     * Command 9 for one key with an 8-byte value at offset 0 and no acknowledgement requested.
     */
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
            listener.onError(-5, "Cap opened");
        }
    }

    /**
     * Clamps negative sizes to zero so padding works for names already at or over the limit: a
     * 25-byte name padded to 20 gets no padding.
     */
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

    /**
     * Label paper on type 2 reports the module type to the print listener as progress before
     * printing.
     */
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
            callback.onResult(result == 1);
        }
    }

    /**
     * Discovery is stopped first, since it slows classic connects. Any earlier timeout is
     * cancelled and a new one started for timeoutMillis, then the link opens with the main
     * handler, which receives its socket and state messages.
     */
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
        (bluetoothConnection = new BluetoothConnection(com.lanlavo.framework.AppContext.INSTANCE.getApplication(), device, getAdapter(), handler)).connect();
    }

    /**
     * Closes the socket and checks two seconds later whether another round is needed.
     */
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
            callback.onClose();
        }
    }

    /**
     * 5 maps to 8, 6 maps to 5, anything else to 0.
     */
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

    // ---- from BluetoothPrinter.5 ----

    // Hidden BluetoothAdapter API, reached by reflection
    private void makeDiscoverable(int duration) {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            Method method = BluetoothAdapter.class.getMethod("setDiscoverableTimeout", Integer.TYPE);
            method.setAccessible(true);
            method.invoke(defaultAdapter, duration);
            // Below API 30 the scan mode is forced too; connectable-discoverable is passed as the
            // mode together with the same duration in seconds.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                Method method2 = BluetoothAdapter.class.getMethod("setScanMode", Integer.TYPE, Integer.TYPE);
                method2.setAccessible(true);
                method2.invoke(defaultAdapter, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reply 55: 1 marks the motor idle, anything else busy.
     */
    private void handleSwitchStatus(byte[] data) {
        int length = parseLength(data);
        byte[] statusData = new byte[length];
        copyPayload(data, statusData);
        int oneByte = ByteUtils.bytesToInt(statusData);
        setMotorRunningIdle(oneByte == 1);
    }

    /**
     * Two gates: a ready link (isPrinterReady posts message 52 otherwise) and non-null data (-10
     * is posted otherwise).
     */
    private boolean isReadyForData(byte[] data) {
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

    /**
     * Single-job print. A busy printer gets the data queued whole for feedLine to send later.
     * Otherwise every split packet is sent at once. The first is preceded by the type-2 state
     * query and marks the motor busy. The last is followed by the status query, the print end, the
     * motor marked idle and the success callback.
     */
    private void printBytes(byte[] data) {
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
                    Log.i("Lanlavo","Uni可以打印");
                    handler.post(this::onReady);
                }
                sendBytes(getPacket(packets, (byte) 0, i));
                if (i == packets.size() - 1) {
                    queryTomatoStatus();
                    sendPrintEnd();
                    handler.post(this::onIdle);
                    handler.post(this::notifySuccess);
                }
            }
        }
    }

    /**
     * Builds a fresh identifiedInfo for message 3; its mileage is the server's trip, or 0 on
     * failure.
     */
    private void notifyIdentified(boolean approved, long mileage, String uid, String sn) {
        Message message = new Message();
        message.what = 3;
        identifiedInfo = new PaperIdentifiedInfoModel();
        // Message 3 carries the model to the main handler.
        identifiedInfo.setApproved(approved);
        identifiedInfo.setUid(uid);
        identifiedInfo.setMileage(mileage);
        identifiedInfo.setSn(sn);
        message.obj = identifiedInfo;
        identifyHandler.sendMessage(message);
    }

    /**
     * Reads TPInfo from the JSON reply; missing fields become 0 and a missing color list an empty
     * array, and TPCurrentSize is stored as the paper width.
     */
    private void parseDeviceInfo(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        if (root != null) {
            JsonElement tpInfoElement = root.get("TPInfo");
            if (tpInfoElement != null) {
                JsonObject tpInfo = tpInfoElement.getAsJsonObject();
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
                    info.setPaperWidth(currentSize);
                    setTpInfo2(info);
                }
            }
        }
    }

    private void sendCommand111() {
        sendCommand((byte) 111, new byte[]{1});
    }

    // Chooses the end-of-print feed from the paper roll and module types
    private void sendPrintEnd() {
        // Roll types 0 and 1 decide by module type. Module 0 feeds by the configured position on
        // heads wider than 1248 dots, else one line. Module 1 feeds 3840 dots on types 0 and 1, or
        // to tear on type 2. Other modules send nothing. Folded paper (2) feeds to tear, gray
        // paper (4) feeds one line, and label or other types send nothing.
        int paperRollType = getDeviceInfo().getPaperRollType();
        int moduleType = getPaperModuleType();
        AppLog.debug("sendPrintEnd, paperRollType: " + paperRollType);
        AppLog.debug("sendPrintEnd, paperModuleType: " + moduleType);
        if (paperRollType != 0 && paperRollType != 1) {
            if (paperRollType == 2) {
                feedToTear(100);
                return;
            }
            if (paperRollType != 4) {
                return;
            }
        } else {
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
            if (getDeviceInfo().getDevPrintWidth() > 1248) {
                feedWideLines(SettingsHolder.settings != null ? SettingsHolder.settings.getPosition() : 0);
                return;
            }
        }
        feedLine();
    }

    /**
     * Posts the failure to onPaperChangeDone on the main thread.
     */
    private void onPaperChangeFailed(String dpi, int error, String connectType) {
        AppLog.debug("回调：纸类型变更失败");
        handler.post(() -> onPaperChangeDone(dpi, error, connectType));
    }

    private void setConnectedState(boolean connected) {
        // isConnected (printing) and isConnected2 (link checks) read the same link state.
        this.connected = connected2 = connected;
        onStateChanged(!connected);
    }

    private void setDevType(String devType) {
        AppLog.debug("devType: " + devType);
        getDeviceInfo().setDevType(devType);
    }

    private List<byte[]> getPendingPackets() {
        return pendingPackets;
    }

    /**
     * Reply 90: 1 turns the alarm note on, and the value goes through the listener's onCoverOpen
     * slot.
     */
    private void handleAlarmNote(byte[] data) {
        int length = parseLength(data);
        byte[] statusData = new byte[length];
        copyPayload(data, statusData);
        int status = ByteUtils.bytesToInt(statusData);
        AppLog.info("alarmNoteEnable：" + status);

        if (alarmNoteListener != null) {
            alarmNoteListener.onCoverOpen(status == 1);
        }
        getClockInfo().setAlarmNoteON(status == 1);
    }

    private void verifyResponse(byte[] data) {
        int length = parseLength(data);
        byte[] statusData = new byte[length];
        copyPayload(data, statusData);
        Arrays.equals(statusData, DefaultBytes.zeroBytes);
    }

    private void setPaperModuleType(int type) {
        this.paperModuleType = type;
    }

    /**
     * Only a support state of 1 stores the value, but the listener hears the state either way.
     */
    private static void applySuspendSecond(ClockInfo info,
                                           int suspendSecond,
                                           ProgressListener mListener,
                                           int supportState) {
        if (supportState == 1 && info != null) {
            info.setSuspendSecond(suspendSecond);
        }

        if (mListener != null) {
            mListener.onProgress(supportState);
        }
    }

    /**
     * The listener replaces printCallback only when given; the raw data prints on the executor for
     * the given number of copies.
     */
    private void sendDataWithCallback(byte[] data, StatusListener callback, int copies) {
        if (callback != null) {
            printCallback = callback;
        }

        if (data == null) {
            return;
        }
        getExecutor().submit(() -> printRawData(copies, data));
    }

    /**
     * Code -3 through the status listener; posted from handleDeviceStatus via scheduleRefresh2.
     */
    private void notifyLackOfPaper() {
        PrintJobListener listener = statusListener;
        if (listener != null) {
            listener.onError(-3, "Lack of paper");
        }
    }

    private void noOpHook() {

    }

    /**
     * Ready needs an enabled adapter, a send thread and a connection object, and then the answer
     * is connected2. Every path that is not ready posts message 52, which tears down the link and
     * reports -11.
     */
    private boolean isPrinterReady() {
        if (getAdapter() != null && getAdapter().isEnabled()) {
            String message;
            if (connection == null) {
                message = "ST == null";
            } else {
                if (bluetoothConnection != null) {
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

    /**
     * Last connect step. The value is stored as battery, density is queried and the handshake
     * starts. For the clock-capable device type it also creates ClockInfo, syncs the time and
     * reads every clock setting back into it.
     */
    private void handleConnectionResult(String deviceType, int dpi) {
        setBattery(dpi);
        queryDensity(this::applyDensity);
        performHandshake();
        if (TextUtils.equals(deviceType, "P2S")) {
            createClockInfo();
            syncTimeNow();
            queryCode(this::setTimeFormat);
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

    /**
     * Peeks at the head without removing it; null when the queue is empty.
     */
    private byte[] getFirstPacket() {
        if (pendingPackets != null) {
            synchronized (pendingPackets) {
                if (pendingPackets.size() > 0) {
                    return pendingPackets.get(0);
                }
            }
        }
        return null;
    }

    /**
     * Each row is date parts followed by the count, which is always the last element. Parts are
     * zero-padded to two digits, with "-" before parts 2 and 3, so four parts give "AABB-CC-DD".
     */
    private static void reportTomatoes(TomatoListCallback callback, int[][] counts) {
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

    /**
     * After a firmware transfer the first mileage is reported as a result, and later ones as
     * changes; DeviceInfo keeps the latest either way.
     */
    private void updateRemainingMileage(int mileage) {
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

    /**
     * Reports the send finished only when a type-0/1 session was set up and the link is now down.
     */
    private void checkSendFinished() {
        if (active && !connected2) {
            AppLog.info("Lanlavo --> sendDataBytesByOrder finish by not connect ");
            notifyEmpty();
        }
    }

    private void sendCommandMinus120() {
        sendCommand((byte) -120, new byte[]{1});
    }

    /**
     * Type-2 transfer. The sync packet tells the printer the type and size. onStart writes the
     * first queued packet and reports the total, and each onOrder writes the next. Once the queue
     * is empty it resets the sequence, sends the closing command for type 1 or 2 and reports
     * completion. Retry and finish also report completion.
     */
    private void startFileDownload(SyncRequest request, PrintProgressListener progressListener) {
        final int[] packetCount = {0};
        AppLog.info("Lanlavo --> 开始文件下载");
        byte[] packet = PrinterProtocol.buildBookSyncPacket(request, new PrintEventListener() {
            @Override
            public void onFinish() {
                notifyEmpty();
            }

            @Override
            public void onRetry() {
                notifyEmpty();
            }

            @Override
            public void onStart() {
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

    /**
     * Packets are queued only on type 2; the loop then drains the queue on the calling thread,
     * writing each packet framed.
     */
    private void printDecodedBytes(byte[] test, int width) {
        List<byte[]> packets = app.printer2.PrinterProtocol.splitPackets(test, (byte) 0, width);
        if (packets != null) {
            for (int i = 0; i < packets.size(); i++) {
                int type = ReceiveBuffer.getCurrentType();
                if (type == 2) {
                    queueData(packets.get(i));
                }
            }
            while (getFirstPacket() != null) {
                sendRawData(getFirstPacket());
                dequeueData();
            }
        }
    }

    /**
     * Reports a firmware transfer result, "1" for success and "0" for failure, with the device's
     * identity and the file's MD5. It reads deviceInfo directly, so that must exist.
     */
    private void updateFirmware(String mPathString, String status) {
        AppLog.print("Lanlavo -->  updateFirmware start");
        UpdateFirmwareRequest request = new UpdateFirmwareRequest();
        request.setDeviceGuid(deviceInfo.getDevSN());
        request.setDeviceType(deviceInfo.getDevType());
        request.setDeviceVersion(deviceInfo.getDevVersion());
        request.setBtVersion(deviceInfo.getDevBtVersion());
        request.setMd5(Md5Util.md5OfFile(mPathString));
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

    /**
     * Each TPSizeInfo entry must hold PaperWidth, HotSpot and OffsetStart as numeric strings; null
     * entries are skipped. The TPInfo query follows once the list is stored.
     */
    private void parseSizeInfo(String json) {
        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(json).getAsJsonObject();
        JsonArray jsonArray = object.get("TPSizeInfo").getAsJsonArray();
        List<DeviceInfo.TpSizeInfo> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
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
        requestDeviceInfoString(this::parseDeviceInfo);
    }

    private void setPrintDpi(int dpi) {
        getDeviceInfo().setDevPrintDpi(dpi);
    }

    private int getPaperModuleType() {
        return paperModuleType;
    }

    /**
     * Like printBytes but for one item of a batch: the status query and print end follow only the
     * last item (isEnd), and the queue is emptied afterwards.
     */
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
            if (isEnd) {
                queryTomatoStatus();
                sendPrintEnd();
            }
            clearPendingPackets();
        }

    }

    private void forwardShakeHand(String mlSn, String deviceMl, String deviceMos, String deviceVersion) {
        authorizeDevice(mlSn, deviceMl, deviceMos, deviceVersion);
    }

    private void onStateChanged(boolean vertical) {
    }

    private void applyDevVersion(String devVersion) {
        getDeviceInfo().setDevVersion(devVersion);
    }

    /**
     * Replies 87 and 91, the acknowledgements of typed data: a zero payload advances the queue
     * with byte 2 of the frame as progress; non-zero values are only logged.
     */
    private void handleSetNoteStatus(byte[] data) {
        int sessionId = parseStatusCode(data);
        int length = parseLength(data);
        byte[] statusData = new byte[length];
        copyPayload(data, statusData);
        int status = ByteUtils.bytesToInt(statusData);
        AppLog.verbose("Lanlavo -->setnote status: " + status);
        if (status == 0) {
            onPacketSent(sessionId);
        } else {
            AppLog.error("Lanlavo -->setnote status: " + status);
        }
    }

    /**
     * Configuration mode 1 reports success without the server; otherwise the handshake values go
     * to authorizeDevice.
     */
    private void performHandshake() {
        AppLog.debug("shakeHand");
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

    /**
     * The second argument selects the filter used by the worker printBitmaps; the job runs on the
     * executor.
     */
    private void printBitmaps(List<Bitmap> bitmaps, int width, StatusListener listener, int copiers) {
        if (listener != null) {
            printCallback = listener;
        }

        if (bitmaps == null) {
            return;
        }
        getExecutor().submit(() -> printBitmaps(copiers, bitmaps, width, listener));
    }

    /**
     * Reply 88: 0 means the printer took the setting, passed through the listener's onCoverOpen
     * slot.
     */
    private void handleAlarmNoteSent(byte[] data) {
        int length = parseLength(data);
        byte[] statusData = new byte[length];
        copyPayload(data, statusData);
        int status = ByteUtils.bytesToInt(statusData);

        AppLog.info("alarmNoteSent：" + status);

        if (alarmNoteListener != null) {
            alarmNoteListener.onCoverOpen(status == 0);
        }
    }

    private void sendCommand96Placeholder() {
    }

    /**
     * Drains printModels page by page: a header with size and width, the page packets, the
     * printer-info request, an optional feed, then removal. The recursive call returns at once
     * because grayPrinting is already true, so the while loop does the draining.
     */
    private void printGrayPages() {
        byte[] bytes;

        Bitmap bitmap;
        AppLog.debug("isGrayPrinting " + grayPrinting);
        if (!grayPrinting) {
            grayPrinting = true;

            while (getFirstPrintModel() != null && getPrintModels().size() > 0) {
                bytes = getFirstPrintModel().getBitmapBytes();
                bitmap = getFirstPrintModel().getBitmap();
                int width = getDeviceInfo().getDevPrintWidth();
                sendImageHeader(bytes.length, width);
                printDecodedBytes(bytes, width);
                requestPrinterInfo();
                if (getFirstPrintModel().isNeedFeedLine()) {
                    feedLine();
                }
                removeFirstModel();
                printGrayPages();
            }
            grayPrinting = false;
        }
    }

    /**
     * Wraps the data between the CRC key and length packets and sends it as type 5, command byte
     * 91.
     */
    private void sendPacketsWithRetry(byte[] data, PrintProgressListener callback) {
        byte[] packet = buildPacket(data);
        sendRawWithCallback(packet, 5, callback);
    }

    private static void reportNoData(StatusListener listener) {
        if (listener != null) {
            listener.onStatus(-10, "No data to printer");
        }
    }

    /**
     * Ignores the data; true for receive types 0 and 1 only.
     */
    private boolean isIdleMode(byte[] data) {
        return ReceiveBuffer.getCurrentType() == 0 || ReceiveBuffer.getCurrentType() == 1;
    }

    private void onMultiPrintStart() {

    }


    private void clearPendingPackets() {
        if (pendingPackets != null) {
            pendingPackets.clear();
        }
    }

    /**
     * Cancels any running discovery, then starts a new one.
     */
    private void startScan() {
        stopDiscovery();
        AppLog.verbose("START_DISCOVERY");
        getAdapter().startDiscovery();
    }

    /**
     * Copies target.length bytes starting after the header. A frame shorter than header plus
     * length is logged and leaves the target all zeros, since arraycopy checks bounds before
     * copying.
     */
    private void copyPayload(byte[] sourceData, byte[] targetData) {
        int headerLength = getResponseLength(sourceData);
        try {
            System.arraycopy(sourceData, headerLength, targetData, 0, targetData.length);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Stores the listener, then sends command 31; the reply with command byte 32 reaches it.
     */
    private void setPrinterListener(ShutdownListener listener) {
        powerOffCallback = listener;
        sendCommand((byte) 31, new byte[]{1});
    }

    public void notifyLowPower() {
        PrintJobListener listener = statusListener;
        if (listener != null) {
            listener.onError(-1, "Low power");
        }

    }

    private void setPrintHotSpot(int hotSpot)
    {
        getDeviceInfo().setDevPrintHotSpot(hotSpot);
    }

    /**
     * The array is {work, break} in minutes.
     */
    private void applyWorkAndBreak(int[] workAndBreak)
    {
        getClockInfo().setWorkMinute(workAndBreak[0]);
        getClockInfo().setBreakMinute(workAndBreak[1]);
    }

    /**
     * Stores the listener, then sends command 10; the serial reply (command byte 11) reaches it.
     */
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
        int suspendTime = ByteUtils.bytesToInt(statusData);

        AppLog.info("suspendTime：" + suspendTime);

        getClockInfo().setSuspendSecond(suspendTime);
    }

    /**
     * Stores the listener, then sends command 48; the model reply (command byte 49) reaches it.
     */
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

                handler.post(() -> notifyOpen(callback));
            }

        });
    }

    private static void notifyOpen(StatusListener listener) {

        if (listener != null) {
            listener.onOpen();
        }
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

    /**
     * Flags are heat, paper and cap. When none is set, type 2 reports normal work. Otherwise each
     * set flag posts its own error: -4, -3 and -5.
     */
    public void handleDeviceStatus(boolean[] statuses) {
        if (!statuses[0] && !statuses[1] && !statuses[2]) {
            AppLog.verbose("Device Status: " + Arrays.toString(statuses));
            if (ReceiveBuffer.getCurrentType() == 2) {
                notifyDisconnected();
            }
            return;
        }

        AppLog.verbose("Device Status: " + Arrays.toString(statuses));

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

    // ---- from BluetoothPrinter.6 ----
    private PaperIdentifiedInfoModel myDeviceInfo;

    public interface IndexCallback {
        void onIndex(int value);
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
        void onString(String text);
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

    /**
     * Stores the listener and sends command 84; the reply (command byte 84) reaches its
     * onCharging.
     */
    public void setTomatoNoteOn(boolean on, PrinterStateListener listener) {
        this.alarmNoteListener = listener;
        sendCommand((byte) 84, new byte[0]);
    }


    /**
     * The first brand maps level 0, 1 and anything else to speed 55, 75 and 95; the second sends
     * the level as a key setting; others return false.
     */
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

    /**
     * Command 57 with the speed as its single byte.
     */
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

    /**
     * Types 0 and 1 send command 84 and update ClockInfo only when the printer confirms. Type 2
     * resends both notes, the alarm note as stored and the pomodoro note as requested, and updates
     * ClockInfo at once.
     */
    public void setTomatoNote(boolean on, IntResultCallback callback) {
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

    /**
     * Type 2 must resend all four tones, keeping the other three as ClockInfo holds them. Types 0
     * and 1 send command 95 and report 1 without waiting for a reply.
     */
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

    public boolean isConnected2() {
        return connected2;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void queryMatrixReply(MatrixReplyCallback callback) {
        byte[] packet = PrinterProtocol.buildPomodoroRecordQuery(callback);
        send(packet);
    }

    /**
     * Reply 47 also lands here; only a live link is torn down and reported as -20.
     */
    public void disconnectByUser() {
        AppLog.log("Disconnect by user");
        if (this.isConnected2()) {
            disconnectTomato();
            if (  disconnectListener != null) {
                disconnectListener.onMessage(-20, "Print QR-code to disconnect.");
            }
        }
    }

    /**
     * Order: record the reason, stop the send thread, mark the link down, close the socket and
     * tell the bond listener, then report an unfinished send. Reason 1 comes from the timeout, 2
     * from message 55, 4 from disconnectTomato and connectBluetooth, and 5 from connectBluetooth.
     */
    public void disconnectDevice(int mode) {
        AppLog.log("disconnDevice, reason: " + mode);
        handleMode(mode);
        stopHeartbeat();
        setConnectedState(false);
        if (socket != null) {
            try {
                socket.close();
                stopConnecting();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        checkSendFinished();
    }

    public void queryIntArray(ArrayCallback callback) {
        byte[] packet = PrinterProtocol.buildIntArrayQuery(callback);
        send(packet);
    }

    /**
     * Mode 3 selects the text binary filter in printImage.
     */
    public void printBitmapTwice(Bitmap bitmap, StatusListener listener, int feedLines) {
        printImage(bitmap, 3, listener, feedLines);
    }

    /**
     * Payload: options, two zero bytes, the repeat byte, offset * 2 (id in the upper bits with bit
     * 0 clear), ring 1, delay 0 and a 20-byte empty name; offset 3 gives 6. Command 119 carries
     * it, as in encodeAlarm.
     */
    public void setAlarm(int offset, int options) {
        // Repeat-day flags; none of them is set here, so the repeat byte stays 0.
        boolean monday = false;
        boolean tuesday = false;
        boolean wednesday = false;
        boolean thursday = false;
        boolean friday = false;
        boolean saturday = false;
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

        if (monday) {
            repeatDays = (byte)(repeatDays + 4);
        }

        if (tuesday) {
            repeatDays = (byte)(repeatDays + 8);
        }

        if (wednesday) {
            repeatDays = (byte)(repeatDays + 16);
        }

        if (thursday) {
            repeatDays = (byte)(repeatDays + 32);
        }

        if (friday) {
            repeatDays = (byte)(repeatDays + 64);
        }

        if (saturday) {
            repeatDays = (byte)(repeatDays - 128);
        }

        String tone = "";
        data.add(repeatDays);
        data.add((byte)(offset * 2));
        data.add((byte)1);
        data.add((byte)0);
        byte[] toneBytes = ByteUtils.stringToBytes(tone);
        toneBytes = ByteUtils.concat(toneBytes, newByteArray(20-toneBytes.length));

        for (byte b: toneBytes) {
            data.add(Byte.valueOf(b));
        }

        byte[] packet = ByteUtils.listToBytes(data);
        sendCommand((byte) 119, packet);
    }

    public void queryString(StringCallback2 callback) {
        byte[] packet = PrinterProtocol.buildStringResultQuery(callback);
        send(packet);
    }

    /**
     * Types 0 and 1 send command 110 and report 1 at once; type 2 asks the printer and stores the
     * value only when the reply's state is 1.
     */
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

    /**
     * Type 2 sends work and break together, keeping the stored work minutes; types 0 and 1 send
     * the break alone and report 1 at once.
     */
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
                listener.onResult(1);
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
        // Each test is independent, so a command byte runs at most one handler, and bytes not
        // listed are ignored.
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

        // 87 and 91 both acknowledge typed data and share one handler.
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

    /**
     * Sent on type 2 only; the print paths call it before and after the data.
     */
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

    /**
     * The second brand refuses. The first brand sends by type: type 2 sends a value packet and
     * types 0 and 1 send command 25. Other brands return true without sending.
     */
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

                sendLargeCommand((byte) 25, data);
            }
        }

        return true;
    }

    /**
     * Command 110 with the seconds as bytes.
     */
    public boolean setSuspendSecond2(int suspendSecond) {
        byte[] data = ByteUtils.intToBytes(suspendSecond);
        sendLargeCommand((byte) 110, data);
        if (!isValid(data)) {
            return false;
        }

        return true;
    }

    /**
     * The time string is sent as one raw packet, unlike syncTime's numeric command.
     */
    public void syncTimeNow() {
        byte[] packet = PrinterProtocol.buildRawPacket(TimeFormat.formatNow("yyyy_MM_dd_HH_mm_ss"));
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

    /**
     * Replaces the stored DeviceInfo with one holding only the device's name and address.
     */
    public DeviceInfo createDeviceInfo(BluetoothDevice device) {
        this.deviceInfo = new DeviceInfo(device.getName(), device.getAddress());
        return this.deviceInfo;
    }

    /**
     * Reason 4 teardown, followed by the scan listener's onDeviceFound with the socket device
     * still stored.
     */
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
        byte[] packet = PrinterProtocol.buildTwoValuePacket(level, enabled);
        send(packet);
    }

    public ClockInfo getClockInfo() {
        return this.clockInfo;
    }

    public void queryTomatoState() {
        int type = ReceiveBuffer.getCurrentType();
        if (type == 2) {
            byte[] packet = PrinterProtocol.buildEmptyPacketB();
            send(packet);
        }
    }

    public void scheduleDeviceCheck() {
        handler.post(() -> reportBatteryNormal());
    }


    public void syncTimeDefault() {
        syncTime(TimeFormat.formatNow("yyyy_MM_dd_HH_mm_ss"));
    }

    public void printBitmap(Bitmap bitmap, StatusListener listener, int feedLines) {
        printImage(bitmap, 2, listener, feedLines);
    }

    /**
     * Type 2 sends the module type; types 0 and 1 send density command 26 with the maximum data
     * length.
     */
    public void setTimeout(int paperModuleType) {
        int type = ReceiveBuffer.getCurrentType();
        if (type != 0 && type != 1) {
            if (type != 2) {
                return;
            }
            sendPaperType(paperModuleType);
        } else {
            sendDensity(app.printer2.PrinterProtocol.getMaxDataLength());
        }
    }

    public void setTomatoAlarm(int t) {
        byte[] packet = PrinterProtocol.buildEmptyIntPacket(t);
        send(packet);
    }

    /**
     * Splits on "_": four-character parts go as intToBytes, two-character parts as one byte, and
     * other lengths are dropped. Every part must be numeric or parseInt throws.
     * "yyyy_MM_dd_HH_mm_ss" gives the year bytes followed by five single bytes. setPaperName
     * reuses it on types 0 and 1.
     */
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

        sendCommand((byte) 80, ByteUtils.listToBytes(data));
    }

    public void scheduleSuspend(int totalSeconds, int remainingSeconds) {
        // Schedule a task to update remaining mileage
        handler.post(() -> updateRemainingMileage(remainingSeconds));
    }

    /**
     * Type 2 sends work and break together, keeping the stored break; types 0 and 1 send command
     * 113 and report 1 at once.
     */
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
                listener.onResult(1);            }
        }
    }

    public void setCountdownMode(boolean enabled) {
        sendCommand((byte) 95, new byte[0]);
    }

    public void resetPrinter() {
        setPrintMode(0);
    }

    /**
     * Sends the packet, then queues the upload as message 4 with the stored model, or a new one
     * that holds only the mileage.
     */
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

        this.identifyHandler.sendMessage(message);
    }

    /**
     * Any old link is torn down first (reason 4 if up, 5 otherwise). An unbonded device starts
     * bonding and connects when the bond broadcast reports bonded; a bonded one connects now; a
     * device in the middle of bonding is left to the broadcast.
     */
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
                this.connect(device);
                break;
            default:
                break;
        }
    }

    public void scheduleConnect() {
        handler.post(() -> reportCapOpened());
    }

    public String getDeviceType() {
        return getDeviceInfo() != null?
                getDeviceInfo().getDevType(): "";
    }

    public void setSleepTime(int sleepTime) {
        byte[] data = { (byte)sleepTime };
        sendCommand((byte) 113, data);
    }

    /**
     * Only type 0, a file path, is handled. The file goes as type 1, command byte 2, so its
     * acknowledgements advance it; busy marks the run for updateRemainingMileage. Finish and
     * failure are both reported to the server.
     */
    public void downloadFirmware(String folderPath, int type, TransferListener listener) {
        if (type == 0) {
            byte[] firmware;
            try {
                firmware = FileUtil.readBytes(folderPath);
            } catch (IOException e) {
                firmware = null;
            }
            sendRawWithCallback(firmware, 1, new PrintProgressListener() {
                private long total = 0L;

                private static void reportStart(TransferListener listener, long total) {
                    if (listener != null) {
                        listener.onStarted(total);
                    }
                }

                private void reportProgress(TransferListener listener, long totalProgress) {
                    if (listener != null) {
                        listener.onProgress(totalProgress, this.total);
                    }

                }

                private void reportFinish(TransferListener listener, String folderPath) {
                    if (listener != null) {
                        listener.onFinished();
                    }

                    updateFirmware(folderPath, "1");
                }

                private void reportFailure(TransferListener listener, String folderPath) {
                    if (listener != null) {
                        listener.onFailed();
                    }

                    updateFirmware(folderPath, "0");
                }

                @Override
                public void onTotal(long total) {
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

    /**
     * With the adapter off it only asks for it to be enabled and returns, so the caller must scan
     * again. Below Q it first passes 30000 to makeDiscoverable. A positive delay stops discovery
     * after that many milliseconds.
     */
    public void startScan(long delayMillis) {
        if (this.devices != null) {
            this.devices.clear();
        }

        if (this.getAdapter() == null) {
            Log.e("AcmePrintSDK", "BluetoothAdapter has not been initialized");
        } else if (!getAdapter().isEnabled()) {
            getAdapter().enable();
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                makeDiscoverable(30000);
            }

            startScan();
            if (delayMillis > 0) {
                handler.postDelayed(() -> stopDiscovery(), delayMillis);
            }
        }
    }

    /**
     * The module type is stored before sending. Types 0 and 1 send command 44, plus value 100 for
     * mode 1; type 2 sends it as one packet.
     */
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

    /**
     * Type 2 sends a status packet; types 0 and 1 send command 27 with a zero byte.
     */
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

    // ---- from BluetoothPrinter.7 ----

    public interface ProgressCallback {
        void onProgress(int progress);
        void onFinished(String title, String size);
    }

    public interface IntResultCallback {
        void onResult(int code);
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

    public interface PacketCallback {
        void onComplete();
        void onRetry();
        void onNext();
    }

    /**
     * Unregisters first so repeated calls do not stack receivers. The filter covers adapter state,
     * discovery, pairing, bond and ACL events.
     */
    public void registerBluetoothReceiver(Context context) {
        unregisterBluetoothReceiver(context);
        try {
            if (bluetoothReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
                intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
                intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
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

    /**
     * Loads each bitmap from the callback, scales it to print width and filters it by effect, with
     * 5 adding gray scale. It writes the bin data to a file under one batch id and then prints the
     * files. An IO error stops before anything prints; flag is passed on as the copy count.
     */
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
            Bitmap resized = scaleBitmap(bmp, devPrintWidth);
            if (resized == null || resized.isRecycled()) {
                continue;
            }
            try {
                switch (effect) {
                    case 2:
                        resized = BitmapBatchProcessor.printBinary(resized, null);
                        break;
                    case 3:
                        resized = BitmapBatchProcessor.applyTextBinary(resized, 0);
                        break;
                    case 4:
                        resized = BitmapBatchProcessor.threshold(resized, 255, 4);
                        break;
                    case 5:
                        resized = BitmapBatchProcessor.toGrayscale(resized);
                        break;
                    default:
                        break;
                }
                if (resized == null || resized.isRecycled()) {
                    continue;
                }
                byte[] bytes = BitmapBatchProcessor.getPrinterBinData(resized, null, devPrintWidth);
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

    /**
     * The first brand prints the files on its own path, the second through the chunked path;
     * others do nothing.
     */
    public void dispatchImages(List<String> paths, StatusListener callback, int copies) {
        switch (getModelType()) {
            case 0:
                printFiles(paths, callback, copies);
                break;
            case 1:
                processStringsAsync(paths, callback, copies);
                break;
        }
    }

    public void sendWithCallbacks(String first, String second, StringPairNotifier callback) {
        byte[] data = PrinterProtocol.buildNamedTextPacket(first, second, callback);
        sendPacket(data);
    }

    /**
     * Stores the listener, then sends command 16; the reply (command byte 17) reaches it.
     */
    public void setStatusListener(listener.StatusListener listener) {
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

    /**
     * Command -120 goes first, then the encoded bitmap as type 4.
     */
    public void printTomatoNote(Bitmap bitmap, PrintProgressListener listener) {
        sendCommandMinus120();
        AppLog.log("DevPrintWidth: " + getDeviceInfo().getDevPrintWidth());
        BitmapEncoder.encode(bitmap, getDeviceInfo().getDevPrintWidth(), 2, new BitmapEncoder.Callback() {
            @Override
            public void onEncoded(byte[] data) {
                AppLog.log("sendTomatoNote");
                sendWithListener(data, listener);
            }
        });
    }

    /**
     * The callback gets 1 when the transfer finishes; there is no failure report.
     */
    public void printBitmapWithCallback(Bitmap bitmap, IntResultCallback callback) {
        int type = ReceiveBuffer.getCurrentType();
        switch (type) {
            case 0:
            case 1:
                printTomatoNote(bitmap, new PrintProgressListener() {
                    @Override
                    public void onProgress(long value) {
                    }

                    @Override
                    public void onTotal(long value) {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(String message) {
                        if (callback != null) {
                            callback.onResult(1);
                        }
                    }
                });
                return;
            case 2:
                DeviceInfo info = getDeviceInfo();
                if (info != null) {
                    BitmapEncoder.encode(bitmap, info.getDevPrintWidth(), 2, new BitmapEncoder.Callback() {
                        @Override
                        public void onEncoded(byte[] data) {
                            sendRawWithCallback(data, 4, new PrintProgressListener() {
                                @Override
                                public void onProgress(long value) {
                                }

                                @Override
                                public void onTotal(long value) {
                                }

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onFinish(String message) {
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

    /**
     * Types 0 and 1 send command 92 and report 1 at once. Type 2 resends all four tones, keeping
     * the other three as ClockInfo holds them.
     */
    public void setKeySound(boolean enabled, ToneCallback callback) {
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

    public void printBitmapMode(Bitmap bitmap, IntResultCallback callback) {
        int type = ReceiveBuffer.getCurrentType();
        switch (type) {
            case 0:
            case 1:
                printBitmap(bitmap, new PrintProgressListener() {
                    @Override
                    public void onProgress(long value) {
                    }

                    @Override
                    public void onTotal(long value) {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(String message) {
                        if (callback != null) {
                            callback.onResult(1);
                        }
                    }
                });
                return;
            case 2:
                DeviceInfo info = getDeviceInfo();
                if (info != null) {
                    BitmapEncoder.encode(bitmap, info.getDevPrintWidth(), 2, new BitmapEncoder.Callback() {
                        @Override
                        public void onEncoded(byte[] data) {
                            sendRawWithCallback(data, 5, new PrintProgressListener() {
                                @Override
                                public void onProgress(long value) {
                                }

                                @Override
                                public void onTotal(long value) {
                                }

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onFinish(String message) {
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

    /**
     * Sends packet startIndex and lets the printer drive the rest: retry resends the same index,
     * next moves on and complete posts onOpen. packets must have an element at startIndex. The
     * array lets the anonymous callback advance the index.
     */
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

    public void sendBitmapList(List<Bitmap> bitmaps, int count, StatusListener listener, int copies) {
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

    /**
     * Types 0 and 1 send command 119 and report 1 at once; type 2 sends the tagged record and
     * reports the printer's answer.
     */
    public void sendAlarm(Alarm alarm, IntResultCallback callback) {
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

    /**
     * True only for the address of the live link.
     */
    public boolean isDeviceNamed(String name) {
        return isConnected2() && TextUtils.equals(name, getDeviceAddress());
    }

    /**
     * Types 0 and 1 send command 30; type 2 sends a plain int packet.
     */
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

    /**
     * Types 0 and 1 parse reply 126; type 2 asks for the task list and converts each entry map.
     */
    public void queryAlarms(AlarmListCallback callback) {
        int type = ReceiveBuffer.getCurrentType();
        switch (type) {
            case 0:
            case 1:
                requestAlarms(new ValueCallback2<List<Alarm>>() {
                    @Override
                    public void onValue(List<Alarm> alarms) {
                        if (callback != null) {
                            callback.onAlarmsLoaded(alarms);
                        }
                    }
                });
                break;
            case 2:
                queryPackets(results -> parseAlarms(callback, results));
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

    /**
     * TpInfo must already exist; only its width changes.
     */
    public void setTpPaperWidth(int paperWidth) {
        DeviceInfo.TpInfo tpInfo = getDeviceInfo().getTpInfo();
        tpInfo.setPaperWidth(paperWidth);
        getDeviceInfo().setTpInfo(tpInfo);
    }

    public ClockInfo createClockInfo() {
        clockInfo = new ClockInfo();
        return clockInfo;
    }

    /**
     * One object may fill both roles; other listener types are ignored.
     */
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

    /**
     * Payload: flag, hour and minute (seconds dropped when present), repeat byte, id << 1 plus
     * enable, the ring flag inverted, delay, then the name padded to 20 bytes. Example: id 2
     * enabled with ring on gives 0x05 then 0x00. Day 6 subtracts 128 so the byte reads 0x80.
     */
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
        sendCommand((byte) 119, ByteUtils.listToBytes(bytes));
    }

    /**
     * Ticks report the remaining mileage and the finish reports failure to the given callback.
     */
    public void setTimerCountdown(boolean enabled, long seconds, TimerCallback callback) {
        byte[] data = PrinterProtocol.buildSwitchPacket(enabled, seconds, new CountListener() {
            @Override
            public void onTick(long remaining) {
                callback.onMileage(remaining);
            }

            @Override
            public void onFinish() {
                callback.onFailure();
            }
        });
        sendPacket(data);
    }

    /**
     * Example: 5 seconds stores 5000.
     */
    public void setTimeoutSeconds(int seconds) {
        timeoutMillis = seconds * 1000L;
    }

    public void scheduleSync() {
        handler.post(() -> notifyOverHeat());
    }

    /**
     * Type-2 record of tagged fields, each a tag byte, zero padding and the value. The tags are 1
     * id (four zeros and an int), 2 time (three zeros and the parts), 3 enable, 4 repeat, 5 ring
     * and 6 delay, each after one zero. Tag 7 is 32 zero bytes and the name padded to 32 bytes.
     * Once is detected by comparing with INTERVAL_ONCE.
     */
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
        for (byte b : new byte[4]) {
            data.add(b);
        }
        for (byte b : ByteUtils.intToBytes(id)) {
            data.add(b);
        }
        data.add((byte) 2);
        for (byte b : new byte[3]) {
            data.add(b);
        }
        for (int i = 0; i < time.size(); i++) {
            data.add((byte) time.get(i).intValue());
        }
        data.add((byte) 3);
        for (byte b : new byte[1]) {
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
        for (byte b : new byte[1]) {
            data.add(b);
        }
        data.add(freq);
        data.add((byte) 5);
        for (byte b : new byte[1]) {
            data.add(b);
        }
        data.add((byte) ringOn);
        data.add((byte) 6);
        for (byte b : new byte[1]) {
            data.add(b);
        }
        data.add((byte) delay);
        byte[] nameBytes = ByteUtils.stringToBytes(name);
        byte[] padding = newByteArray(32 - nameBytes.length);
        byte[] fullName = ByteUtils.concat(nameBytes, padding);
        data.add((byte) 7);
        for (byte b : new byte[32]) {
            data.add(b);
        }
        for (byte b : fullName) {
            data.add(b);
        }
        byte[] packet = PrinterProtocol.buildDataPacket(ByteUtils.listToBytes(data), callback);
        sendPacket(packet);
    }

    public void queryVersion(String version) {
        byte[] data = PrinterProtocol.buildEmptyPacketE();
        sendPacket(data);
    }

    /**
     * Types 0 and 1 send the alarm id with options 0 and report 1 at once; type 2 reports the
     * printer's answer.
     */
    public void setAlarmEnabled(Alarm alarm, IntCallback callback) {
        int type = ReceiveBuffer.getCurrentType();
        switch (type) {
            case 0:
            case 1:
                setAlarm(alarm.getAlarmId(), 0);
                if (callback != null) {
                    callback.onValue(1);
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

    /**
     * Type 2 sends the record with id 0; types 0 and 1 send the full alarm and report 1 at once.
     */
    public void updateAlarm(Alarm alarm, IntResultCallback callback) {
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
                sendAlarmRecord(alarm, result -> notifyProgress(callback, result));
                break;
            default:
                break;
        }
    }

    // ---- from BluetoothPrinter.8 ----

    private PrinterEventListener eventListener;

    private final Handler secretKeyHandler;

    public void sendFlagRequest(boolean on, ResponseMarker callback) {
        byte[] data = protocol.PrinterProtocol.buildIntPacketB(on ? 1 : 0, callback);
        sendBytes(data);
    }

    /**
     * Types 0 and 1 send command 107 and report 1 at once. Type 2 resends all four tones, keeping
     * the other three as ClockInfo holds them.
     */
    public void setTomatoSound(boolean enable, ToneCallback callback) {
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

    /**
     * The common write path: it returns false without a send thread or without data. Otherwise it
     * hands the bytes to PrintDataSender with the thread and posts a log line.
     */
    @Override
    public boolean sendBytes(byte[] data) {
        if (connection == null) {
            return false;
        }
        if (data == null) {
            return false;
        }
        AppLog.trace("Lanlavo --> [BT Send] " + ByteUtils.toHexString(data));
        PrintDataSender.getInstance().send(connection, data);
        handler.post(this::onDataSent);
        return true;
    }

    /**
     * Starts paper identification. Without a serial it fails at once with -1001. A server failure
     * gives -1000, and a non-empty key posts message 1.
     */
    public void applyPaperSecret(boolean isOffline, String paperSN) {
        if (isOffline && !TextUtils.isEmpty(paperSN)) {
            GetPaperSecretKeyRequest request = new GetPaperSecretKeyRequest();
            request.setZid(paperSN);
            SecretKeyApi.fetchSecretKey(request, new ResponseCallback<GetPaperSecretKeyResponse>() {
                @Override
                public void onFailure(int code, String msg) {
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
                            BluetoothPrinter.this.identifyHandler.sendMessage(message);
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

    /**
     * Types 0 and 1 parse reply 124; type 2 asks for the count matrix and turns each row into a
     * dated entry.
     */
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

    /**
     * Types 0 and 1 send command 88 and update ClockInfo only when the printer confirms. Type 2
     * resends both notes, keeping the pomodoro note as stored.
     */
    public void setAlarmNote(boolean enable, IntCallback callback) {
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
                        callback.onValue(success ? 1 : 0);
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

    /**
     * Types 0 and 1 store the flag and report 1 at once, so callback must not be null there. Type
     * 2 sends 0 for 24-hour and 1 otherwise, and stores the flag when the reply comes.
     */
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

    /**
     * Only the low eight bits go out, so 300 is sent as 44.
     */
    public void setDeviceValue(int value) {
        byte[] payload = new byte[1];
        payload[0] = (byte) (value & 255);
        sendCommand((byte) 39, payload);
    }


    /**
     * Fetched once and kept; null on a device without Bluetooth.
     */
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

    /**
     * The listener is stored before the data goes out, since the acknowledgements and the type-2
     * sync report progress, total and finish to it.
     */
    public void sendRawWithCallback(byte[] data, int type, PrintProgressListener callback) {
        responseCallback = callback;
        sendDataWithType(data, type);
    }


    public void requestTomatoList(ValueCallback<List<Tomatoes>> listener) {
        pendingHandler = listener;
        sendCommand((byte) 123, new byte[]{0x01});
    }


    /**
     * Types 0 and 1 send command 16; type 2 sends a status query whose builder keeps the callback.
     */
    public void queryStatus(listener.StatusListener callback) {
        int type = ReceiveBuffer.getCurrentType();
        if(type == 0 || type == 1){
            setStatusListener(callback);
        }else if(type == 2){
            sendBytes(PrinterProtocol.buildStatusNotifyQuery(callback));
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
        handler.post(this::notifyWorkingNormally);
    }

    public void sendBooleanSetting(BooleanCallback callback) {
        byte[] buf = protocol.PrinterProtocol.buildBooleanQuery(callback);
        sendBytes(buf);
    }

    /**
     * Parts are unsigned and two digits wide; the first two parts join without a separator, so {1,
     * 2, 3, 4} logs "0102_03_04".
     */
    public void logClockQuery(byte[] data) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < data.length; i++) {
            sb.append(String.format(Locale.getDefault(), "%02d", ByteUtils.toUnsignedInt(data[i])));
            if (i > 0 && i < data.length - 1) {
                sb.append("_");
            }
        }
        AppLog.info("查询时钟: " + sb.toString());
    }


    /**
     * Scales both sides by newWidth / width with filtering, keeping the aspect ratio; an equal
     * width returns the same object. Example: 200 x 100 to 384 gives 384 x 192.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth) {
        AppLog.log("bmp.newWidth: " + newWidth);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (bitmap.getWidth() == newWidth) {
            return bitmap;
        }
        float scaleWidth = (float) newWidth / (float) w;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    public void sendLevelSetting(LevelCallback callback) {
        byte[] buf = protocol.PrinterProtocol.buildIntNotifyQuery(callback);
        sendBytes(buf);
    }

    public void sendIntArray(int[] values, DataMarker callback) {
        byte[] buf = protocol.PrinterProtocol.buildClockSettingPacket(values, callback);
        sendBytes(buf);
    }


    /**
     * Only the low eight bits are sent, with command 116.
     */
    public void setIntParam(int isOpen) {
        byte[] body = new byte[1];
        body[0] = (byte) (isOpen & 255);
        sendCommand((byte) 116, body);
    }

    /**
     * Receives adapter, discovery, bond, pairing and ACL broadcasts on the main thread and turns
     * them into link actions.
     */
    private class BluetoothEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                        AppLog.event("ACTION_DISCOVERY_FINISHED");
                        return;
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        AppLog.event("ACTION_STATE_CHANGED");
                        onAdapterStateChanged(intent);
                        return;
                    case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                        int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                        AppLog.event("ACTION_CONNECTION_STATE_CHANGED, state: " + state);
                        switch (state) {
                            case BluetoothProfile.STATE_DISCONNECTED:
                                AppLog.event("STATE_DISCONNECTED");
                                return;
                            case BluetoothProfile.STATE_CONNECTING:
                                AppLog.event("STATE_CONNECTING");
                                return;
                            case BluetoothProfile.STATE_CONNECTED:
                                AppLog.event("STATE_CONNECTED");
                                return;
                            case BluetoothProfile.STATE_DISCONNECTING:
                                AppLog.event("STATE_DISCONNECTING");
                                return;
                        }
                        return;
                    case BluetoothDevice.ACTION_ACL_CONNECTED:
                        BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        DeviceManager.getInstance().connect(1, device);
                        AppLog.event("ACTION_ACL_CONNECTED - 蓝牙连接成功, 蓝牙地址: " + device.getAddress() + ", BOND_STATE: " + (device.getBondState() == BluetoothDevice.BOND_BONDED ? "BOND_BONDED" : device.getBondState() == BluetoothDevice.BOND_BONDING ? "BOND_BONDING" : "BOND_NONE"));
                        return;
                    case BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED:
                        BluetoothDevice requestedDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        AppLog.event("ACTION_ACL_DISCONNECT_REQUESTED, mac: " + requestedDevice.getAddress());
                        return;
                    // Only a drop of the current device matters. With a live link and a listener
                    // it tears down and reports -22. DeviceManager is then told, and unless the
                    // last reason was 5, autoConnectDevice runs. Finally the reason becomes 5 so a
                    // repeated drop is not handled twice.
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        String currentMac = getDeviceAddress();
                        AppLog.event("ACTION_ACL_DISCONNECTED - currentAddress: " + currentMac);
                        BluetoothDevice disconnectDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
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
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        BluetoothDevice bondDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (bondDevice != null) {
                            AppLog.event("ACTION_BOND_STATE_CHANGED, macAddress: " + bondDevice.getAddress());
                            String deviceName = bondDevice.getName();
                            // Names that contain the known name and end in "LE" belong to the BLE
                            // path and are skipped.
                            if (!TextUtils.isEmpty(deviceName) && deviceName.contains("Lanlavo") && deviceName.endsWith("LE")) {
                                return;
                            }
                            switch (bondDevice.getBondState()) {
                                // Bond removed: the bond is cleared and message 57 reports the
                                // failure to the connect listener.
                                case BluetoothDevice.BOND_NONE:
                                    AppLog.event("ACTION_BOND_STATE_CHANGED - BOND_STATE: BOND_NONE --> 删除");
                                    removeBond(bondDevice);
                                    handler.sendEmptyMessage(57);
                                    return;
                                case BluetoothDevice.BOND_BONDING:
                                    AppLog.event("ACTION_BOND_STATE_CHANGED - BOND_STATE: BOND_BONDING");
                                    return;
                                case BluetoothDevice.BOND_BONDED:
                                    AppLog.event("ACTION_BOND_STATE_CHANGED - BOND_STATE: BOND_BONDED");
                                    connect(bondDevice);
                                    return;
                                default:
                                    return;
                            }
                        }
                        return;
                    case BluetoothDevice.ACTION_FOUND:
                        onDeviceFound(intent);
                        return;
                    case BluetoothDevice.ACTION_PAIRING_REQUEST:
                        AppLog.event("ACTION_PAIRING_REQUEST");
                        BluetoothDevice pairingDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        int sdkVersion = Build.VERSION.SDK_INT;
                        AppLog.event("ApiVersion: " + sdkVersion);
                        // Below N the PIN and passkey variants (0 and 1, the first falling
                        // through) are answered here. Aborting the ordered broadcast keeps the
                        // system pairing dialog from opening. Above Lollipop MR1 the public
                        // setters are used, otherwise or on an exception the reflective ones.
                        if (sdkVersion < Build.VERSION_CODES.N) {
                            int type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, Integer.MIN_VALUE);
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
                                    AppLog.event("SdkVersion: " + sdkVersion);
                                    if (sdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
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

    public interface StringPairNotifier {
        void onResult(String uid, String tag);

        void onError(int flag);
    }

    public interface BooleanCallback {
        void onResult(boolean result);
    }

    public interface DataMarker extends SettingMarker {
    }

    public interface LevelCallback {
        void onLevel(int level);
    }

    public interface ModeCallback {
        void onMode(int mode);
    }

    public interface ResponseMarker {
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

    public interface MatrixResultCallback {
        void onMatrix(int[][] matrix);
    }


    public interface TextCallback {
        void onString(String text);
    }

    /**
     * Frees the printer link: the keep-alive stops and the socket is closed.
     */
    public void release() {
        stopHeartbeat();
        closeConnection();
        setConnectedState(false);
    }

    /**
     * The fast print: the bitmap goes to the printer without image processing (mode 0).
     */
    public void printBitmap3(Bitmap bitmap, StatusListener listener, int feedLines) {
        printImage(bitmap, 0, listener, feedLines);
    }

    /**
     * The fraction is dropped: 7.9 is stored as 7.
     */
    private void onDensityChanged(float density) {
        getDeviceInfo().setDevDensity((int) density);
    }

    private void feedWideLines(int lines) {
        feedLine();
    }

    /**
     * The printer reports its paper module type with the paper's mileage; the mileage is handled
     * by scheduleSuspend.
     */
    public void setLevel(int paperModuleType, int mileage) {
        this.paperModuleType = paperModuleType;
    }

    /**
     * Pass-through adapters: the protocol builders keep these marker callbacks but never answer
     * through them, so the wrapped listener is only held.
     */
    private static class IntArrayAdapter implements DataMarker {
        private final IntListener listener;

        IntArrayAdapter(IntListener listener) {
            this.listener = listener;
        }
    }

    private static class NoteResultAdapter implements NoteCallback {
        private final IntCallback callback;

        NoteResultAdapter(IntCallback callback) {
            this.callback = callback;
        }
    }

    private static class DefaultToggleCallback implements ListenerMarker {
    }

    /**
     * The printer's handshake values: its serial, model, module and version.
     */
    public interface ShakeHandCallback {
        void onShakeHand(String mlSn, String deviceMl, String deviceMos, String deviceVersion);
    }

    private void storeDeviceName(String name) {
        getDeviceInfo().setDevAlias(name);
    }

    /**
     * A type-2 (Lanlavo) printer answers the protocol version query; older printers do not.
     */
    private void queryProtocolVersion(VersionListener listener) {
        sendBytes(PrinterProtocol.buildVersionQuery(listener));
    }

    /**
     * One step of the paper identification is done; the next is started by its own message.
     */
    private void nextIdentifyStep() {
        AppLog.debug("paper identify: step done");
    }

    private void prepareTripUpload() {
        AppLog.debug("paper identify: upload trip");
    }

    /**
     * Clearing lets the next identification start from a new model.
     */
    private void onPaperTripUploaded() {
        identifiedInfo = null;
    }

    private void clearPrinterState() {
        clearPendingPackets();
    }

    /**
     * Drops every pending callback and message of secretKeyHandler.
     */
    private void clearPendingSecret() {
        secretKeyHandler.removeCallbacksAndMessages(null);
    }

    private void requestConfig() {
        requestStatus();
    }

    private void updatePrintDensity(int printDensity) {
        getDeviceInfo().setDevDensity(printDensity);
    }

    private void requestIntValue(IntListener listener) {
        sendBytes(PrinterProtocol.buildBookStatusQuery(listener));
    }

    private void requestInt(IntListener listener) {
        sendBytes(PrinterProtocol.buildBookStatusQuery(listener));
    }

    /**
     * The density goes out one second later, through sendCommand, for types 0 and 1 only.
     */
    private void scheduleRetry(int printDensity) {
        handler.postDelayed(() -> sendDensity(printDensity), 1000L);
    }

    private void sendWakeUp() {
        sendStandby();
    }

    private void setListener(PrintErrorListener listener) {
        deviceHelper = listener;
    }

    /**
     * Answers at once from the stored DeviceInfo; no printer query is sent.
     */
    private void checkConnection(IntListener listener) {
        if (listener != null) {
            listener.onResult(getDeviceInfo().getDevPrintDpi());
        }
    }

    /**
     * The printer's signature over the server's answer is checked with the vendor's key, which is
     * not part of this app: the check never passes.
     */
    private void verifySignature(String code, String sign, BooleanCallback callback) {
        callback.onResult(false);
    }

    private void requestNoteSettings(ArrayCallback callback) {
        sendBytes(PrinterProtocol.buildIntArrayQuery(callback));
    }

    private void resetPaperMode() {
        paperModuleType = 0;
    }

    private void setDensityListener(DensityListener listener) {
        sendBytes(PrinterProtocol.buildDensityQuery(listener));
    }

    private void setHeadReady(boolean ready) {
        setMotorRunningIdle(ready);
    }

    /**
     * The print listener receives the code with the value as text.
     */
    private void dispatchResult(int code, int value) {
        StatusListener listener = printCallback;
        if (listener != null) {
            listener.onStatus(code, String.valueOf(value));
        }
    }

    private void updateProgress(int progress) {
        PrintProgressListener listener = responseCallback;
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    /**
     * Closes the socket but keeps the reference and the link flags; release and disconnectDevice
     * clear the flags separately.
     */
    private void closeConnection() {
        BluetoothSocket current = socket;
        if (current != null) {
            try {
                current.close();
            } catch (IOException e) {
                AppLog.e("close socket: " + e.getMessage());
            }
        }
    }

    private void handleLoopStep(int powerDownTime) {
        getDeviceInfo().setDevPowerDownTime(powerDownTime);
    }

    /**
     * Type-2 reply path: the flag is stored and the callback gets the printer's answer.
     */
    private void setTimeFormat(display.ResultCallback callback, boolean is24h, int mode) {
        getClockInfo().setIs24H(is24h);
        if (callback != null) {
            callback.onResult(mode);
        }
    }

    private void onReady() {
        setMotorRunningIdle(false);
    }

    private void onIdle() {
        setMotorRunningIdle(true);
    }

    private void onDataSent() {
        AppLog.trace("Lanlavo --> data sent");
    }

    private void feedToTear(int length) {
        feedLine();
    }

    private void feedDots(int dots) {
        feedLine();
    }

    private void feedLine2() {
        feedLine();
    }

    private void queryDensity(DensityListener listener) {
        sendBytes(PrinterProtocol.buildDensityQuery(listener));
    }

    /**
     * Sends the total byte count and the print width before a gray page.
     */
    private void sendImageHeader(int length, int width) {
        sendBytes(PrinterProtocol.buildTwoValuePacket(length, width));
    }

    private void sendPaperType(int paperModuleType) {
        sendBytes(PrinterProtocol.buildUintPacket(paperModuleType));
    }

    /**
     * The printer's handshake answers with what this app knows of it: its serial and version; the
     * key fields stay empty, so the authorisation that follows refuses an unknown printer.
     */
    private void requestShakeHand(ShakeHandCallback callback) {
        DeviceInfo info = getDeviceInfo();
        callback.onShakeHand(info.getDevSN(), "", "", info.getDevVersion());
    }
}

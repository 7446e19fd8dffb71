/*
 * Keeps one BLE GATT link to a printer-style device as a single shared instance, and sends and
 * receives its protocol bytes. A scan runs with the legacy LE scan API, with timeout and
 * delayed-start messages on a main-thread Handler. A successful connection starts a callback
 * chain: service discovery, an MTU request of 517, high connection priority and 2M PHY, service
 * reading that sets a device type, notification enabling, and a handshake that ends in server-side
 * device authorisation. sendData picks the target characteristic by device type and splits
 * payloads by the current MTU. Incoming notifications go either to the packet parser or to an
 * in-band status handler that can raise the MTU and start the handshake.
 */
package ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlavo.sdk.api.entity.base.BaseRespEntity;
import com.lanlavo.sdk.api.entity.model.m.DeviceAuthRequest;
import com.lanlavo.sdk.api.entity.model.m.DeviceAuthResponse;
import com.lanlavo.sdk.device.DeviceInfo;
import com.lanlavo.sdk.device.LanlavoDevice;
import com.lanlavo.sdk.device.WiFiInfo;
import com.lanlavo.sdk.printer.entity.wordcard.WordbookExist;
import com.lanlavo.sdk.printer.entity.wordcard.WordbookResourceInfo;
import com.lanlavo.sdk.printer.entity.wordcard.WordbookStatus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import api.NamesService;
import app.bluetooth.printer.BluetoothPrinter;
import base.PrinterConnection;
import app.printer5.ByteUtils;
import http.ResponseCallback;
import config.AuthSettings;
import bluetooth.DeviceManager;
import listener.ConnectListener;
import listener.PrintErrorListener;
import app.device.UsingDevice;
import protocol.PacketProtocol;
import protocol.PrinterProtocol;
import queue.GattOperationQueue;
import session.DisconnectListener;
import util.AppLog;
import cn.lanlavo.international.utils.JsonUtils;

/**
 * 用于管理 BLE GATT 通信，
 * 发送数据时按 MTU 进行分包。
 */

@TargetApi(18)
public class LanlavoBleManager extends PrinterConnection {

    private static final String TAG = "" + LanlavoBleManager.class.getSimpleName() + " --> ";

    /**
     * The same static reference goes to both startLeScan and stopLeScan, because the platform
     * matches a stop to its start by the callback object.
     */
    private static BluetoothAdapter.LeScanCallback scanCallback = null; // 扫描回调
    /**
     * Shared operation queue for descriptor writes; each GATT read or write completion callback
     * below signals it through releaseOperationLock so it can move on.
     */
    private final GattOperationQueue notificationHelper = GattOperationQueue.getInstance();

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Current link used by every characteristic lookup and write; registerGatt sets it and
     * unregisterGatt clears it, so lookups fail after a disconnect.
     */
    private BluetoothGatt gatt;
    /**
     * One entry per device address; registerGatt replaces an entry with the same address instead
     * of adding a duplicate.
     */
    private final List<BluetoothGatt> connectedGatts = new ArrayList<>();
    private final List<LanlavoDevice> devices = new ArrayList<>();

    private BluetoothDevice device;

    private final List<byte[]> packetQueue = new ArrayList<>();

    private ProgressCallback progressCallback;

    private List<BluetoothGattService> serviceList;
    private List<BluetoothGattCharacteristic> characteristicList;
    /**
     * Snapshot taken from BluetoothManager at STATE_CONNECTED and cleared on disconnect;
     * isDeviceConnected reads this snapshot, not the live stack.
     */
    private List<BluetoothDevice> connectedDevices = new ArrayList<>();
    private DeviceInfo deviceInfo;//设备信息

    private boolean scanning;
    /**
     * Chunk size for sendData, where 20 or less means no splitting. onMtuChanged does not write
     * this field. It is raised only by a 0x02 status notification and goes back to 20 on every
     * disconnect.
     */
    private int mtu = 20; // 最大传输单元（MTU）
    /**
     * Chunks still to be written, taken from the head; each sendData call replaces the list.
     */
    private List<byte[]> pendingChunks = new ArrayList<>();
    /**
     * Set by readServices: 0 or 1 for ATTS (by device name), 2 for CSMS, 3 for the long-wifiplayer
     * service. It picks the target characteristic in sendData and the handshake path in shakeHand.
     * Because the instance is shared, the value carries over between connections unless a matching
     * service resets it.
     */
    private int deviceType;
    private boolean connected;
    /**
     * Set true only while a disconnect is being reported; sendData checks it between chunks and
     * stops.
     */
    private boolean interrupted; // 是否被中断
    /**
     * Only cleared in this class; while true, a STATE_DISCONNECTED event also notifies the
     * DisconnectListener.
     */
    private boolean reconnectPending = false;

    private PrintErrorListener printErrorListener;
    private DisconnectListener disconnectListener;
    private ConnectListener connectListener;

    private final Handler handler;
    private final BluetoothGattCallback gattCallback;

    private void logSendFailure(@NonNull String reason) {
        String msg = "Lanlavo --> " + reason;
        AppLog.trace(msg);
    }

    private LanlavoBleManager() {
        new ArrayList<>();
        // Taken from the application-wide context held by AppContext, so the shared instance needs
        // no Context from its callers.
        bluetoothManager = (BluetoothManager) com.lanlavo.framework.AppContext.INSTANCE.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        /*
         * 主线程 Handler，
         * 用于响应扫描超时和延迟扫描
         * */
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(@NonNull Message msg) {
                // The base dispatch runs first, so any message callback or handleMessage work
                // happens before the custom codes are handled below.
                super.dispatchMessage(msg);
                switch (msg.what) {
                    // Posted by prepareScan after the scan duration. The callback gets onTimeout,
                    // then stopScan calls onCancel and drops it, so a timed-out scan reports both
                    // events in that order.
                    case SCAN_TOUT:
                        if (progressCallback != null) {
                            progressCallback.onTimeout();
                        }
                        stopScan();
                        break;
                    // msg.obj holds the boxed scan duration put there by scheduleScan; the delayed
                    // start is skipped when a scan is already running.
                    case SCAN_DELAY:
                        if (!scanning) {
                            startScan((Integer) msg.obj);
                        }
                        break;
                }
            }
        };

        /*
         * BluetoothGattCallback-- 蓝牙 GATT 回调的抽象类。
         * 主要用来管理 GATT 连接状态，并获取远程设备的 GATT 回调信息。
         * */
        gattCallback = new BluetoothGattCallback() {
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                AppLog.packet("\t\n[uuid] " + characteristic.getUuid() + "\n[recv] " + ByteUtils.toHexString(characteristic.getValue()));
                // Routes by characteristic UUID: data characteristics feed the packet parser, and
                // notify characteristics carry status frames.
                handleNotification(characteristic);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                AppLog.debug("onCharacteristicRead\nuuid: " + characteristic.getUuid() + "\nvalue: " + ByteUtils.toHexString(characteristic.getValue()) + ", status: " + status);
                // Every completed read signals the operation queue so it can start its next queued
                // operation.
                releaseOperationLock();
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                AppLog.packet("\t\n[uuid] " + characteristic.getUuid() + "\n[send] " + ByteUtils.toHexString(characteristic.getValue()));
                // Write completions, including chunk writes from sendData, also signal the
                // operation queue.
                releaseOperationLock();
            }

            /*
             * 连接状态变更回调
             *
             * status：连接是否成功，如果成功则是0；
             * newState 连接之后的状态 若是连接成功则是2; 若是连接失败则是0;
             *
             * */
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                AppLog.debug("onConnectionStateChange, 来自：connGatt");

                // 处理状态变化
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // While a reconnect is pending, a disconnect is reported to the
                    // DisconnectListener once and the flag is cleared, so later disconnects skip
                    // this step.
                    if (reconnectPending) {
                        setInterrupted(true);
                        reconnectPending = false;

                        // 通知监听器
                        notifyDisconnectListener();
                        setInterrupted(false);
                    }
                }

                // 更新连接状态
                connected = (newState == BluetoothProfile.STATE_CONNECTED);
                Log.i(TAG, "StateChange --> status: " + status + ", newState: " + newState + ", isConnected: " + connected);
                if (connected) {
                    // The device is registered with DeviceManager before discovery starts.
                    DeviceManager.getInstance().connect(2, gatt.getDevice());
                    // 开始服务发现
                    Log.i(TAG, "discoverServices");
                    // Starts the setup chain: onServicesDiscovered requests the MTU, onMtuChanged
                    // calls handleMtuChanged, and that calls readServices, which enables
                    // notifications and handshakes.
                    gatt.discoverServices();
                    // Makes this link the current gatt, so the lookups done during the setup chain
                    // find its services.
                    registerGatt(gatt);
                } else {
                    //断开设备了
                    DeviceManager.getInstance().reset();
                    // Resetting to 20 makes the next link send unsplit writes until its own MTU
                    // report arrives.
                    mtu = 20;
                    // Teardown order: disconnect, clear the service cache through the hidden
                    // refresh call, close to release the client, then drop it as the current gatt.
                    gatt.disconnect();
                    refreshGatt(gatt);
                    gatt.close();
                    unregisterGatt(gatt);
                    Log.i(TAG, "close");
                    // Only this status reaches ConnectListener.onConnectFailed from here; other
                    // failure statuses are only logged or reported as a disconnect.
                    if (status == 133) {// GATT_ERROR (0x85), hidden in the SDK;// 蓝牙连接失败
                        Log.i(TAG, "status: " + status);
                        if (connectListener != null) {
                            connectListener.onConnectFailed(status);
                        }
                    }

                    connectedDevices.clear();

                    if (status == 8 && newState == BluetoothProfile.STATE_DISCONNECTED) {
                        Log.i(TAG, "status: " + status);
                    }
                }

                switch (newState) {
                    case BluetoothProfile.STATE_DISCONNECTED:
                        Log.i(TAG, "STATE_DISCONNECTED");
                        // 蓝牙断开，需要手动连接
                        notifyDisconnected();
                        break;
                    case BluetoothProfile.STATE_CONNECTING:
                        Log.i(TAG, "STATE_CONNECTING");
                        break;
                    case BluetoothProfile.STATE_CONNECTED:
                        Log.i(TAG, "STATE_CONNECTED");
                        // The snapshot lists every device the stack has connected over GATT, not
                        // only this link.
                        connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                        break;
                    case BluetoothProfile.STATE_DISCONNECTING:
                        Log.i(TAG, "STATE_DISCONNECTING");
                        // 断开中
                        break;
                }
                super.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorRead(gatt, descriptor, status);
                AppLog.debug("onDescriptorRead, descriptor:" + descriptor.getUuid());
                releaseOperationLock();
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                AppLog.debug("onDescriptorWrite, descriptor:" + descriptor.getUuid());
                // Each of the two descriptor writes queued by enableNotification finishes here and
                // lets the queue start the next one.
                releaseOperationLock();
            }

            /*MTU变更回调*/
            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                // The negotiated size in the mtu parameter shadows the field and is only logged;
                // handleMtuChanged gets only the status.
                super.onMtuChanged(gatt, mtu, status);
                AppLog.info(mtu + "");
                handleMtuChanged(gatt, status);
            }

            @Override
            public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
                super.onPhyUpdate(gatt, txPhy, rxPhy, status);
                AppLog.debug(txPhy + "" + rxPhy);
            }

            /*用于远程设备上的服务已经被发现时的回调。*/
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                AppLog.debug("onServicesDiscovered, 来自：onConnectionStateChange");
                //  发现服务后异步请求 517 字节的 MTU
                gatt.requestMtu(517);
            }
        };
    }

    /**
     * 从 bluetoothManager 获取 BluetoothAdapter 对象
     *
     * @return 蓝牙适配器
     */
    private BluetoothAdapter getBluetoothAdapter() {
        // Cached after the first call; stays null while the system BluetoothManager is
        // unavailable.
        if (bluetoothAdapter == null) {
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
        return bluetoothAdapter;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public BluetoothGatt getGatt() {
        return this.gatt;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Example: with [gattA] stored and a new link to the same address, index 0 is replaced and the
     * size stays 1; a link to a new address is appended. Either way the link becomes current.
     */
    private void registerGatt(@NonNull BluetoothGatt gatt) {
        int state = -1;
        for (int i = 0; i < connectedGatts.size(); i++) {
            if (TextUtils.equals(connectedGatts.get(i).getDevice().getAddress(), gatt.getDevice().getAddress())) {
                connectedGatts.set(i, gatt);
                state = i;
            }
        }
        if (state == -1) {
            connectedGatts.add(gatt);
        }
        setGatt(gatt);
    }

    /**
     * The current gatt is cleared when any stored entry shares the address. The entry is then
     * removed with List.remove, which matches by equals on the gatt object, not by address.
     */
    private void unregisterGatt(BluetoothGatt gatt) {
        int state = -1;
        for (int i = 0; i < connectedGatts.size(); i++) {
            if (TextUtils.equals(connectedGatts.get(i).getDevice().getAddress(), gatt.getDevice().getAddress())) {
                setGatt(null);
                state = i;
            }
        }

        if (state != -1) {
            connectedGatts.remove(gatt);
        }
    }

    /**
     * On success the link is tuned and services are read. On failure the gatt is closed and no
     * listener is told.
     */
    private void handleMtuChanged(BluetoothGatt gatt, int status) {
        Log.i(TAG, "--- BluetoothGatt.GATT_SUCCESS");
        if (status == BluetoothGatt.GATT_SUCCESS) {
            requestHighConnectionPriority(gatt);
            getInstance().setPhyPreferences(gatt);
            readServices(gatt);
        } else {
            gatt.close();
            Log.i(TAG, "GATT_FAILED");
        }
    }

    /**
     * Needs API 26 and reads the cached adapter field directly, so it does nothing until some
     * earlier getBluetoothAdapter call has filled the field.
     */
    public void setPhyPreferences(BluetoothGatt gatt) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || bluetoothAdapter == null) {
            return;
        }
        boolean supported = bluetoothAdapter.isLe2MPhySupported();
        Log.i(TAG, "" + supported);
        Log.i(TAG, "--- isLeCodedPhySupported: " + bluetoothAdapter.isLeCodedPhySupported());
        Log.i(TAG, "--- isLeExtendedAdvertisingSupported: " + bluetoothAdapter.isLeExtendedAdvertisingSupported());
        Log.i(TAG, "--- isLePeriodicAdvertisingSupported: " + bluetoothAdapter.isLePeriodicAdvertisingSupported());

        if(supported){
            // Asks for LE 2M on both transmit and receive; the outcome arrives in onPhyUpdate,
            // which only logs it.
            gatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
        }
    }

    private void requestHighConnectionPriority(BluetoothGatt gatt) {
        // The return value only says whether the request was accepted, not whether the interval
        // changed.
        boolean b = gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        Log.i(TAG, "--- requestConnectionPriorityHigh: " + b);
    }

    private void handleNotification(@NonNull BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue(); // 获取 characteristic 的 value - data
        UUID notifiedCharUUID = characteristic.getUuid(); // 获取 characteristic 的 UUID

        // 处理数据特征
        if (isWriteCharacteristic(notifiedCharUUID)) {// 指定 data 特征时进入
            // A data UUID goes straight to PacketProtocol. Because the check below is separate, a
            // UUID in both sets would be handled twice.
            processRawData(value);
        }

        // 处理通知特征
        if (isNotifyCharacteristic(notifiedCharUUID) && value != null && value.length > 0) {
            if (value[0] == 0x01 && value.length > 1) {
                AppLog.debug(ByteUtils.bytesToInt(new byte[]{value[1]}) + "");
            }

            // A 0x02 frame carries a two-byte MTU in bytes 1 and 2. It is accepted only while the
            // connection still holds 20 or less and the value is in 1..517. Example: with the
            // connection at 20, a report of 244 sets the field and the connection to 244, and any
            // later report is ignored because the connection now holds 244.
            if (value[0] == 0x02 && value.length > 2) {
                UsingDevice usingDevice = DeviceManager.getInstance().getConnection();
                int reportedMtu = ByteUtils.bytesToInt(new byte[]{value[1], value[2]});
                if (usingDevice != null && usingDevice.getMtu() <= 20 && reportedMtu > 0 && reportedMtu <= 517) {
                    mtu = reportedMtu;
                    usingDevice.setMtu(mtu);
                    DeviceManager.getInstance().setConnection(usingDevice);
                    // Types 0 and 2 handshake only after this MTU report; type 1 handshakes in
                    // readCharacteristics and type 3 on a 300 ms timer.
                    if (getDeviceType() == 0 || getDeviceType() == 2) {
                        AppLog.debug(usingDevice.getMtu() + " --------------------");
                        AppLog.debug("");
                        shakeHand();
                    }
                }
            }
            onPacketReceived(value);
        }
    }

    private void onPacketReceived(byte[] packet) {
    }

    private void sendInitCommand() {
        sendData(PrinterProtocol.buildDefaultPacketB(new byte[]{}));
    }

    private void sendEndCommand() {
        sendData(PrinterProtocol.buildDefaultPacketB(new byte[]{}));
    }

    private void sendStatusQuery(int action) {
        byte[] data = ByteUtils.intToBytes(action);
        // Only the first two bytes of the converted action are appended, so the action must fit in
        // what those two bytes carry.
        byte[] packet = PrinterProtocol.buildDefaultPacketB(new byte[]{2, 6, 2, 5, 0, 1, 2, 0, data[0], data[1]});
        sendData(packet);
    }

    private void sendPingCommand() {
        sendData(PrinterProtocol.buildDefaultPacketB(new byte[]{}));
    }

    public void requestStatus(int index) {
        sendStatusQuery(index);
    }

    public void ping() {
        sendPingCommand();
    }

    public void initDevice() {
        sendInitCommand();
    }

    public void onDisconnectCommand(byte confirmationCode) {
        // 处理断开连接事件
        if (confirmationCode == 0x00) {
            disconnectGatt();
        }
    }

    public void parseExistList(List<byte[]> payloadRecordList) {
        List<WordbookExist> existList = new ArrayList<>();
        for (int i = 0; i < payloadRecordList.size(); i++) {
            byte[] sub_code = ByteUtils.copyOfRange(payloadRecordList.get(i), 0, 1);
            byte[] wd_type = ByteUtils.copyOfRange(payloadRecordList.get(i), 1, 2);
            byte[] id = ByteUtils.copyOfRange(payloadRecordList.get(i), 3, 4);

            WordbookExist wordbookExist = new WordbookExist();
            // The exist flag is true when the first field is positive; type and id come from the
            // fields that follow.
            wordbookExist.setExist(ByteUtils.bytesToInt(sub_code) > 0);
            wordbookExist.setBookType(ByteUtils.bytesToInt(wd_type));
            wordbookExist.setBookId(ByteUtils.bytesToInt(id));
            existList.add(wordbookExist);
        }
    }

    public void parseWordbookStatus(List<byte[]> payloadRecordList) {
        List<WordbookStatus> wordKbookStatusList = new ArrayList<>();

        for (int i = 0; i < payloadRecordList.size(); i++) {
            byte[] wd_type = ByteUtils.copyOfRange(payloadRecordList.get(i), 0, 2);
            byte[] wd_id = ByteUtils.copyOfRange(payloadRecordList.get(i), 2, 4);
            byte[] studyMode = ByteUtils.copyOfRange(payloadRecordList.get(i), 6, 1);
            byte[] wordNum = ByteUtils.copyOfRange(payloadRecordList.get(i), 7, 2);
            byte[] needPhrase = ByteUtils.copyOfRange(payloadRecordList.get(i), 9, 1);
            byte[] needSynonym = ByteUtils.copyOfRange(payloadRecordList.get(i), 10, 1);
            byte[] needExample = ByteUtils.copyOfRange(payloadRecordList.get(i), 11, 1);

            WordbookStatus wordbookStatus = new WordbookStatus();
            wordbookStatus.setBookType(ByteUtils.bytesToInt(wd_type));
            wordbookStatus.setBookId(ByteUtils.bytesToInt(wd_id));
            wordbookStatus.setStudyMode(ByteUtils.bytesToInt(studyMode));
            wordbookStatus.setWordNum(ByteUtils.bytesToInt(wordNum));
            // The three option flags are true only for exactly 0x01; any other byte reads as
            // false.
            wordbookStatus.setNeedPhrase(needPhrase[0] == 0x01);
            wordbookStatus.setNeedSynonym(needSynonym[0] == 0x01);
            wordbookStatus.setNeedExample(needExample[0] == 0x01);
            wordKbookStatusList.add(wordbookStatus);
        }
    }

    public void parseResourceInfo(List<byte[]> payloadRecordList) {
        List<WordbookResourceInfo> wordbookResourceInfoList = new ArrayList<>();
        for (int i = 0; i < payloadRecordList.size(); i++) {
            //获取资源是否存在
            byte[] sub_type = ByteUtils.copyOfRange(payloadRecordList.get(i), 0, 1);
            //资源类型
            byte[] resource_type = ByteUtils.copyOfRange(payloadRecordList.get(i), 1, 2);
            //资源版本
            byte[] sub_code = ByteUtils.copyOfRange(payloadRecordList.get(i), 3, 2);
            byte[] file_type = new byte[2];
            // Records of 5 bytes or fewer keep the two-byte zero array as their file type.
            if (payloadRecordList.get(i).length > 5) {
                //获取子类型
                file_type = ByteUtils.copyOfRange(payloadRecordList.get(i), 5, 2);
            }

            WordbookResourceInfo wordbookResourceInfo = new WordbookResourceInfo();
            wordbookResourceInfo.setExist(ByteUtils.bytesToInt(sub_type) > 0);
            // Any nonzero resource type becomes 1, so the stored type is always 0 or 1.
            wordbookResourceInfo.setType(ByteUtils.bytesToInt(resource_type) == 0 ? 0 : 1);
            wordbookResourceInfo.setVersion(ByteUtils.bytesToInt(sub_code));
            wordbookResourceInfo.setSubType(ByteUtils.bytesToInt(file_type));
            wordbookResourceInfoList.add(wordbookResourceInfo);
        }
    }

    public void parseWifiList(String jsonStr) {
        // Expects a JSON object with a "wifilist" array. Malformed JSON or a non-object root makes
        // Gson throw, and a missing key makes get return null, so getAsJsonArray throws.
        JsonObject root = JsonParser.parseString(jsonStr).getAsJsonObject();
        JsonArray wifiArray = root.get("wifilist").getAsJsonArray();
        JsonUtils.parseJsonArray(wifiArray.toString(), WiFiInfo.class);
    }

    public void handleDoubleList(List<Double> loc) {
    }

    public void onStatusText(byte status, String text) {
    }

    public void sendWakeup() {
        sendData(PrinterProtocol.buildEmptyPacketC());
    }

    public void onAlreadyConnected() {
        initDevice();
        Log.i(TAG, "already connect to server");
    }

    public void setProgressCallback(ProgressCallback callback) {
        this.progressCallback = callback;
    }

    public void logHex(byte[] bytes) {
        StringBuilder bd = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            bd.append(String.format(Locale.getDefault(), "", ByteUtils.toUnsignedInt(bytes[i])));
            if (i > 0 && i < bytes.length - 1) {
                bd.append("_");
            }
        }
        AppLog.info(bd.toString() + "");
    }

    public void logNetworkStatus(byte status) {
        // Only codes 0 to 2 are logged; any other status is silently ignored.
        switch (status) {
            case 0x00:
                Log.i(TAG, "以太网通路状态: " + status);
                break;
            case 0x01:
                Log.i(TAG, "以太网通路状态: " + status);
                break;
            case 0x02:
                Log.i(TAG, "以太网通路状态: " + status);
                break;
        }
    }

    public void onFlagChanged(boolean state) {
    }

    public void onUploadModeChanged(boolean enabled) {
    }

    /**
     * The printer's battery level, answered through the protocol's level query.
     */
    public void queryBattery(BluetoothPrinter.LevelCallback callback) {
        // The reply is not handled here; the callback goes to the packet builder along with the
        // query.
        sendData(PrinterProtocol.buildIntNotifyQuery(callback));
    }

    private interface AuthParamsCallback {
        void onParams(String randomCode, String sign, String deviceSn, String rcode);
    }

    private interface DeviceSnCallback {
        void onDeviceSn(String deviceSn);
    }

    /**
     * The handshake values of the BLE printer: its serial as this app knows it; the key fields
     * (random code, signature) belong to the printer and stay empty, so the authorisation that
     * follows refuses an unknown printer.
     */
    private void requestAuthParams(AuthParamsCallback callback) {
        callback.onParams("", "", knownDeviceSn(), "");
    }

    private void requestRandomCode(AuthParamsCallback callback) {
        // Calls back at once with the same values as requestAuthParams, so the random-code path
        // sends the known serial and empty key fields.
        callback.onParams("", "", knownDeviceSn(), "");
    }

    private void requestDeviceSn(DeviceSnCallback callback) {
        // Synchronous: the callback runs before this method returns.
        callback.onDeviceSn(knownDeviceSn());
    }

    private String knownDeviceSn() {
        // Falls back to an empty serial when no device info or no serial is held.
        return deviceInfo != null && deviceInfo.getDevSN() != null ? deviceInfo.getDevSN() : "";
    }

    public void onBluetoothConfigResult(byte result) {
    }

    public interface StateCallback {
    }

    public interface DataListener {
    }

    private interface ConnectionObserver {
    }

    /**
     * Returns the field itself, not a copy, so callers see later clears and replacements.
     */
    public List<BluetoothDevice> getConnectedDevices() {
        if (connectedDevices != null && connectedDevices.size() > 0) {
            return connectedDevices;
        }
        return connectedDevices;
    }

    /**
     * Addresses are compared with TextUtils.equals, which accepts null on either side; the answer
     * reflects the snapshot taken at the last STATE_CONNECTED.
     */
    public boolean isDeviceConnected(String address) {
        List<BluetoothDevice> connectedDevices = getConnectedDevices();
        if (connectedDevices != null) {
            for (BluetoothDevice device : connectedDevices) {
                if (TextUtils.equals(device.getAddress(), address)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Order seen by a caller: onStart when the scan begins, then onCancel on stop, with onTimeout
     * first when the duration runs out.
     */
    public interface ProgressCallback {
        void onTimeout();

        void onCancel();

        void onStart();
    }

    /**
     * The delay is in seconds and the duration in milliseconds. Example: delaySeconds 5 posts
     * SCAN_DELAY after 5000 ms carrying durationMillis. A duration of 0 or less scans with no
     * timeout. delaySeconds * 1000 is int arithmetic, so delays over about 2,147,483 seconds
     * overflow.
     */
    public void scheduleScan(int durationMillis, int delaySeconds, ProgressCallback callback) {
        setProgressCallback(callback);
        if (delaySeconds > 0) {
            Message message = handler.obtainMessage();
            message.what = SCAN_DELAY;
            message.obj = durationMillis;
            handler.sendMessageDelayed(message, delaySeconds * 1000);
        } else {
            startScan(durationMillis);
        }
    }

    public void cancelScan() {
        // stopScan also drops any pending delayed start and fires onCancel on the current
        // callback.
        stopScan();
    }

    public void onScanState(boolean marker) {
    }

    public void onUploadEnd(byte[] data) {
        // The uploaded data is not used; only the end command is sent.
        sendEndCommand();
        AppLog.info("Lanlavo --> 上传文件结束");
    }

    /**
     * 读取服务并按服务类型设置设备类型
     *
     * @param gatt BluetoothGatt
     */
    private void readServices(BluetoothGatt gatt) {
        AppLog.debug("getServices");
        // Services later in the list can override the type set by earlier ones. Example: a device
        // with ATTS then CSMS first gets 0 or 1 and reads ATTS, then ends at type 2 and reads
        // CSMS.
        serviceList = gatt.getServices();
        AppLog.info("--- serviceList.size = " + serviceList.size());
        for (int i = 0; i < serviceList.size(); i++) {
            BluetoothGattService service = serviceList.get(i);
            UUID serviceUUID = service.getUuid();
            AppLog.info("--- Service uuid[" + i + "]: " + service.getUuid());

            if (serviceUUID.equals(PrinterBleSpec.ATTS)) {
                BluetoothDevice device = gatt.getDevice();
                if (device != null) {
                    String name = device.getName();
                    // A null or empty name leaves deviceType as it was, possibly the value from an
                    // earlier connection.
                    if (name == null || TextUtils.isEmpty(name)) {
                    } else {
                        if (name.contains("")) {
                            setDeviceType(0);
                        } else {
                            setDeviceType(1);
                        }
                    }
                }
                readCharacteristics(service);
            }
            if (serviceUUID.equals(PrinterBleSpec.CSMS)) {
                setDeviceType(2);
                readCharacteristics(service);
            }
            if (serviceUUID.equals(PrinterBleSpec.ATTS_LONGWIFIPLAYER)) {
                setDeviceType(3);
                readCharacteristics(service);
            }
        }
    }

    /**
     * 读取服务下的特征并开启通知
     *
     * @param service BluetoothGattService
     */
    private void readCharacteristics(BluetoothGattService service) {
        AppLog.debug("getCharacteristicsByService");
        // Type 1 handshakes before any notification is enabled on this service.
        if (getDeviceType() == 1) {
            AppLog.debug("");
            shakeHand();
        }
        characteristicList = service.getCharacteristics();
        if (characteristicList.size() != 0) {
            for (int i = 0; i < characteristicList.size(); i++) {
                BluetoothGattCharacteristic characteristic = characteristicList.get(i);
                int properties = characteristic.getProperties();
                AppLog.debug("model: " + Build.MODEL);
                // Every characteristic of the service is switched to write-without-response, the
                // mode sendData's chunk writes use.
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                // Tried for every characteristic; those without the config descriptor return early
                // inside enableNotification.
                enableNotification(service.getUuid(), characteristic.getUuid());
                // The properties are compared with ==, so a characteristic with notify plus any
                // other bit is logged as default.
                String kind = properties == BluetoothGattCharacteristic.PROPERTY_NOTIFY ? "[notify]" : "[default]";
                AppLog.info("--- character uuid[" + i + "]: " + characteristic.getUuid() + ", properties = " + properties + kind);
            }
        }
        // 延迟 300ms 后为类型 3 的设备握手
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getDeviceType() == 3) {
                    AppLog.debug("");
                    shakeHand();
                }
            }
        }, 300L);
    }

    private void setDeviceType(int type) {
        this.deviceType = type;
    }

    /**
     * The holder class loads on the first call, which creates the single instance.
     */
    public static synchronized LanlavoBleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private int getDeviceType() {
        return deviceType;
    }

    private static class SingletonHolder {
        private static final LanlavoBleManager INSTANCE = new LanlavoBleManager();
    }

    /**
     * 按 MTU 分包发送数据
     *
     * @param message byte[] -> data
     * @return 操作是否成功
     */
    @Override
    public boolean sendData(byte[] message) {
        // Types 0 and 1 use the ATTS/ATT pair; the switch overrides it for types 2 and 3.
        UUID targetServiceUUID = PrinterBleSpec.ATTS;
        UUID targetCharacteristicUUID = PrinterBleSpec.ATT;
        switch (getDeviceType()) {
            case 2:
                targetServiceUUID = PrinterBleSpec.CSMS;
                targetCharacteristicUUID = PrinterBleSpec.CS;
                break;
            case 3:
                targetServiceUUID = PrinterBleSpec.ATTS_LONGWIFIPLAYER;
                targetCharacteristicUUID = PrinterBleSpec.ATT_LONGWIFIPLAYER;
                break;

        }
        BluetoothGattCharacteristic targetCharacteristic = getCharacteristic(targetServiceUUID, targetCharacteristicUUID);
        if (targetCharacteristic != null) {
            // At 20 or less the whole message goes out in one write, however long it is.
            if (mtu <= 20) {
                boolean b = writeCharacteristicData(targetCharacteristic, message);
                if (!b) {
                    logSendFailure("dataSending failed");
                }
                return b;
            }
            pendingChunks = app.printer2.PrinterProtocol.splitBlocks(message, mtu);

            if (pendingChunks.isEmpty()) {
                logSendFailure("bytesSend is empty");
                return false;
            }
            // Blocks the calling thread until every chunk has been accepted. The head chunk is
            // removed only when writeCharacteristic accepts it; a refusal, such as the stack being
            // busy with the previous write, sleeps 5 ms and retries the same chunk.
            while (pendingChunks.size() > 0) {
                // On disconnect or interrupt the loop returns false and leaves the unsent chunks
                // in pendingChunks.
                if (!isConnected()) {
                    logSendFailure("disconnected");
                    return false;
                }
                if (isInterrupted()) {
                    logSendFailure("interrupted");
                    return false;
                }
                byte[] bytesSend = pendingChunks.get(0);
                if (writeCharacteristicData(targetCharacteristic, bytesSend)) {
                    pendingChunks.remove(0);
                } else {
                    // 添加微小延迟避免拥塞
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // True means every chunk was handed to the stack, not that the device acknowledged it.
            return true;
        }
        logSendFailure("characteristic == null");
        return false;

    }

    /**
     * 通过 UUID 获取服务
     *
     * @param serviceUUID 服务 UUID
     * @return BluetoothGattService
     */
    private BluetoothGattService getService(BluetoothGatt gatt, UUID serviceUUID) {
        // Returns null both when the adapter is unavailable and when there is no current gatt.
        if (getBluetoothAdapter() == null || gatt == null) {
            Log.i(TAG, "BluetoothAdapter not initialized");
            return null;
        }
        return gatt.getService(serviceUUID);
    }

    /**
     * 通过 UUID 获取特征
     *
     * @param serviceUUID       服务 UUID
     * @param characteristicUUID 特征 UUID
     * @return BluetoothGattCharacteristic
     */
    private BluetoothGattCharacteristic getCharacteristic(UUID serviceUUID, UUID characteristicUUID) {
        // Uses the current gatt, so once unregisterGatt has cleared it, every lookup returns null
        // and sendData reports characteristic == null.
        BluetoothGatt gatt = getGatt();
        BluetoothGattService service = getService(gatt, serviceUUID);
        if (service == null) {
            Log.i(TAG, "Can not find 'BluetoothGattService'");
            return null;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUUID);
        if (characteristic == null) {
            Log.i(TAG, "Can not find 'BluetoothGattCharacteristic'");
            return null;
        }
        return characteristic;
    }

    /**
     * 通过 UUID 获取描述
     *
     * @param serviceUUID        服务 UUID
     * @param characteristicUUID 特征 UUID
     * @param descriptorUUID     描述 UUID
     * @return BluetoothGattDescriptor
     */
    public BluetoothGattDescriptor getDescriptor(UUID serviceUUID, UUID characteristicUUID, UUID descriptorUUID) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(serviceUUID, characteristicUUID);
        if (characteristic != null) {
            // The characteristic is resolved again, so a descriptor is found only while the
            // current gatt still holds the service.
            return characteristic.getDescriptor(descriptorUUID);
        }
        return null;
    }

    /**
     * 处理数据特征收到的数据
     */
    private void processRawData(byte[] data) {
        PacketProtocol.onBytesReceived(data);
    }

    /**
     * 释放操作锁
     */
    public void releaseOperationLock() {
        // The queue is told each operation is done under this object's monitor, so completions
        // from GATT binder threads reach it one at a time.
        synchronized (lock) {
            notificationHelper.onOperationCompleted();
        }
    }

    /**
     * Instance field initialisers run before the constructor body, so the lock exists before any
     * GATT callback can use it, even though it is declared here.
     */
    private final Object lock = new Object();

    /**
     * 写入特征数据
     *
     * @param characteristic BluetoothGattCharacteristic
     * @param bytes          byte[] -> data
     * @return 操作是否成功
     */
    private boolean writeCharacteristicData(BluetoothGattCharacteristic characteristic, byte[] bytes) {
        if (characteristic == null) {
            return false;
        }
        // The value is set on the shared characteristic object before the write, so the value seen
        // in onCharacteristicWrite is the one last set.
        characteristic.setValue(bytes);
        BluetoothGatt gatt = getGatt();
        // Uses the current gatt; the boolean only says whether the stack queued the write.
        boolean b = gatt.writeCharacteristic(characteristic);
        AppLog.trace("Lanlavo --> [LE  Send] " + ByteUtils.toHexString(bytes) + " |" + (b ? "SUCCESS" : "FAILED"));
        return b;
    }

    /**
     * Enable notifications for a given characteristic.
     * 启用给定characteristic的通知。
     *
     * @param serviceUUID        服务 UUID
     * @param characteristicUUID 特征 UUID
     */
    public void enableNotification(UUID serviceUUID, UUID characteristicUUID) {
        BluetoothGattCharacteristic bluetoothGattCharacteristic = getCharacteristic(serviceUUID, characteristicUUID);
        if (bluetoothGattCharacteristic == null) {
            Log.i(TAG, "BluetoothGattManager notify get characteristic failed.");
            return;
        }

        BluetoothGattDescriptor descriptor = getDescriptor(serviceUUID, characteristicUUID, PrinterBleSpec.DESCRIPTOR_CONFIG);
        if (descriptor == null) {
            return;
        }

        // 先写入关闭通知，再写入开启通知，由操作队列依次执行
        BluetoothGatt gatt = getGatt();
        // Registers the local listener so onCharacteristicChanged fires; the remote side still
        // needs the config descriptor writes below.
        gatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);

        BluetoothGattDescriptor descriptor_temp = new BluetoothGattDescriptor(descriptor.getUuid(), descriptor.getPermissions());
        byte[] value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
        descriptor.setValue(value);
        notificationHelper.enqueueDescriptorWrite(gatt, descriptor, value);

        value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        descriptor.setValue(value);

        notificationHelper.enqueueDescriptorWrite(gatt, descriptor, value);

        // Keep initiating operations until every pending operations have been processed
        notificationHelper.processQueue();
    }

    private boolean isWriteCharacteristic(UUID uuid) {
        // The data characteristics of the three service families; their notifications carry
        // protocol packets, not status frames.
        return uuid.equals(PrinterBleSpec.ATT_DATA) || uuid.equals(PrinterBleSpec.CS_DATA) || uuid.equals(PrinterBleSpec.DATA_LONGWIFIPLAYER);

    }

    private boolean isNotifyCharacteristic(UUID uuid) {
        return uuid.equals(PrinterBleSpec.ATTN) || uuid.equals(PrinterBleSpec.CSN);

    }

    public boolean refreshGatt(BluetoothGatt gatt) {
        if (gatt != null) {
            try {
                // 使用反射调用 BluetoothGatt 的 refresh 方法
                Method refreshMethod = gatt.getClass().getMethod("refresh");
                // refresh is a hidden BluetoothGatt method; any failure, including the method
                // being absent, is logged and yields false.
                boolean isRefreshed = (Boolean) refreshMethod.invoke(gatt);
                return isRefreshed;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "An exception occurred while refreshing device");
            }
        }
        return false;
    }

    public void disconnectLE() {
        Log.i(TAG, "disconnLE");
        disconnectGatt();
    }

    /**
     * 按设备类型与设备握手认证
     */
    private void shakeHand() {
        // Auth mode 1 skips server authorisation and reports the link as connected at once.
        if (AuthSettings.getAuthMode() == 1) {
            notifyAuthCompleted(1, "randomCode", "");
            return;
        }
        // A device type outside 0 to 3 gets no handshake and no connect or failure report.
        switch (getDeviceType()) {
            case 0:
            case 2:
                AppLog.debug("shakeHand: 带参");
                // Both callbacks run synchronously, so the auth request leaves before shakeHand
                // returns.
                requestAuthParams((randomCode, sign, deviceSn, rcode) -> authWithCode(randomCode, sign, deviceSn, rcode));
                break;
            case 1:
                AppLog.debug("shakeHand: 无参");
                requestRandomCode((randomCode, sign, deviceSn, rcode) -> authWithRandomCode(randomCode, sign, deviceSn, rcode));
                break;
            case 3:
                getInstance().requestDeviceSn(deviceSn -> authWithDeviceSn(deviceSn));
                break;
        }
    }

    private void authWithCode(String randomCode, String sign, String deviceSn, String rcode) {
        AppLog.debug("randomCode: " + randomCode);
        AppLog.debug(sign + "");
        // Success and failure both go to the shared completion and error handlers; the random-code
        // and serial paths below do the same.
        requestDeviceAuth(randomCode, sign, deviceSn, rcode, new AuthCallback() {
            @Override
            public void onAuthSuccess(int status, String code, String sign) {
                notifyAuthCompleted(status, code, sign);
            }

            @Override
            public void onAuthFailure(String deviceSn, int errorCode, String errorMessage) {
                onAuthError(deviceSn, errorCode, errorMessage);
            }
        });
    }

    private void authWithRandomCode(String randomCode, String sign, String deviceSn, String rcode) {
        AppLog.debug("randomCode: " + randomCode);
        AppLog.debug(sign + "");
        requestDeviceAuth(randomCode, sign, deviceSn, rcode, new AuthCallback() {
            @Override
            public void onAuthSuccess(int status, String code, String sign) {
                notifyAuthCompleted(status, code, sign);
            }

            @Override
            public void onAuthFailure(String deviceSn, int errorCode, String errorMessage) {
                onAuthError(deviceSn, errorCode, errorMessage);
            }
        });
    }

    private void authWithDeviceSn(String deviceSn) {
        requestDeviceAuth("", "", deviceSn, "", new AuthCallback() {
            @Override
            public void onAuthSuccess(int status, String code, String sign) {
                notifyAuthCompleted(status, code, sign);
            }

            @Override
            public void onAuthFailure(String sn, int errorCode, String errorMessage) {
                onAuthError(sn, errorCode, errorMessage);
            }
        });
    }

    private void onAuthError(String deviceSn, int errorCode, String errorMessage) {
        // On a server failure, requestDeviceAuth has already called disconnectLE, so
        // disconnectGatt runs a second time here before the listener gets the error code.
        disconnectGatt();
        if (connectListener != null) {
            connectListener.onConnectFailed(errorCode);
        }
    }

    private void notifyAuthCompleted(int status, String code, String sign) {
        if (connectListener != null) {
            // Status, code and sign are not used; the listener only learns that the link is ready.
            connectListener.onConnected();
        }
    }

    private interface AuthCallback {
        void onAuthSuccess(int status, String code, String sign);

        void onAuthFailure(String deviceSn, int errorCode, String errorMessage);
    }

    private void requestDeviceAuth(String code, String sign, String deviceSn, String rcode, @Nullable final AuthCallback callback) {
        DeviceAuthRequest request = new DeviceAuthRequest();
        request.setCode(code);
        request.setSign(sign);
        request.setDeviceSN(deviceSn);
        request.setRcode(rcode);
        Log.w(TAG, "BLE deviceAuth");
        // There are three outcomes. A failure disconnects and reports the error. A success with a
        // body reports success with the server's code and sign. A no-authorisation answer reports
        // success with placeholder values.
        NamesService.deviceAuth(request, new ResponseCallback<DeviceAuthResponse>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Log.w(TAG, "BLE deviceAuth onFailed --> code: " + errorCode + ", msg: " + errorMessage);
                disconnectLE();
                if (null != callback) {
                    callback.onAuthFailure(deviceSn, errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(BaseRespEntity<DeviceAuthResponse> authResponseBaseRespEntity) {
                Log.w(TAG, "BLE deviceAuth onSuccess");
                // A missing body returns without calling the callback, so the listener gets
                // neither onConnected nor onConnectFailed.
                if (authResponseBaseRespEntity == null || authResponseBaseRespEntity.data == null) {
                    return;
                }
                DeviceAuthResponse response = authResponseBaseRespEntity.data;
                if (null != callback) {
                    callback.onAuthSuccess(1, response.getCode(), response.getSign());
                }
            }

            @Override
            public void onNoAuthorizationRequired() {
                Log.w(TAG, "BLE deviceAuth onNoAuthorizationRequired");
                if (null != callback) {
                    callback.onAuthSuccess(1, "Unknown", "Unknown");
                }
            }
        });
    }

    private void stopScan() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null) {
            Log.i(TAG, "stopScan: isDiscovering " + adapter.isDiscovering());
            // scanning is cleared only when an adapter exists; the scan resources are released
            // either way.
            adapter.stopLeScan(scanCallback);
            scanning = false;
        }
        releaseScanResources();
    }

    private void releaseScanResources() {
        // Removing both messages stops a pending delayed start from restarting the scan after a
        // stop.
        handler.removeMessages(SCAN_TOUT);
        handler.removeMessages(SCAN_DELAY);
        if (progressCallback != null) {
            // The callback gets onCancel once and is then dropped, so a new scan needs a new
            // callback to report progress.
            progressCallback.onCancel();
            progressCallback = null;
        }
    }

    /**
     * Private message codes that share the Handler only with each other.
     */
    private static final int SCAN_TOUT = 0x00010000;
    private static final int SCAN_DELAY = 0x00010001;

    private void disconnectGatt() {
        AppLog.debug("disconnGATT");
        BluetoothGatt gatt = getGatt();
        if (gatt != null) {
            // Only requests the disconnect and clears the cache. close and unregistering happen in
            // onConnectionStateChange when the stack reports the disconnect.
            connectedDevices.clear();
            gatt.disconnect();
            refreshGatt(gatt);
        }
    }

    private void prepareScan(int durationMillis) {
        // Each start clears earlier scan results and cancels any pending timeout or delayed start
        // before posting a new timeout.
        devices.clear();
        handler.removeMessages(SCAN_TOUT);
        handler.removeMessages(SCAN_DELAY);
        if (durationMillis > 0) {
            handler.sendEmptyMessageDelayed(SCAN_TOUT, durationMillis);
        }
        if (progressCallback != null) {
            progressCallback.onStart();
        }
    }

    private void startScan(int millis) {
        prepareScan(millis);
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null) {
            Log.i(TAG, "startScan isDiscovering " + adapter.isDiscovering());
            // scanning follows the start result, so a refused start leaves it false and allows a
            // later SCAN_DELAY start.
            scanning = adapter.startLeScan(scanCallback);
        }
    }

    public boolean isConnected() {
        return this.connected;
    }

    private void notifyDisconnected() {
        if (connectListener != null) {
            connectListener.onDisconnected(device);
        }
    }

    public void disconnectByUser() {
        AppLog.event("Disconnect by user - BLE");
        // Does nothing while not connected; otherwise it disconnects and reports code -20 to the
        // print error listener.
        if (isConnected()) {
            disconnectLE();
            if (null != printErrorListener) {
                printErrorListener.onResult(-20, "Print QR-code to disconnect.");
            }
        }
    }

    private boolean isInterrupted() {
        return this.interrupted;
    }

    private void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    private void notifyDisconnectListener() {
        // The flag stays true while the listener runs, so a sendData chunk loop that checks it in
        // that window stops and returns false.
        setInterrupted(true);
        reconnectPending = false;
        if (disconnectListener != null) {
            disconnectListener.onDisconnect();
        }
        setInterrupted(false);
    }

}

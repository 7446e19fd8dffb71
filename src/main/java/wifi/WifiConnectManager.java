/*
 * Joins the device to a Wi-Fi network named by a random SSID and WPA2 passphrase, through one
 * shared instance that extends SocketBase. startWifiConnect turns Wi-Fi on when it is off;
 * otherwise, on Android 10 and later it requests a matching network from ConnectivityManager, and
 * on older releases it adds and enables a WifiConfiguration, then polls the current SSID on an
 * executor thread. Each step reports by posting a numbered Message to a main-looper Handler, and
 * retryCount, scanCount and tcpRetry bound how often steps repeat.
 */
package wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import listeners.BatteryListener;
import client.BatteryApi;
import socket.SocketBase;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WifiConnectManager extends SocketBase {
    private WifiStateCallbacks stateCallbacks;
    private WifiManager wifiManager;

    /**
     * Random SSID from generateCredentials; null until that runs.
     */
    private String ssidPrefix;

    private int connectTimeout = 60;
    private int enableWaitCount = 30;
    /**
     * Misses verifyConnection still allows; reset to 30 before each legacy poll run.
     */
    private int scanCount = 30;
    /**
     * Failed legacy enables that may still regenerate credentials; starts at 3 and is not reset
     * here.
     */
    private int retryCount = 3;
    private Context context;
    /**
     * SSID in double quotes, the form WifiInfo.getSSID returns for UTF-8 names, so
     * verifyConnection can compare the two directly.
     */
    private String quotedSsid;
    private boolean connected;
    private boolean reconnecting;
    private Handler handler;
    private int tcpRetry;
    private boolean paused;
    private boolean tcpRetryEnabled;
    private boolean started;

    private String password;

    // AndroidQ
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    private Network network;
    private ExecutorService executor;

    public static synchronized WifiConnectManager getInstance() {
        return InstanceHolder.instance;
    }

    private WifiConnectManager() {
        ArrayList<Object> localPrinters = new ArrayList<Object>();
        this.reconnecting = false;
        this.tcpRetry = 3;
        this.paused = false;
        this.tcpRetryEnabled = true;
        this.started = false;
        // Bound to the main looper, so messages posted from executor or network-callback threads
        // are queued on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        // Reruns the whole connect flow with the context kept by the latest startWifiConnect call.
        this.timeoutTask = new Runnable() {
            @Override
            public void run() {
                startWifiConnect(WifiConnectManager.this.context);
            }
        };
        this.wifiCallbacks = new WifiCallbacks() {
        };
        this.stateCallbacks = new WifiStateCallbacks() {
        };


    }

    /**
     * Initialized only when getInstance first touches it, so the instance is built lazily and
     * once, under the JVM's class-initialization locking.
     */
    private static class InstanceHolder {
        private static final WifiConnectManager instance = new WifiConnectManager();
    }

    /**
     * Each value is the first 8 hex digits of its own random UUID with dashes removed, e.g.
     * 123e4567-e89b-12d3-a456-426614174000 gives 123e4567; 8 characters is the WPA2 minimum
     * passphrase length.
     */
    private void generateCredentials() {
        StringBuilder ssidBuilder = new StringBuilder();
        ssidBuilder.append("Inkora_");
        ssidBuilder.append(UUID.randomUUID().toString().replaceAll("-", "").substring(0, 8));
        ssidPrefix = ssidBuilder.toString();
        password = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 8);
    }

    private boolean isConnected() {
        return this.connected;
    }

    /**
     * Code 16 carries the battery level in obj once the listener fires; code 17 is queued two
     * seconds later regardless of whether that reply ever arrives.
     */
    private void scheduleTimeoutCheck(){
        BatteryApi.queryBattery(new BatteryListener() {
            @Override
            public void onBattery(int level) {
                Message message = new Message();
                message.what = 16;
                message.obj = level;
                handler.sendMessage(message);
            }
        });

        Message msg = new Message();
        msg.what = 17;
        handler.sendMessageDelayed(msg, 2000);
    }

    /**
     * SSID and key are wrapped in quotes because WifiConfiguration reads unquoted values as hex;
     * the config allows WPA-PSK with TKIP or CCMP.
     */
    private void connectLegacy() {
        this.quotedSsid = "\"" + ssidPrefix + "\"";
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = this.quotedSsid;
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append("\"");
        keyBuilder.append(this.password);
        keyBuilder.append("\"");
        wifiConfig.preSharedKey = keyBuilder.toString();
        wifiConfig.status = WifiConfiguration.Status.ENABLED;
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        // Makes the framework probe for this SSID instead of waiting for it in scan results.
        wifiConfig.hiddenSSID = true;
        int netId = this.wifiManager.addNetwork(wifiConfig);
        // True asks the framework to disable the other configured networks while this one is
        // tried.
        boolean enabled = this.wifiManager.enableNetwork(netId, true);
        Log.d("WifiConnectManager", "netId:" + netId + "   enable:" + enabled);
        // A failed enable with retries left regenerates credentials and posts code 13; from 3,
        // three such rounds can happen, after which a failure falls through to polling anyway.
        if (!enabled && this.retryCount > 0) {
            this.retryCount = this.retryCount - 1;
            this.generateCredentials();
            Message message = new Message();
            message.what = 13;
            this.handler.sendMessage(message);
            return;
        }
        this.scanCount = 30;
        this.verifyConnection(this.wifiManager, this.quotedSsid);
    }

    /**
     * Generates credentials only when either is null, so repeated calls reuse the same pair.
     */
    @RequiresApi(api = 29)
    private void connectAndroidQ() {

        if (ssidPrefix == null || password == null) {
            generateCredentials();
        }
        WifiNetworkSpecifier.Builder nBuilder = WifiSpecifierFactory.newBuilder();
        nBuilder.setSsid(ssidPrefix);
        nBuilder.setWpa2Passphrase(password);
        WifiNetworkSpecifier specifier = nBuilder.build();

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED);
        builder.setNetworkSpecifier(specifier);
        NetworkRequest request = builder.build();

        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                Log.d("WifiConnectManager", "onAvailable");
                scheduleTimeoutCheck();
                WifiConnectManager.this.network = network;

            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                Log.d("WifiConnectManager", "onUnavailable");

            }
        };
        if (connectivityManager != null) {
            // The 60000 ms timeout makes the system give up and call onUnavailable after one
            // minute.
            connectivityManager.requestNetwork(request, networkCallback, 60000);
        }


    }

    /**
     * Wifi已经连接 接受数据超时
     */
    public void onTcpTimeout() {
        reconnecting = false;
        // The decrement runs even when retries are disabled; from 3, the first three timeouts
        // leave 2, 1, 0 and post code 13 after 500 ms, the fourth leaves -1 and stops.
        if (--tcpRetry < 0 || !tcpRetryEnabled) {
            Log.d("WifiConnectManager", "tcp接收数据超时,断开wifi");
            return;
        }
        Log.d("WifiConnectManager", "tcp超时重新连接wifi");
        Message mgs = new Message();
        mgs.what = 13;

        if (handler != null) {

            handler.sendMessageDelayed(mgs, 500L);
        }
    }


    @Override
    protected ExecutorService createExecutor() {
        // Creates one cached pool on first use and returns it afterwards.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();

        }
        return executor;
    }

    @Override
    public boolean onData(byte[] data) {
        isConnected();
        return false;
    }

    public void startWifiConnect(final Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!this.wifiManager.isWifiEnabled()) {
            // Enabling happens off the calling thread; afterwards enableWaitCount is reset and
            // code 8 posted 500 ms later, while this call returns without connecting.
            createExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    WifiConnectManager.this.wifiManager.setWifiEnabled(true);
                    WifiConnectManager.this.enableWaitCount = 30;
                    Message msg = new Message();
                    msg.what = 8;
                    WifiConnectManager.this.handler.sendMessageDelayed(msg, 500L);
                }
            });
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.connectAndroidQ();
            return;
        }
        this.connectLegacy();
    }

    public interface WifiStateListener {

    }

    public interface WifiErrorListener {

    }

    public void verifyConnection(WifiManager manager, String ssid) {
        createExecutor().submit(new Runnable() {
            @Override
            public void run() {
                int state = manager.getWifiState();
                WifiInfo wifiInfo = manager.getConnectionInfo();
                String stateText = "";
                switch (state) {
                    case WifiManager.WIFI_STATE_DISABLING:
                        stateText = "正在断开WiFi";
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        stateText = "正在连接WiFi";
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        stateText = "连接状态未知";
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        stateText = "已连上WiFi";
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        stateText = "已断开WiFi";
                        break;
                    default:
                        break;
                }
                Log.d("WifiConnectManager", "wifiState:" + stateText + "    current ssid" + wifiInfo.getSSID());
                // An empty or null target never matches and counts as a miss.
                if (!TextUtils.isEmpty(ssid) && TextUtils.equals(ssid, wifiInfo.getSSID())) {

                    Log.d("WifiConnectManager", "wifi 连接成功");
                    // On a match posts code 9, then code 11 with obj 0, in that order.
                    connectTimeout = 60;
                    Message mgs = new Message();
                    mgs.what = 9;

                    handler.sendMessage(mgs);

                    Message m = new Message();
                    m.obj = 0;
                    m.what = 11;
                    handler.sendMessage(m);
                } else {
                    // From 30, misses leave 29 down to 0 and each posts code 10 after 100 ms; the
                    // 31st miss leaves -1 and posts nothing.
                    scanCount--;
                    if (scanCount < 0) {
                        return;
                    }
                    Message mgs = new Message();
                    mgs.what = 10;

                    handler.sendMessageDelayed(mgs, 100);
                }
            }
        });
    }

    private final WifiCallbacks wifiCallbacks;
    Runnable timeoutTask;



}

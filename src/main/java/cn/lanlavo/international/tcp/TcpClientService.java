/*
 * Keeps one TCP connection to ImClient.host and ImClient.port alive from an Android Service.
 * Connect, send and teardown work all runs on one HandlerThread, driven by message codes 1 to 5.
 * Connecting starts a SocketReader and sends an auth packet; the reply either starts the heartbeat
 * loop, forces a reconnect or stops the service. Responses are decoded by encryption type and
 * dispatched by header to error, control and push handling. Failed connects, reads and sends
 * schedule message 3, which tears down the current socket and reader and then connects again.
 */
package cn.lanlavo.international.tcp;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.tcp.protocol.Protocol;
import cn.lanlavo.international.tcp.protocol.StatusCode;
import cn.lanlavo.international.tcp.status.ControlCode;
import cn.lanlavo.international.tcp.status.ErrorCode;
import cn.lanlavo.international.tcp.status.ValidStatus;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;

import com.lib_utils.receiver.NetworkConnectChangedReceiver;

import crypto.AesUtil;

import eventbus.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

import im.ImClient;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;

import app.friend2.FriendMessageSync;
import app.message.IntHolder;

import org.greenrobot.eventbus.ThreadMode;

import receiver.ReceiverRegistry;

public class TcpClientService extends Service {

    /**
     * In milliseconds, so one connect attempt blocks the handler thread for at most 10 seconds.
     */
    private static int connectTimeout = 10 * 1000; //连接超时

    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Static and overwritten by every validation reply; it is the key used for bodies with the
     * variable encryption type.
     */
    public static String token; //Token值，令牌

    private NetworkConnectChangedReceiver networkReceiver;

    /**
     * Replaced on each successful connect. While it is null, send methods return without writing.
     */
    private WeakReference<Socket> socketRef;
    private SocketReader readThread;

    /**
     * Updated after every successful write, not only after heartbeats, so any traffic postpones
     * the next heartbeat.
     */
    private long lastSendTime = 0;      //最后一次发送数据的时间

    private Runnable heartbeatTask;
    private int pendingState = -1;
    /**
     * Set by connectSocket and cleared by stopConnection; onError schedules a reconnect only while
     * it is true, so a deliberate teardown does not start a new connection.
     */
    private boolean running = true; //程序是否需要处于运行状态

    private void initHandlers() {
        handlerThread = new HandlerThread("tcp_thread");
        handlerThread.start();
        // Messages run one at a time in order on tcp_thread, keeping the blocking connect and all
        // writes off the main thread. Code 1 connects, 2 starts the heartbeat loop, 3 tears down
        // and reconnects, 4 sends one heartbeat, and 5 sends a disconnect packet.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        connectSocket();
                        break;
                    case 2:
                        LogUtils.debug("-------->start_send_heart<-------");
                        if (handler != null) {
                            handler.post(heartbeatTask);
                        }
                        break;
                    case 3:
                        stopConnection();
                        connectSocket();
                        break;
                    case 4:
                        LogUtils.debug("-------->ask:send_heart<-------");
                        sendHeartbeat();
                        break;
                    case 5:
                        sendDisconnectPackage();
                        break;
                }
            }
        };
        // Reposts itself every 10 seconds and asks for a heartbeat only if nothing was sent in the
        // last 10 seconds. For example, if a send happened 4 seconds before a tick, that tick
        // sends nothing, and the next tick sends at 14 seconds.
        heartbeatTask = new Runnable() {
            @Override
            public void run() {
                if (handler == null) return;
                if (System.currentTimeMillis() - lastSendTime >= 10 * 1000) {
                    handler.sendEmptyMessage(4);//每隔10s发送一个心跳数据，保持连接
                }
                handler.postDelayed(heartbeatTask, 10 * 1000);
            }
        };

        if (handler == null) return;
        // The only place communication starts on its own; onCreate reaches this once.
        handler.sendEmptyMessage(1); //启动通信
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Creates a fresh socket and reader on each call; the paths that reconnect (message 3 and the
     * control codes) call stopConnection first.
     */
    private void connectSocket() {
        try {
            LogUtils.debug("------------->1.启动Socket<-------------");
            BaseApplication.sDebug = true;
            // Set again here so that read errors on the new connection can schedule reconnects
            // after an earlier stopConnection.
            running = true; //打开连接
            Socket socket = new Socket();
            InetSocketAddress inetSocketAddress = new InetSocketAddress(ImClient.host, ImClient.port);
            socket.connect(inetSocketAddress, connectTimeout);
            socketRef = new WeakReference<>(socket);
            LogUtils.debug("------------->2.启动ReadThread<-------------");
            readThread = new SocketReader(socket);
            readThread.start();
            // These callbacks run on the reader thread, not on tcp_thread, and they reach the
            // handler only by posting messages.
            readThread.setListener(new SocketReader.ReadListener() {

                @Override
                public void onResponse(Protocol.Resp resp, byte[] body) {
                    if (handler == null) return;
                    //数据不为空，则是正常的内容
                    if (null != body) {
                        handleResponse(resp, body);
                    } else {
                        //数据为空，只有包头
                        handleHeartbeat(resp);
                    }
                }

                @Override
                public void onError() {
                    // Skipped after onDestroy (handler is null) or after a deliberate stop, so
                    // only unexpected read failures lead to message 3 ten seconds later.
                    if (handler == null || !running) return;
                    LogUtils.debug("------->读取线程异常，重启服务<-----");

                    //10s后重连
                    handler.sendEmptyMessageDelayed(3, 10 * 1000);
                }
            });

            // The auth packet is the first write on a new connection; the reply to it, with header
            // -112, decides whether heartbeats start.
            sendAuthPacket();
        } catch (IOException e) {
            e.printStackTrace();
            // A connect that fails or times out also retries through message 3 after 10 seconds,
            // and message 3 runs stopConnection on whatever is left first.
            if (handler == null) return;
            //连接失败，10s后重连
            handler.sendEmptyMessageDelayed(3, 10 * 1000);
        }
    }

    /**
     * 处理无包体的回复，只记录心跳回复
     */
    private void handleHeartbeat(Protocol.Resp resp) {
        // Only header 0xA0 is logged; every other header-only response is ignored.
        if (resp.header != (byte)0xA0) return;
        LogUtils.debug("----------->resp:heart_beat<------------");
    }

    /**
     * Decrypts with decryptBytes when the type is static, with token as the key when it is
     * variable, and reads plain UTF-8 otherwise. Any exception thrown while decoding or
     * dispatching is caught and printed, so the reader thread keeps running.
     */
    private void handleResponse(Protocol.Resp resp, byte[] data) {
        try {
            String msg;
            //加密类型
            //0:无加密,1:全局加密,2:临时密钥加密
            if (resp.encryptType == Protocol.EncryptType.encryptStatic) {
                msg = AesUtil.decryptBytes(data);
            } else if (resp.encryptType == Protocol.EncryptType.encryptVariable) {
                msg = AesUtil.decryptBytesWithKey(data, token);
            } else {
                msg = AppUtils.bytesToUtf8String(data);
            }

            LogUtils.debug("msg: " + msg);
            // A null handler means onDestroy has run, so responses arriving after that are
            // dropped.
            if (handler == null) return;
            switch (resp.header) {
                case -1: //请求指令出现问题的归纳
                    ErrorCode errorCode = JsonUtils.fromJson2(msg, ErrorCode.class);
                    if (errorCode == null) break;
                    // Only code 5000 is acted on: the connection stops with running cleared, so no
                    // reconnect follows.
                    switch (errorCode.getCode()) {
                        case 5000: //token失败
                            stopConnection();//退出
                            break;
                    }
                    break;
                case -16: //控制码，后台控制指令
                    ControlCode controlCode = JsonUtils.fromJson2(msg, ControlCode.class);

                    switch (controlCode.getCode()) {
                        case StatusCode.RESPONSE_CODE_DISCONNECT: //延时多少时间后再连接
                            // A value of -1 stops the connection for good. A value of zero or more
                            // is a delay in seconds before reconnecting; for example, 5 posts
                            // message 1 after 5000 ms.
                            if (controlCode.getValue() == -1) {//自杀
                                stopConnection();
                            } else if (controlCode.getValue() >= 0) {
                                //释放相应的资源，socket与Reader
                                stopConnection();
                                //延时多少秒之后重试
                                handler.sendEmptyMessageDelayed(1, controlCode.getValue() * 1000);
                            }
                            break;
                        case StatusCode.RESPONSE_CODE_OTHER_LOGIN: //异地链接
                            LogUtils.debug("SerResponse: 异地登录");
                            // stopSelf leads to onDestroy, which stops the connection and clears
                            // handler.
                            stopSelfService();
                            ImClient.getInstance().onLoginElsewhere();
                            break;
                        case StatusCode.RESPONSE_CODE_CHANGE_SERVICE: //切换到新的地址
                            //关闭连接
                            stopConnection();
                            // The control data and value become the new host and port, which the
                            // next connectSocket reads.
                            ImClient.host = controlCode.getData();
                            ImClient.port = controlCode.getValue();
                            //重启连接
                            handler.sendEmptyMessage(1);
                            break;
                    }
                    break;
                case -112: //验证码，验证了就可以了
                    ValidStatus validStatus = JsonUtils.fromJson2(msg, ValidStatus.class);
                    // The token is replaced before the status is checked, so later
                    // variable-encrypted bodies use it whatever the status.
                    token = validStatus.getToken();
                    switch (validStatus.getStatus()) {
                        case StatusCode.RESPONSE_CODE_LOGOUT:
                            stopSelfService();
                            break;
                        case StatusCode.RESPONSE_CODE_LOGIN:
                            //开始发送心跳数据
                            handler.sendEmptyMessage(2);
                            break;
                        case StatusCode.RESPONSE_CODE_LOGIN_ERROR:
                            handler.sendEmptyMessage(3);
                            break;
                    }
                    break;
                case 64: // push: a friend request or a paper from a friend waits; fetch them
                    ImClient.getInstance();
                    LogUtils.debug("msg: " + msg);
                    // Each push creates a new FriendMessageSync and runs both syncs in order on
                    // the reader thread.
                    FriendMessageSync sync = new FriendMessageSync();
                    sync.syncUnreadFriendNotices();
                    sync.syncPrintWaits();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers for connectivity changes, but the listener does nothing, so a network change alone
     * never triggers a reconnect; a failed registration is printed and ignored.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkConnectChangedReceiver();
        try {
            ReceiverRegistry.register(this, networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        networkReceiver.setOnNetworkChangeListener(new NetworkConnectChangedReceiver.OnNetworkChangeListener() {
            @Override
            public void onNetworkChange(int netWorkState) {
                //不处理网络状态变化
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("---------------->onCreate<----------------");
        //自动判断网络的连接
        registerNetworkReceiver();

        //注册事件的处理
        EventBusHelper.getDefault().register(this);

        // Runs last, so the receiver and event bus are registered before the first connect message
        // is handled.
        initHandlers();
    }

    @Override
    public void onDestroy() {
        LogUtils.debug("-------------->onDestroy<--------------");
        // Stops the connection while handler is still set so its queue is cleared, then nulls
        // handler so late reader callbacks return early.
        ReceiverRegistry.unregister(this, networkReceiver);
        EventBusHelper.getDefault().unregister(this);

        stopConnection();
        handler = null;
        BaseApplication.sDebug = false;
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Closing the socket makes a reader blocked in read fail with an IOException; onError then
     * returns at once because running is already false.
     */
    private void closeSocket(final WeakReference<Socket> socketRef) {
        try {
            if (null != socketRef) {
                Socket socket = socketRef.get();
                if (null != socket && !socket.isClosed()) {
                    socket.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendDisconnectPackage() {
        if (socketRef == null || socketRef.get() == null) {
            if (handler == null) return;
            //没有连接，重新连接
            handler.sendEmptyMessage(3);
        }
        byte[] disconnect = MessageModel.pkgDisconnect();
        sendPacket(disconnect);
    }

    private void sendPacket(byte[] data) {
        sendPacketWithCallback(data, null);
    }

    /**
     * Returns silently when no reference exists. A cleared, closed or output-shutdown socket, or a
     * write error, calls onFailed when a callback is given.
     */
    private void sendPacketWithCallback(byte[] data, SendCallback callback) {
        if (socketRef == null) {
            return;
        }
        Socket socket = socketRef.get();

        try {
            if (socket == null || socket.isClosed() || socket.isOutputShutdown()) {
                if (callback != null) {
                    callback.onFailed();
                }
                return;
            }

            OutputStream os = socket.getOutputStream();

            // Locks on the class so that one packet's bytes are written as one unit with respect
            // to other writes; flush happens outside the lock.
            synchronized (TcpClientService.class) {
                os.write(data);
            }
            os.flush();

            lastSendTime = System.currentTimeMillis();
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    private void sendAuthPacket() {
        if (socketRef == null || socketRef.get() == null) {
            if (handler == null) return;
            //没有连接，重新连接
            handler.sendEmptyMessage(3);
        }
        // If sending the auth packet fails, the retry comes after 3 seconds instead of the 10 used
        // elsewhere.
        byte[] auth = MessageModel.pkgValidHeader();
        LogUtils.debug("----------->发送认证包<----------");
        sendPacketWithCallback(auth, new SendCallback() {
            @Override
            public void onFailed() {
                if (handler == null) return;
                //发送认证包失败，3s后重连
                handler.sendEmptyMessageDelayed(3, 3 * 1000);
            }
        });

    }

    private void stopSelfService() {
        stopSelf();
    }

    /**
     * Removes every pending message and callback, including a queued reconnect and the heartbeat
     * loop. It then stops the reader and closes the socket. socketRef itself stays set, so later
     * sends find a closed socket and fail.
     */
    private synchronized void releaseResources() {
        if (handler != null) {
            LogUtils.debug("------------>1.移除handle<------------");
            handler.removeCallbacksAndMessages(null);
        }
        if (readThread != null) {
            LogUtils.debug("------------>2.关闭读线程<------------");
            readThread.stopReading();
            // stopReading is seen only between frames; closing the socket below is what ends a
            // read in progress.
            readThread.interrupt();
            readThread = null;
        }
        LogUtils.debug("------------>3.释放socket<------------");
        closeSocket(socketRef);
    }

    private void stopConnection() {
        // Cleared before release, so the read error caused by closing the socket does not schedule
        // a reconnect.
        running = false;
        releaseResources(); //将对象的资源释放
    }

    /**
     * Runs on the main thread, so value 0 hands the write to tcp_thread through message 5 rather
     * than writing here. Value 1 stops the service, and other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(IntHolder WifiStatus) {
        switch (WifiStatus.getValue()) {
            case 0: //通知发送断开连接的通告
                LogUtils.debug("---------->发送断开IM通讯<---------");
                if (handler == null) return;
                handler.sendEmptyMessage(5);
                break;
            case 1: //停止服务
                stopSelfService();
                break;
        }
    }

    /**
     * 发送心跳数据
     */
    public void sendHeartbeat() {

        if (socketRef == null || socketRef.get() == null) {
            return;
        }
        Protocol.Ask ask = Protocol.getInstance().new Ask();
        //心跳包
        ask.header = 32;
        sendPacketWithCallback(ask.pkgData(), new SendCallback() {
            @Override
            public void onFailed() {
                if (handler == null) return;
                handler.sendEmptyMessageDelayed(3, 10 * 1000); //发送心跳包失败，也需要重新开始连接
            }
        });
    }

    /**
     * Only failure is reported; a successful send has no callback.
     */
    private interface SendCallback {
        void onFailed();
    }
}

/*
 * A single shared instance whose connect writes host and port into static fields before starting
 * TcpClientService, and whose disconnect stops that service. Both are synchronized on the
 * instance, so a connect and a disconnect never interleave.
 */
package im;

import android.content.Context;
import android.content.Intent;

import app.ServerSettings;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.tcp.TcpClientService;

/**
 * The instant-messaging connection opened after sign-in. connect() points TcpClientService at the
 * IM server and starts it (the setting lanlavo.im.host points it at another host, such as this
 * machine); disconnect() stops it. The service reads host and port when it opens its socket, and
 * a server that switches it to a new address changes them.
 */
public class ImClient {

    private static final ImClient instance = new ImClient();

    public static String host;
    public static int port;

    public static ImClient getInstance() {
        return instance;
    }

    /**
     * The fields are written before startService so the started service sees the new address;
     * because they are static, whatever last wrote them wins.
     */
    public synchronized void connect(String host, int port) {
        ImClient.host = ServerSettings.address("lanlavo.im.host", host);
        ImClient.port = port;
        Context context = BaseApplication.getInstance();
        context.startService(new Intent(context, TcpClientService.class));
    }

    public synchronized void disconnect() {
        Context context = BaseApplication.getInstance();
        context.stopService(new Intent(context, TcpClientService.class));
    }

    /**
     * The server reports this account signed in on another device.
     */
    public void onLoginElsewhere() {
        // Delegates to the ImClient singleton of the app.login3 package, a different class with
        // the same simple name.
        app.login3.ImClient.getInstance().handleOtherDeviceLogin();
    }
}

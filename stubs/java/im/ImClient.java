// Stand-in for the instant-messaging connection the app opens after sign-in (the IM engine and its
// server can't be had here). connect() records the server it was pointed at and marks the client
// connected; disconnect() ends that. No network connection is made and no message arrives.
package im;

public class ImClient {

    private static final ImClient instance = new ImClient();

    private String host;
    private int port;
    private boolean connected;

    public static ImClient getInstance() {
        return instance;
    }

    public synchronized void connect(String host, int port) {
        this.host = host;
        this.port = port;
        this.connected = true;
    }

    public synchronized void disconnect() {
        connected = false;
    }
}

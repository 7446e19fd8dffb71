// The stand-in server's IM server, standing in for the one TcpClientService reaches at
// {lanlavo.im.host}:8989 (the app names the port). Frames are a 64-byte header (command at 0,
// "Lanlavo" at 4, time at 12, encrypt type at 16, body length big-endian at 60) and a body, AES
// with the app's default IM key (crypto.AesUtil.getDefaultKey). The login frame (16, Status 1001)
// is answered with 0x90 {"Status":2001,"Token":<the account's IM token>} (2000, stop, for an
// unknown user); a heartbeat (32) with 0xA0 and no body; a disconnect (16, Status 1000) closes.
// A signed-in user is pushed a 64 frame {"FriendMessages":n,"PrintWaits":m} (what waits for it:
// friend requests, papers from friends) when a request or a paper arrives (Friends), and once
// after login when something waits; the app then fetches them (GetMessage, GetPrintWait).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class ImServer {

    public static final int PORT = 8989;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<StandInServer, ImServer> RUNNING = new ConcurrentHashMap<>();

    private final StandInServer server;
    private final ServerSocket socket;
    /** The connection of each signed-in user. */
    private final Map<Long, OutputStream> online = new ConcurrentHashMap<>();

    private ImServer(StandInServer server, ServerSocket socket) {
        this.server = server;
        this.socket = socket;
    }

    static void register(StandInServer server) {
        // The port is fixed, so where 127.0.0.1:8989 is taken (another run) another loopback
        // address is tried; lanlavo.im.host names the one taken.
        ServerSocket socket = null;
        for (int i = 0; socket == null && i < 20; i++) {
            String host = i == 0 ? "127.0.0.1" : "127.0." + (1 + RANDOM.nextInt(250)) + "." + (1 + RANDOM.nextInt(250));
            try {
                socket = new ServerSocket();
                socket.bind(new InetSocketAddress(InetAddress.getByName(host), PORT));
                server.imHost(host);
            } catch (IOException e) {
                socket = null;
            }
        }
        if (socket == null) {
            StandInServer.log("IM port " + PORT + " is busy; no IM server");
            return;
        }
        ServerSocket listening = socket;
        ImServer im = new ImServer(server, listening);
        RUNNING.put(server, im);
        server.onStop(() -> {
            RUNNING.remove(server);
            try {
                listening.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        });
        daemon(im::accept);
        StandInServer.log("IM listening on " + listening.getInetAddress().getHostAddress() + ":" + PORT);
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                daemon(() -> talk(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Tells the user, if connected, what waits for it; nothing when nothing does. */
    static void push(StandInServer server, long userId) {
        ImServer im = RUNNING.get(server);
        OutputStream out = im == null ? null : im.online.get(userId);
        JsonObject waiting = new JsonObject();
        waiting.addProperty("FriendMessages", server.store().list(userId, "friendMessage").size());
        waiting.addProperty("PrintWaits", server.store().list(userId, "printWait").size());
        if (out == null || waiting.get("FriendMessages").getAsInt() + waiting.get("PrintWaits").getAsInt() == 0) {
            return;
        }
        try {
            send(out, frame(64, Base64.getDecoder().decode(StandInServer.aes(Cipher.ENCRYPT_MODE, waiting.toString(), key()))));
            StandInServer.log("IM push to user " + userId + ": " + waiting);
        } catch (IOException e) {
            im.online.remove(userId, out);
        }
    }

    private static void send(OutputStream out, byte[] frame) throws IOException {
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    private void talk(Socket client) {
        long user = 0;
        OutputStream out = null;
        try (Socket connection = client) {
            DataInputStream in = new DataInputStream(connection.getInputStream());
            out = connection.getOutputStream();
            byte[] header = new byte[64];
            while (true) {
                in.readFully(header);
                byte[] body = new byte[ByteBuffer.wrap(header, 60, 4).getInt()];
                in.readFully(body);
                int command = header[0] & 0xFF;
                if (command == 32) {
                    send(out, frame(0xA0, new byte[0]));
                } else if (command == 16) {
                    JsonObject login = JsonParser.parseString(
                            StandInServer.aes(Cipher.DECRYPT_MODE, Base64.getEncoder().encodeToString(body), key())).getAsJsonObject();
                    if (SignIn.number(login, "Status") == 1000) {
                        return;
                    }
                    JsonObject account = SignIn.account(server, SignIn.number(login, "UserId"));
                    JsonObject reply = new JsonObject();
                    reply.addProperty("Status", account == null ? 2000 : 2001);
                    reply.addProperty("Token", account == null ? "" : SignIn.text(account, "token"));
                    StandInServer.log("IM login of user " + SignIn.text(login, "UserId") + ": " + reply.get("Status"));
                    send(out, frame(0x90, Base64.getDecoder().decode(
                            StandInServer.aes(Cipher.ENCRYPT_MODE, reply.toString(), key()))));
                    if (account != null) {
                        user = SignIn.number(login, "UserId");
                        online.put(user, out);
                        push(server, user);
                    }
                } else {
                    StandInServer.log("IM frame " + command + " not answered");
                }
            }
        } catch (IOException e) {
            // the app closed the connection
        } finally {
            if (out != null) {
                online.remove(user, out);
            }
        }
    }

    private static byte[] frame(int command, byte[] body) {
        byte[] header = new byte[64];
        header[0] = (byte) command;
        byte[] name = "Lanlavo".getBytes(StandardCharsets.UTF_8);
        System.arraycopy(name, 0, header, 4, name.length);
        ByteBuffer.wrap(header, 12, 4).putInt((int) (System.currentTimeMillis() / 1000));
        header[16] = (byte) (body.length == 0 ? 0 : 1);
        ByteBuffer.wrap(header, 60, 4).putInt(body.length);
        byte[] frame = Arrays.copyOf(header, 64 + body.length);
        System.arraycopy(body, 0, frame, 64, body.length);
        return frame;
    }

    private static String key() {
        return crypto.AesUtil.getDefaultKey();
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "stand-in IM");
        thread.setDaemon(true);
        thread.start();
    }
}

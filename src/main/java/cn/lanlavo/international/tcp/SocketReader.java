/*
 * Reads framed responses from a connected socket on its own thread. Each frame is a fixed 64-byte
 * header, parsed into a Protocol.Resp, and may be followed by a body whose length the header
 * gives. Frames go to a ReadListener, and end of stream or an IOException is reported through
 * onError. The loop ends when the socket closes, its input is shut down, stopReading is called, or
 * a header's package name does not match the expected text.
 */
package cn.lanlavo.international.tcp;

import cn.lanlavo.international.tcp.protocol.Protocol;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;

public class SocketReader extends Thread {

    /**
     * Holds the socket weakly; if the referent is already gone when the thread starts, run returns
     * at once without reading.
     */
    private WeakReference<Socket> socketRef;
    /**
     * Cleared by stopReading from another thread, but the loop checks it only between frames, so a
     * read already in progress is not cut short by it.
     */
    private boolean running = true;

    /**
     * Null until setListener is called; both notify methods skip the call while it is null, so
     * frames read before a listener is set are dropped.
     */
    private ReadListener listener;

    public SocketReader(Socket socket) {
        this.socketRef = new WeakReference<>(socket);
    }

    private void notifyDisconnected() {
        if (listener != null) {
            listener.onError();
        }
    }

    private void notifyResponse(Protocol.Resp resp, byte[] data) {
        if (listener != null) {
            listener.onResponse(resp, data);
        }
    }

    public void stopReading() {
        running = false;
    }

    public interface ReadListener {
        void onResponse(Protocol.Resp resp, byte[] data);

        void onError();
    }

    public void setListener(ReadListener listener) {
        this.listener = listener;
    }

    /**
     * A single read may return fewer bytes than asked, so this loops until the array is full. It
     * returns false on end of stream even if part of the array was already filled.
     */
    private boolean readFully(InputStream is, byte[] b) throws IOException {
        int off = 0;
        while (off < b.length) {
            int n = is.read(b, off, b.length - off);
            if (n == -1) {
                return false;
            }
            off += n;
        }
        return true;
    }

    @Override
    public void run() {
        super.run();
        try {
            if (null == socketRef) {
                return;
            }
            Socket socket = socketRef.get();
            if (socket == null) {
                return;
            }
            InputStream is = socket.getInputStream();
            // Reused for every frame header, so each parse sees only the latest 64 bytes.
            byte[] start_text = new byte[64];
            byte[] buffer;
            int size;
            while (!socket.isClosed() && !socket.isInputShutdown() && running) {
                if (!readFully(is, start_text)) { //此处使用InputStream取值
                    LogUtils.error("------->线程异常<------");
                    notifyDisconnected();
                    break;
                }
                // When parser yields null, the header is skipped and the loop goes on to read the
                // next 64 bytes.
                Protocol.Resp resp = Protocol.getInstance().new Resp().parser(start_text);
                if (resp != null) {
                    // A header whose package name is not "Lanlavo" ends reading without any
                    // listener call, so the service gets neither a response nor an error.
                    if(!AppUtils.bytesToUtf8String(resp.pkgName).equals("Lanlavo")){
                        stopReading();//包名不匹配，停止读取
                        break;
                    }
                    LogUtils.verbose("read_timeStamp: " + resp.timeStamp);
                    LogUtils.verbose("body_Len: " + resp.bodyLen);
                    if (resp.bodyLen > 0) {
                        buffer = new byte[resp.bodyLen];
                        int pos = 0;
                        // The body is read in chunks of up to 1024 bytes and copied into buffer at
                        // pos; for example, bodyLen 2500 asks for 1024, 1024, then 452 bytes, and
                        // each read may return fewer and loop again.
                        byte[] data = new byte[1024];  //使用1kb的数据读取
                        int len = resp.bodyLen;
                        while (len > 0) {
                            if (len > data.length) {
                                size = is.read(data, 0, data.length);
                            } else {
                                size = is.read(data, 0, len);
                            }
                            if (size == -1) {
                                break;
                            }
                            len -= size;
                            System.arraycopy(data, 0, buffer, pos, size);
                            pos += size;
                        }
                        //回调读到的包体
                        notifyResponse(resp, buffer);
                    } else { //无包体
                        // A zero or negative body length gives a null body, which the service's
                        // listener treats as a header-only heartbeat reply.
                        notifyResponse(resp, null);
                    }
                }
            }
        } catch (IOException e) {
            // Any IOException from getInputStream or a read ends the thread and is reported the
            // same way as end of stream.
            e.printStackTrace();
            notifyDisconnected();
        }
    }
}

/*
 * Queues print byte arrays onto one dedicated background thread and hands each array to a callback
 * there, optionally after a delay. A lazily created singleton owns the thread and its handler.
 * Each send stores the given callback in a shared field, wraps the bytes in a message bundle and
 * posts it. When the message runs, the handler passes the bytes to whichever callback that field
 * holds at that moment.
 */
package print4;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import printdata.PrintDataCallback;
import app.util2.LibraryLoader;

/**
 * Description: 打印数据发送队列
 */
public class PrintDataSender {
    private static final int MSG_PRINT_DATA = 0x02;

    static {
        //静态代码块load。让它能优先运行
        LibraryLoader.buildTag(PrintDataSender.class);
    }

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully constructed
     * sender.
     */
    private static volatile PrintDataSender instance = null;
    private PrintDataCallback callback;

    public static PrintDataSender getInstance() {
        if (instance == null) {
            synchronized (PrintDataSender.class) {
                if (instance == null) {
                    instance = new PrintDataSender();
                }
            }
        }
        return instance;
    }

    private PrintDataSender() {
        //初始化Handler
        HandlerThread printThread = new HandlerThread("send_print_data");
        printThread.start();
        // getLooper blocks until the new thread has prepared its looper, so the handler is bound
        // to that thread.
        Looper looper = printThread.getLooper();
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                byte[] byteData = bundle.getByteArray("byte");
                switch (msg.what) {
                    case MSG_PRINT_DATA:
                        if (callback != null) {
                            callback.onData(byteData);
                        }
                        break;
                    default:
                        break;
                }

            }
        };
    }

    private Handler handler;

    public void send(PrintDataCallback trans, byte[] datas) {
        sendDelayed(trans, datas, 0);
    }

    public void sendDelayed(PrintDataCallback trans, byte[] datas, int delayedTime) {
        this.callback = trans;
        Message message = Message.obtain();
        Bundle data = new Bundle();
        data.putByteArray("byte", datas);
        message.setData(data);
        message.what = MSG_PRINT_DATA;
        // The delay is in milliseconds; send passes zero.
        handler.sendMessageDelayed(message, delayedTime);
    }
}

/*
 * Every send helper funnels into the one abstract sendBytes, so a subclass implements only the
 * transport.
 */
package base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of a printer link: subclasses write the bytes to their transport in {@link #sendBytes};
 * commands, packets and raw data all go out through it, and long jobs run on one worker thread.
 */
public abstract class Logger {
    /**
     * A single thread, so jobs submitted through getExecutor run one at a time in submission
     * order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public abstract boolean sendBytes(byte[] data);

    /**
     * send, sendPacket and writeData all add no framing; they return sendBytes' result unchanged.
     */
    protected boolean send(byte[] data) {
        return sendBytes(data);
    }

    protected boolean sendPacket(byte[] data) {
        return sendBytes(data);
    }

    public boolean writeData(byte[] data) {
        return sendBytes(data);
    }

    protected ExecutorService getExecutor() {
        return executor;
    }
}

/*
 * Pools wrapper streams so that each read can be delegated to a different source without
 * allocating a new wrapper. obtain takes an idle instance from a static, shared queue, or creates
 * one, and attaches the given stream; release detaches it and returns it to the queue. While a
 * stream is attached, an IOException from read or skip is recorded instead of thrown. Callers
 * therefore see an ordinary end of stream or zero bytes skipped, and must call getException
 * afterwards to tell a failure from a real end of data. Other calls, such as available, close,
 * mark and reset, still throw.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

// Wraps an InputStream, stores read and skip IOExceptions instead of throwing them, and pools instances.
public class RecyclableInputStream extends InputStream {
    private InputStream wrapped;
    /**
     * Shared by all threads; each poll and offer is synchronized on the queue.
     */
    private static final Queue<RecyclableInputStream> pool = com.bumptech.glide.util.Util.createQueue(0);
    private IOException exception;

    RecyclableInputStream() {}

    /**
     * Obtains an instance from the pool.
     *
     * @param wrapped the stream to read from.
     *
     */
    public static RecyclableInputStream obtain(InputStream wrapped) {
        RecyclableInputStream result;
        synchronized (pool) {
            result = pool.poll();
        }
        if (result == null) {
            result = new RecyclableInputStream();
        }
        result.setStream(wrapped);
        return result;
    }

    public IOException getException() {
        // The recorded exception stays set even after later successful reads, until release clears
        // it.
        return exception;
    }

    @Override
    public int available() throws IOException {
        return wrapped.available();
    }

    public void release() {
        // After release the instance may already have been handed to another caller, so the
        // releasing code must not touch it again; every delegating method would fail on the
        // cleared stream.
        exception = null;
        wrapped = null;
        synchronized (pool) {
            pool.offer(this);
        }
    }

    @Override
    public void close() throws IOException {
        // Closing does not return the instance to the pool; release must still be called.
        wrapped.close();
    }

    void setStream(InputStream wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void mark(int readlimit) {
        wrapped.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return wrapped.markSupported();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            return wrapped.read(buffer);
        } catch (IOException e) {
            exception = e;
            return -1;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        wrapped.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        try {
            return wrapped.skip(byteCount);
        } catch (IOException e) {
            exception = e;
            return 0;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        try {
            return wrapped.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            exception = e;
            return -1;
        }
    }

    @Override
    public int read() throws IOException {
        try {
            return wrapped.read();
        } catch (IOException e) {
            exception = e;
            return -1;
        }
    }
}

/*
 * Wraps a stream whose length is known in advance and turns an early end of stream into an
 * IOException instead of a plain -1. Reads and skips add to a running count, and when the wrapped
 * stream reports its end, that count is compared with the expected length. Instances are created
 * through wrap, because the constructor is package-private.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 在流结束时检查是否读满预期的字节数
 */
public final class LimitedInputStream extends FilterInputStream {
    private final long limit; // 预期的字节数
    private int bytesRead; // 已经读取的字节数
    
    // 构造函数
    LimitedInputStream(InputStream in, long limit) {
        super(in);
        this.limit = limit;
    }
    
    // 检查已经读取的字节数
    private int checkBytesRead(int read) throws IOException {
        if (read >= 0) {
            bytesRead += read;
        } else {
            // Example: with a limit of 100 and 90 counted when -1 arrives, remaining is 10 and the
            // read throws; once 100 or more are counted, -1 passes through as a normal end.
            long remaining = limit - bytesRead;
            if (remaining > 0) {
                // 如果剩余字节数大于0，说明读取失败
                throw new IOException(
                        "Failed to read all expected data, expected: " + limit + ", but read: "
                                + bytesRead);
            }
        }
        return read;
    }

    /**
     * Returns a wrapped stream that throws if it ends before {@code limit} bytes were read.
     *
     * @param in The wrapped stream.
     * @param limit The expected number of bytes.
     */
    public static InputStream wrap(InputStream in, long limit) {
        return new LimitedInputStream(in, limit);
    }

    @Override public synchronized int available() throws IOException {
        // Reports the larger of the bytes still expected and what the wrapped stream offers; with
        // limit 100, 60 read and 10 available it returns 40.
        return (int) Math.max(limit - bytesRead, in.available());
    }

    @Override public synchronized int read() throws IOException {
        return checkBytesRead(super.read());
    }

    @Override public synchronized long skip(long byteCount) throws IOException {
        long skipped = super.skip(byteCount);
        // Only positive skips are counted; a skip never runs the length check, only a read
        // returning -1 does.
        if (skipped > 0) {
            bytesRead += skipped;
        }
        return skipped;
    }

    @Override public int read(byte[] buffer) throws IOException {
        // Routed through the three-argument read so the count and the end check apply; the locking
        // happens there.
        return read(buffer, 0, buffer.length);
    }

    @Override public synchronized int read(byte[] buffer, int byteOffset, int byteCount)
            throws IOException {
        return checkBytesRead(super.read(buffer, byteOffset, byteCount));
    }
}

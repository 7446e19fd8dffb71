/*
 * Keeps one process-wide pool of 64KB byte arrays so callers can reuse scratch buffers. getBytes
 * hands out a pooled array or allocates a new one, and returnBytes puts it back. The queue is the
 * only shared state, and every access to it is synchronized on the queue itself.
 */
package app.io;

import android.util.Log;

import java.util.Queue;

/**
 * A pool of temporary 64KB byte[] buffers.
 */
public final class ByteArrayPool {
    private static final String TAG = "ByteArrayPool";
    private static final ByteArrayPool instance = new ByteArrayPool();
    private final Queue<byte[]> byteArrays = com.bumptech.glide.util.Util.createQueue(0);

    private ByteArrayPool() {
        // 使用单例模式确保全局只有一个ByteArrayPool实例
    }

    public static ByteArrayPool getInstance() {
        return instance;
    }

    public byte[] getBytes() {
        byte[] result;
        synchronized (byteArrays) {
            result = byteArrays.poll();
        }

        if (result == null) {
            // A new buffer is allocated only when the pool is empty; the pool does not track it,
            // so a caller that never returns it just leaves it to the garbage collector.
            result = new byte[1024 * 64];
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Created temp bytes");
            }
        }

        return result;
    }

    // Returns true if we accepted the byte[] into the pool, false if we discarded it.
    public boolean returnBytes(byte[] bytes) {
        int size = bytes.length;
        // 只接受64KB的数组
        if (size != 1024 * 64) {
            return false;
        }
        synchronized (byteArrays) {
            // 最大缓存32个，若超过32个，则丢弃
            if (byteArrays.size() < 32) {
                byteArrays.offer(bytes);
                return true;
            }
        }
        return false;
    }
}

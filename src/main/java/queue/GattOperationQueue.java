/*
 * A single shared instance keeps writes in arrival order, with busy marking one in flight; every
 * method locks on the instance. Adding a write does not start it. processQueue must be called to
 * start one, and onOperationCompleted must be called when the write finishes to free the slot and
 * run the next.
 */
package queue;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Android's GATT runs one operation at a time: descriptor writes wait here and the next one starts
 * only when the previous write is reported done (onOperationCompleted).
 */
public class GattOperationQueue {
    private static final GattOperationQueue instance = new GattOperationQueue();

    private final Queue<Runnable> operations = new ArrayDeque<>();
    private boolean busy;

    public static GattOperationQueue getInstance() {
        return instance;
    }

    public synchronized void enqueueDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor,
                                                    final byte[] value) {
        // The value is set inside the task, just before the write, so two queued writes to the
        // same descriptor object each send their own value.
        operations.add(() -> {
            descriptor.setValue(value);
            // A write that fails to start gets no completion callback, so completion is signalled
            // here; otherwise busy would stay set and the queue would stall.
            if (!gatt.writeDescriptor(descriptor)) {
                onOperationCompleted();
            }
        });
    }

    /**
     * Starts the next waiting operation unless one is running.
     */
    public synchronized void processQueue() {
        if (busy) {
            return;
        }
        Runnable next = operations.poll();
        if (next != null) {
            // Set before running, so a failed start that calls onOperationCompleted inside run
            // clears it and moves on; the lock is reentrant, so the same thread can take it again.
            busy = true;
            next.run();
        }
    }

    public synchronized void onOperationCompleted() {
        busy = false;
        processQueue();
    }
}

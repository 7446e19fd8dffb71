/*
 * Ids come from one AtomicLong, so concurrent callers never get the same value.
 */
package util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids for print batches: increasing, starting from the time the class was loaded.
 */
public class IdGenerator {
    private static final AtomicLong next = new AtomicLong(System.currentTimeMillis());

    public static long next() {
        // Loaded at time T, the first calls return T, T plus 1, T plus 2.
        return next.getAndIncrement();
    }
}

package app.io;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;

/**
 * 系统时钟工具类
 */
public final class SystemClockUtil {

    /**
     * elapsedRealtimeNanos needs API 17. It is monotonic and keeps counting during deep sleep,
     * which suits interval timing.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static long nowNanos() {
        return SystemClock.elapsedRealtimeNanos();
    }

    /**
     * Returns the elapsed time in milliseconds since the given start time.
     *
     * @param startNanos The time at which the start of whatever event we're interested in occurred.
     */
    public static double elapsedMillisSince(long startNanos) {

        long nowNanos = nowNanos();

        // startNanos must come from nowNanos. E.g. 2,500,000 ns elapsed gives 2.5 ms.
        return (nowNanos - startNanos) * nanosToMillis;
    }
    private static final double nanosToMillis = 1d / Math.pow(10, 6);
}

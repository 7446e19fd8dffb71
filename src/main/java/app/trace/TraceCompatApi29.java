/*
 * Reports through android.os.Trace whether tracing is currently enabled, on API level 29 and
 * above.
 */
package app.trace;

import android.os.Trace;

import androidx.annotation.DoNotInline;
import androidx.annotation.RequiresApi;

@RequiresApi(29)
final class TraceCompatApi29 {
    @DoNotInline
    public static boolean isTraceEnabled() {
        return Trace.isEnabled();
    }
}

/*
 * Clickable span that forwards each click to its SpanHandler. Every click builds a new Bundle
 * holding the span id under ACCESSIBILITY_CLICKABLE_SPAN_ID and dispatches it with the request
 * code fixed at construction. The clicked view itself is not passed on.
 */
package accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

public final class AccessibilityClickableSpan extends ClickableSpan {

    private final int spanId;
    private final SpanHandler handler;
    private final int requestCode;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public AccessibilityClickableSpan(int spanId, @NonNull SpanHandler handler, int requestCode) {
        this.spanId = spanId;
        this.handler = handler;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(@NonNull View view) {
        final Bundle args = new Bundle();
        args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        handler.dispatchSpanClick(requestCode, args);
    }
}

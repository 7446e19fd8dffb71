// Stand-in for the printer SDK's cloud service (app token, device names, printer and paper
// authorisation, paper mileage and firmware reports), which cannot be had here. Like a licence
// server that knows no key of this app, it refuses every request: each callback gets onFailure,
// posted on the main looper as a network reply would be.
package api;

import android.os.Handler;
import android.os.Looper;

import http.ResponseCallback;

final class SdkCloud {

    static final int REFUSED = -1;

    private SdkCloud() {
    }

    static void refuse(final ResponseCallback<?> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(REFUSED, "SDK cloud refused the request"));
    }
}

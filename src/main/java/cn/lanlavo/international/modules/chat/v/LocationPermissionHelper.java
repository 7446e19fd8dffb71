/*
 * Runs a chat image load only once fine location permission is held. If the permission is already
 * granted, the activity loads at once. Otherwise the arguments are parked in a static pending
 * request and the system dialog opens with request code 11. The activity must forward its
 * permission result to onLocationPermissionResult, which replays the parked load on grant or shows
 * the denial message, then drops the pending request. Only one request can be pending, and a
 * second call before the result replaces the first.
 */
package cn.lanlavo.international.modules.chat.v;

import android.Manifest;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class LocationPermissionHelper {
    private static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Shared by the request and result calls; null when nothing is waiting.
     */
    private static GrantableRequest pendingCallback;

    static void requestLocationThenBind(ChatDetailActivity activity,
                                        int chatType,
                                        ProgressBar progressBar,
                                        ImageView image,
                                        TextView text) {
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            activity.loadChatImage(chatType, progressBar, image, text);
            return;
        }
        pendingCallback = new PendingLocationCallback(activity, chatType, progressBar, image, text);
        ActivityCompat.requestPermissions(activity, locationPermissions, 11);
    }

    static void onLocationPermissionResult(ChatDetailActivity activity, int requestCode, int[] grantResults) {
        // Results for other request codes are ignored and leave any pending request in place.
        if (requestCode != 11) {
            return;
        }
        // Any denial, with or without a rationale to show, ends in showLocationBluetoothDenied.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            if (pendingCallback != null) {
                pendingCallback.grant();
            }
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
            activity.showLocationBluetoothDenied();
        } else {
            activity.showLocationBluetoothDenied();
        }
        // Cleared after every result for code 11, granted or not, so a parked load is replayed at
        // most once.
        pendingCallback = null;
    }

    private static final class PendingLocationCallback implements GrantableRequest {
        /**
         * The activity is held weakly so a parked request does not keep a finished activity alive,
         * and grant then does nothing; the three views are held strongly.
         */
        private final WeakReference<ChatDetailActivity> activityRef;
        private final int chatType;
        private final ProgressBar progressBar;
        private final ImageView image;
        private final TextView text;

        private PendingLocationCallback(ChatDetailActivity activity,
                                        int chatType,
                                        ProgressBar progressBar,
                                        ImageView image,
                                        TextView text) {
            this.activityRef = new WeakReference<>(activity);
            this.chatType = chatType;
            this.progressBar = progressBar;
            this.image = image;
            this.text = text;
        }

        @Override
        public void grant() {
            ChatDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.loadChatImage(chatType, progressBar, image, text);
        }
    }
}

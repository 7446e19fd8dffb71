/*
 * Gates an image download-and-print on fine location permission. requestFineLocation calls
 * MailBoxChatActivity.downloadAndPrintImage at once when the permission is already held. Otherwise
 * it parks that call's arguments in a static pending request and asks the system for the
 * permission. The activity must forward its permission result to onPermissionResult, which replays
 * the parked call on grant, shows the denial dialog otherwise, and clears the pending request
 * either way.
 */
package cn.lanlavo.international.modules.mailbox.v;

import android.Manifest;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;

import cn.lanlavo.international.modules.mailbox.m.MailBoxChatList;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class LocationPermissionHelper {
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * A single shared slot, so a second request made before the result arrives replaces the first
     * and only the latest is replayed.
     */
    private static GrantableRequest pendingCallback;

    static void requestFineLocation(MailBoxChatActivity activity, int position,
                                    ProgressBar progressBar, ImageView imageView, MailBoxChatList mailBoxChatList) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.downloadAndPrintImage(position, progressBar, imageView, mailBoxChatList);
            return;
        }

        // Stored before asking, because the answer comes back later through onPermissionResult.
        pendingCallback = new PendingLocationCallback(activity, position, progressBar, imageView, mailBoxChatList);
        // 15 is the request code checked again in onPermissionResult
        ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 15);
    }

    static void onPermissionResult(MailBoxChatActivity activity, int requestCode, int[] grantResults) {
        // Results for other request codes belong to other callers and must leave the pending
        // request untouched.
        if (requestCode != 15) {
            return;
        }

        if (PermissionUtils.verifyPermissions(grantResults)) {
            if (pendingCallback != null) {
                pendingCallback.grant();
            }
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
            // With no rationale to show after a denial, the user has usually chosen not to be
            // asked again, so the system prompt will not reappear.
            activity.showPermissionDeniedDialog();
        } else {
            activity.showPermissionDeniedDialog();
        }

        // Cleared after every handled result so that an old request cannot run on a later grant.
        pendingCallback = null;
    }

    private static final class PendingLocationCallback implements GrantableRequest {
        /**
         * Held weakly so a parked request does not keep a finished activity alive; in that case
         * grant does nothing.
         */
        private final WeakReference<MailBoxChatActivity> activityRef;
        private final int position;
        private final ProgressBar progressBar;
        private final ImageView imageView;
        private final MailBoxChatList chatList;

        private PendingLocationCallback(MailBoxChatActivity activity, int position,
                                        ProgressBar progressBar, ImageView imageView, MailBoxChatList chatList) {
            activityRef = new WeakReference<>(activity);
            this.position = position;
            this.progressBar = progressBar;
            this.imageView = imageView;
            this.chatList = chatList;
        }

        @Override
        public void grant() {
            MailBoxChatActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.downloadAndPrintImage(position, progressBar, imageView, chatList);
        }
    }
}

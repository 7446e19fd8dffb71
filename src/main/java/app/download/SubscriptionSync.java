/*
 * Binds the base uploader to the shared client, the prefixed "mb-subscription" name and the
 * logged-in user's id as text.
 */
package app.download;

import app.session.UserManager;

public class SubscriptionSync extends pc.OssUploader {
    public SubscriptionSync() {
        super(OssClientHolder.getOssClient(), OssUrlHelper.testPrefixed("mb-subscription"),
                String.valueOf(UserManager.getInstance().getLoginResult().userId));
    }
}

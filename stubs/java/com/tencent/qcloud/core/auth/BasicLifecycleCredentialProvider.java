// Stand-in for Tencent Cloud's client core (com.tencent.qcloud.core): BasicLifecycleCredentialProvider,
// which fetches credentials from the subclass and fetches again once they have expired.
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public abstract class BasicLifecycleCredentialProvider {

    private QCloudLifecycleCredentials credentials;

    public synchronized QCloudLifecycleCredentials getCredentials() throws QCloudClientException {
        if (credentials == null || !credentials.isValid()) {
            credentials = fetchNewCredentials();
        }
        return credentials;
    }

    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException;
}

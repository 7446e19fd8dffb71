/*
 * Caches OSS STS tokens fetched through GeneralApi: a primary token requested with empty bucket
 * and key names, and a secondary token for a given bucket and key. For each kind, a loading flag
 * rejects a second request with "isLoading" while one is running. A fetched primary token is
 * applied to OssClientHolder's client on a background task. That task also deletes every stored
 * OssImageMapModel row and stamps the time that isTokenValid checks against a 30-minute window.
 */
package app.download;

import android.os.SystemClock;

import app.session.UserManager;
import api.service.GeneralApi;
import app.network.JsonResponseSubscriber;

import cn.lanlavo.international.api.request.GetOSSSecurityTokenRequest;
import cn.lanlavo.international.api.result.GetOssSecurityTokenResult;
import cn.lanlavo.international.modules.study.m.OssImageMapModel;

import task.AsyncTaskRunner;

import org.litepal.crud.DataSupport;

public class OssTokenManager {
    private GetOssSecurityTokenResult primaryToken;
    private GetOssSecurityTokenResult secondaryToken;
    private boolean primaryLoading = false;
    private boolean secondaryLoading = false;
    /**
     * elapsedRealtime of the last primary token, so wall-clock changes do not affect expiry.
     */
    private long tokenTime = 0L;

    private static OssTokenManager instance;

    private OssTokenManager() {
    }

    public static OssTokenManager getInstance() {
        if (instance == null) {
            synchronized (OssTokenManager.class) {
                if (instance == null) {
                    instance = new OssTokenManager();
                }
            }
        }
        return instance;
    }

    public GetOssSecurityTokenResult getPrimaryToken() {
        return primaryToken;
    }

    public boolean isTokenValid() {
        // Only the primary token's age is checked: 30 * 60 * 1000 = 1,800,000 ms, so a token
        // fetched 31 minutes ago is invalid.
        return primaryToken != null && (SystemClock.elapsedRealtime() - tokenTime) <= 30 * 60 * 1000;
    }

    public void fetchPrimaryToken(TokenCallback callback) {
        fetchToken("", "", true, callback);
    }

    public void fetchSecondaryToken(String bucketName, String keyName, TokenCallback callback) {
        // Clearing the cache first means the cache check in fetchToken never matches for secondary
        // requests, so each one goes to the network.
        secondaryToken = null;
        fetchToken(bucketName, keyName, false, callback);
    }

    private void fetchToken(String bucketName, String keyName, boolean primary,
            TokenCallback callback) {

        if (primary) {
            if (primaryLoading) {
                if (callback != null) callback.onError("isLoading");
                return;
            }
            primaryLoading = true;
        } else {
            // A concurrent secondary request fails at once with "isLoading" and is not queued.
            if (secondaryLoading) {
                if (callback != null) callback.onError("isLoading");
                return;
            }
            secondaryLoading = true;
        }

        GetOssSecurityTokenResult cached = primary ? primaryToken : secondaryToken;
        // A still-valid cached token answers at once, and the loading flag set above is released
        // first.
        if (cached != null && isTokenValid()) {
            if (primary) primaryLoading = false;
            else secondaryLoading = false;
            if (callback != null) callback.onSuccess2(cached);
            return;
        }

        GetOSSSecurityTokenRequest request = new GetOSSSecurityTokenRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.keyName = keyName;
        request.bucketName = bucketName;

        GeneralApi.getOssSecurityToken(request, new JsonResponseSubscriber<GetOssSecurityTokenResult>() {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                // Any failure clears both loading flags, whichever kind of request failed.
                OssTokenManager.this.primaryLoading = false;
                OssTokenManager.this.secondaryLoading = false;
                if (callback != null) {
                    callback.onError(message);
                }
            }

            @Override
            public void onSuccess(GetOssSecurityTokenResult result) {
                // The bucket and key from the request are recorded on the result.
                result.setBucketName(request.bucketName);
                result.setKeyName(request.keyName);

                if (primary) {
                    AsyncTaskRunner.execute(new AsyncTaskRunner.AsyncTask2<Boolean>() {
                        @Override
                        public Boolean doInBackground() {
                            // The credentials are updated before primaryToken and tokenTime are
                            // set. Deleting the OssImageMapModel rows drops URLs presigned under
                            // the old token so they are presigned again.
                            OssClientHolder.getInstance().updateCredentials(result);
                            DataSupport.deleteAll(OssImageMapModel.class);
                            primaryLoading = false;
                            primaryToken = result;
                            tokenTime = SystemClock.elapsedRealtime();
                            OssClientHolder.getOssClient();
                            return Boolean.TRUE;
                        }

                        @Override
                        public void onSuccess(Boolean done) {
                            // This runs after the background work, so the callback sees the client
                            // already holding the new credentials.
                            if (callback != null) {
                                callback.onSuccess2(result);
                            }
                        }
                    });
                } else {
                    secondaryLoading = false;
                    secondaryToken = result;
                    if (callback != null) {
                        callback.onSuccess2(result);
                    }
                }
            }
        });
    }

    /**
     * Completion callback for fetchPrimaryToken and fetchSecondaryToken; on success it receives
     * the fetched or cached token, on error a message or "isLoading".
     */
    public interface TokenCallback {
        void onSuccess2(GetOssSecurityTokenResult result);

        void onError(String message);
    }
}

/*
 * Fetches a URL by its configured key, adds optional query parameters and hands the result to the
 * view. A fetched URL is stored in a static map shared by every instance and keyed by urlKey.
 * Later requests for the same key, from any presenter, then answer at once without showing
 * progress. While a fetch is in flight, a per-instance loading flag makes further calls on the
 * same presenter return without sending another request.
 */
package app.url2;

import android.text.TextUtils;

import cn.lanlavo.international.lib.http.module.url.request.AppUrlRequest;
import cn.lanlavo.international.lib.http.module.url.response.AppUrlResult;
import cn.lanlavo.international.utils.LogUtils;

import java.util.HashMap;

import app.http2.TrackedRequest;
import callback2.TextInputCallback;
import labeleditor.presenter.RecordingPresenter;
import ucloud.config.UrlConfigApi;

public class RequestUrlPresenter<V extends TextInputCallback> extends RecordingPresenter<V> {
    private String urlKey;
    private boolean loading = false;
    private String queryParams;
    /**
     * Static, so a key fetched by one presenter is reused by all others. It is created on the
     * first construction.
     */
    private static HashMap<String, String> urlCache;
    public RequestUrlPresenter(V mvpView, String urlKey, String queryParams) {
        super(mvpView);
        this.urlKey = urlKey;
        this.queryParams = queryParams;

        if (urlCache == null) {
            urlCache = new HashMap<String, String>();
        }
    }

    public synchronized void requestAppUrl() {
        // A cache hit replies at once without showing progress.
        if (!TextUtils.isEmpty(getCachedUrl()))
        {
            mvpView.onInput(buildUrl());
            return;
        }

        // Guards only this instance. Two presenters with the same key can both fetch.
        if (loading)
            return;

        loading = true;
        mvpView.progressShow("");
        UrlConfigApi.getUrlInfo(createRequest(), new TrackedRequest<AppUrlResult>(this) {
            @Override
            protected void onRequestSucceeded(AppUrlResult response, String message) {
                loading = false;
                if (mvpView != null) {
                    if (response == null)
                        return;
                    LogUtils.e("getAppUrl-->" + response.getUrl());
                    mvpView.progressHide();
                    // The URL is stored before buildUrl runs because buildUrl reads it back from
                    // the cache.
                    cacheUrl(response.getUrl());
                    mvpView.onInput(buildUrl());
                }
            }

            // On failure loading is cleared and the progress dialog is hidden, so a later call
            // can retry.
            @Override
            protected void onRequestFailed(int errorCode, String errorMessage, String message) {
                loading = false;
                if (mvpView != null) {
                    mvpView.progressHide();
                }
            }
        });
    }

    protected AppUrlRequest createRequest() {
        AppUrlRequest appUrlRequest = new AppUrlRequest();
        appUrlRequest.urlName = getUrlKey();
        return appUrlRequest;
    }

    protected String buildUrl() {
        String originalUrl = urlCache.get(urlKey);
        // Example: a cached "base?" with params "a=1" becomes "base?a=1", and a cached "base"
        // becomes "base?a=1". With empty params, or no cached value, the cached value is returned
        // as is, which may be null.
        if (!TextUtils.isEmpty(queryParams) && originalUrl != null) {
            return originalUrl.endsWith("?") ? (originalUrl + queryParams) : (originalUrl + "?" + queryParams);
        } else {
            return originalUrl;
        }
    }

    protected String getUrlKey()
    {
        return this.urlKey;
    }

    protected String getCachedUrl()
    {
        return urlCache.get(urlKey);
    }

    /**
     * Overwrites any earlier value for this key in the shared map.
     */
    protected void cacheUrl(String url)
    {
        urlCache.put(urlKey, url);
    }
}

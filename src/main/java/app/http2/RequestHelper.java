/*
 * Sets up the network layer and sends tracked requests through LanguageSetter. execute installs
 * the device delegate and the API callback, plus the session for a logged-in user. send then
 * refuses to issue requests until DeviceDelegate reports ready, and hands each resulting
 * subscription to its TrackedRequest so the request can later be cancelled.
 */
package app.http2;

import android.text.TextUtils;

import app.delegate.DeviceCallback;
import app.delegate.DeviceDelegate;
import app.delegate.UserCredentials;
import app.resources.ResourceHelper;

import cn.lanlavo.international.lib.http.R;

import netlib.ApiCallback;
import netlib.LanguageSetter;

import rx.Subscription;

/**
 * Description: 用以快速访问底层的request
 */

public class RequestHelper {

  public static void execute(UserCredentials userCredentials, DeviceCallback deviceCallback, ApiCallback apiCallback) {
    DeviceDelegate.getInstance().setDelegate(deviceCallback);
    LanguageSetter.setCallback(apiCallback);
    long uid = userCredentials.getUserId();
    String mbuss = userCredentials.getMbuss();
    // A session is set only for a positive user id with a non-empty mbuss; otherwise any existing
    // session is left as it is.
    if (uid > 0 && !TextUtils.isEmpty(mbuss)) {
      setUserSession(userCredentials.getAesKey(), userCredentials.getSignToken(), mbuss, uid);
    }
  }

  public static <T> void send(String path, Object params, TrackedRequest<T> request) {
    if (!DeviceDelegate.getInstance().isReady()) {
      if (request != null) {
        // When the device is not ready, the request fails at once with code -1, the localized
        // network-error text and empty data, and nothing is sent.
        request.onFailure(-1, ResourceHelper.getString(R.string.http_network_error), "");
      }
      return;
    }
    Subscription subscription = LanguageSetter.request(path, params, request);
    request.attachSubscription(subscription);
  }

  public static void setUserSession(String key, String skey, String mbuss, long uid) {
    LanguageSetter.setUserSession(key, skey, mbuss, uid);
  }

  public static void clearSession() {
    LanguageSetter.clearSession();
  }

}

/*
 * Base for requests that keep their RxJava subscription and report their lifecycle to an optional
 * LoginModel recorder. RequestHelper.send attaches the subscription, which also registers the
 * request with the recorder, and a successful reply removes it again. Subclasses receive results
 * through onRequestSucceeded and onRequestFailed, which run only when there is no recorder or the
 * recorder reports itself available.
 */
package app.http2;

import app.delegate.DeviceDelegate;

import netlib.BaseRequest;

import record.LoginModel;
import record.RequestRecord;

import rx.Subscription;

/**
 * Description: 保存Subscription
 */
public abstract class TrackedRequest<T> extends BaseRequest<T> implements RequestRecord {

  private Subscription subscription;
  private LoginModel recorder;

  public TrackedRequest(LoginModel recorder) {
    this.recorder = recorder;
  }

  private boolean isRecorderAvailable() {
    return recorder == null || recorder.isAvailable();
  }

  /**
   * Errors are also written to DeviceDelegate, keyed by this request's hash code, and unlike in
   * onFailure the subclass gets null data for them.
   */
  @Override public void onError(int code, String msg) {
    super.onError(code, msg);
    reportError(code, msg);
    if (isRecorderAvailable()) {
      onRequestFailed(code, msg, null);
    }
  }

  @Override protected boolean shouldRetry(int httpCode) {
    return super.shouldRetry(httpCode);
  }

  @Override protected void onFailure(int code, String msg, String data) {
    super.onFailure(code, msg, data);
    if (isRecorderAvailable()) {
      onRequestFailed(code, msg, data);
    }
  }

  @Override public void doCancel() {
    // A request is cancelled only when it has a recorder and its subscription is still live;
    // without a recorder this does nothing.
    if (subscription != null && recorder != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }

  @Override public void onSuccess(T data, String msg) {
    super.onSuccess(data, msg);
    // The record is dropped before the availability check, so it is removed even when the subclass
    // is not notified.
    if (recorder != null) {
      recorder.removeRequestRecord(this);
    }
    if (isRecorderAvailable()) {
      onRequestSucceeded(data, msg);
    }
  }

  void attachSubscription(Subscription subscription) {
    this.subscription = subscription;
    if (recorder == null) {
      return;
    }
    recorder.addRequestRecord(this);
  }

  protected void reportError(int code, String message) {
    DeviceDelegate.getInstance().writeData(this.hashCode(), message);
  }

  protected abstract void onRequestSucceeded(T data, String msg);

  protected abstract void onRequestFailed(int code, String msg, String data);

}

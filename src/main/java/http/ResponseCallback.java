/*
 * Three outcome hooks, all empty by default, so a subclass overrides only the outcomes it needs
 * and the rest are ignored.
 */
package http;

import com.lanlavo.sdk.api.entity.base.BaseRespEntity;

/**
 * Outcome of a request to the printer SDK's cloud: the reply, the server saying this app needs no
 * authorisation, or a failure with its code and message.
 */
public abstract class ResponseCallback<T> {

    public void onSuccess(BaseRespEntity<T> entity) {
    }

    public void onNoAuthorizationRequired() {
    }

    public void onFailure(int code, String message) {
    }
}

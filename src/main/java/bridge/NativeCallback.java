/*
 * Carries one pending request from a hybrid host: the callback id, the method name and a JSON copy
 * of the request data. It answers by posting a JSON response back through the same host. The data
 * is serialized once, when the object is built, and parsed again only when a caller asks for it.
 */
package bridge;

import android.content.Context;
import android.text.TextUtils;

import com.lanlavo.libhybrid.base.model.NativeResponseModel;

import hybrid.HybridHost;
import cn.lanlavo.international.utils.JsonUtils;

public class NativeCallback<R> {

    private String callbackId;
    private String method;
    private HybridHost host;

    /**
     * Stays null when the constructor got null data, so getData then returns null.
     */
    private String serializedData;

    public NativeCallback(String callbackId, String method, Object data, HybridHost host) {
        this.callbackId = callbackId;
        this.method = method;
        this.host = host;

        if (data != null) {
            this.serializedData = JsonUtils.toJson(data);
        }
    }

    public String getCallbackId() {
        return callbackId;
    }

    public Context getContext() {
        return host.getContext();
    }

    public HybridHost getHost() {
        return host;
    }

    /**
     * Parses the stored JSON again on every call, into whatever class the caller names.
     */
    public <T> T getData(Class<T> cls) {
        if (TextUtils.isEmpty(serializedData)) {
            return null;
        }

        return JsonUtils.fromJson(serializedData, cls);
    }

    public void success(R data) {
        respond(data, "ok", true);
    }

    public void respond(R data, String msg, boolean success) {
        // The response is tagged with this request's callbackId and method, so the host side can
        // match it to its pending call.
        NativeResponseModel<R> response = new NativeResponseModel<>();
        response.setCallbackId(callbackId);

        // When data is null the response model's data field is simply left unset.
        if (data != null) {
            response.setData(data);
        }

        if (success) response.setStatusSuccess();
        else response.setStatusFailed();

        response.setMessage(msg);
        response.setMethod(method);

        String responseText = JsonUtils.toJson(response);
        host.postMessage(responseText);
    }
}

/*
 * Receives string messages from page script and turns them into native actions, answering each one
 * through a NativeCallback tied to the request's callback id. Raw strings from onJsMessage are
 * posted to requestHandler for processJsMessage. Given a WebRequestModel, handleRequest does one
 * of three things: it answers at once, it queues a fixed set of invocations as message -98 for
 * dispatchRequest, or it queues unknown ones as -99 for the subclass's onRequest. Page-level
 * effects go through the WebBridge host passed to the constructor and through the HybridService
 * singleton. Both handlers reach the bridge through WeakHandler and drop every message once the
 * bridge reports that it is released.
 */
package app.webbridge;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanlavo.libhybrid.R;
import com.lanlavo.libhybrid.base.model.WebRequestModel;
import com.lanlavo.libhybrid.common.model.ShowShareDialogModel;
import com.lanlavo.libhybrid.common.model.request.DirectPrintModel;
import com.lanlavo.libhybrid.common.model.request.OpenAppMarketModel;
import com.lanlavo.libhybrid.common.model.request.OpenCustomerServiceModel;
import com.lanlavo.libhybrid.common.model.request.OpenPageModel;
import com.lanlavo.libhybrid.common.model.request.PaymentModel;
import com.lanlavo.libhybrid.common.model.request.SetMobileStatusBarModel;
import com.lanlavo.libhybrid.common.model.request.ShareRequestModel;
import com.lanlavo.libhybrid.common.model.request.ToastModel;
import com.lanlavo.libhybrid.common.model.request.YouzanCouponModel;
import com.lanlavo.libhybrid.common.model.response.StatusBarHeightModel;
import com.lanlavo.libhybrid.expand.model.request.YouzanWebModel;

import java.util.HashMap;
import java.util.Iterator;

import jsbridge.JsReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import host.CallbackAdapter;
import host.WebBridge;

import bridge.NativeCallback;

import base.Releasable;

import action.InfoAction;
import action.PrintAction;
import action.TitleAction;
import login.LoginSessionManager;
import ui.handler.WeakHandler;
import cn.lanlavo.international.utils.LogUtils;
import response.Responses;
import service.HybridService;
import cn.lanlavo.international.utils.JsonUtils;

public abstract class WebViewBridge extends Releasable implements JsReceiver {


    /**
     * Carries all request traffic: raw script strings (1), title updates (2), built-in invocations
     * (-98) and unhandled ones (-99). These codes must stay distinct from one another.
     */
    private WeakHandler<WebViewBridge> requestHandler;
    /**
     * Protected so subclasses can post their own messages; each one is passed to onMessage unless
     * the bridge has been released.
     */
    protected WeakHandler<WebViewBridge> messageHandler;
    /**
     * Host that performs page-level effects such as opening pages, closing, setting the title and
     * receiving images.
     */
    private WebBridge callback;

    public WebViewBridge(WebView webView, WebBridge callback) {
        super(webView);
        this.callback = callback;
        // Each WeakHandler refers back to this bridge; handleMessage receives it as client and
        // returns early when it is null or released.
        requestHandler = new WeakHandler<WebViewBridge>(this, createRequestHandler());
        messageHandler = new WeakHandler<WebViewBridge>(this, createMessageHandler());
    }

    /**
     * 收到Js的消息
     *
     * @param msg 消息具体值
     */
    @Override
    @JavascriptInterface
    public void onJsMessage(String msg) {
        // A message that arrives after release is dropped before anything is queued.
        if (isReleased()) return;
        Message message = new Message();
        message.what = 1;
        message.obj = msg;
        // WebView calls @JavascriptInterface methods off the UI thread, so the raw string is
        // handed to requestHandler instead of being processed here.
        requestHandler.sendMessage(message);
    }

    /*将请求派发到requestHandler里面执行*/
    @Override
    protected void handleRequest(WebRequestModel request) {
        String requestType = request.getInvoke();
        // A request with no invoke name gets no response at all, not even a failure.
        if (TextUtils.isEmpty(requestType)) return;
        switch (requestType) {
            // Cases that return directly answer on the thread that called handleRequest.
            case "getApp":
                InfoAction.getApp(createCallbackTask(request));
                return;
            case "getAuthCode":
                InfoAction.getAuthCode(createCallbackTask(request));
                return;
            case "getDevice":
                InfoAction.getDevice(createCallbackTask(request));
                return;
            // These invocations are queued as -98 for dispatchRequest. Every name listed here
            // needs a matching case there, or the script's callback is never answered.
            case "directPrint":
            case "getEnv":
            case "logout":
            case "navSquarePublish":
            case "payment":
            case "webOffLine":
            case "setMobileStatusBar":
            case "closeWebview":
            case "login":
            case "share":
            case "toast":
            case "navYouzan":
            case "userVipStatus":
            case "redirectExamCourse":
            case "navYouzanCoupon":
            case "openWebview":
            case "openAppMarket":
            case "openCustomerService":
                Message message = new Message();
                message.what = -98;
                message.obj = request;
                requestHandler.sendMessage(message);
                return;
            case "getStatusBarHeight":

                // With no host attached, an empty StatusBarHeightModel is returned; otherwise
                // HybridService measures the height for this context.
                StatusBarHeightModel model =
                        callback==null?
                                new StatusBarHeightModel():
                                HybridService.getInstance().getStatusBarHeight(getContext());
                createCallbackTask(request).success(model);
                return;
            case "getUser":
                InfoAction.getUser(createCallbackTask(request));
                return;
            case "getNetwork":
                InfoAction.getNetwork(createCallbackTask(request));
                return;
            case "print":
                PrintAction.print(createCallbackTask(request));
                return;
            case "track":
                trackEvent(request);
                return;
            case "setTitle":
                TitleAction.setTitle(createCallbackTask(request));
                return;
            default:
                // Any other invoke name, including names a subclass supports, reaches onRequest
                // through the -99 queue.
                dispatchUnhandled(request);
                return;
        }
    }

    /**
     * 处理所有不能直接在调用鱼js线程回调的js请求
     *
     * @param msg 待处理的js请求
     */
    protected abstract void onRequest(WebRequestModel msg);

    /**
     * Receives every message posted to messageHandler while the bridge is not released.
     */
    protected abstract void onMessage(Message message);

    /**
     * 处理Js传递过来的等待复杂的消息而不能直接在当前js线程跑的消息
     *
     * @param msg 待处理的js的消息
     */
    protected void dispatchUnhandled(WebRequestModel msg) {
        // By default the request is queued as -99, so onRequest runs on requestHandler's thread
        // rather than on the caller's thread.
        Message message = new Message();
        message.what = -99;
        message.obj = msg;
        requestHandler.sendMessage(message);
    }

    private WeakHandler.MessageCallback<WebViewBridge> createRequestHandler() {
        return new WeakHandler.MessageCallback<WebViewBridge>() {
            @Override
            public void handleMessage(WebViewBridge client, Message msg) {
                // Once the bridge is released or the client is gone, queued messages do nothing.
                if (client == null || client.isReleased()) return;
                switch (msg.what) {
                    case 1:
                        client.processJsMessage(msg);
                        break;
                    case -99:
                        // A message whose obj is not a WebRequestModel is ignored.
                        if (msg.obj instanceof WebRequestModel) {
                            WebRequestModel msgObj = (WebRequestModel) msg.obj;
                            onRequest(msgObj);
                        }
                        break;
                    case -98:
                        if (msg.obj instanceof WebRequestModel)
                            dispatchRequest((WebRequestModel) msg.obj);
                        break;
                    case 2:
                        // Title updates from setTitle arrive here, so the host's title changes on
                        // this handler's thread.
                        callback.setPageTitle((String) msg.obj);
                        break;
                }
            }

            // Runs only for the names that handleRequest queues as -98. handleRequest has already
            // rejected an empty name, so this String switch never sees null.
            private void dispatchRequest(WebRequestModel request) {
                String requestType = request.getInvoke();
                NativeCallback result;

                switch (requestType) {

                    case "getEnv":
                        result = createCallbackTask(request);
                        result.success(HybridService.getInstance().getEnv());
                        break;
                    case "openWebview":
                        result = createCallbackTask(request);
                        // getData parses the request data into the given model class. A null model
                        // and an empty url both get a failed response carrying the localized
                        // empty-url note.
                        OpenPageModel openWebview = (OpenPageModel) result.getData(OpenPageModel.class);
                        if (openWebview == null || TextUtils.isEmpty(openWebview.getUrl())) {
                            result.respond(
                                    Responses.EMPTY,
                                    getContext().getString(R.string.web_request_note_empty_url),
                                    false
                            );
                        } else {
                            callback.openNormalPage(openWebview.getUrl(), openWebview.getTitle());
                            result.success(null);
                        }
                        break;
                    case "setMobileStatusBar":
                        result = createCallbackTask(request);
                        SetMobileStatusBarModel setMobileStatusBarModel =
                                (SetMobileStatusBarModel) result.getData(SetMobileStatusBarModel.class);
                        callback.setStatusBarMode(setMobileStatusBarModel);
                        result.success(Responses.EMPTY);
                        break;
                    case "closeWebview":
                        result = createCallbackTask(request);
                        callback.onClose();
                        result.success(null);
                        break;
                    case "toast":
                        result = createCallbackTask(request);
                        ToastModel toastModel = (ToastModel) result.getData(ToastModel.class);
                        HybridService.getInstance().showToast(getContext(), toastModel);
                        result.success(Responses.EMPTY);
                        break;
                    case "login":
                        result = createCallbackTask(request);
                        HybridService.getInstance().login(getContext());
                        result.success(Responses.EMPTY);
                        break;
                    case "share":
                        result = createCallbackTask(request);
                        ShowShareDialogModel showShareDialogModel =
                                new ShowShareDialogModel(
                                        result.getCallbackId(),
                                        (ShareRequestModel) result.getData(ShareRequestModel.class));
                        // The share model carries the callback id, but only its ShareRequestModel
                        // is passed on; success is answered as soon as share returns.
                        HybridService.getInstance().share(getContext(), showShareDialogModel.getShareRequestModel());
                        result.success(Responses.EMPTY);
                        break;
                    case "payment":
                        result = createCallbackTask(request);
                        PaymentModel paymentModel = (PaymentModel) result.getData(PaymentModel.class);
                        // Success is answered whether or not a host is attached.
                        if (callback != null)
                            callback.onPaymentResult(paymentModel);
                        result.success(null);
                        break;
                    case "webOffLine":
                        // This is the only branch that creates no NativeCallback, so the script
                        // receives no reply.
                        if (callback != null)
                            callback.showErrorPage();
                        break;
                    case "openAppMarket":
                        result = createCallbackTask(request);
                        OpenAppMarketModel marketModel =
                                (OpenAppMarketModel) result.getData(OpenAppMarketModel.class);
                        boolean isWebviewOpen = HybridService.getInstance().openAppMarket(getContext(), marketModel);
                        // The response's success flag is whatever openAppMarket returned, with an
                        // empty message.
                        result.respond(Responses.EMPTY, "", isWebviewOpen);
                        break;
                    case "openCustomerService":
                        result = createCallbackTask(request);
                        OpenCustomerServiceModel openCustomerServiceModel =
                                (OpenCustomerServiceModel) result.getData(OpenCustomerServiceModel.class);
                        if (openCustomerServiceModel == null
                                || TextUtils.isEmpty(openCustomerServiceModel.getUrl())) {
                            result.respond(
                                    Responses.EMPTY,
                                    getContext().getString(R.string.web_request_note_empty_url),
                                    false
                            );
                        } else {
                            HybridService.getInstance().openCustomerService(getContext(), openCustomerServiceModel.getUrl());
                            result.success(null);
                        }
                        break;
                    case "userVipStatus":
                        result = createCallbackTask(request);
                        HybridService.getInstance().userVipStatus();
                        result.success(null);
                        break;
                    case "redirectExamCourse":
                        result = createCallbackTask(request);
                        HybridService.getInstance().redirectExamCourse(getContext());
                        result.success(Responses.EMPTY);
                        break;
                    case "navYouzan":
                        result = createCallbackTask(request);
                        YouzanWebModel youzanWebModel = (YouzanWebModel) result.getData(YouzanWebModel.class);
                        if (youzanWebModel == null) {
                            result.success(Responses.EMPTY);
                            // A missing model is still answered as success; return here leaves
                            // dispatchRequest just as break would.
                            return;
                        }
                        if (callback != null)
                            callback.openUrl(youzanWebModel.getUrl());
                        result.success(Responses.EMPTY);
                        break;
                    case "navYouzanCoupon":
                        result = createCallbackTask(request);
                        if (callback != null)
                            callback.onYouzanCoupon((YouzanCouponModel) result.getData(YouzanCouponModel.class));
                        result.success(Responses.EMPTY);
                        break;
                    case "navSquarePublish":
                        result = createCallbackTask(request);
                        HybridService.getInstance().openSquarePublish(getContext());
                        result.success(Responses.EMPTY);
                        break;
                    case "directPrint":
                        result = createCallbackTask(request);
                        DirectPrintModel printModel = (DirectPrintModel) result.getData(DirectPrintModel.class);
                        // With no image nothing is printed and success is answered at once.
                        // Otherwise result is wrapped in a CallbackAdapter and the print service
                        // completes it, so this branch sends no answer of its own.
                        if (printModel == null || TextUtils.isEmpty(printModel.getImg())) {
                            result.success(Responses.EMPTY);
                            break;
                        }
                        HybridService.getInstance().directPrint(getContext(), printModel, new CallbackAdapter<>(result));
                        break;
                    case "logout":
                        result = createCallbackTask(request);
                        LoginSessionManager.logout();
                        result.success(Responses.EMPTY);
                        break;
                }
            }
        };
    }

    private WeakHandler.MessageCallback<WebViewBridge> createMessageHandler() {
        return new WeakHandler.MessageCallback<WebViewBridge>() {
            @Override
            public void handleMessage(WebViewBridge client, Message msg) {
                if (client == null || client.isReleased()) return;
                onMessage(msg);
            }
        };
    }

    private void trackEvent(WebRequestModel request) {
        NativeCallback callback = createCallbackTask(request);
        // The request data is serialized back to a JSON string and reparsed so that its keys can
        // be iterated generically.
        String data = JsonUtils.toJson(request.getData());
        try {
            HashMap<String, String> valueMap = new HashMap<>();
            JSONObject json_data = new JSONObject(data);
            // A missing name makes getString throw, which ends in a failed response with nothing
            // tracked.
            String event_name = json_data.getString("name");
            Iterator<String> keys = json_data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every other key becomes a string property. For example, {"name":"open","id":3}
                // tracks event open with {id:"3"}, because Android's getString coerces the number
                // to text.
                if (!key.equals("name")) {
                    valueMap.put(key, json_data.getString(key));
                }
            }
            LogUtils.debug("TRACK--->name:" + event_name + "--->valueMap:" + JsonUtils.toJson(valueMap));
            HybridService.getInstance().track(event_name, valueMap);
            callback.success(Responses.EMPTY);

        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure answers the script with success false and an empty message instead
            // of throwing.
            callback.respond(Responses.EMPTY, "", false);

        }
    }

    /**
     * Each call builds a fresh callback bound to the request's callback id, invoke name and raw
     * data, with this bridge as the route back to the page. T is unchecked and chosen by the
     * caller.
     */
    protected <T> NativeCallback<T> createCallbackTask(WebRequestModel request) {
        return new NativeCallback<T>(
                request.getCallbackId(),
                request.getInvoke(),
                request.getData(),
                this
        );
    }


    @Override
    public void handleBitmap(Bitmap bitmap, NativeCallback<Object> callback) {
        // The parameter named callback shadows the field, so this.callback is needed to reach the
        // host. The script's NativeCallback is passed along for the host to answer.
        this.callback.onImageReady(bitmap, callback);
    }

    @Override
    public void setTitle(String title) {
        // Posted as message 2 so the host's setPageTitle runs on requestHandler's thread, not on
        // the caller's thread.
        Message message = new Message();
        message.what = 2;
        message.obj = title;
        requestHandler.sendMessage(message);
    }
}

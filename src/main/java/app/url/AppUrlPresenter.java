/*
 * Fetches app URLs from AppUrlApi and hands each one to the attached ValuePickListener through
 * onValueSelected, as a key plus the URL. Each public entry point starts at most one asynchronous
 * request: the repurposed onStart and onStop overrides, the onResult callback and the load
 * methods. Each request gets a JsonResponseSubscriber whose onSuccess delivers the answer. Every
 * callback reads the shared mvpView field and drops the result if it is null by then, so a
 * detached view never receives a late answer. Only loadLanlavoSite and loadProtocolPage show a
 * progress indicator and handle failure themselves.
 */
package app.url;

import android.text.TextUtils;

import cn.lanlavo.international.api.request.GetAppUrlRequest;
import cn.lanlavo.international.api.result.GetAppUrlResult;
import cn.lanlavo.international.app.BaseApplication;

import api.service.AppUrlApi;

import mvp.base.BasePresenter;
import app.network.JsonResponseSubscriber;
import toast.ToastUtils;
import app.callback2.ResultCallback;
import app.callback3.ValuePickListener;
import listener.ResultListener;

public class AppUrlPresenter extends BasePresenter<ValuePickListener> implements ResultCallback, ResultListener {

    public AppUrlPresenter(ValuePickListener view) {
        super(view);
    }

    @Override
    public void onStart() {
        // onStart starts no lifecycle work. It only fetches one URL and reports it under an empty
        // key, and it builds no request object.
        AppUrlApi.getCorrectRuleUrl(new JsonResponseSubscriber<GetAppUrlResult>(){
            @Override
            public void onSuccess(GetAppUrlResult model) {
                if(mvpView == null){
                    return;
                }
                mvpView.onValueSelected("", model.url);
            }
        });
    }

    @Override
    public void onStop() {
        // onStop likewise only issues a request, with a fresh empty GetAppUrlRequest, and reports
        // the result under the fixed key webprint-en.
        AppUrlApi.getWebPrintUrl(new GetAppUrlRequest(), new JsonResponseSubscriber<GetAppUrlResult>(){
            @Override
            public void onSuccess(GetAppUrlResult model) {
                if(mvpView == null){
                    return;
                }
                mvpView.onValueSelected("webprint-en", model.url);
            }
        });
    }

    @Override
    public void onResult(String urlName, String queryString) {
        // TextUtils.isEmpty is true for both null and an empty string, so either one skips the
        // request and the view hears nothing. queryString is sent as given, null included.
        if(TextUtils.isEmpty(urlName)){
            return;
        }
        GetAppUrlRequest request = new GetAppUrlRequest();
        request.urlName = urlName;
        request.queryString = queryString;
        AppUrlApi.getAppUrl(request, new JsonResponseSubscriber<GetAppUrlResult>() {
            @Override
            public void onSuccess(GetAppUrlResult model) {
                if(mvpView == null){
                    return;
                }
                // The caller's urlName is echoed back as the key, so answers for different names
                // arrive labelled with the name that was asked for.
                mvpView.onValueSelected(urlName, model.url);
            }
        });
    }

    public void loadUrlWithParam(String param) {
        // A null param is sent as an empty string, so the request always carries a non-null value.
        if(param == null){
            param = "";
        }
        AppUrlApi.getFontStoreUrl(param, new JsonResponseSubscriber<GetAppUrlResult>(true){
            @Override
            public void onSuccess(GetAppUrlResult model) {
                if(mvpView == null){
                    return;
                }
                mvpView.onValueSelected("", model.url);
            }
        });
    }

    public void loadHelpPage(){
        AppUrlApi.getHelpUrl(new GetAppUrlRequest(), new JsonResponseSubscriber<GetAppUrlResult>() {
            @Override
            public void onSuccess(GetAppUrlResult model) {
                if(mvpView == null){
                    return;
                }
                mvpView.onValueSelected("help-en", model.url);
            }
        });
    }

    public void loadLanlavoSite(){
        // mvpView is dereferenced here without a null check, so the view must be attached when
        // this is called. The spinner is later hidden on success or failure, provided the view
        // still exists then.
        mvpView.progressShow("");
        AppUrlApi.getLanlavoSiteUrl(new GetAppUrlRequest(), new JsonResponseSubscriber<GetAppUrlResult>() {

            @Override
            public void onFailure(int code, String msg) {
                // super.onFailure runs first so the subscriber's default failure handling still
                // happens. Then the spinner is hidden and the server message is toasted using the
                // application instance as context.
                super.onFailure(code, msg);
                if(mvpView == null){
                    return;
                }
                mvpView.progressHide();
                ToastUtils.showMessage(BaseApplication.getInstance(), msg);
            }

            @Override
            public void onSuccess(GetAppUrlResult model) {
                if(mvpView == null){
                    return;
                }
                mvpView.progressHide();
                mvpView.onValueSelected("paperangsite", model.url);
            }
        });
    }

    public void loadProtocolPage(final int protocol){
        // Same rule as loadLanlavoSite: the view must be attached when this is called.
        mvpView.progressShow("");
        AppUrlApi.getUserProtocolUrl(protocol, new JsonResponseSubscriber<GetAppUrlResult>(true) {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if(mvpView == null){
                    return;
                }
                mvpView.progressHide();
                ToastUtils.showMessage(BaseApplication.getInstance(), msg);
            }

            @Override
            public void onSuccess(GetAppUrlResult model) {
                if(mvpView == null){
                    return;
                }
                mvpView.progressHide();
                mvpView.onValueSelected("userprotocol-en", model.url);
            }
        });
    }

}

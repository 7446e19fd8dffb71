/*
 * Hosts a WebView page whose address, query string, title and header options arrive as Intent
 * extras, and links that page to native screens. initData reads the extras and sets up the header,
 * then findViewById loads url+params and installs a JavaScript object named miaomiao and a
 * WebChromeClient for progress, titles and file picking. Messages from the page open an image
 * detail screen, a label template editor or a support chat, or close the screen. Results from the
 * editor and the file picker come back through onActivityResult, and finishUI clears cookies,
 * history and cache before closing.
 */
package cn.lanlavo.international.modules.webview.v;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.lanlavo.international.R;
import cn.lanlavo.international.hybrid.webview.NormalWebView;
import cn.lanlavo.international.modules.edit.label.camera.LabelTemplateActivity;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.hybrid.activity.BaseWebViewActivity;
import cn.lanlavo.international.modules.image.m.MsgPaperDetailMarkInfo;
import cn.lanlavo.international.modules.image.view.MsgPaperDetailActivity;
import cn.lanlavo.international.modules.imchat.v.IMChatDetailActivity;
import cn.lanlavo.international.modules.webview.m.UserLangParamsModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.IntentUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.RequestSigner;

import app.config3.AppConstants;
import app.image.CircleTransform;
import app.session.UserManager;
import bridge.NativeCallback;
import mvp.base.BasePresenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanlavo.libhybrid.common.model.request.PaymentModel;
import com.lanlavo.libhybrid.common.model.request.SetMobileStatusBarModel;
import com.lanlavo.libhybrid.common.model.request.YouzanCouponModel;
import com.lanlavo.miao.lib_hybrid.m.OpenWebPageResponseModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WebViewActivity extends BaseWebViewActivity<NormalWebView, BasePresenter> {

    /**
     * Base page address from the url extra; it is reloaded with params when the label editor
     * reports a deletion, and finishUI checks it for the prompt paths.
     */
    private String url;
    /**
     * Query string appended as it stands to url, for example the ?msg=... string built by
     * openFeedbackPage; it defaults to empty when extras exist.
     */
    private String params;
    /**
     * Title from the extras. When it is non-empty it takes the place of the page's own title, and
     * it picks the header action in initData and in completeClickListener.
     */
    private String pageTitle;
    private ProgressBar progressBar;
    private View completeView;
    private boolean hideTitle =false;
    /**
     * When set, initData shows it as a round avatar in the header and skips the title and action
     * setup.
     */
    private String logoUrl;
    private boolean needBack = true;

    /**
     * Pending WebView file-chooser callback. It is set in onShowFileChooser and cleared once a
     * value, or null on cancel, has been handed back, so each chooser request is answered once.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * Created in onCreate and emptied in onDestroy.
     */
    private WeakHandler handler;

    @Override
    protected int initLayout() {
        return R.layout.activity_webview;
    }

    @Override
    protected void findViewById() {
        // url and params are filled by initData and must be set before this runs.
        progressBar = (ProgressBar) findViewById(R.id.progress_webview);

        //加载需要显示的网页
        LogUtils.log("url + params = " + url + params);
        webView.loadUrl(url+params);

        // Page script can call this object as miaomiao.clickOnAndroid(type, msg). Each check below
        // is independent, so a type matching several keys triggers each of them; the first two
        // match by substring and the rest match exactly.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface//仍然必不可少
            public void clickOnAndroid(String type, String msg) {
                LogUtils.log("clickOnAndroid, type: " + type + ", msg: " + msg);
                if(type.contains("subContentUrl")){
                    Bundle b = new Bundle();
                    MsgPaperDetailMarkInfo info = new MsgPaperDetailMarkInfo();
                    info.chatUserType = 3;
                    // msg must be a JSON object with img_src and contentId; for example
                    // {"img_src":"a.png","contentId":7} opens the detail screen for a.png with
                    // contentId 7.
                    JSONObject jsonObject = JSON.parseObject(msg);

                    String img_src = jsonObject.getString("img_src");
                    int contentId = jsonObject.getInteger("contentId");
                    info.url = img_src;
                    info.contentId = contentId;

                    b.putSerializable("MsgPaperDetailMarkInfo", info);
                    startActivity(MsgPaperDetailActivity.class, b);
                    overridePendingTransition(0, 0);
                }
                if (type.contains("TagTemplateJson")){
                    Bundle bundle = new Bundle();
                    bundle.putString("TagJson", msg);
                    LogUtils.log("TagJson:"+msg);
                    // The raw msg goes to the template editor under TagJson, and request code 97
                    // brings its answer back to onActivityResult.
                    startActivityForResult(LabelTemplateActivity.class, bundle, 97);
                    overridePendingTransition(0, 0);
                }
                if ("contactUS".equals(type)){
                    openContactChatPage();
                }

                if ("Choose".equals(type)){
                    // Closes with RESULT_OK and no data for the caller.
                    setResult(RESULT_OK);
                    finish();
                }

                if("returnClient".equals(type)) {
                    // JavascriptInterface calls arrive on a WebView background thread, so closing
                    // is posted to the view's thread, and it is skipped when
                    // isActivityInactivation reports true.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isActivityInactivation()){
                                return;
                            }
                            finishUI();
                        }
                    });
                }
            }
        }, "miaomiao");

        webView.setWebChromeClient(new WebChromeClient(){

            // Returning false from the three dialog hooks leaves alerts, confirms and prompts to
            // WebView's default handling; here they are only traced.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogUtils.trace("onJsAlert");
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                LogUtils.trace("onJsConfirm");
                return false;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                LogUtils.trace("onJsPrompt");
                return false;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtils.trace("onProgressChanged");
                // Example: a value of 40 shows the bar if it is hidden and sets it to 40, while
                // 100 hides it until the next load reports a lower value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.trace ("onReceivedTitle " + title);
                // The page's own title is used only when no title came in the extras.
                if (TextUtils.isEmpty(pageTitle))
                setTitle(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                LogUtils.trace("onShowFileChooser");
                // Returning true commits to answering filePathCallback later, either in
                // handleFileChooserResult or with null in the non-OK path of onActivityResult.
                fileCallback = filePathCallback;
                launchFileChooserIntent(fileChooserParams);
                return true;
            }
        });
    }

    /**
     * WeakHandler forwards every message here, where it is ignored.
     */
    private void onHandlerMessage(Message msg) {}

    @Override
    public void onOpenWebPage(OpenWebPageResponseModel model) {
        Log.i("TAG-TAG", "x");
    }

    @Override
    public void setStatusBarMode(SetMobileStatusBarModel data) {
    }

    @Override
    public void onPaymentResult(PaymentModel data) {
    }

    @Override
    public void onShareRequest(String data) {
    }

    @Override
    public void onYouzanCoupon(YouzanCouponModel data) {
    }

    @Override
    public void onRefreshRequest() {
    }

    @Override
    public void onImageReady(Bitmap bitmap, NativeCallback<Object> callback) {
    }

    @Override
    public void onSetValue(String jsCallback, String data) {
    }

    /**
     * Opens another WebViewActivity titled feedback on the BackQuestion page. The second element
     * of the signed user id and language parameters is wrapped as a query string: a signed value
     * abc gives ?msg={"parameter":"abc"}, which the new screen appends to its url. The feedback
     * title then gives that screen the team chat action.
     */
    private void openFeedbackPage() {
        UserLangParamsModel model = new UserLangParamsModel();
        model.setUserId(UserManager.getInstance().getLoginResult().userId);
        model.setLanguage(AppUtils.getCountryFromResources(getResources()));
        String feedbackUrl = AppUtils.buildWorldUrl("/BackQuestion");
        String body = RequestSigner.buildSignedParams(model)[1];
        body = "?msg={\"parameter\":\"" + body + "\"}";
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.feedback));
        bundle.putString("url", feedbackUrl);
        bundle.putString("params", body);
        intent.putExtras(bundle);
        intent.setClass(mContext, WebViewActivity.class);
        startActivity(intent);
    }

    /**
     * Opens a chat with a fixed user id shown under the team name, passed as the serializable
     * extra getAllMyFriendsResponse.
     */
    private void openContactChatPage() {

        FriendsDetailInfo model = new FriendsDetailInfo();
        model.userId = 100000L;
        model.friendRemark = AppConstants.TeamConstants.teamName;
        Intent intent = new Intent();
        intent.setClass(mContext, IMChatDetailActivity.class);
        intent.putExtra("getAllMyFriendsResponse", model);
        startActivity(intent);
    }

    /**
     * Multiple-select mode maps to chooser type 12, and anything else, including null params, maps
     * to 1. Request code 1111 sends the result to handleFileChooserResult.
     */
    private void launchFileChooserIntent(WebChromeClient.FileChooserParams params) {
        int type;

        // mode 1 is FileChooserParams.MODE_OPEN_MULTIPLE
        if (params != null && params.getMode() == 1) {
            type = 12;
        } else {
            type = 1;
        }

        Intent intent = IntentUtils.createFileChooserIntent(type);
        startActivityForResult(intent, 1111);
    }

    /**
     * Hands the picked URIs to WebView as an array, which may be empty, and drops the callback so
     * a later chooser starts fresh.
     */
    private void handleFileChooserResult(Intent intent) {
        ArrayList<Uri> results = IntentUtils.getFileChooserResults(intent);
        fileCallback.onReceiveValue(results.toArray(new Uri[0]));
        fileCallback = null;
    }

    @Override
    protected void initData() {
        // Without extras every field keeps its default: url and params stay null and needBack
        // stays true.
        Bundle b = getIntent().getExtras();

        if (b != null) {
            pageTitle = b.getString("title");
            url = b.getString("url");
            needBack = b.getBoolean("needBack", true);
            logoUrl = b.getString("logoUrl");
            // Defaults to empty, so url+params is just url when no query string is given.
            params = b.getString("params", "");
            // Either no_title or hideTitle hides the header; no_title acts at once, and hideTitle
            // acts after completeView is found.
            if (b.getBoolean("no_title")) {
                findViewById(R.id.i_head).setVisibility(View.GONE);
            }
            hideTitle = b.getBoolean("hideTitle");
            LogUtils.log("url2:"+url);
        }
        completeView = findViewById(R.id.layout_complete);
        completeView.setVisibility(View.GONE);
        if (hideTitle) findViewById(R.id.i_head).setVisibility(View.GONE);

        // A logo takes the place of the title. This return skips setTitle(pageTitle) and the
        // action setup, so the header title comes only from the page, and only when pageTitle is
        // empty.
        if (logoUrl != null) {
            ImageView iconImg = (ImageView) findViewById(R.id.top_thumb);
            iconImg.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(logoUrl)
                    .transform(new CircleTransform(mContext))
                    .error(R.mipmap.icon_friend_avatar)
                    .placeholder(R.mipmap.icon_friend_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(iconImg);
            return;
        }

        setTitle(pageTitle);
        // Help-and-feedback pages get a feedback icon whose click opens the feedback form, and
        // feedback pages get a team icon that opens the support chat. The action view stays GONE
        // in both cases, so the icon and listener take effect only once it is made visible.
        if (getString(R.string.help_and_feedback).equals(pageTitle)) {
            ((ImageView)findViewById(R.id.iv_complete)).setImageResource(R.drawable.icon_title_feedback);
            completeView.setVisibility(View.GONE);
            completeView.setOnClickListener(completeClickListener);
            return;
        }

        if (getString(R.string.feedback).equals(pageTitle)) {
            ((ImageView)findViewById(R.id.iv_complete)).setImageResource(R.drawable.ic_title_miaobao_team);
            completeView.setVisibility(View.GONE);
            completeView.setOnClickListener(completeClickListener);
            return;
        }
        completeView.setVisibility(View.GONE);
    }

    /**
     * Compares pageTitle with the two localized strings and runs the matching action; other titles
     * and other views do nothing.
     */
    private View.OnClickListener completeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.layout_complete) {
                if (pageTitle.equals(getString(R.string.help_and_feedback))) {
                    openFeedbackPage();
                    return;
                }

                if (pageTitle.equals(getString(R.string.feedback))) {
                    openContactChatPage();
                    return;
                }
            }
        }
    };

    @Override
    protected void setListener() {

    }

    @Override
    protected void setDataToView() {

    }

    @Override
    public void finishUI() {
        // CookieManager is process-wide, so this clears cookies for every WebView in the app, not
        // just this page.
        if (webView != null) {
            CookieManager.getInstance().removeAllCookie();
            webView.clearHistory();
            webView.clearCache(true);
        }
        // Pages under /prompt or /mmjprompt report RESULT_OK to the caller on close; other pages
        // leave the result as it is.
        if (url != null && (url.contains("/prompt") || url.contains("/mmjprompt"))) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getWebViewId() {
        return R.id.web_view;
    }

    @Override
    protected int getTitleViewId() {
        return R.id.i_head;
    }

    @Override
    protected void onPageLoaded(String url) {
    }

    @Override
    protected void onPageError() {
    }

    @Override
    protected void initContent() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result from any request answers a pending file chooser with null, which lets
        // WebView open a new chooser later.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1111:
                    handleFileChooserResult(data);
                    break;
                case 97:
                    //标签模板界面返回结果
                    Intent intent = new Intent();
                    // Editor reply: a non-empty TagJson is returned to this screen's caller and
                    // the screen closes, and a non-empty delete reloads url+params so the page
                    // shows the removal. Both may be set at once.
                    if (data != null) {
                        String tagJson = data.getStringExtra("TagJson");
                        String delete = data.getStringExtra("delete");
                        if (!TextUtils.isEmpty(tagJson)){
                            intent.putExtra("TagJson", tagJson);
                            setResult(RESULT_OK,intent);
                            finishUI();
                            overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
                        }
                        if (!TextUtils.isEmpty(delete)){
                            webView.loadUrl(url + params);
                        }
                    }
            }
        } else {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initUI runs.
        handler = new WeakHandler(this);
        initUI();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback and message, so none reach a destroyed
            // activity.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive; messages that arrive
     * after it has been collected are dropped.
     */
    private static final class WeakHandler extends Handler {
        WeakReference<WebViewActivity> activityRef;

        public WeakHandler(WebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WebViewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onHandlerMessage(msg);
            super.handleMessage(msg);
        }
    }
}

/*
 * Shows a web page in a WebView and lets that page open native screens. initData reads the intent
 * extras (title, url, params, logo and header flags) and sets up the header. findViewById then
 * appends params to url, loads the page, and registers two JavaScript interfaces and a
 * WebChromeClient for progress, title and file picking, so it relies on the extras having been
 * read first. Page clicks open image detail, label template or chat screens, or close this one.
 * Results from the label template and the file picker come back through onActivityResult, and
 * finishUI clears cookies, history and cache before closing.
 */
package cn.lanlavo.international.modules.webview.v;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import cn.lanlavo.international.modules.image.m.MsgPaperDetailMarkInfo;
import cn.lanlavo.international.modules.image.view.MsgPaperDetailActivity;
import cn.lanlavo.international.modules.imchat.v.IMChatDetailActivity;
import cn.lanlavo.international.modules.webview.m.UserLangParamsModel;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.IntentUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.RequestSigner;

import app.config3.AppConstants;
import app.session.UserManager;
import app.webbridge.WebViewBridge;
import app.image.CircleTransform;
import bridge.NativeCallback;
import mvp.base.BasePresenter;
import contract.WebViewContract;
import webhandler.WebMessageHandler;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanlavo.libhybrid.common.model.request.PaymentModel;
import com.lanlavo.libhybrid.common.model.request.SetMobileStatusBarModel;
import com.lanlavo.libhybrid.common.model.request.YouzanCouponModel;
import com.lanlavo.miao.lib_hybrid.m.OpenWebPageResponseModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BannerWebViewActivity extends WebBaseActivity implements WebViewContract {

    private ProgressBar progressBar;
    private String title;
    /**
     * Starts as the url extra; findViewById appends params to it, so the reload in
     * onActivityResult and the check in finishUI both see the combined string.
     */
    private String url;
    private String logoUrl;
    private NormalWebView webView;
    /**
     * Query suffix from the extras, empty when the extra is absent, which leaves url unchanged.
     */
    private String params;
    private WebViewBridge jsBridge;
    private boolean hideTitle = false;
    private boolean needBack = true;

    private View completeLayout;
    /**
     * Pending answer for a WebView file chooser; it is set in onShowFileChooser and set back to
     * null after one reply, so each request is answered once.
     */
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created; this screen reaches the page only through the JavaScript
        // bridges.
        return null;
    }

    /**
     * Builds the bridge on the current webView, so it must run after webView is found;
     * initJsBridge calls it at that point.
     */
    protected WebViewBridge createJsBridge() {
        return new WebMessageHandler(webView, this);
    }

    @Override
    protected void setListener() {

    }
    /**
     * Holds the activity weakly so queued messages cannot keep a closed activity alive; once it
     * has been collected, messages are dropped.
     */
    private static final class ActivityHandler extends Handler {
        WeakReference<BannerWebViewActivity> activityRef;

        public ActivityHandler(BannerWebViewActivity activity) {
            activityRef = new WeakReference<BannerWebViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BannerWebViewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onHandlerMessage(msg);
            super.handleMessage(msg);
        }
    }
    private ActivityHandler handler;

    private void onHandlerMessage(Message msg) {

    }
    @Override
    protected void setDataToView() {

    }

    /**
     * Registers the bridge under a fixed name before loadUrl, so page scripts can reach it from
     * the first page load.
     */
    private void initJsBridge() {
        jsBridge = createJsBridge();
        webView.addJavascriptInterface(jsBridge, "LanlavoNative");
    }



    @Override
    protected void findViewById() {
        progressBar = (ProgressBar) findViewById(R.id.progress_webview);
        webView = (NormalWebView) findViewById(R.id.web_view);
        initJsBridge();
        LogUtils.verbose("url: " + url+params);
        // url keeps this combined value for later use; for example, url "/page" with params "?a=1"
        // becomes "/page?a=1".
        url = url + params;
        webView.loadUrl(url);
        // Second interface for page clicks; WebView calls its methods on a background thread, not
        // the UI thread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void clickOnAndroid(String type,String msg) {
                LogUtils.info("clickOnAndroid" +", type: " + type + ", msg: " + msg);

                //只有是图片详情的点击需求才可以进图片详情。
                if (type.contains("subContentUrl")){
                    // msg is parsed as JSON, where img_src gives the image url and contentId gives
                    // the id. For example, {"img_src":"a.png","contentId":7} opens
                    // MsgPaperDetailActivity for a.png with id 7.
                    Bundle bundle = new Bundle();
				MsgPaperDetailMarkInfo msgPaperDetailMarkInfo = new MsgPaperDetailMarkInfo();
				msgPaperDetailMarkInfo.chatUserType = 3;
					com.alibaba.fastjson.JSONObject parseObject = JSON.parseObject(msg);
				//image
					String image = parseObject.getString("img_src");
					int contentId = parseObject.getInteger("contentId");
					msgPaperDetailMarkInfo.url = image;
					msgPaperDetailMarkInfo.contentId = contentId;
					bundle.putSerializable("MsgPaperDetailMarkInfo",msgPaperDetailMarkInfo);
					startActivity(MsgPaperDetailActivity.class,bundle);
					overridePendingTransition(0,0);
				}

                // These checks are independent ifs, so a type that matches more than one runs
                // every matching branch; the first two match substrings, the rest need the exact
                // string.
                if (type.contains("TagTemplateJson")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TagJson", msg);
                    LogUtils.info("TagJson:" + msg);
                    // Request code 97 sends the template screen's result to onActivityResult,
                    // which passes TagJson on to this activity's caller.
                    startActivityForResult(LabelTemplateActivity.class,bundle,97);
                    overridePendingTransition(0, 0);
                }
                if ("contactUS".equals(type)){
                    openChatPage();
                }
                if ("Choose".equals(type)){
                    // Returns RESULT_OK and closes directly, without the cookie and cache clearing
                    // that finishUI does.
                    setResult(RESULT_OK);
                   finish();
                }
				if ("returnClient".equals(type)){
					// Posted to the WebView so finishUI runs on the UI thread; the check skips it
					// if the activity is already going away by then.
					webView.post(new Runnable() {
						@Override
						public void run() {
							if (isActivityInactivation()) {
								return;
							}
							finishUI();
						}
					});

				}
            }
        }, "miaomiao");
        // Returning false from the dialog hooks keeps WebView's default handling; they only log.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogUtils.debug("onJsAlert");
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                LogUtils.debug("onJsConfirm");
                return false;
            }


            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                LogUtils.debug("onJsPrompt");

                return false;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtils.debug("onProgressChanged");
                // At 100 the bar hides; any lower value shows it again, so a new navigation brings
                // it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String newTitle) {
                super.onReceivedTitle(view, newTitle);
                LogUtils.debug("onReceivedTitle " + newTitle);
                // The page's own title is used only when no title extra was given.
                if (TextUtils.isEmpty(title)) {
                    setTitle(newTitle);
                }
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                LogUtils.debug("onShowFileChooser");
                // The callback is kept until the picker returns; returning true tells WebView that
                // the app will answer it.
                BannerWebViewActivity.this.filePathCallback = filePathCallback;
                launchFileChooser(fileChooserParams);
                return true;
            }
        });

    }

    @Override
    public void finishUI() {
        if (webView != null) {
            // Clears every cookie in the shared CookieManager, not only this page's, and then the
            // WebView history and cache including disk files.
            CookieManager.getInstance().removeAllCookie();
            webView.clearHistory();
            webView.clearCache(true);
        }

        // url already includes params at this point, so a /prompt or /mmjprompt marker in the
        // query also makes the result RESULT_OK.
        if(url != null && (url.contains("/prompt") || url.contains("/mmjprompt"))) setResult(RESULT_OK);
        finish();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initData() {
		// needBack defaults to true and params to an empty string; no_title and hideTitle both
		// hide the same header view.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			title = extras.getString("title");
			url = extras.getString("url");
			needBack = extras.getBoolean("needBack", true);
			logoUrl = extras.getString("logoUrl");
			params = extras.getString("params", "");
			if(extras.getBoolean("no_title")){
				findViewById(R.id.i_head).setVisibility(View.GONE);
			}
			hideTitle = extras.getBoolean("hideTitle");
		}
        // The complete button starts hidden and stays hidden in every branch below; only the two
        // feedback titles attach a click listener to it.
        completeLayout = findViewById(R.id.layout_complete);
        completeLayout.setVisibility(View.GONE);
        if(hideTitle){
            findViewById(R.id.i_head).setVisibility(View.GONE);
        }
        //设置样式
		if (logoUrl != null) {
			// With a logo url, the header shows a round avatar loaded by Glide, with the default
			// avatar as placeholder and on error, and the title text is not set.
			ImageView topThumb = (ImageView) findViewById(R.id.top_thumb);
			topThumb.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(logoUrl).transform(new CircleTransform(mContext)).error(R.mipmap.icon_friend_avatar).placeholder(R.mipmap.icon_friend_avatar)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(topThumb);
		} else {
			// Without a logo, the title extra is shown, and its text decides the complete icon and
			// which page the button opens.
			setTitle(title);
			if (title.equals(getString(R.string.help_and_feedback))) {
				((ImageView)findViewById(R.id.iv_complete)).setImageResource(R.drawable.icon_title_feedback);
				completeLayout.setVisibility(View.GONE);
				completeLayout.setOnClickListener(onCompleteClickListener);
			} else if (title.equals(getString(R.string.feedback))){
				((ImageView)findViewById(R.id.iv_complete)).setImageResource(R.drawable.ic_title_miaobao_team);
				completeLayout.setVisibility(View.GONE);
				completeLayout.setOnClickListener(onCompleteClickListener);
			} else {
				completeLayout.setVisibility(View.GONE);
			}
		}

    }


    /**
     * Chooses by title text: help and feedback opens the feedback web page, and feedback opens the
     * team chat.
     */
    private View.OnClickListener onCompleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewID  = v.getId();
            if (viewID == R.id.layout_complete){
                if (title.equals(getString(R.string.help_and_feedback))){
                    openFeedbackPage();
                } else if (title.equals(getString(R.string.feedback))){
                    openChatPage();
                }
            }

        }
    };

    /**
     * Signs the user id and language, embeds the second element of the signer's result as a JSON
     * parameter, and opens a new instance of this activity. For example, a signed string S gives
     * params ?msg={"parameter":"S"}, which that instance appends to the /BackQuestion url. Its
     * title is feedback, so its complete button leads to chat.
     */
    private void openFeedbackPage(){
        UserLangParamsModel userParamsModel = new UserLangParamsModel();
        userParamsModel.setUserId(UserManager.getInstance().getLoginResult().userId);
        userParamsModel.setLanguage(AppUtils.getLanguage(getResources()));
        String url = AppUtils.getWebUrl("/BackQuestion");
        String json = RequestSigner.sign(userParamsModel)[1];
        String params = "?msg={\"parameter\":\"" + json + "\"}";
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.feedback));
        bundle.putString("url", url);
        bundle.putString("params",params);
        intent.putExtras(bundle);
        intent.setClass(mContext, BannerWebViewActivity.class);
        startActivity(intent);
    }

    @Override
    public void onWebAction(String action) {

    }

    @Override
    public void setStatusBarMode(SetMobileStatusBarModel setMobileStatusBarModel) {

    }

    @Override
    public void onOpenWebPage(OpenWebPageResponseModel openWebPageResponseModel) {

    }

    @Override
    public void onWebMessage(String message) {

    }

    /**
     * Uses mode 1 by default and 12 when the page allows several files; the picker's answer
     * returns under request code 1111.
     */
    private void launchFileChooser(WebChromeClient.FileChooserParams fileChooserParams) {
        int imageSelectionMode = 1;

        if (fileChooserParams != null && fileChooserParams.getMode() ==
                WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            imageSelectionMode = 12;
        }

        Intent chooserIntent = IntentUtils.createImagePickerIntent(imageSelectionMode);
        startActivityForResult(chooserIntent, 1111);
    }

    private void handleFileChooserResult(Intent data) {
        // Turns the picker's uri list into the array form the WebView callback takes.
        ArrayList<Uri> selectedImageUris = IntentUtils.getResultUris(data);
        Uri[] result = selectedImageUris.toArray(new Uri[0]);
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled by request code; every other result goes to the else
        // branch below.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1111:
                    handleFileChooserResult(data);
                    break;
                case 97:
                    Intent intent = new Intent();

                    if (data != null) {
                        String tagJson = data.getStringExtra("TagJson");
                        String delete = data.getStringExtra("delete");
                        // A non-empty TagJson is passed to this activity's caller and the screen
                        // closes; a non-empty delete reloads the combined url instead.
                        if (!TextUtils.isEmpty(tagJson)) {
                            intent.putExtra("TagJson", tagJson);
                            setResult(RESULT_OK, intent);

                            finishUI();

                            // Called after finish, this sets the animation used when leaving this
                            // screen.
                            overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
                        }
                        if (!TextUtils.isEmpty(delete)) {
                            webView.loadUrl(url);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Any cancelled or failed result answers a pending chooser with null, meaning no file,
            // so the page can open the chooser again.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		handler = new ActivityHandler(this);
		initUI();
    }
    @Override
    protected void onDestroy() {
        if (handler != null)
        {
            // Passing null removes every pending message and callback, so none run after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onPaymentResult(PaymentModel paymentModel) {

    }

    @Override
    public void onYouzanCoupon(YouzanCouponModel youzanCouponModel) {

    }

    @Override
    public void onClose() {
        // A close request from the page goes through finishUI, so cookies, history and cache are
        // cleared.
        finishUI();
    }
    @Override
    public void onBridgeReady() {

    }
    @Override
    public void onImageReady(Bitmap bitmap, NativeCallback<Object> nativeCallback) {

    }

    /**
     * Opens a new instance for url with the header hidden, no logo and empty params; the json
     * argument is not passed on.
     */
    @Override
    public void openBannerPage(String url, String json) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "");
        bundle.putString("url", url);
        bundle.putBoolean("needBack", false);
        bundle.putString("logoUrl", null);
        bundle.putString("params", "");
        bundle.putBoolean("no_title", true);
        bundle.putBoolean("hideTitle", true);
        Intent intent = new Intent(mContext, BannerWebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens the chat screen with the fixed user id shown and the team name from AppConstants as
     * the remark.
     */
    private void openChatPage(){
        FriendsDetailInfo friendsInfo = new FriendsDetailInfo();
        friendsInfo.userId = 100000L;
        friendsInfo.friendRemark = AppConstants.TeamConstants.teamName;
        Intent intent = new Intent();
        intent.setClass(mContext, IMChatDetailActivity.class);
        intent.putExtra("getAllMyFriendsResponse", friendsInfo);
        startActivity(intent);
    }
}

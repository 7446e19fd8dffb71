/*
 * Shows a collected-materials web page in a CommonWebView and links it to two toolbar buttons,
 * delete and stick. initData has to fill url and params before findViewById, because findViewById
 * loads url + params. The page reports its selection state through the "miaomiao" JavaScript
 * bridge, and the bridge switches both icons between their selected and plain looks. The buttons
 * call the page's deleteMaterial() and stick() functions, reset the icons and post
 * ChangeCollectEvent(99). The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package cn.lanlavo.international.modules.webview.v;

import android.app.Dialog;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.ChangeCollectEvent;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.CommonWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import mvp.base.BasePresenter;

public class WebMaterialActivity extends WebBaseActivity {
    private String title;
    private String url;
    private String params;
    private ImageView deleteView,stickView;

    private CommonWebView webView;
    private ProgressBar progressBar;

    @Override
    protected int initLayout() {
        return R.layout.activity_material_webview;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        deleteView = findViewById(R.id.iv_complete);
        deleteView.setImageResource(R.drawable.icon_delete_white);
        stickView = findViewById(R.id.iv_history);
        stickView.setVisibility(View.VISIBLE);
        stickView.setImageResource(R.drawable.icon_set_top_white);
        progressBar = (ProgressBar) findViewById(R.id.progress_webview);
        webView = findViewById(R.id.web_view);
        webView.loadUrl(url + params);
        // bridge called by the page as window.miaomiao.clickOnAndroid(type, msg)
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void clickOnAndroid(String type, String msg) {
                LogUtils.log("type:"+type + " ,msg:"+msg);
                // The checks use contains, not equals, so any type string holding the word
                // matches. The two checks are independent, so one call can hit both.
                if (type.contains("isSelected")){
                    if (msg.equals("true")){
                        // JavascriptInterface methods run on a WebView background thread, so icon
                        // changes are posted to the UI thread. The isActivityInactivation guard
                        // drops them if the screen has gone by then.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isActivityInactivation()) return;
                                deleteView.setImageResource(R.drawable.icon_delete_pink);
                                stickView.setImageResource(R.drawable.icon_set_top_black);
                            }
                        });

                    }else {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isActivityInactivation()) return;
                                deleteView.setImageResource(R.drawable.icon_delete_white);
                                stickView.setImageResource(R.drawable.icon_set_top_white);
                            }
                        });

                    }
                }

                // Only an exact "true" closes the screen; any other msg is ignored.
                if (type.contains("isDeleteAll")){
                    if (msg.equals("true")){
                        finishUI();
                    }
                }
            }
        }, "miaomiao");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only 100 hides the bar. Any lower value shows it again if it was hidden, so the
                // next page load brings the bar back.
                if (newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }else {
                    if (progressBar.getVisibility()== View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void setListener() {
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is changed only after the user confirms. The icons go back to the plain
                // look because the selection is gone after deleting.
                DialogUtils.showMessageDialog(mContext, getString(R.string.whether_delete_selected_collections), new DialogUtils.DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        webView.loadJavascript("javascript:deleteMaterial()");
                        deleteView.setImageResource(R.drawable.icon_delete_white);
                        stickView.setImageResource(R.drawable.icon_set_top_white);

                        EventBus.getDefault().post(new ChangeCollectEvent(99));
                    }
                });
            }
        });
        stickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
          // After the page runs stick(), the WebView scrolls back to the top. The icons are reset
          // in the same way as after a delete.
          webView.loadJavascript("javascript:stick()");
          webView.scrollTo(0,0);
                deleteView.setImageResource(R.drawable.icon_delete_white);
                stickView.setImageResource(R.drawable.icon_set_top_white);

                EventBus.getDefault().post(new ChangeCollectEvent(99));
            }
        });
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    public void finishUI() {
        this.finish();
    }

    @Override
    protected void initData() {
        BaseBundle b = getIntent().getExtras();
        if (b!=null){
            title = b.getString("title");
            url = b.getString("url");
            // params defaults to an empty string, so the url loads unchanged when no params are
            // passed.
            params = b.getString("params","");
            setTitle(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard stops a second registration of the same instance.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initUI();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(Object event) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows a font market page in a WebView and downloads the fonts that page asks for. initData
 * checks login and requires a saved app config, and AppUrlPresenter builds the url from the
 * download extra. onValueSelected loads the url and registers a JavaScript interface that sends
 * FontDownload clicks to downloadFont on the UI thread. FontModelLoader reports progress, success,
 * failure and cancel through the handler as codes 2, 3, 4 and 5. updateDownloadProgress drives the
 * progress dialog, saves a font not yet stored to the local database, and marks it in the page.
 */
package cn.lanlavo.international.modules.webview.v;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.entity.AppConfigResultModel;
import cn.lanlavo.international.eventbus.AddFreeFontSuccessEvent;
import cn.lanlavo.international.modules.base.SwipeBackBaseActivity;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.CircleProgressBar;
import cn.lanlavo.international.widget.CommonWebView;

import app.callback3.ValuePickListener;
import app.download.FontModelLoader;
import app.font.FontBasePresenter;
import app.font.select.DownloadCallback;
import app.font.view.FontPagerFragment;
import app.login2.LoginListenerAdapter;
import app.url.AppUrlPresenter;
import login.manager.LoginManager2;
import eventbus.EventBusHelper;
import toast.ToastUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.lang.ref.WeakReference;

import org.litepal.crud.DataSupport;

public class WebFontsActivity extends SwipeBackBaseActivity<FontBasePresenter> implements ValuePickListener {

    private ProgressBar progressBar;
    private CommonWebView webView;
    private String url;
    /**
     * The download extra, handed to AppUrlPresenter to build the page url.
     */
    private String downloadParam;
    private AppConfigResultModel appConfig;
    /**
     * Created on the first download and reused after that; it is set to null 300 ms after a
     * success, so the next download creates a new dialog.
     */
    private Dialog progressDialog;


    private FontModelLoader downloader;

    @Override
    protected FontBasePresenter createPresenter() {
        return new FontBasePresenter<>(this);
    }
    @Override
    protected void setListener() {
    }

    /**
     * Holds the activity weakly so loader callbacks cannot keep a closed screen alive. Messages
     * are handled on the looper of the thread that created the handler in onCreate.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<WebFontsActivity> activityRef;

        ActivityHandler(WebFontsActivity activity) {
            activityRef = new WeakReference<WebFontsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WebFontsActivity activity = activityRef.get();
            if (activity == null) return;
            activity.updateDownloadProgress(msg);
            super.handleMessage(msg);
        }
    }

    private ActivityHandler handler;


    /**
     * Does nothing before the first download; otherwise it stops only the most recent loader.
     */
    private void cancelDownload() {
        if (downloader != null) {
            downloader.cancel();
        }
    }
    /**
     * Empty json is ignored and json that parses to null shows a toast. Otherwise the dialog is
     * shown or reused, and a new loader starts.
     */
    private void downloadFont(String json) {
        LogUtils.debug("json:" + json);
        if (TextUtils.isEmpty(json)) return;
        FontModel fontModel = JsonUtils.fromJson2(json, FontModel.class);
        if (fontModel == null) {
            ToastUtils.showMessage(this, "font can't be null");
            return;
        }
        if (progressDialog == null) progressDialog = DialogUtils.showDownloadDialog(mContext);
        else progressDialog.show();
        // Set on every call because the dialog may be new; any dismissal, including the automatic
        // one after success, calls cancelDownload.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                cancelDownload();
            }
        });

        // Each call replaces downloader, so an earlier load can no longer be cancelled from here.
        downloader = new FontModelLoader(fontModel);
        downloader.load(new DownloadCallback() {

            // Not an override; onSuccess routes here after casting its result to FontModel, and
            // the result is posted as code 3.
            public void onFontDownloaded(FontModel result) {
                Message message = new Message();
                message.what = 3;
                message.obj = result;
                handler.sendMessage(message);
            }

            @Override
            public void onCancel() {
                Message message = new Message();
                message.what = 5;
                handler.sendMessage(message);
            }

            @Override
            public void onProgress(int progress) {
                Message message = new Message();
                message.what = 2;
                message.obj = progress;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(String message) {
                Message message1 = new Message();
                message1.what = 4;
                handler.sendMessage(message1);
            }

            @Override
            public void onSuccess(Object result) {
                onFontDownloaded((FontModel) result);
            }
        });

    }

    private void updateDownloadProgress(Message msg) {
        // Returns early once the dialog has been released, so messages that arrive after the
        // cleanup following a success change nothing.
        if (msg == null) return;
        if (progressDialog == null) return;
        
        TextView progressText = (TextView) progressDialog.findViewById(R.id.tv_progress);
        CircleProgressBar circleProgressBar = (CircleProgressBar) progressDialog.findViewById(R.id.pb_circle);
        if (msg.what == 2) {
            // For example, progress 42 sets the text from download_percent with "42" and "%" and
            // moves the circle to 42.
            int progress = (int) msg.obj;
            progressText.setText(getViewString(R.string.download_percent, String.valueOf(progress), "%"));
            circleProgressBar.setProgress(progress);
        } else if (msg.what == 3) {//下载成功
            progressText.setText(getViewString(R.string.download_percent, "100", "%"));
            circleProgressBar.setProgress(100);
            if (msg.obj instanceof FontModel) {
                FontModel result = (FontModel)msg.obj;
                // Only a font id not already stored is saved, flags the font list as changed, and
                // sets RESULT_OK. A font already stored still gets the page mark, the toast and
                // the event.
                int count = DataSupport.where("fontId = ?", String.valueOf(result.getFontId())).count(FontModel.class);
                if (count <= 0)
                {
                    FontPagerFragment.fontsChanged = true;
                    result.save();
                    setResult(RESULT_OK);
                }
                // Calls the page's downloadMark function with the font id so the page can show the
                // font as downloaded.
                webView.loadJavascript("javascript:downloadMark(" + result.getFontId() + ")");
                mvpPresenter.showMessage(R.string.font_download_success);
                EventBusHelper.getInstance().post(new AddFreeFontSuccessEvent(result.getFontId()));
            }

            // Waits 300 ms so 100% stays visible before the dialog closes and is released.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }, 300);

        } else if (msg.what == 4) {
            // Dismisses without setting the dialog to null, so the next download shows this same
            // dialog again.
            progressDialog.dismiss();
            ToastUtils.showMessage(this, getString(R.string.cant_find_font));
        } else if (msg.what == 5) {
            ToastUtils.showMessage(this, getString(R.string.cancel));
        }
    }



    @Override
    protected void findViewById() {

        setTitle(R.string.font_market);
        View root_layout_top = findViewById(R.id.rl_root_layout_top);
        root_layout_top.setBackground(getResources().getDrawable(R.drawable.shape_top_white_corner_8));
        findViewById(R.id.layout_complete).setVisibility(View.GONE);
        View bottomLine = findViewById(R.id.includeHeadBottomLine);
        bottomLine.setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.iv_back)).setImageResource(R.drawable.nav_back_down);
        progressBar = (SmoothProgressBar) findViewById(R.id.progress_webview);
        webView = (CommonWebView) findViewById(R.id.web_view);
    }

    @Override
    public void finishUI() {
        finish();
        super.finishUI();
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    public void onValueSelected(String key, String url) {
        // Each call loads the url and registers the interface again under the same name, replacing
        // the earlier object.
        webView.loadUrl(url);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void clickOnAndroid(final String type, final String json) {
                // Bridge calls arrive on a WebView background thread; downloadFont works with the
                // dialog, so it is moved to the UI thread.
                if (type.contains("FontDownload")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadFont(json);
                        }
                    });
                }
            }
        }, "miaomiao");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides once progress passes 97, not only at 100.
                if (newProgress > 97) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
    @Override
    protected void initData() {
        // When the user is logged out, a login dialog is requested and the screen closes through
        // finishUI.
        LoginManager2.getInstance().checkLogin(this, new LoginListenerAdapter() {
            @Override
            public void onLogout() {
                super.onLogout();
                //没登录返回上一层
                finishUI();
            }
            @Override
            public boolean needShowLoginDialogIfLogout() {
                return true;
            }
        });

        appConfig = PreferenceUtils.getAppConfig();
        // Without a saved app config, the screen closes before it reads the intent.
        if (appConfig == null) {
            finishUI();
            return;
        }
        Intent intent = getIntent();
        downloadParam = intent.getStringExtra("download");
        // The presenter gets this activity, a ValuePickListener, together with the download extra
        // used to build the page url.
        AppUrlPresenter urlPresenter = new AppUrlPresenter(this);
        urlPresenter.loadUrlWithParam(downloadParam);
        LogUtils.error("url: " + url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new ActivityHandler(this);
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }
    @Override
    protected void onDestroy() {
        // Removes all four download message codes and cancels the loader, so no progress or result
        // reaches a destroyed screen.
        if (handler != null) {
            handler.removeMessages(4);
            handler.removeMessages(5);
            handler.removeMessages(3);
            handler.removeMessages(2);
        }
        cancelDownload();
        super.onDestroy();
    }
    @Override
    protected int initLayout() {
        return R.layout.activity_material_webview;
    }
}

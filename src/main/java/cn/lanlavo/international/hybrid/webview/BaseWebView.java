/*
 * Abstract WebView on top of HybridWebView that fills in its hooks: an empty environment setup,
 * settings that turn off contents debugging and pin the text zoom, a fixed database path and an
 * extended domain list. It also logs every loadUrl call and lets callers switch media autoplay.
 */
package cn.lanlavo.international.hybrid.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.lanlavo.international.utils.LogUtils;

import com.lanlavo.libhybrid.webview.HybridWebView;

import java.util.List;

public abstract class BaseWebView extends HybridWebView {
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initEnvironment(Context mContext) {

    }

    @Override
    protected void configureSettings(Context mContext, WebSettings mWebSettings) {
        // setWebContentsDebuggingEnabled is static, so this turns debugging off for every WebView
        // in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(false);
        // Pinning text zoom at 100 percent keeps page text from scaling with the system font size.
        mWebSettings.setTextZoom(100);
    }

    /**
     * 获取缩放后的内容高度
     */
    public float getCorrectHeight() {
        // Converts the content height to on-screen pixels with the current scale; for example, 800
        // × 1.5 gives 1200.
        return getContentHeight() * getScale();
    }

    /**
     * Overrides the origin database path.
     */
    @SuppressLint("SdCardPath")
    @Override
    protected String getDatabasePath() {
        return "/data/data/org.itri.html5webview/databases/";
    }


    @Override
    protected List<String> getDomainUrl() {
        // The list from super is changed in place, so it must be mutable; one more host is
        // appended.
        List<String> contentDomainList = super.getDomainUrl();
        contentDomainList.add("mmm.lanlavo.com");
        return contentDomainList;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        LogUtils.e("loadUrl-->" + url);
    }

    public void setAutoPlayMedia(boolean autoPlayMedia) {
        // The flag is inverted: autoplay true means playback needs no user gesture.
        getSettings().setMediaPlaybackRequiresUserGesture(!autoPlayMedia);
    }
}

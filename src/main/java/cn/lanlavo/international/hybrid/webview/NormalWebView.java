/*
 * Concrete BaseWebView with the two constructors used when inflating from layout XML, and it logs
 * every scroll change.
 */
package cn.lanlavo.international.hybrid.webview;

import android.content.Context;
import android.util.AttributeSet;

import cn.lanlavo.international.utils.LogUtils;

public class NormalWebView extends BaseWebView {

    public NormalWebView(Context context, AttributeSet arrtibutes) {
        super(context, arrtibutes);
    }

    public NormalWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    public interface ScrollChangeListener {

    }

    public void setScrollChangeListener(ScrollChangeListener listener) {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first so the platform's own scroll handling completes before the log line.
        super.onScrollChanged(l, t, oldl, oldt);
        LogUtils.e("================onScrollChanged");

    }


}

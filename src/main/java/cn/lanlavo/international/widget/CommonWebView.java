/*
 * Subclasses HybridWebView and adds nothing, passing both inflation constructors through
 * unchanged.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lanlavo.libhybrid.webview.HybridWebView;

/**
 * Web view of the simple content pages (fonts, materials), with the hybrid defaults.
 */
public class CommonWebView extends HybridWebView {

    /**
     * There is no one-argument constructor, so the view is built from layout XML or with
     * attributes.
     */
    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

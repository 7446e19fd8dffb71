/*
 * Slices and prints a WebView's whole page, taking the height from the scaled content height plus
 * one pixel and the width from the measured width.
 */
package print.task;

import android.webkit.WebView;

import cn.lanlavo.international.lib_printer.print.model.PartitionCapturePrintConfigModel;

public class WebViewPrintTask extends ViewCapturePrintTask<WebView>{
    public WebViewPrintTask(PartitionCapturePrintConfigModel model, WebView view) {
        super(model, view);
    }

    @Override
    protected int getViewHeight() {
        //WebView contentHeight 需要乘以缩放比例
        return (int)(view.getContentHeight() * (view.getScale()) + 1);
    }

    @Override
    protected int getViewWidth() {
        return view.getMeasuredWidth();
    }
}

/*
 * Shows JavaScript alert and confirm calls from a WebView as app dialogs through DialogUtils and
 * reports the user's choice back to the page. Returning true means the app handles the dialog, and
 * each listener path ends it with confirm or cancel.
 */
package app.webdialog;

import android.app.Dialog;
import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.DialogUtils;

public class DialogWebChromeClient extends WebChromeClient {
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Context context = view.getContext();

        // An alert has no negative button (null label); dismissing the dialog still cancels, so
        // the page is released.
        DialogUtils.showTitledMessageDialog(context,
                message,
                null,
                context.getString(R.string.ok),
                new DialogUtils.DialogListener() {
                    @Override
                    public void onCancel(Dialog dlg) {
                        result.cancel();
                    }

                    @Override
                    public void onNoBtnClick(Dialog dlg) {
                        result.cancel();
                    }

                    @Override
                    public void onYesBtnClick(Dialog dlg) {
                        result.confirm();
                    }
                }, true);
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        Context context = view.getContext();
        DialogUtils.showTitledMessageDialog(context,
                message,
                context.getString(R.string.cancel),
                context.getString(R.string.ok),
                new DialogUtils.DialogListener() {
                    @Override
                    public void onCancel(Dialog dlg) {
                        result.cancel();
                    }

                    @Override
                    public void onNoBtnClick(Dialog dlg) {
                        result.cancel();
                    }

                    @Override
                    public void onYesBtnClick(Dialog dlg) {
                        result.confirm();
                    }
                }, false);

        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Prompts are not handled here and fall through to WebChromeClient's default behaviour.
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}

/*
 * Singleton bridge that turns web page requests into platform actions. Most methods build an
 * Intent and start it from the given Context; others post an EventBus event, write a log line or
 * hand a decoded image to the host screen. The methods share no state, so they can be called in
 * any order. Replies reach the page only through return values or, for printing, through the
 * CallbackAdapter.
 */
package service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.lanlavo.libhybrid.common.model.request.DirectPrintModel;
import com.lanlavo.libhybrid.common.model.request.OpenAppMarketModel;
import com.lanlavo.libhybrid.common.model.request.ShareRequestModel;
import com.lanlavo.libhybrid.common.model.request.ToastModel;
import com.lanlavo.libhybrid.common.model.response.EnvModel;
import com.lanlavo.libhybrid.common.model.response.StatusBarHeightModel;

import java.util.Map;

import action.PrintAction;
import app.AppConfig;
import app.util.DensityUtils;
import cn.lanlavo.international.modules.login.event.RefreshUserAccountEvent;
import cn.lanlavo.international.modules.login.v.LoginActivity;
import cn.lanlavo.international.modules.webview.v.WebViewActivity;
import cn.lanlavo.international.utils.LogUtils;
import host.CallbackAdapter;
import jsbridge.JsReceiver;
import org.greenrobot.eventbus.EventBus;
import toast.ToastUtils;

/**
 * The app's side of the page calls that need more than the web screen itself: sign-in, sharing,
 * store and service pages, printing and event tracking.
 */
public class HybridService {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final HybridService instance = new HybridService();

    public static HybridService getInstance() {
        return instance;
    }

    public StatusBarHeightModel getStatusBarHeight(Context context) {
        StatusBarHeightModel model = new StatusBarHeightModel();
        // The pixel height from DensityUtils is converted with pxToDp before it is handed to the
        // page.
        model.setNavheight(DensityUtils.pxToDp(context, DensityUtils.getStatusBarHeight(context)));
        return model;
    }

    /**
     * "test" for QA builds, else "prod".
     */
    public EnvModel getEnv() {
        EnvModel model = new EnvModel();
        model.setEnv(AppConfig.isQaDebug() ? "test" : "prod");
        return model;
    }

    public void showToast(Context context, ToastModel model) {
        // A null model or an empty message shows nothing, rather than an empty toast.
        if (model != null && !TextUtils.isEmpty(model.getMessage())) {
            ToastUtils.showMessage(context, model.getMessage());
        }
    }

    public void login(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The Context may not be an Activity, and starting an activity from a non-Activity Context
        // without FLAG_ACTIVITY_NEW_TASK throws, so every launch here adds the flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shares the link as text through the system chooser.
     */
    public void share(Context context, ShareRequestModel model) {
        if (model == null) {
            return;
        }
        // Joins the non-empty parts of title, content and url with newlines: title A, empty
        // content and url U give A, a newline, then U, with no blank line between.
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{model.getTitle(), model.getContent(), model.getUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // A null title leaves the subject and the chooser title empty; the text is still sent.
        send.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, model.getTitle());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Opens the store listing of the named package (this app when none is named); false when no
     * store app can show it.
     */
    public boolean openAppMarket(Context context, OpenAppMarketModel model) {
        // Falls back to this app's own package when the model or its package name is missing.
        String packageName = model == null || TextUtils.isEmpty(model.getPackageName()) ? context.getPackageName() : model.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public void openCustomerService(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The address is passed on unchanged under the url extra, even when it is null.
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The page changed the user's membership: screens showing the account refresh it.
     */
    public void userVipStatus() {
        // Fire and forget: the event goes to whatever subscribers the default EventBus holds, and
        // nothing is returned to the page.
        EventBus.getDefault().post(new RefreshUserAccountEvent());
    }

    /**
     * The app has no exam course screen, so there is nothing to open.
     */
    public void redirectExamCourse(Context context) {
    }

    /**
     * The app has no square publishing screen, so there is nothing to open.
     */
    public void openSquarePublish(Context context) {
    }

    /**
     * Hands the page's image to its screen, which prints it; the page hears back through the
     * adapter.
     */
    public void directPrint(Context context, DirectPrintModel model, CallbackAdapter<Object> adapter) {
        // PrintAction.decode turns the image string into a Bitmap; a null result or a host that is
        // not a JsReceiver ends the request with onFailure on the adapter.
        Bitmap bitmap = PrintAction.decode(model.getImg());
        if (bitmap == null || !(adapter.getCallback().getHost() instanceof JsReceiver)) {
            adapter.onFailure("no image");
            return;
        }
        ((JsReceiver) adapter.getCallback().getHost()).handleBitmap(bitmap, adapter.getCallback());
    }

    public void track(String eventName, Map<String, String> values) {
        // Tracking only writes the event name and its values to the log.
        LogUtils.info("track " + eventName + " " + values);
    }
}

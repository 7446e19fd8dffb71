/*
 * Exposes one process-wide instance of HybridService that forwards every call to a HybridDelegate
 * installed through init. While no delegate is set, each method returns a fixed fallback instead
 * of failing. The fallbacks are false, an empty string, 0, null, a new StatusBarHeightModel, or
 * doing nothing. Null strings from the delegate are turned into empty strings. The enabled flag is
 * stored by init and read only through isEnabled.
 */
package app.hybrid3;

import android.content.Context;

import com.lanlavo.libhybrid.common.model.request.DirectPrintModel;
import com.lanlavo.libhybrid.common.model.request.OpenAppMarketModel;
import com.lanlavo.libhybrid.common.model.request.ShareRequestModel;
import com.lanlavo.libhybrid.common.model.request.ToastModel;
import com.lanlavo.libhybrid.common.model.response.EnvModel;
import com.lanlavo.libhybrid.common.model.response.NetWorkModel;
import com.lanlavo.libhybrid.common.model.response.StatusBarHeightModel;
import com.lanlavo.libhybrid.common.model.response.WebAppModel;
import com.lanlavo.libhybrid.common.model.response.WebDeviceInfoModel;
import com.lanlavo.libhybrid.common.model.response.WebUserInfoModel;

import java.util.HashMap;

import hybridcore.HybridDelegate;
import hybridcore.HybridService;
import hybridprint.PrintRequest;
import hybridprint.ResultCallback;
import hybridshare.ShareResponse;

public class HybridBridge implements HybridService {

    private HybridDelegate delegate;
    /**
     * This stays true until init supplies a value.
     */
    private boolean enabled = true;
    private static HybridBridge INSTANCE;

    private HybridBridge() {
    }

    /**
     * Synchronization makes concurrent first calls share one instance.
     */
    public static synchronized HybridBridge getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HybridBridge();
        }
        return INSTANCE;
    }

    /**
     * Calling init again replaces the delegate, and passing null brings back the fallbacks.
     */
    public void init(HybridDelegate delegate, boolean enabled) {
        this.delegate = delegate;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean handlePrintRequest(PrintRequest printRequest) {
        if (delegate == null) {
            return false;
        }
        delegate.handlePrintRequest(printRequest);
        return true;
    }

    @Override
    public void closePage(Context context) {
        if (delegate == null) {
            return;
        }
        delegate.closePage(context);
    }

    @Override
    public void refresh() {
        if (delegate == null) {
            return;
        }
        delegate.refresh();
    }


    @Override
    public void directPrint(Context context, DirectPrintModel directPrintModel, ResultCallback<Object> resultCallback) {
        // Without a delegate, resultCallback is never invoked.
        if (delegate == null) {
            return;
        }
        delegate.directPrint(context, directPrintModel, resultCallback);
    }

    @Override
    public StatusBarHeightModel getStatusBarHeight(Context context) {
        if (delegate == null) {
            // A new model with default fields is returned instead of null.
            return new StatusBarHeightModel();
        }
        return delegate.getStatusBarHeight(context);
    }

    @Override
    public String getChannel() {
        if (delegate == null) {
            return "";
        }
        String s = delegate.getChannel();
        // A null channel from the delegate is normalized to "".
        return s == null ? "" : s;
    }

    @Override
    public void openSettings(Context context) {
        if (delegate == null) {
            return;
        }
        delegate.openSettings(context);
    }

    @Override
    public void openPage(Context context) {
        if (delegate == null) {
            return;
        }
        delegate.openPage(context);
    }

    @Override
    public void openUrl(Context context, String s) {
        if (delegate == null) {
            return;
        }
        delegate.openUrl(context, s);
    }

    @Override
    public void showToast(Context context, ToastModel toastModel) {
        if (delegate == null) {
            return;
        }
        delegate.showToast(context, toastModel);
    }

    @Override
    public boolean openAppMarket(Context context, OpenAppMarketModel openAppMarketModel) {
        // False covers both a missing delegate and a delegate that reports failure.
        if (delegate == null) {
            return false;
        }
        return delegate.openAppMarket(context, openAppMarketModel);
    }

    @Override
    public WebUserInfoModel getUserInfo() {
        if (delegate == null) {
            // This and the other model getters return null without a delegate, so callers have to
            // check for it.
            return null;
        }
        return delegate.getUserInfo();
    }

    @Override
    public WebDeviceInfoModel getDeviceInfo() {
        if (delegate == null) {
            return null;
        }
        return delegate.getDeviceInfo();
    }

    @Override
    public WebAppModel getAppInfo() {
        if (delegate == null) {
            return null;
        }
        return delegate.getAppInfo();
    }

    @Override
    public int getVersionCode() {
        if (delegate == null) {
            // Without a delegate, the version code is reported as 0.
            return 0;
        }
        return delegate.getVersionCode();
    }

    @Override
    public String getToken() {
        if (delegate == null) {
            return "";
        }
        String s = delegate.getToken();
        return s == null ? "" : s;
    }

    @Override
    public String getLanguage() {
        if (delegate == null) {
            return "";
        }
        String s = delegate.getLanguage();
        return s == null ? "" : s;
    }

    @Override
    public NetWorkModel getNetWork() {
        if (delegate == null) {
            return null;
        }
        return delegate.getNetWork();
    }


    @Override
    public ShareResponse share(Context context, ShareRequestModel shareRequestModel) {
        if (delegate == null) {
            return null;
        }
        // The call is forwarded, but the result is always null, with or without a delegate.
        delegate.share(context, shareRequestModel);
        return null;
    }

    @Override
    public void sendEvent(String type, HashMap<String, String> paramsMap) {
        // Without a delegate, the event is dropped silently.
        if (delegate == null) {
            return;
        }
        delegate.sendEvent(type, paramsMap);
    }

    @Override
    public EnvModel getEnv() {
        if (delegate == null) {
            return null;
        }
        return delegate.getEnv();
    }

}

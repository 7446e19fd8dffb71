/*
 * Lists the page-driven actions a hosting screen can take: titles, navigation, status bar,
 * closing, payment and coupon results, the error page and images. Each is a no-op by default, so
 * an implementer overrides only what it supports.
 */
package host;

import android.graphics.Bitmap;

import com.lanlavo.libhybrid.common.model.request.PaymentModel;
import com.lanlavo.libhybrid.common.model.request.SetMobileStatusBarModel;
import com.lanlavo.libhybrid.common.model.request.YouzanCouponModel;

import bridge.NativeCallback;

/**
 * The screen a page's bridge calls work on. A screen overrides the calls it handles; the others
 * do nothing.
 */
public interface WebBridge {

    default void setPageTitle(String title) {
    }

    default void openNormalPage(String url, String title) {
    }

    default void openUrl(String url) {
    }

    default void setStatusBarMode(SetMobileStatusBarModel statusBarModel) {
    }

    default void onClose() {
    }

    default void onPaymentResult(PaymentModel paymentModel) {
    }

    default void showErrorPage() {
    }

    default void onYouzanCoupon(YouzanCouponModel model) {
    }

    /**
     * The default ignores both arguments, so the callback is never invoked unless a screen
     * overrides this.
     */
    default void onImageReady(Bitmap bitmap, NativeCallback<Object> callback) {
    }
}

/*
 * Sets scale and translation on a view by one of two routes, chosen on each call by the
 * ViewProxy.needsProxy flag. When the flag is set, the call goes through ViewProxy.wrap(view);
 * otherwise it goes straight to the View's own setter. The flag is read every time, so changing it
 * redirects all later calls.
 */
package viewcompat;

import android.view.View;

import viewproxy.ViewProxy;

public final class ViewTransformCompat {
    /**
     * Holds the direct route, which calls the View's own property setters with the value
     * unchanged.
     */
    private static final class LegacyViewTransform {
        static void setScaleX(View view, float scaleX) {
            view.setScaleX(scaleX);
        }

        static void setScaleY(View view, float scaleY) {
            view.setScaleY(scaleY);
        }

        static void setTranslationX(View view, float translationX) {
            view.setTranslationX(translationX);
        }

        static void setTranslationY(View view, float translationY) {
            view.setTranslationY(translationY);
        }
    }

    public static void setScaleX(View view, float scaleX) {
        // Each setter checks the same flag, so all four properties always take the same route.
        if (ViewProxy.needsProxy) {
            ViewProxy.wrap(view).setScaleX(scaleX);
        } else {
            LegacyViewTransform.setScaleX(view, scaleX);
        }
    }

    public static void setScaleY(View view, float scaleY) {
        if (ViewProxy.needsProxy) {
            ViewProxy.wrap(view).setScaleY(scaleY);
        } else {
            LegacyViewTransform.setScaleY(view, scaleY);
        }
    }

    public static void setTranslationX(View view, float translationX) {
        if (ViewProxy.needsProxy) {
            ViewProxy.wrap(view).setTranslationX(translationX);
        } else {
            LegacyViewTransform.setTranslationX(view, translationX);
        }
    }

    public static void setTranslationY(View view, float translationY) {
        if (ViewProxy.needsProxy) {
            ViewProxy.wrap(view).setTranslationY(translationY);
        } else {
            LegacyViewTransform.setTranslationY(view, translationY);
        }
    }
}

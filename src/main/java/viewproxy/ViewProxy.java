/*
 * A thin wrapper made by wrap around one view; each setter forwards straight to the View method of
 * the same name. needsProxy is fixed when the class loads, from the running platform's API level.
 */
package viewproxy;

import android.os.Build;
import android.view.View;

/**
 * Sets a view's scale and translation for platforms whose View lacks those properties (before API
 * 11); on later platforms callers set them on the view directly.
 */
public final class ViewProxy {

    public static final boolean needsProxy = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    private final View view;

    private ViewProxy(View view) {
        this.view = view;
    }

    public static ViewProxy wrap(View view) {
        return new ViewProxy(view);
    }

    public void setScaleX(float scaleX) {
        view.setScaleX(scaleX);
    }

    public void setScaleY(float scaleY) {
        view.setScaleY(scaleY);
    }

    public void setTranslationX(float translationX) {
        view.setTranslationX(translationX);
    }

    public void setTranslationY(float translationY) {
        view.setTranslationY(translationY);
    }
}

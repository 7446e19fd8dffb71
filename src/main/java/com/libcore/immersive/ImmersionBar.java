/*
 * Collects status bar settings through a builder and applies them to the activity's window in
 * init. with() wraps an activity, or a fragment's activity. The chained setters only store values,
 * so nothing changes on screen until init runs. init sets the bar colour, the light-status-bar
 * flag, the height and colour of an optional spacer view, and the keyboard resize mode. The static
 * helpers size or pad views by the status bar height on their own, without a builder.
 */
package com.libcore.immersive;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Status bar set-up for a screen: colour, dark or light font, a view sized to the status bar, and
 * the keyboard resizing the content. Settings are collected and applied by init().
 */
public class ImmersionBar {

    private final Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    private boolean darkFont;
    /**
     * An alpha from 0 to 1 used to darken the bar colour where dark icons are not available; 0
     * leaves the colour unchanged.
     */
    private float darkFontAlpha;
    private boolean keyboardEnable;
    private View statusBarView;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        // requireActivity throws if the fragment is not attached, so with(fragment) must be called
        // once the fragment has its activity.
        return new ImmersionBar(fragment.requireActivity());
    }

    /**
     * Dark status bar icons exist from Android 6.0 on.
     */
    public static boolean isSupportStatusBarDarkFont() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        // Looks up the platform's status_bar_height dimension by name and returns 0 when it is not
        // found.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Gives the view the height of the status bar, so content below it starts under the bar.
     */
    public static void setStatusBarView(Fragment fragment, View view) {
        if (fragment.getActivity() == null || view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = getStatusBarHeight(fragment.getActivity());
            view.setLayoutParams(params);
        }
    }

    /**
     * Moves the title bar's content below the status bar by adding its height as top padding, once.
     */
    public static void setTitleBar(Fragment fragment, View view) {
        // The view's own id is the key for a done mark in its tags, so repeated calls do not add
        // the padding twice.
        if (fragment.getActivity() == null || view == null || Boolean.TRUE.equals(view.getTag(view.getId()))) {
            return;
        }
        int height = getStatusBarHeight(fragment.getActivity());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A fixed height grows by the bar height so the extra padding does not squeeze the
        // content; heights that are not above 0 are left alone and grow through the padding.
        if (params != null && params.height > 0) {
            params.height += height;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
        view.setTag(view.getId(), Boolean.TRUE);
    }

    public ImmersionBar statusBarView(int viewId) {
        this.statusBarView = activity.findViewById(viewId);
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        // Takes a colour resource id, not a colour value, and resolves it at once.
        this.statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /**
     * Where dark icons are not supported, the bar is darkened by the given alpha instead so light
     * icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float alpha) {
        this.darkFont = isDarkFont;
        this.darkFontAlpha = alpha;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        int color = statusBarColor;
        if (darkFont && !isSupportStatusBarDarkFont()) {
            // With alpha 0.2, a is 51 and each channel is scaled by 204/255, so white becomes
            // 204,204,204. The result's alpha is at least 51, so even a transparent bar gets
            // shaded.
            int a = Math.round(255 * darkFontAlpha);
            color = Color.argb(Math.max(Color.alpha(color), a), Color.red(color) * (255 - a) / 255,
                    Color.green(color) * (255 - a) / 255, Color.blue(color) * (255 - a) / 255);
        }
        // This flag is needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // The flag is cleared when dark font is off or unsupported, so a screen that had dark
        // icons turns back to light ones.
        if (darkFont && isSupportStatusBarDarkFont()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        if (statusBarView != null) {
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            if (params != null) {
                params.height = getStatusBarHeight(activity);
                statusBarView.setLayoutParams(params);
            }
            // The spacer gets the colour as set, without the darkening applied to the bar.
            statusBarView.setBackgroundColor(statusBarColor);
        }
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}

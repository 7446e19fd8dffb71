/*
 * Static wrappers around InputMethodManager and ClipboardManager. The alias methods all forward to
 * hideKeyboard, showKeyboard or copyText, so the behaviour lives in those. A null context or view
 * makes the keyboard calls return without doing anything.
 */
package keyboard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Soft keyboard and clipboard helpers. Without a view the keyboard is hidden from the focused
 * view of the activity (or its window) when the context is an activity.
 */
public class KeyboardUtils {

    /**
     * getSystemService can return null, and every caller checks for it.
     */
    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = imm(context);
        if (imm != null) {
            // Flag 0 hides the keyboard however it was opened; the view's window token selects the
            // window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context) {
        // Only an activity has a focused view to use, so other contexts do nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Falls back to the decor view so a window token is still found when nothing has
            // focus.
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(context, view);
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void hideSoftInput(Context context) {
        hideKeyboard(context);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void hideKeyboardFrom(Context context, View view) {
        hideKeyboard(context, view);
    }

    /**
     * Focuses the view and opens the keyboard for it.
     */
    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus comes first because showSoftInput opens the keyboard only for the view that holds
        // input focus.
        view.requestFocus();
        InputMethodManager imm = imm(context);
        if (imm != null) {
            // SHOW_IMPLICIT marks this as a request the system may decline.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Opens the keyboard for whatever has the focus.
     */
    public static void showKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = imm(context);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void showSoftInput(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void showSoftInput(Context context) {
        showKeyboard(context);
    }

    public static void openSoftInput(Context context) {
        showKeyboard(context);
    }

    /**
     * Opens the keyboard when it is closed and closes it when it is open.
     */
    public static void toggleKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = imm(context);
        if (imm != null) {
            imm.toggleSoftInput(0, 0);
        }
    }

    public static void copyText(Context context, String text) {
        // Unlike the keyboard helpers there is no null check, so the context must not be null.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Replaces whatever is on the clipboard, under the fixed label "text".
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Copies the text and shows the message as a toast.
     */
    public static void copyText(Context context, String text, String message) {
        copyText(context, text);
        // A null or empty message copies without showing a toast.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void copyToClipboard(Context context, String text) {
        copyText(context, text);
    }
}

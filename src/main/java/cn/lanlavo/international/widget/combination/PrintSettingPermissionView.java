/*
 * Print bar variant that asks for permission before printing. A tap on the print button goes to
 * the permission callback, and print() runs only when that callback reports the grant. The same
 * object also serves as the ordinary PrintCallback, so the copy count, the settings dialog and the
 * print itself still go through it.
 */
package cn.lanlavo.international.widget.combination;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class PrintSettingPermissionView extends PrintSettingInfoView {
    private PermissionPrintCallback permissionCallback;

    public PrintSettingPermissionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PrintSettingPermissionView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onPrintRequested() {
        // With no permission callback set, tapping print does nothing at all.
        if (permissionCallback != null) {
            permissionCallback.requestPrintPermission(new PermissionGrantCallback() {
                @Override
                public void onPermissionGranted() {
                    print();
                }
            });
        }
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
    }

    public void setPermissionCallback(PermissionPrintCallback callback) {
        this.permissionCallback = callback;
        // Setting both fields keeps one object for permission and printing. Calling the base
        // setCallback afterwards would split them.
        this.callback = callback;
    }

    public interface PermissionGrantCallback {
        void onPermissionGranted();
    }

    public interface PermissionPrintCallback extends PrintCallback {
        void requestPrintPermission(PermissionGrantCallback callback);
    }
}

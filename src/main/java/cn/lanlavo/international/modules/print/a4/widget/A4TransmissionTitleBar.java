/*
 * Title bar that keeps TransmissionTitleBar's behaviour unchanged and adds the PrintTitleBar type,
 * so it can be passed wherever that interface is expected; both constructors only forward to the
 * superclass.
 */
package cn.lanlavo.international.modules.print.a4.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import cn.lanlavo.international.widget.titlebar.TransmissionTitleBar;
import titlebar.PrintTitleBar;

public class A4TransmissionTitleBar extends TransmissionTitleBar implements PrintTitleBar {
    public A4TransmissionTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Forwarding defStyleAttr lets a theme's default style attribute apply, following the usual
     * Android view constructor pattern.
     */
    public A4TransmissionTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

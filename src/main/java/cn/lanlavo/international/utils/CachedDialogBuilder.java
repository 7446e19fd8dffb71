/*
 * Extends AlertDialog.Builder so that create() stores the dialog it builds; getDialog() returns
 * that dialog, or null until create() has run.
 */
package cn.lanlavo.international.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * An AlertDialog.Builder that keeps the dialog it created, so button listeners set before
 * create() can reach that dialog through getDialog().
 */
public class CachedDialogBuilder extends AlertDialog.Builder {

    private AlertDialog dialog;

    public CachedDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public AlertDialog create() {
        dialog = super.create();
        return dialog;
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}

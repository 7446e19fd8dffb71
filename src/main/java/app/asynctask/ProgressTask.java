/*
 * Base for the app's AsyncTasks that can show a running dialog while they work. onPreExecute opens
 * the dialog when it is enabled and the context is alive. While the context is alive,
 * onPostExecute and onCancelled close it, and dismissing the dialog cancels the task. The flag
 * constructors turn a long into the show-or-hide choice, where -1 means no dialog.
 */
package app.asynctask;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.DialogUtils;

public abstract class ProgressTask<P, R> extends AsyncTask<P, Void, R> {
    @SuppressLint("StaticFieldLeak")
    protected Context context;
    protected String tag;
    private boolean showProgress = false;
    protected Dialog progressDialog;

    ProgressTask(Context context) {
        // The default flag 60000 is not -1, so this constructor shows the dialog.
        this(context, 60000);
    }

    ProgressTask(Context context, long flag) {
        // Any value other than -1 enables the dialog: 60000 gives true and -1 gives false.
        this(context, flag != -1);
    }

    ProgressTask(boolean isShowProgress) {
        this(null, isShowProgress);
    }

    public ProgressTask(Context context, boolean isShowProgress) {
        this.context = context;
        // Runtime class name, so a subclass such as PixelGridTask logs under its own name.
        this.tag = getClass().getSimpleName();
        this.showProgress = isShowProgress;
    }

    @Override
    protected void onCancelled() {
        if (AppUtils.isContextAlive(context)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
    }

    @Override
    protected void onPostExecute(R result) {
        if (AppUtils.isContextAlive(context)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.showProgress) {
            if (AppUtils.isContextAlive(context)) {
                progressDialog = DialogUtils.showRunningDialog(progressDialog, context, "");
            }
            if (progressDialog != null) {
                // Closing the dialog, whether the user does it or the cancel calls above do, runs
                // this listener and asks the task to cancel with interruption.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ProgressTask.this.cancel(true);
                    }
                });
            }
        } else {
            this.progressDialog = null;
        }
    }

}

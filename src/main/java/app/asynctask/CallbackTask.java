/*
 * Adds one optional result listener to the progress task: whatever a subclass returns from its
 * background work, typed as Object, reaches the listener on the UI thread after the base class has
 * closed any progress dialog.
 */
package app.asynctask;

import android.content.Context;

public abstract class CallbackTask extends ProgressTask<Void, Object> {
    private ResultCallback callback;

    public CallbackTask(Context context) {
        super(context);
    }

    public CallbackTask(boolean isShowProgress) {
        super(isShowProgress);
    }

    public CallbackTask(Context context, long flag) {
        super(context, flag);
    }

    public CallbackTask(Context context, boolean isShowProgress) {
        super(context, isShowProgress);
    }

    public interface ResultCallback {
        void onResult(Object result);
    }

    /**
     * Must be set before the task finishes, because onPostExecute reads the field only once the
     * result arrives.
     */
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Not reached when the task is cancelled, since AsyncTask then calls onCancelled instead.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}

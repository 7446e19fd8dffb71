// Stand-in for LitePal (org.litepal): SaveExecutor, an async save whose outcome goes to a SaveCallback.
package org.litepal.crud.async;

import org.litepal.crud.callback.SaveCallback;

import java.util.concurrent.Callable;

public class SaveExecutor extends AsyncExecutor<Boolean, SaveCallback> {

    public SaveExecutor(Callable<Boolean> work) {
        super(work);
    }

    public void listen(SaveCallback callback) {
        setListener(callback);
    }

    @Override
    protected Boolean onError(Exception e) {
        return false;
    }

    @Override
    protected void deliver(SaveCallback callback, Boolean result) {
        callback.onFinish(result);
    }
}

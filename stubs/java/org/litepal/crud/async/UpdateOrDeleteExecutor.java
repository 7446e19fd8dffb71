// Stand-in for LitePal (org.litepal): UpdateOrDeleteExecutor, an async update or delete whose row
// count goes to an UpdateOrDeleteCallback.
package org.litepal.crud.async;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

import java.util.concurrent.Callable;

public class UpdateOrDeleteExecutor extends AsyncExecutor<Integer, UpdateOrDeleteCallback> {

    public UpdateOrDeleteExecutor(Callable<Integer> work) {
        super(work);
    }

    public void listen(UpdateOrDeleteCallback callback) {
        setListener(callback);
    }

    @Override
    protected Integer onError(Exception e) {
        return 0;
    }

    @Override
    protected void deliver(UpdateOrDeleteCallback callback, Integer result) {
        callback.onFinish(result);
    }
}

// Stand-in for LitePal (org.litepal): FindMultiExecutor, an async find whose rows go to a FindMultiCallback.
package org.litepal.crud.async;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FindMultiExecutor extends AsyncExecutor<List<?>, FindMultiCallback> {

    public FindMultiExecutor(Callable<List<?>> work) {
        super(work);
    }

    public void listen(FindMultiCallback callback) {
        setListener(callback);
    }

    @Override
    protected List<?> onError(Exception e) {
        return new ArrayList<>();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliver(FindMultiCallback callback, List<?> result) {
        callback.onFinish((List<Object>) result);
    }
}

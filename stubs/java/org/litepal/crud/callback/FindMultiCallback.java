// Stand-in for LitePal (org.litepal): FindMultiCallback, told on the main thread the rows an async find returned.
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback {
    <T> void onFinish(List<T> t);
}

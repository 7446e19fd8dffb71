/*
 * Names a Future of type V without adding any methods of its own.
 */
package futures;

import java.util.concurrent.Future;

public interface ResultFuture<V> extends Future<V> {
}

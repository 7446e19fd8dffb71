/*
 * Caches values under a size budget and evicts the least recently used entries once their summed
 * size passes maxSize. The map is kept in access order, so get and put move an entry to the end
 * and the first entry found by iteration is the oldest. put keeps the running size in step with
 * the map and then trims; subclasses can weigh items through getItemSize and react to evictions
 * through onItemEvicted.
 */
package app.io;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Used to pool shared objects based on Least Recently Used algorithm.
 * <p/>
 * Note - this class is not thread-safe.
 */
public class LruCache<T, Y> {
    /**
     * The third argument, true, selects access order rather than insertion order, which is what
     * makes the head of the map the eviction candidate.
     */
    private final LinkedHashMap<T, Y> map = new LinkedHashMap<T, Y>(100, 0.75f, true);
    private final int initialMaxSize;
    private int maxSize;
    private int size = 0;

    public LruCache(int size) {
        this.initialMaxSize = size;
        this.maxSize = size;
    }

    private void trimToCurrentSize() {
        trimToSize(maxSize);
    }

    public void evictAll() {
        trimToSize(0);
    }

    public Y get(T key) {
        return map.get(key);
    }

    public int size() {
        return size;
    }

    protected int getItemSize(Y item) {
        return 1;
    }

    protected void onItemEvicted(T key, Y item) {
        // optional overrided
    }

    public Y put(T key, Y item) {
        final Y result;

        // An item as large as the whole budget or larger is never stored and is reported as
        // evicted at once; with the default weight of 1, a cache with maxSize 1 stores nothing.
        if (getItemSize(item) >= maxSize) {
            onItemEvicted(key, item);
            result = null;
        } else {
            result = map.put(key, item);
            if (item != null) {
                size += getItemSize(item);
            }
            // Replacing a key subtracts the old value's weight so size matches the map. Example:
            // maxSize 3 holding a, b and c, put(d) brings size to 4 and trimming evicts a.
            if (result != null) {
                size -= getItemSize(result);
            }
            trimToCurrentSize();
        }

        return result;
    }

    public Y remove(T key) {
        // An explicit removal does not call onItemEvicted; only trimming and rejected puts do.
        Y value = map.remove(key);
        if (value != null) {
            size -= getItemSize(value);
        }

        return value;
    }

    protected void trimToSize(int size) {

        Map.Entry<T, Y> last;
        while (this.size > size) {
            // Each pass takes the head entry, the least recently accessed one, and removes it
            // until size is at or below the target.
            last = map.entrySet().iterator().next();
            final Y value = last.getValue();
            this.size -= getItemSize(value);
            final T key = last.getKey();
            map.remove(key);
            onItemEvicted(key, value);
        }
    }
}

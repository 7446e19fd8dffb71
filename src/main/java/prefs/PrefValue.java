package prefs;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

/**
 * A reference to a persistent value that can be saved and loaded from disk.
 */
public class PrefValue<T> {

    private final PrefsStore store;
    private final PrefSerializer<T> serializer;
    private final String key;

    public PrefValue(final PrefsStore store, final PrefSerializer<T> serializer, final String key) {
        this.store = store;
        this.serializer = serializer;
        this.key = key;
    }

    /**
     * Clears the stored value for the key, if it exists.
     */
    @SuppressLint("CommitPrefEdits")
    public void clear() {
        // commit() writes synchronously on the calling thread, unlike save, which goes through
        // store.applyEdits.
        store.edit().remove(key).commit();
    }

    /**
     * Loads the persisted value.
     *
     * @return The deserialized value; the serializer receives null if nothing is stored.
     */
    public T load() {
        final SharedPreferences prefs = store.get();
        // A missing key gives null, which is passed on to the serializer.
        final String result = prefs.getString(key, null);
        return serializer.deserialize(result);
    }

    /**
     * Persists the given value, applying the corresponding {@link PrefSerializer} instance
     * to convert it to String form.
     *
     * @param value Value to persist.
     */
    @SuppressLint("CommitPrefEdits")
    public void save(final T value) {
        final SharedPreferences.Editor editor = store.edit();
        // If serialize returns null, putString with null removes the key rather than storing an
        // empty value.
        final String saved = serializer.serialize(value);
        editor.putString(key, saved);
        // The returned flag is ignored, so save never reports a failed write.
        store.applyEdits(editor);
    }
}

/*
 * An immutable pair of a millisecond timestamp and a value, with value-based equality, hashing and
 * a readable string form.
 */
package scheduling;

/**
 * A value paired with a timestamp in milliseconds.
 */
public final class Timestamped <T> {

    private final T value;

    private final long timestampMillis;

    public Timestamped(long timestampMillis, T value) {
        this.value = value;
        this.timestampMillis = timestampMillis;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }

    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null) {
            return false;
        }

        if (!(other instanceof Timestamped)) {
            return false;
        }

        // The cast is unchecked, but only the timestamp and the value are compared, so the type
        // argument never matters at runtime.
        Timestamped<T> that = (Timestamped<T>) other;

        return timestampMillis == that.timestampMillis &&
                (value == that.value || (value != null && value.equals(that.value)));
    }

    @Override
    public int hashCode() {
        // Folds the long's two 32-bit halves into an int the way Long.hashCode does, then mixes in
        // the value's hash, so equal objects share a hash.
        return ((int) (timestampMillis ^ (timestampMillis >>> 32)) + 31) * 31 + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return String.format("Timestamped(timestampMillis = %d, value = %s)", getTimestampMillis(), String.valueOf(getValue()));
    }

}

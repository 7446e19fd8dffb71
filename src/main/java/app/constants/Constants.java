/*
 * Holds a string constant built by concatenating a nested interface's byte-array field.
 */
package app.constants;

public interface Constants {
    public interface Placeholder {
        byte[] payload = null;
    }

    public static final String label = "" +
            Placeholder.payload;
}

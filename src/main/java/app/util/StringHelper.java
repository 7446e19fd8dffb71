/*
 * Turns a missing string into an empty one; any other string passes through unchanged.
 */
package app.util;

/**
 * String helpers for values the server may leave out.
 */
public class StringHelper {

    public static String nullToEmptyString(String value) {
        return value == null ? "" : value;
    }
}

/*
 * Holds one compile-time boolean switch, set to false, readable from anywhere.
 */
package app.config;

public final class BuildFlags {
    public static final boolean enabled = false;
}

/*
 * Holds a mutable default density of 75, the value that upgrades give devDensity.
 */
package app.defaults;

public final class DefaultValues {
    public static int defaultDensity = 75;
}

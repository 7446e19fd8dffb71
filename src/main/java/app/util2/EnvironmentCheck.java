/*
 * Reports whether logging is enabled, and the answer is always false.
 */
package app.util2;

public class EnvironmentCheck {

    public static boolean isLoggingEnabled() {
        return false;
    }
}

/*
 * Read access to a logged-in user's id, token, key and related string values.
 */
package app.delegate;

public interface UserCredentials {
    long getUserId();
    String getMbuss();
    String getSignToken();
    String getAesKey();
}

/*
 * Single-method callback that carries the chosen URL name and its query string.
 */
package app.callback2;

/**
 * Receives a named result (a URL name and its query string) picked by the user.
 */
public interface ResultCallback {

    void onResult(String urlName, String queryString);
}

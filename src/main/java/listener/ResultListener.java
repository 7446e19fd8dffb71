/*
 * Callback contract for a start, a stop and a result carrying a URL and file name.
 */
package listener;

public interface ResultListener {
    void onStart();
    void onStop();
    void onResult(String url, String filename);
}

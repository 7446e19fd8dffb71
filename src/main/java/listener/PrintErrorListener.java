/*
 * Two values per call: the numeric code and its text.
 */
package listener;

/**
 * Receives a print error the printer reports: its code and message.
 */
public interface PrintErrorListener {
    void onResult(int errorCode, String message);
}

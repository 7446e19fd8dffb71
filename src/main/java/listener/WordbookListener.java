/*
 * Four version strings arrive together in one call.
 */
package listener;

/**
 * Receives the versions of the word book data on the printer.
 */
public interface WordbookListener {
    void onResult(String version0, String version1, String version2, String version3);
}

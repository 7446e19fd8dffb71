/*
 * Two outcome methods: one without data for a missing field, one carrying the HTML string.
 */
package callback;

/**
 * Result of filling a card template: the finished HTML, or a required field left empty.
 */
public interface SubmitCallback {
    void onInputMissing();

    void onHtmlReady(String html);
}

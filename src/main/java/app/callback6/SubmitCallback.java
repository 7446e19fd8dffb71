/*
 * Callback reporting either submitted new text or a cancellation.
 */
package app.callback6;

public interface SubmitCallback {
    void onTextSubmit(String newText);
    void onCancel();
}

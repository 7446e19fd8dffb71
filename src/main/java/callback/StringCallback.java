/*
 * Callback contract that delivers one string result to its caller.
 */
package callback;

public interface StringCallback {
    void onResult(String result);
}

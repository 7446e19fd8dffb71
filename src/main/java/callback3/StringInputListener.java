/*
 * Single callback that hands over an entered string.
 */
package callback3;

public interface StringInputListener {
    void onInput(String content);
}

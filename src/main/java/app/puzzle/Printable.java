/*
 * Single-method contract for a screen that can render and print its content.
 */
package app.puzzle;

public interface Printable {
    void doPrint();
}

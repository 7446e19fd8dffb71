/*
 * Lets a caller open and close a view through two calls.
 */
package app.callback5;

public interface ActionView {
    void open();

    void close();
}

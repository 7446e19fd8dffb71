/*
 * A single hook that lets a holder dismiss something without knowing its type.
 */
package app.callback5;

public interface Dismissable {
    void dismiss();
}

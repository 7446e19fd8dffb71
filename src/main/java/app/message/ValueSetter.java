/*
 * Stores an int through setValue and offers no way to read it back.
 */
package app.message;

public class ValueSetter {
    private int value;

    public void setValue(int value) {
        this.value = value;
    }

}

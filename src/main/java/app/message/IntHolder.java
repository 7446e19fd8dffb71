/*
 * Mutable int box whose value is 0 until setValue is called.
 */
package app.message;

public class IntHolder {
    private int value;

    public IntHolder(){
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}

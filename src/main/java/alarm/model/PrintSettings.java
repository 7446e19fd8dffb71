/*
 * Mutable holder of a single integer position, set by the constructor and replaced through
 * setPosition.
 */
package alarm.model;

public class PrintSettings {
    private int position;
    public PrintSettings(int position, boolean acceptedStatus) {
        this.position = position;
    }
    public int getPosition() {
        return position;
    }
    public void setPosition(int i) {
        this.position = i;
    }

    public void setEnabled(boolean enabled) {

    }
}

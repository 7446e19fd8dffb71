/*
 * Callback pair reporting horizontal and vertical changes as float percentages.
 */
package callback3;

public interface FloatValueListener {
    void onHorizontalChange(float percent);
    void onVerticalChange(float percent);
}

/*
 * Converts an int px value to float, and a float mm value to int.
 */
package print.control;

public interface UnitConverter {
    float convertToFloat(final int px);
    int convertToInt(final float mm);
}

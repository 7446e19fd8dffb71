/*
 * Supplies a standard paper height as an int value.
 */
package print.control;

public interface PaperHeightSource {
    int getPaperHeightStandard();
}

/*
 * Declares the same getPaperHeightStandard method as PaperHeightSource, under a separate type.
 */
package print.control;

public interface PaperStandardSource {
    int getPaperHeightStandard();
}

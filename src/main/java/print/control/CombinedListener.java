/*
 * Joins progress reporting and element-tool toggles into one listener type.
 */
package print.control;

public interface CombinedListener extends ProgressListener, ToggleListener {
}

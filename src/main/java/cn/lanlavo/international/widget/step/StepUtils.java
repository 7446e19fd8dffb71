/*
 * Declares a final class in the step widget package with no members.
 */
package cn.lanlavo.international.widget.step;

public final class StepUtils {
}

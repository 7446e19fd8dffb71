/*
 * Declares a final class with no members.
 */
package cn.lanlavo.international.modules.labeleditor.widget.seekbar;

public final class SeekBarUtils {
}

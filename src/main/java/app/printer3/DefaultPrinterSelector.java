/*
 * Subclass of PrinterSelector that declares no members of its own.
 */
package app.printer3;

public class DefaultPrinterSelector extends PrinterSelector {
}

/*
 * Empty serializable base type extended by the printer-side models and events.
 */
package cn.lanlavo.international.lib_printer.base;

import java.io.Serializable;

public class BasePrinterEntity implements Serializable {
}

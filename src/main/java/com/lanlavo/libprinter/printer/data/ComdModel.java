/*
 * Subclass of DataModel that adds no fields or methods and inherits only the public dataType
 * field.
 */
package com.lanlavo.libprinter.printer.data;

public class ComdModel extends DataModel {

}

/*
 * Declares an empty presenter contract for the print preview screen.
 */
package cn.lanlavo.international.modules.a4office.p.impl

interface IA4OfficePrintPreviewPresent {

}

/*
 * Adds nothing to PaperTypesModel. It gives the label module its own type for the rows bound by
 * PaperMaterialListAdapter.
 */
package cn.lanlavo.international.modules.edit.label.m;

import cn.lanlavo.international.lib_printer.pager.m.PaperTypesModel;

public class PaperTypesResult extends PaperTypesModel {
}

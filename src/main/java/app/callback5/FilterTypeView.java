/*
 * Reads and replaces the FilterTypeModel that a view holds.
 */
package app.callback5;

import cn.lanlavo.international.modules.filter.m.FilterTypeModel;

public interface FilterTypeView {
    FilterTypeModel getFilterType();

    void setFilterType(FilterTypeModel model);
}

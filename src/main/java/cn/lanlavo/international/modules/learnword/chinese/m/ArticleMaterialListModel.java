/*
 * Groups a FilterMaterialModel with a list of MaterialListModel items, the same item type that
 * CompositionMaterialAdapter binds into rows. Both stay null until set.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.List;

public class ArticleMaterialListModel extends BaseEntity {
    private FilterMaterialModel filter;
    private List<MaterialListModel> list;

    public FilterMaterialModel getFilter() {
        return filter;
    }

    public List<MaterialListModel> getList() {
        return list;
    }

    public void setFilter(FilterMaterialModel filter) {
        this.filter = filter;
    }

    public void setList(List<MaterialListModel> list) {
        this.list = list;
    }

}

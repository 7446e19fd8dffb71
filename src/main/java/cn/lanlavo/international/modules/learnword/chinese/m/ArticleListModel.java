/*
 * Groups a FilterCompositionModel with a list of HotArticleModel entries. Both references are
 * stored and returned as given, and either stays null until set.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.List;

public class ArticleListModel extends BaseEntity {
    private FilterCompositionModel filter;

    private List<HotArticleModel> list;

    public FilterCompositionModel getFilter() {
        return filter;
    }

    public List<HotArticleModel> getList() {
        return list;
    }

    public void setFilter(FilterCompositionModel filter) {
        this.filter = filter;
    }

    public void setList(List<HotArticleModel> list) {
        this.list = list;
    }
}

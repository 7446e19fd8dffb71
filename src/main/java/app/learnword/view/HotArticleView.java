/*
 * Item list view whose items are HotArticleModel.
 */
package app.learnword.view;

import cn.lanlavo.international.modules.learnword.chinese.m.HotArticleModel;
import ui.list.ItemListView;

public interface HotArticleView extends ItemListView<HotArticleModel> {
}

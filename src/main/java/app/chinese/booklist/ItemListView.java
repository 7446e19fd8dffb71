/*
 * Progress-capable view that shows book item rows and reports an item total and type.
 */
package app.chinese.booklist;

import cn.lanlavo.international.modules.learnword.chinese.m.BookItemModel;

import java.util.ArrayList;

public interface ItemListView extends ProgressView {
    void showItems(ArrayList<BookItemModel> list);

    int getItemTotal();

    int getType();
}

/*
 * Progress-capable contract for the poetry list: deliver rows, toggle the loading footer, and
 * expose page, page size and total.
 */
package app.chinese.booklist;

import cn.lanlavo.international.modules.learnword.chinese.m.ChinesePoetryModel;

import java.util.ArrayList;

public interface PoetryListView extends ProgressView {
    void showList(ArrayList<ChinesePoetryModel> list);

    void setLoadingState(boolean loading);

    int getPageSize();

    int getTotal();

    int getPage();
}

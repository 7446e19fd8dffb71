/*
 * Groups a titled section with its list of BookWordItemModel entries. The list is held as a
 * concrete ArrayList and returned without copying.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import java.io.Serializable;
import java.util.ArrayList;

public class BookItemModel implements Serializable {
    private ArrayList<BookWordItemModel> item;
    private String title;

    public ArrayList<BookWordItemModel> getItem() {
        return item;
    }

    public String getTitle() {
        return title;
    }

    public void setItem(ArrayList<BookWordItemModel> item) {
        this.item = item;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

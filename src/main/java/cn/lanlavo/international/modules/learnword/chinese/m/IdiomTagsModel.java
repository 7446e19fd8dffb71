/*
 * One group of idiom tags: a title, an int type id, and the ArrayList of IdiomTagModel entries
 * under it. The accessors keep the underscored name getType_id, and tags is null until set.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import java.io.Serializable;
import java.util.ArrayList;

public class IdiomTagsModel implements Serializable {

    private ArrayList<IdiomTagModel> tags;
    private String title;
    private int type_id;

    public ArrayList<IdiomTagModel> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public int getType_id() {
        return type_id;
    }

    public void setTags(ArrayList<IdiomTagModel> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }
}

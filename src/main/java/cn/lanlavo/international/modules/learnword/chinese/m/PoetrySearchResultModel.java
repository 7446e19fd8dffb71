/*
 * Holds poetry search filters as three lists, types, dynasties and tags, all with the same
 * IdiomTagModel element type. The fields are package-private and null until set.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import java.io.Serializable;
import java.util.ArrayList;

public class PoetrySearchResultModel implements Serializable {
    ArrayList<IdiomTagModel> types;
    ArrayList<IdiomTagModel> dynasties;
    ArrayList<IdiomTagModel> tags;

    public ArrayList<IdiomTagModel> getDynasties() {
        return dynasties;
    }

    public ArrayList<IdiomTagModel> getTags() {
        return tags;
    }

    public ArrayList<IdiomTagModel> getTypes() {
        return types;
    }

    public void setDynasties(ArrayList<IdiomTagModel> dynasties) {
        this.dynasties = dynasties;
    }

    public void setTags(ArrayList<IdiomTagModel> tags) {
        this.tags = tags;
    }

    public void setTypes(ArrayList<IdiomTagModel> types) {
        this.types = types;
    }
}

/*
 * Groups idiom search filters into two lists. types holds IdiomTagsModel entries, each with a
 * title, a type id and a tag list. structs holds IdiomStructModel entries, each with an id and a
 * title. Both lists are package-private fields and are null until set.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import java.io.Serializable;
import java.util.ArrayList;

public class IdiomSearchResultModel implements Serializable {
    ArrayList<IdiomTagsModel> types;
    ArrayList<IdiomStructModel> structs;

    public ArrayList<IdiomStructModel> getStructs() {
        return structs;
    }

    public ArrayList<IdiomTagsModel> getTypes() {
        return types;
    }

    public void setStructs(ArrayList<IdiomStructModel> structs) {
        this.structs = structs;
    }

    public void setTypes(ArrayList<IdiomTagsModel> types) {
        this.types = types;
    }
}

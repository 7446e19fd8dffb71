/*
 * One idiom structure option with an int id and a title; unlike most models here, its accessors
 * keep the underscore, as getStruct_id/setStruct_id.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import java.io.Serializable;

public class IdiomStructModel implements Serializable {
    private int struct_id;
    private String title;

    public int getStruct_id() {
        return struct_id;
    }

    public String getTitle() {
        return title;
    }

    public void setStruct_id(int struct_id) {
        this.struct_id = struct_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

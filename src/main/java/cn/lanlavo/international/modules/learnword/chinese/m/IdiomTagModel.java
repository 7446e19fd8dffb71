/*
 * A read-only tag with a title for display and tag_id for the filter. tag_id is 0 and title is
 * null when the data lacks them.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import java.io.Serializable;

/**
 * One tag (type, dynasty or tag) offered as a search filter.
 */
public class IdiomTagModel implements Serializable {

    private String title;
    private int tag_id;

    public String getTitle() {
        return title;
    }

    public int getTag_id() {
        return tag_id;
    }
}

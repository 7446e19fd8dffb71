/*
 * Holds one search suggestion, with its query, digest, type string and optional
 * ChinesePoetryModel, and turns the type string into a view-type number for a multi-type list
 * adapter.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class SearchChineseSugModel implements Serializable, MultiItemEntity {

    /**
     * These are view types 0 to 4, one for each type string below, and getItemType returns them.
     */
    public static final int TYPE_WORD_VIEW = 0;
    public static final int TYPE_TERM_VIEW = 1;
    public static final int TYPE_IDIOM_VIEW = 2;
    public static final int TYPE_POETRY_VIEW = 3;
    public static final int TYPE_BOTH_VIEW = 4;

    public static final String TYPE_WORD = "word";
    public static final String TYPE_TERM = "term";
    public static final String TYPE_IDIOM = "idiom";
    public static final String TYPE_POETRY = "poetry";
    public static final String TYPE_BOTH = "both";

    private String digest;
    private String query;
    private String type;
    private ChinesePoetryModel poetry;

    public String getDigest() {
        return digest;
    }

    @Override
    public int getItemType() {
        // type must be non-null, because a switch on a null String throws NullPointerException.
        // The mappings are "word" to 0, "term" to 1, "both" to 4 and "poetry" to 3.
        switch (type) {
            case SearchChineseSugModel.TYPE_WORD:
                return TYPE_WORD_VIEW;
            case SearchChineseSugModel.TYPE_TERM:
                return TYPE_TERM_VIEW;
            case SearchChineseSugModel.TYPE_BOTH:
                return TYPE_BOTH_VIEW;
            case SearchChineseSugModel.TYPE_POETRY:
                return TYPE_POETRY_VIEW;
        }
        // "idiom" has no case and lands here, as does any unknown string; for example, "xyz" also
        // gives 2.
        return TYPE_IDIOM_VIEW;
    }

    public ChinesePoetryModel getPoetry() {
        return poetry;
    }

    public String getQuery() {
        return query;
    }

    public String getType() {
        return type;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setPoetry(ChinesePoetryModel poetry) {
        this.poetry = poetry;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setType(String type) {
        this.type = type;
    }
}

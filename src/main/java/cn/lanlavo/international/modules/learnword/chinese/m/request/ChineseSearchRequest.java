/*
 * Search request that holds a type, which is one of the TYPE_ constants, and the query text; both
 * fields are public and start unset.
 */
package cn.lanlavo.international.modules.learnword.chinese.m.request;

import java.io.Serializable;

public class ChineseSearchRequest implements Serializable {

    public static final String TYPE_BOTH = "both";
    public static final String TYPE_TERM = "term";
    public static final String TYPE_POETRY = "poetry";
    public static final String TYPE_IDIOM = "idiom";
    public static final String TYPE_WORD = "word";


    public String type;
    public String query;
}

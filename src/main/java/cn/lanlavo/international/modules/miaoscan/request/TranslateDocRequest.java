/*
 * Translation request whose value is interpreted according to type, either TYPE_IMAGE or
 * TYPE_TEXT. By default it translates text from "zh" to "en".
 */
package cn.lanlavo.international.modules.miaoscan.request;

import java.io.Serializable;

public class TranslateDocRequest implements Serializable {
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_TEXT = "text";

    public String value;
    public String from = "zh";
    public String to = "en";
    /**
     * The default equals TYPE_TEXT.
     */
    public String type = "text";
}

/*
 * Requests recognition of value, which is read according to type; type starts as "image".
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

public class GetOcrRequest implements Serializable {

    public static final String TYPE_IMAGE = "image";

    public String type = TYPE_IMAGE;
    public String value; // string 是 识别值 与type对应
    public String lang; // string
}

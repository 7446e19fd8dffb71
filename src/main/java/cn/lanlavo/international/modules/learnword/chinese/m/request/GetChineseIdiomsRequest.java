/*
 * Idiom list request with tag, structure and type filters plus page index and size.
 */
package cn.lanlavo.international.modules.learnword.chinese.m.request;

import java.io.Serializable;

public class GetChineseIdiomsRequest implements Serializable {
    public int tagId;
    public int structId;
    public int typeId;
    public int pageIndex;
    public int pageSize;
}

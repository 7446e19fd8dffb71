/*
 * Poetry list request filtered by type, tag and dynasty, with page index and size.
 */
package cn.lanlavo.international.modules.learnword.chinese.m.request;

import java.io.Serializable;

public class GetChinesePoetryRequest implements Serializable {

    public int typeId;
    public int tagId;

    public int dynastyId;
    public int pageIndex;
    public int pageSize;
}

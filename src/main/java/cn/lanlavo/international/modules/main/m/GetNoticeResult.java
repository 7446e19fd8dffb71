/*
 * Public-field holder for one notice: ids, title, url, image, content, sort order and three dates
 * kept as strings.
 */
package cn.lanlavo.international.modules.main.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class GetNoticeResult extends BaseEntity {
    public long userId;
    public int id;
    public String title;
    public String url;
    public String img;
    public String content;
    public int sortId;
    public String startDate;
    public String endDate;
    public String sysDate;
}

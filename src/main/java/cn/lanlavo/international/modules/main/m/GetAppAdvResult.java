/*
 * Holds an advert reply's image string, link string and integer showTime, with plain getters and
 * setters; nothing here gives showTime a unit or checks any value.
 */
package cn.lanlavo.international.modules.main.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class GetAppAdvResult extends BaseEntity{
    private String showImg;
    private String link;
    private int showTime;

    public String getShowImg() {
        return showImg;
    }

    public void setShowImg(String showImg) {
        this.showImg = showImg;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }
}

/*
 * Banner response: a list of Data entries, each holding a title, subtitle, image, link, ad id,
 * time strings and a tab id, all set and read through plain accessors.
 */
package cn.lanlavo.international.api.result;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class BannerResult extends BaseEntity {
    /**
     * Stays null until setList is called.
     */
    private List<Data> list;

    public List<Data> getList() {
        return list;
    }

    public void setList(List<Data> list) {
        this.list = list;
    }
    /**
     * A non-static inner class, so each Data keeps an implicit reference to its enclosing
     * BannerResult and needs one to be created.
     */
    public class Data implements Serializable {
        private String title;
        private String subTitle;
        private String img;
        private String link;
        /**
         * Integer ad id; defaults to 0.
         */
        private int advId;
        /**
         * The start, end and show times are kept as strings and are not parsed here.
         */
        private String startTime;
        private String endTime;
        private String showTime;
        /**
         * The tab id is a string, not a number.
         */
        private String tabId;

        public int getAdvId() {
            return advId;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }

        public String getShowTime() {
            return showTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTabId() {
            return tabId;
        }

        public String getTitle() {
            return title;
        }

        public void setAdvId(int advId) {
            this.advId = advId;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}

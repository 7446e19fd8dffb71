/*
 * Reply listing the icons of a group. Each nested entry carries an emotion id, group id, name,
 * number string, small image string and source string, all plain values with setters.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.response;

import cn.lanlavo.international.lib.http.base.BaseResponseModel;

import java.util.List;

public class IconGroupListResponse extends BaseResponseModel {

    /**
     * null until setList is called; getList returns the stored list itself, not a copy.
     */
    private List<IconListData> list;

    public List<IconListData> getList() {
        return list;
    }

    public void setList(List<IconListData> list) {
        this.list = list;
    }

    public static class IconListData extends BaseResponseModel {

        private int emotionId;
        /**
         * An int, the same type as groupId in IconGroupTabResponse entries, so a tab and its icons
         * can be matched by plain int comparison.
         */
        private int groupId;
        private String name;
        /**
         * Held as a String, unlike the int ids, so no numeric parsing happens here.
         */
        private String number;
        /**
         * smallImg and src are two separate strings, and nothing in this class chooses between
         * them.
         */
        private String smallImg;
        private String src;

        public int getEmotionId() {
            return emotionId;
        }

        public int getGroupId() {
            return groupId;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public String getSmallImg() {
            return smallImg;
        }

        public String getSrc() {
            return src;
        }

        public void setEmotionId(int emotionId) {
            this.emotionId = emotionId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setSmallImg(String smallImg) {
            this.smallImg = smallImg;
        }

        public void setSrc(String src) {
            this.src = src;
        }
    }

}

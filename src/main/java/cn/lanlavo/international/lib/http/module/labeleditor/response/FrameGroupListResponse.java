/*
 * Reply listing frame groups. Each entry in the outer list holds a group id, name, icon image,
 * remark, sort order, theme id and flag. The nested entry also extends BaseResponseModel, so every
 * entry is Serializable.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.response;

import cn.lanlavo.international.lib.http.base.BaseResponseModel;

import java.util.List;

public class FrameGroupListResponse extends BaseResponseModel {

    /**
     * null until setList is called; getList returns the stored list itself, so a caller's changes
     * to it alter this response.
     */
    private List<FrameListData> list;

    public List<FrameListData> getList() {
        return list;
    }

    public void setList(List<FrameListData> list) {
        this.list = list;
    }

    /**
     * Static, so entries can be created without an enclosing response instance.
     */
    public static class FrameListData extends BaseResponseModel {

        private int flag;
        /**
         * An int here while FrameListRequest takes a long, so passing it to that request widens
         * without loss.
         */
        private int groupId;//组id
        private String img;//显示图标
        private String name;//组名称
        private String remark;//说明
        /**
         * Sort order is only stored; the list keeps whatever order it was given.
         */
        private int sortId;//排序
        private int themeId;

        public int getFlag() {
            return flag;
        }

        public int getGroupId() {
            return groupId;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public int getSortId() {
            return sortId;
        }

        public int getThemeId() {
            return themeId;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSortId(int sortId) {
            this.sortId = sortId;
        }

        public void setThemeId(int themeId) {
            this.themeId = themeId;
        }
    }
}

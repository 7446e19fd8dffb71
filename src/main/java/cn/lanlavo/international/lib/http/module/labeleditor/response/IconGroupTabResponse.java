/*
 * Reply listing icon group tabs, each with an int group id, a group name and an icon string.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.response;

import cn.lanlavo.international.lib.http.base.BaseResponseModel;

import java.util.List;

public class IconGroupTabResponse extends BaseResponseModel {

    /**
     * null until setList is called; getList hands out the stored list itself, so a caller's
     * changes to it alter this response.
     */
    private List<IconGroupData> list;

    public List<IconGroupData> getList() {
        return list;
    }

    public void setList(List<IconGroupData> list) {
        this.list = list;
    }

    public static class IconGroupData extends BaseResponseModel {
        /**
         * The same int type as groupId in IconGroupListResponse entries, so tabs and icons compare
         * directly.
         */
        private int groupId;
        private String groupName;
        private String icon;

        public int getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getIcon() {
            return icon;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}

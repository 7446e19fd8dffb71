/*
 * Response with a list of FrameGroupData, one entry per group tab carrying its id, name and type.
 * The list stays null until setList is called.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.response;

import java.util.List;

import cn.lanlavo.international.lib.http.base.BaseResponseModel;

/**
 * Frame group tabs, each group's frames loaded when its page is shown.
 */
public class FrameGroupTabResponse extends BaseResponseModel {

    private List<FrameGroupData> list;

    public List<FrameGroupData> getList() {
        return list;
    }

    public void setList(List<FrameGroupData> list) {
        this.list = list;
    }

    /**
     * Static nested class, so entries can exist without an outer FrameGroupTabResponse. Each entry
     * is itself a BaseResponseModel, and its fields start at 0 and null until set.
     */
    public static class FrameGroupData extends BaseResponseModel {
        private long id;
        private String name;
        private String type;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}

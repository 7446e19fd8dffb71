/*
 * A group of label papers: its list of papers, name, type code and group id.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.response;

import cn.lanlavo.international.lib.http.base.BaseResponseModel;

import java.util.List;

public class GetLabelPapersResponse extends BaseResponseModel {

    private List<LabelPaperModel> list;
    private String name;
    private long typeGroupId;
    private int type;

    public List<LabelPaperModel> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    /**
     * getPaperGroupId and getTypeGroupId read the same typeGroupId field, so they always return
     * the same value.
     */
    public long getPaperGroupId() {
        return typeGroupId;
    }

    public int getType() {
        return type;
    }

    public long getTypeGroupId() {
        return typeGroupId;
    }

    /**
     * Only type 0 counts as continuous paper, so type 1 gives false. An unset type defaults to 0
     * and therefore also reads as continuous.
     */
    public boolean isContinuity() {
        //type 为 0 表示连续纸
        return type == 0;
    }

    public void setList(List<LabelPaperModel> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeGroupId(long typeGroupId) {
        this.typeGroupId = typeGroupId;
    }
}

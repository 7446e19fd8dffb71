/*
 * A mutable body of id, title and remark with getters and setters. Subclasses inherit these three
 * fields, so any change here reaches every request built on this class.
 */
package cn.lanlavo.international.modules.edit.label.m;

/**
 * Request body for a label template update: the template id with its title and remark; the
 * full-payload update extends it.
 */
public class UpdateTagTemplateParentRequest {

    /**
     * The id is an int that is 0 until set, and nothing here rejects 0.
     */
    private int id;
    private String title;
    private String remark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

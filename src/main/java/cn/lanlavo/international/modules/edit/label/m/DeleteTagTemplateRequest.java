/*
 * A single-field body with no parent class. The caller that sets the string decides how the ids
 * are joined.
 */
package cn.lanlavo.international.modules.edit.label.m;

/**
 * Request body for deleting label templates: the template ids joined in one string.
 */
public class DeleteTagTemplateRequest {

    private String ids;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
}

/*
 * Holds the current filter selection as three long ids, form, grade and type, exposed as
 * getFormId, getGradeId and getTypeId; each reads 0 until set. It serves as the select field of
 * both filter models.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class SelectIdModel extends BaseEntity {
    private long form_id;
    private long grade_id;
    private long type_id;

    public long getFormId() {
        return form_id;
    }

    public long getGradeId() {
        return grade_id;
    }

    public long getTypeId() {
        return type_id;
    }

    public void setFormId(long form_id) {
        this.form_id = form_id;
    }

    public void setGradeId(long grade_id) {
        this.grade_id = grade_id;
    }

    public void setTypeId(long type_id) {
        this.type_id = type_id;
    }
}

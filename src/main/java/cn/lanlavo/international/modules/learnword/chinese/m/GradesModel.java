/*
 * One grade option: a long grade id and a title, exposed as getGradeId/getTitle. Instances make up
 * the grade lists in FilterCompositionModel and FilterMaterialModel.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class GradesModel extends BaseEntity {
    private long grade_id;
    private String title;

    public long getGradeId() {
        return grade_id;
    }

    public String getTitle() {
        return title;
    }

    public void setGradeId(long grade_id) {
        this.grade_id = grade_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

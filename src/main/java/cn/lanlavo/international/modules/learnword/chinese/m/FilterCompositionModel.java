/*
 * Carries the filter choices for compositions: lists of forms and types, a nested list of grades,
 * and a SelectIdModel whose form_id, grade_id and type_id hold one id for each filter dimension.
 * It has accessors only.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.List;

public class FilterCompositionModel extends BaseEntity {
    private List<FormsModel> forms;
    private SelectIdModel select;
    /**
     * Grades are a list of lists, unlike the flat list in FilterMaterialModel, so callers index an
     * outer list first and then a grade inside it.
     */
    private List<List<GradesModel>> grades;
    private List<TypesModel> types;

    public List<FormsModel> getForms() {
        return forms;
    }

    public SelectIdModel getSelect() {
        return select;
    }

    public List<List<GradesModel>> getGrades() {
        return grades;
    }

    public List<TypesModel> getTypes() {
        return types;
    }

    public void setForms(List<FormsModel> forms) {
        this.forms = forms;
    }

    public void setSelect(SelectIdModel select) {
        this.select = select;
    }

    public void setGrades(List<List<GradesModel>> grades) {
        this.grades = grades;
    }

    public void setTypes(List<TypesModel> types) {
        this.types = types;
    }
}

/*
 * Carries the filter choices for materials: forms, a flat list of grades, types, and a
 * SelectIdModel with one id each for form, grade and type. It has accessors only, and every list
 * stays null until set, so callers must check before iterating.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.List;

public class FilterMaterialModel extends BaseEntity {
    private List<FormsModel> forms;
    private SelectIdModel select;
    /**
     * This list has a single level; FilterCompositionModel nests its grades one level deeper.
     */
    private List<GradesModel> grades;
    private List<TypesModel> types;

    public List<FormsModel> getForms() {
        return forms;
    }

    public SelectIdModel getSelect() {
        return select;
    }

    public List<GradesModel> getGrades() {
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

    public void setGrades(List<GradesModel> grades) {
        this.grades = grades;
    }

    public void setTypes(List<TypesModel> types) {
        this.types = types;
    }
}

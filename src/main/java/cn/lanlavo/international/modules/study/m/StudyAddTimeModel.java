/*
 * Immutable choice. Only the shown name has a getter, so the type is not readable outside this
 * class.
 */
package cn.lanlavo.international.modules.study.m;

/**
 * One choice of the "added within" filter: its type (0 all, 1 week, 2 month, 3 half year, 4 year,
 * 5 a chosen range) and the text shown, which for type 5 is "start,end".
 */
public class StudyAddTimeModel {
    private final int type;
    private final String name;

    public StudyAddTimeModel(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

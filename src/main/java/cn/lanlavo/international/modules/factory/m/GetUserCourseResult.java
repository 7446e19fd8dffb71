/*
 * Describes a course with an id, a name and a selection flag, and extends UserRequest rather than
 * BaseEntity.
 */
package cn.lanlavo.international.modules.factory.m;

import cn.lanlavo.international.api.request.UserRequest;

public class GetUserCourseResult extends UserRequest {

    private long courseId;
    private String name;
    private boolean isSelected;

    /**
     * Being the only constructor, it removes the implicit no-argument one, so each instance gets
     * courseId and name here, while isSelected starts false until setSelected runs.
     */
    public GetUserCourseResult(long courseId, String name) {
        this.courseId = courseId;
        this.name = name;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "GetUserCourseResult{" +
                "courseId=" + courseId +
                ", name='" + name + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}

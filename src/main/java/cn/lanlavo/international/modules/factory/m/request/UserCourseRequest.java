/*
 * Holds courseIds as one String on UserRequest, with no parsing or checks in this class.
 */
package cn.lanlavo.international.modules.factory.m.request;

import cn.lanlavo.international.api.request.UserRequest;

public class UserCourseRequest extends UserRequest {
    private String courseIds;

    public String getCourseIds() {
        return courseIds;
    }

    public void setCourseIds(String courseIds) {
        this.courseIds = courseIds;
    }
}

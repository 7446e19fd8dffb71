/*
 * Adds the id of the topic type to delete to UserRequest's fields.
 */
package cn.lanlavo.international.modules.study.m;

import cn.lanlavo.international.api.request.UserRequest;

public class DeleteStudyTopicTypeRequest extends UserRequest {
    public long topicId; // long 是 主键id
}

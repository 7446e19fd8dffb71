package cn.lanlavo.international.modules.study.m;

import cn.lanlavo.international.api.request.UserRequest;

/**
 * contentIds is one comma-joined string, for example "3,7,9". groupId is a String here, unlike the
 * int ids elsewhere.
 */
public class ContentIdsRequest extends UserRequest {
    public String contentIds; // string 是 习题id(多个用,分割)
    public String groupId; // string 是 分组id
    public String correctionId;
}

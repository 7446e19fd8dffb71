/*
 * Adds a source name to the fields inherited from UserRequest.
 */
package cn.lanlavo.international.modules.study.m;

import cn.lanlavo.international.api.request.UserRequest;

public class AddStudySourceRequest extends UserRequest {
    public String name; // string 是 名称
}

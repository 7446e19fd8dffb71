/*
 * Adds a single integer to the fields inherited from UserRequest.
 */
package cn.lanlavo.international.modules.study.m;

import cn.lanlavo.international.api.request.UserRequest;

public class NumberRequest extends UserRequest {
    public int number;
}
